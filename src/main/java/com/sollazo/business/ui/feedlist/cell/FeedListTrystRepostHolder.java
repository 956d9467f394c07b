/*
 * Binds a reposted tryst entry from the feed list, adding the reposter's comment above the same
 * tryst fields. The constructor calls bindViews once to cache the child views. bind then shows or
 * hides the repost comment and formats the price and time. It also sets the highlighted title and
 * address, the superscript and a photo strip that can hold both the picture count and the
 * highlighted address. The body lines come from lightspots or the first two text entries of
 * content. They go into one lazily created TextView that bindText pads horizontally and attaches
 * to contentContainer once. loadCover finishes with the Fresco cover.
 */
package com.sollazo.business.ui.feedlist.cell;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.tryst.TrystAddTimeActivity;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.widget.TrystSuperScript;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FeedListTrystRepostHolder extends FeedListBaseHolder {
    private TextView titleView;
    private SimpleDraweeView coverImage;
    private TrystSuperScript superScript;
    private View dividerView;
    private TextView addressView;
    private TextView extraAddressView;
    private TextView recCommentView;
    private TextView picCountView;
    private ImageView picIcon;
    private View picContainer;


    private TextView hintView;
    private TextView priceView;

    private TextView bodyTextView;

    private TextView timeView;

    private RelativeLayout contentLayout;
    /**
     * Checked on every bind to choose GONE or VISIBLE for the superscript, so toggling it only
     * takes effect on the next bind.
     */
    public boolean superScriptHidden = false;

    public FeedListTrystRepostHolder(View view) {
        super(view);
        // Field lookup happens once here, and bind assumes the ids it uses exist in the inflated
        // layout.
        bindViews(view);
    }

    /**
     * Same lazy create-and-attach pattern as the plain tryst cell. Here a newly created view also
     * gets 12dp left and right padding, presumably to align it with the repost layout. The caller
     * must store the returned view, or each bind adds a new child.
     */
    @Override
    protected TextView bindText(Context context, TextView textView, String text, boolean finite) {
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextAppearance(context, R.style.TextAppearance_Design_fc_4);
            textView.setPadding(DeviceInfoUtils.dip2px(context, 12.0f), 0, DeviceInfoUtils.dip2px(context, 12.0f), 0);
        }

        // Hidden when the text is empty, so an item without body lines leaves no gap.
        textView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(FeedListAdapter.highlightText(text, keyword));
        // Finite mode limits to two lines; otherwise selection is enabled on SDK 11 and above,
        // where the call exists.
        if (finite) {
            textView.setMaxLines(2);
        } else {
            if (Build.VERSION.SDK_INT >= 11) {
                textView.setTextIsSelectable(true);
            }
        }

        // A negative index means the view is not yet attached, so it is added once with a 6dp top
        // margin and reused on later binds.
        if (contentContainer.indexOfChild(textView) < 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DeviceInfoUtils.dip2px(context, 6), 0, 0);
            contentContainer.addView(textView, params);
        }

        return textView;
    }

    public void bindViews(View view) {
        contentLayout = (RelativeLayout) view.findViewById(R.id.feed_cell_container);
        titleView = (TextView) view.findViewById(R.id.title);
        coverImage = (SimpleDraweeView) view.findViewById(R.id.cover);
        superScript = (TrystSuperScript) view.findViewById(R.id.superscript);
        dividerView = view.findViewById(R.id.divider3);
        addressView = (TextView) view.findViewById(R.id.address);
        extraAddressView = (TextView) view.findViewById(R.id.extra_address);
        hintView = (TextView) view.findViewById(R.id.red_hint);
        priceView = (TextView) view.findViewById(R.id.price);
        picCountView = (TextView) view.findViewById(R.id.pic_num);
        picContainer = view.findViewById(R.id.photo_info);
        timeView = (TextView) view.findViewById(R.id.time);
        recCommentView = (TextView) view.findViewById(R.id.share_comment);
        picIcon = (ImageView) view.findViewById(R.id.message_icon);
    }

    /**
     * Runs each time this holder shows a repost item, after the base class binds its common parts.
     */
    @Override
    public void bind(DynamicInfo dynamicInfo, Context context, int position) {
        super.bind(dynamicInfo, context, position);
        // The repost comment is shown only when InfoMethod accepts the string, and hidden
        // otherwise, so a recycled cell never keeps a previous item's comment visible.
        if (InfoMethod.isValidString(dynamicInfo.rec_comment)) {
            recCommentView.setVisibility(View.VISIBLE);
            recCommentView.setText(dynamicInfo.rec_comment);
        } else {
            recCommentView.setVisibility(View.GONE);
        }

        String priceString = "";
        int money = dynamicInfo.money;
        // money is treated as hundredths: zero or below yields the free label, and exact multiples
        // of 100 print whole, e.g. 300 gives 3元.
        if (money <= 0) {
            priceString = "免费";
        } else {
            if (money % 100 == 0) {
                priceString = money / 100 + "元";
            } else {
                // Single-digit remainders get a leading zero, so 307 becomes 3.07元; a remainder of
                // 10 or more prints as is, e.g. 345 gives 3.45元.
                if (money % 100 < 10) {
                    priceString = money / 100 + ".0" + (money % 100) + "元";
                } else {
                    priceString = money / 100 + "." + (money % 100) + "元";
                }
            }
        }
        priceView.setText(priceString);

        String hintString = "";
        long mTime = dynamicInfo.time;
        // Only a positive time is formatted; otherwise the time view is cleared so recycled text
        // does not linger.
        if (mTime > 0) {
            hintString = formatTime(mTime);
        }
        timeView.setText(hintString);
        titleView.setText(FeedListAdapter.highlightText(dynamicInfo.title, keyword));

        // 酒局时间
        String date = "";

        // Meet dates win over begintime/endtime, and formatting runs only when trystTime is empty.
        if (dynamicInfo.meetDates != null && dynamicInfo.meetDates.size() > 0) {
            if (StringUtils.isEmpty(dynamicInfo.trystTime)) {
                // Failures while building periods from meetDates and datetype are caught and
                // logged, so binding continues with the other fields.
                try {
                    MeetingPublishActivity.formatDateRange(TrystAddTimeActivity.buildPeriods(dynamicInfo.meetDates, dynamicInfo.datetype), dynamicInfo.datetype, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (dynamicInfo.begintime > 0 || dynamicInfo.endtime > 0) {
            // Both bounds positive gives a start-end range, each divided by 10; a same-year pair
            // uses the pattern without the year.
            if (dynamicInfo.begintime > 0 && dynamicInfo.endtime > 0) {
                long begin = (StringUtils.toLong("" + dynamicInfo.begintime) / 10);
                long end = (StringUtils.toLong("" + dynamicInfo.endtime) / 10);
                SimpleDateFormat format;
                format = new SimpleDateFormat("yyy.MM.dd");
                if (TimeUtil.isSameYear(begin, end)) {
                    format = new SimpleDateFormat("MM.dd");
                }
                date = TimeUtil.formatDate("" + begin, format) + "-"
                        + TimeUtil.formatDate("" + end, format);
            } else {
                // Exactly one bound is positive in this branch, so Math.max returns that one.
                date = TimeUtil.formatDate("" + Math.max(dynamicInfo.begintime, dynamicInfo.endtime), TimeUtil.DATE_FORMAT);
            }
        }


        // 地址
        String address = dynamicInfo.address;
        addressView.setText(address);

        if (superScriptHidden) {
            superScript.setVisibility(View.GONE);
        } else {
            superScript.setVisibility(View.VISIBLE);
        }
        boolean containerVisibility = false;
        // The strip is shown when either the picture count or the address is present, e.g. pic_num
        // 0 with a non-empty address still shows it with only the highlighted address.
        if (picContainer != null) {
            // 图片
            if (dynamicInfo.pic_num > 0) {
                containerVisibility = true;
                picCountView.setText(dynamicInfo.pic_num + "图");
                picCountView.setVisibility(View.VISIBLE);
                picIcon.setVisibility(View.VISIBLE);
            } else {
                picCountView.setVisibility(View.GONE);
                picIcon.setVisibility(View.GONE);
            }

            // 地点
            if (!StringUtils.isEmpty(address)) {
                containerVisibility = true;
                extraAddressView.setText(FeedListAdapter.highlightText(address, keyword));
                extraAddressView.setVisibility(View.VISIBLE);
            } else {
                extraAddressView.setVisibility(View.GONE);
            }
            picContainer.setVisibility(containerVisibility ? View.VISIBLE : View.GONE);
        }

        //****************** contentContainer *****************************//
        StringBuilder builder = new StringBuilder();
        // Lightspots take priority; non-empty ones are joined as bulleted lines, with a newline
        // only between lines already written.
        if (dynamicInfo.lightspots != null && dynamicInfo.lightspots.size() > 0) {
            for (String str : dynamicInfo.lightspots) {
                if (!StringUtils.isEmpty(str)) {
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append("· ").append(str);
                }
            }
        } else {
            if (dynamicInfo.content != null) {    // content如果没有格式化就显示前两行
                new ArrayList<>();
                // Caps the scan at two entries, e.g. size 1 reads index 0 only, and size 0 adds
                // nothing.
                int loc = dynamicInfo.content.size() > 2 ? 2 : dynamicInfo.content.size();
                for (int i = 0; i < loc; i++) {
                    PublishActivity.PublishContentInfo publishContentInfo = dynamicInfo.content.get(i);
                    if (publishContentInfo != null) {
                        // Unknown type codes and non-TEXT entries add nothing, so a body of only
                        // images leaves the text empty and the view hidden.
                        PublishActivity.PublishContentInfoType type = PublishActivity.PublishContentInfoType.getType(publishContentInfo.type);
                        if (type != null) {
                            switch (type) {
                                case TEXT:
                                    String textContent = publishContentInfo.value.toString();
                                    if (!StringUtils.isEmpty(textContent)) {
                                        if (builder.length() > 0) {
                                            builder.append("\n");
                                        }
                                        builder.append("· ").append(textContent);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
        bodyTextView = bindText(context, bodyTextView, builder.toString(), false);
        // Extra 6dp between lines so the bullets stay apart.
        bodyTextView.setLineSpacing(DeviceInfoUtils.dip2px(context, 6.0f), 1.0f);
        loadCover(dynamicInfo.cover);

        // Each bind resets the top margin to 7dp, overriding the 6dp given when the view was first
        // attached; the cast holds because the parent is contentContainer's LinearLayout.
        if (bodyTextView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bodyTextView.getLayoutParams();
            params.setMargins(0, DeviceInfoUtils.dip2px(context, 7), 0, 0);
            bodyTextView.setLayoutParams(params);
        }
    }

    /**
     * Fixes the cover at width-to-height 1.4 and shows the placeholder drawable until the image
     * arrives.
     */
    protected void loadCover(String url) {
        coverImage.setAspectRatio(1.4f);
        FrescoParam params = new FrescoParam(url);
        params.setDefaultImage(R.drawable.place_holder_color_9);
        // FOCUS_CROP with focus point (0.5, 0) fills the frame while keeping the top centre
        // visible, trimming from the bottom.
        params.setScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        params.setScaleFocusPoint(0.5f, 0.0f);
        FrescoImageHelper.getImage(params, coverImage, null);
    }
}
