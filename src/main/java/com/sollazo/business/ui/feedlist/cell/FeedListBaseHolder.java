/*
 * Binds one feed entry to a list row: the author name and avatar, post text, repost strip, heat,
 * approval state, a comment-count badge drawn from digit images, and up to eight inline comment
 * previews. The constructor finds all child views once, and bind fills them for each entry,
 * reusing the same holder as rows are recycled. setMode and setKeyword set the list mode and the
 * search keyword before bind runs; both affect what bind shows and highlights. Tapping the entry
 * area opens an action sheet whose choices call CollectionsController to collect, shield or report
 * the entry, and the results are sent back through EventBus or the cooperation listener.
 */
package com.sollazo.business.ui.feedlist.cell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.CollectionBean;
import com.sollazo.business.bean.Comments;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.dialog.ActionSheet;
import com.sollazo.business.event.MsgActionEvent;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.MinePeopleListActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ClickableSpanNoUnderline;
import com.sollazo.business.widget.LinkTextView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base holder for a feed list item: author, content, repost info, heat,
 * comment preview and the item's action sheet.
 */
public class FeedListBaseHolder {
    /**
     * Taken from the row view in the constructor and used for inflation, resources and the
     * BaseActivity casts in the action handlers.
     */
    Context context;
    public FrescoImageView avatar;
    TextView nameView;
    TextView contentView;
    View repostView;
    public FrescoImageView repostAvatar;
    TextView repostCountView;

    /**
     * Name used in the report labels; showActionSheet sets it before any report dialog can open,
     * and showReportDialog reads it.
     */
    private String targetName;

    public View heatLayout;
    public TextView heatView;
    public TextView approvalView;

    public View bottomBar;
    public LinearLayout toolbar;
    /**
     * The digit-image views are only assigned when the layout has them, but bind uses them without
     * checks, so every layout using this holder must contain them.
     */
    private ImageView commentTensView;
    private ImageView commentOnesView;
    private View commentHundredsView;
    public View commentButton;
    public LinearLayout commentContainer;
    protected LinearLayout contentContainer;
    private LinearLayout actionArea;
    RelativeLayout commentEntry;
    /**
     * When false, bind hides the comment container whatever the entry holds.
     */
    public boolean showComments = true;

    private int topOffset = 0;

    AdapterView.OnItemClickListener itemClickListener;
    FeedListAdapter.ICooperationListener cooperationListener;

    /**
     * Created on first use in showReportDialog and then reused, with its content view replaced
     * each time.
     */
    Dialog actionDialog;

    /**
     * Mode 0 allows the "等N人" repost count, mode 5 drops the not-interested choice from the action
     * sheet, and modes 4 and 6 hide the comment entry.
     */
    private int listMode;

    public FeedListBaseHolder(View view) {
        topOffset = 0;
        keyword = null;
        // Each comment cell gets its slot index as its view id in bindComments, so this forwards
        // that index as both position and id, with no AdapterView.
        commentClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, v.getId(), v.getId());
                }
            }
        };
        listMode = 0;
        context = view.getContext();
        repostView = view.findViewById(R.id.feed_repost_layout);
        repostAvatar = (FrescoImageView) view.findViewById(R.id.feed_repost_avatar);
        avatar = (FrescoImageView) view.findViewById(R.id.feed_list_avatar);
        nameView = (TextView) view.findViewById(R.id.feed_list_nickname);
        contentView = (TextView) view.findViewById(R.id.feed_list_content);
        repostCountView = (TextView) view.findViewById(R.id.feed_body_repost_count);
        heatLayout = view.findViewById(R.id.feed_body_heat_layout);
        heatView = (TextView) view.findViewById(R.id.feed_body_heat);
        approvalView = (TextView) view.findViewById(R.id.feed_body_approval);
        bottomBar = view.findViewById(R.id.bottom_bar);
        toolbar = (LinearLayout) view.findViewById(R.id.feed_toolbar_layout);
        View top = view.findViewById(R.id.comment_tens);
        if (top != null) {
            commentTensView = (ImageView) top;
        }
        View bottom = view.findViewById(R.id.comment_ones);
        if (bottom != null) {
            commentOnesView = (ImageView) bottom;
        }
        commentHundredsView = view.findViewById(R.id.comment_hundreds);
        commentButton = view.findViewById(R.id.comment_button_layout);
        commentContainer = (LinearLayout) view.findViewById(R.id.comment_container);
        View contentLayout = view.findViewById(R.id.content_container);
        if (contentLayout != null) {
            contentContainer = (LinearLayout) contentLayout;
        }
        commentEntry = (RelativeLayout) view.findViewById(R.id.feed_comment_entry);
        actionArea = (LinearLayout) view.findViewById(R.id.action_area);
        // Only an activity context of type BaseActivity supplies a screen width; with any other
        // context the offset stays 0.
        if ((context != null) && ((context instanceof BaseActivity))) {
            topOffset = ((BaseActivity) context).getScreenWidth() + DeviceInfoUtils.dip2px(context, 12.0F) * 2;
        }
    }

    /**
     * Builds the styled preview line for one comment; a null name or content counts as empty text.
     */
    public static SpannableStringBuilder buildCommentText(Context context, Comments comment, int postfixLength, String keyword) {
        SpannableStringBuilder ssb;
        String name = comment.name == null ? "" : comment.name;
        String content = comment.content == null ? "" : comment.content;
        // Drops the last postfixLength characters and appends "..."; for example "abcdefgh" with
        // postfixLength 3 becomes "abcde...". A value of 0, as CommentCellHolder passes, leaves
        // the content whole.
        if ((postfixLength > 0) && (content.length() > postfixLength)) {
            content = content.substring(0, content.length() - postfixLength) + "...";
        }

        // fullUid is always the comment author; the leading clickable name uses replay_uid for
        // types 2 and 3 and uid for the others.
        String fullUid = "" + comment.uid;
        String uid = comment.type == 2 || comment.type == 3 ? "" + comment.replay_uid : "" + comment.uid;
        // Type 1 renders "name:content", with the name colored and clickable and highlighting
        // applied after the "name:" prefix.
        if (comment.type == 1) {
            ssb = new SpannableStringBuilder(name + ":" + content);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_color)), 0, name.length(), 33);
            ssb.setSpan(new ClickableSpanNoUnderline(context, uid), 0, name.length(), 33);
            FeedListAdapter.highlightSpans(context, ssb, keyword, (name + ":").length());
        } else if (comment.type == 3) {
             String replay_name = TextUtils.isEmpty(comment.replay_name) ? comment.name == null ? "" : comment.name
                             : comment.replay_name;
            ssb = new SpannableStringBuilder(replay_name + ":" + "[转发]" + content);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_color)), 0, replay_name.length(), 33);
            ssb.setSpan(new ClickableSpanNoUnderline(context, uid), 0, replay_name.length(), 33);
            // The marker span covers the text right after "replay_name:"; with a replay_name of 3
            // characters it spans offsets 4 to 8.
            int start = (replay_name + ":").length();
            int end = (replay_name + ":").length() + "[转发]".length();
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint)), start, end, 33);

            FeedListAdapter.highlightSpans(context, ssb, keyword, (replay_name + ":" + "[转发]").length());
        } else {
            String replay_name = comment.replay_name == null ? "" : comment.replay_name;
             name = comment.name == null ? "" : comment.name;
            ssb = new SpannableStringBuilder(replay_name + ":" + "[回复]" + name + content);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_color)), 0, replay_name.length(), 33);
            ssb.setSpan(new ClickableSpanNoUnderline(context, uid), 0, replay_name.length(), 33);
            int start = (replay_name + ":").length();
            int end = (replay_name + ":").length() + "[回复]".length();
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint)), start, end, 33);

            // The second name begins right after the marker; its span end is that offset plus
            // name.length().
            start = (replay_name + ":" + "[回复]").length();
            end = (replay_name + ":" + "[回复]").length() + name.length();
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.link_color)), start, end, 33);
            ssb.setSpan(new ClickableSpanNoUnderline(context, fullUid), start, end, 33);

            // Keyword highlighting receives the length of the whole prefix, so only the content
            // after both names is passed as the region to highlight.
            FeedListAdapter.highlightSpans(context, ssb, keyword, (replay_name + ":" + "[回复]" + name).length());
        }
        return ssb;
    }

    /**
     * Shows a confirmation dialog naming targetName; the enter button sends a type 2 shield
     * request for dynamicId, and the cancel button only dismisses.
     */
    private void showReportDialog(final int dynamicId) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.report_dialog, null);
        String nickname = targetName;
        TextView msgTextView = (TextView) dialogView.findViewById(R.id.report_text);
        // The report message is a format string, and the nickname fills its placeholder.
        msgTextView.setText(String.format(context.getResources().getString(R.string.report_dialog_message), nickname));
        dialogView.findViewById(R.id.button_report_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
        // The dialog is dismissed right after the request is sent, without waiting for the
        // response, and the success callback does nothing.
        dialogView.findViewById(R.id.button_report_enter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The enter button sends the shield request (type 2) before dismissing. The
                // cancel button only dismisses.
                CollectionsController.getInstance().sendShieldRequest((BaseActivity) context, dynamicId, 2,
                                new CollectionsController.ShieldCallback() {

                                    @Override
                                    public void onSuccess(String response) {
                                    }
                                });
                actionDialog.dismiss();
            }
        });

        // The dialog is built lazily so the later setContentView and show calls always have one to
        // act on.
        if (actionDialog == null) {
            actionDialog = new Dialog(context, R.style.SimpleDialog);
        }
        actionDialog.setContentView(dialogView);
        actionDialog.show();
    }

    /**
     * Builds the action sheet entries as {label, actionId[, colorRes]} arrays and dispatches the
     * chosen id in the listener below.
     */
    private void showActionSheet(DynamicInfo info, Context context) {
        List<Object[]> items = new ArrayList<Object[]>();

        // The not-interested and report choices appear only when the current user is neither the
        // entry's author nor, for type 20003, the reposter.
        boolean ownTopic = StringUtils.getUid(context).equalsIgnoreCase(info.topic_uid + "");
        targetName = info.getName();
        if (!(ownTopic) && !(info.type == 20003 && StringUtils.getUid(context).equalsIgnoreCase(info.repost_uid + ""))) {

            if (listMode != 5) {
                items.add(new Object[]{"对这条不感兴趣", 11});
            }
            // For type 20003 the report names the repost's author instead, and this also becomes
            // the name showReportDialog shows later.
            if (info.type == 20003) {
                targetName = info.repost_name;
            }
            items.add(new Object[]{String.format(context.getString(R.string.feedlist_report), targetName), 12});
        }
        // In this code is_collection 0 means already collected, so it offers removal in the
        // warning color; 1 offers collecting.
        if (info.is_collection == 0)
            items.add(new Object[]{"取消收藏", 10, R.color.action_sheet_warning});
        else {
            items.add(new Object[]{"收藏", 10});
        }
        ActionSheet actionSheet = new ActionSheet(context, items, new MyDialog.OnActionSheetSelected() {

            @Override
            public void onClick(int actionId) {
                switch (actionId) {
                    case 10:
                        // For type 20003 the collection targets the reposted item, using repost_id
                        // and original_type in place of the entry's own id and type.
                        CollectionBean.CollectionData data = new CollectionBean().new CollectionData();
                        data.from_id = info.id + "";
                        data.from_uid = info.topic_uid + "";
                        data.type = info.type + "";
                        if (info.type == 20003) {
                            data.from_id = info.repost_id + "";
                            data.type = info.original_type + "";
                        }
                        // After success the flag is flipped to match the 0 means collected
                        // convention, and an event keyed by the same id used for the request is
                        // posted so other views can update.
                        if (info.is_collection == 0)
                            CollectionsController.getInstance().uncollect((BaseActivity) context, data, new CollectionsController.CollectionsCallback() {
                                @Override
                                public void onSuccess(String response) {

                                    int pos = info.type == 20003 ? info.repost_id : info.id;
                                    EventBus.getDefault().post(new MsgActionEvent(pos, MsgActionEvent.MsgAction.Collect_no
                                                ));
                                    info.is_collection = 1;
                                }
                            });
                        else
                            CollectionsController.getInstance().collect((BaseActivity) context, data, new CollectionsController.CollectionsCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    int pos = info.type == 20003 ? info.repost_id : info.id;
                                    EventBus.getDefault().post(new MsgActionEvent(pos, MsgActionEvent.MsgAction.Collect_have
                                                ));
                                    info.is_collection = 0;
                                }
                            });

                        break;

                    // Shields the entry with request type 1; on success the cooperation listener
                    // is told, so the list can drop the entry.
                    case 11:
                        CollectionsController.getInstance().sendShieldRequest((BaseActivity) context, info.id, 1,
                                        new CollectionsController.ShieldCallback() {

                                            @Override
                                            public void onSuccess(String response) {
                                                if (cooperationListener != null) {
                                                    cooperationListener.onDynamicDeleted(info);
                                                }
                                            }
                                        });
                        break;

                    // The report first needs confirmation in a dialog instead of being sent at
                    // once.
                    case 12:
                        showReportDialog(info.id);
                        break;
                }
            }
        });
        actionSheet.show();
    }

    View.OnClickListener commentClickListener;

    /**
     * Always walks eight slots: it reuses existing cells via the CommentCellHolder stored in their
     * tags, inflates missing ones, and hides slots past the list size, so comments beyond the
     * eighth are never shown.
     */
    private void bindComments(List<Comments> comments) {
        int childCount = commentContainer.getChildCount();
        int size = comments.size();
        for (int i = 0; i < 8; i++) {
            CommentCellHolder commentCellHolder;
            View cellView;
            if (i < childCount) {
                cellView = commentContainer.getChildAt(i);
                commentCellHolder = (CommentCellHolder) cellView.getTag();
            } else {
                cellView = LayoutInflater.from(context).inflate(R.layout.list_item_feed_comment_cell, null);
                // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height values.
                commentContainer.addView(cellView, -1, -2);
                commentCellHolder = new CommentCellHolder(cellView);
            }
            // The id carries the slot index that commentClickListener passes on as the clicked
            // position.
            cellView.setId(i);
            if (i < size) {
                Comments c = comments.get(i);
                if (c != null) {
                    commentCellHolder.bind(c, 0);
                    cellView.setOnClickListener(commentClickListener);

                    cellView.setVisibility(View.VISIBLE);
                } else {
                    cellView.setVisibility(View.VISIBLE);
                }
            } else {
                cellView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills or creates a text block in contentContainer; callers keep the returned view and pass
     * it back next time so the same view is reused.
     */
    protected TextView bindText(Context context, TextView textView, String text, boolean limits) {
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextAppearance(context, R.style.feed_text);
            // getLineSpacingExtra only exists on newer platform levels; where it is missing the
            // error is swallowed and default spacing stays.
            try {
                textView.setLineSpacing(textView.getLineSpacingExtra(), 1.3F);
            } catch (Throwable ignored) {
            }
        }
        // Empty text hides the view but it still stays in the container.
        textView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        textView.setText(FeedListAdapter.highlightText(text, keyword));
        // A limited block is capped at two lines; an unlimited one becomes selectable on API 11
        // and above.
        if (limits)
            textView.setMaxLines(2);
        else if (Build.VERSION.SDK_INT >= 11)
            textView.setTextIsSelectable(true);
        // Adding only when the view is not already a child keeps a reused view from being attached
        // twice.
        if (contentContainer.indexOfChild(textView) < 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DeviceInfoUtils.dip2px(context, 12), 0, 0);
            contentContainer.addView(textView, lp);
        }
        return textView;
    }

    /**
     * Sizes and loads one image in contentContainer, with the same create-or-reuse contract as
     * bindText.
     */
    protected SimpleDraweeView bindImage(Context context, SimpleDraweeView imageView, String image) {
        float imageRatio = 1.0F;
        int[] imageSize = null;
        if (image != null) {
            imageSize = parseImageSize(image);
            if (imageSize != null) {
                // The ratio is width divided by height and is kept from going below 0.666; for
                // example, 400×800 gives 0.5, which is raised to 0.666, and 800×400 stays 2.0.
                imageRatio = 1.0F * imageSize[0] / imageSize[1];
                if (imageRatio < 0.666F) {
                    imageRatio = 0.666F;
                }
            }
        }
        // New views get the shared image style only when created here, not on reuse.
        if (imageView == null) {
            imageView = FrescoImageHelper.createView(context);
            UIUtils.setImageStyle(imageView, false);
        }
        imageView.setAspectRatio(imageRatio);
        if (contentContainer.indexOfChild(imageView) < 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DeviceInfoUtils.dip2px(context, 12), 0, 0);
            contentContainer.addView(imageView, lp);
        }
        if (StringUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            FrescoParam fp = new FrescoParam(image);
            fp.setDefaultImage(R.drawable.log_log_image_2);
            fp.setScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            // FOCUS_CROP with the focus at horizontal center and top keeps the top of tall images
            // in view when cropping.
            fp.setScaleFocusPoint(0.5F, 0.0F);
            // Without size data in the URL, the loader is asked to handle the 0.666 ratio limit
            // itself.
            if (imageSize != null) {
                FrescoImageHelper.getImage(fp, imageView);
            } else {
                FrescoImageHelper.getImage_ChangeRatio(fp, imageView, 0.666F);
            }
        }
        return imageView;
    }

    /**
     * Formats a millisecond timestamp with TODAY_FORMAT when it falls on the current day and
     * DATE_FORMAT otherwise.
     */
    String formatTime(long currentTimeMillis) {
        boolean isInToday = TimeUtil.isSameDay(currentTimeMillis, System.currentTimeMillis());
        String ret ;
        if (isInToday) {
            ret = TimeUtil.formatDate("" + currentTimeMillis, TimeUtil.TODAY_FORMAT);
        } else {
            ret = TimeUtil.formatDate("" + currentTimeMillis, TimeUtil.DATE_FORMAT);
        }
        return ret;
    }

    /**
     * Must be called before bind for the mode to affect the repost count and action sheet; modes 4
     * and 6 hide the comment entry at once.
     */
    public void setMode(int listMode, FeedListAdapter.ICooperationListener cooperationListener) {
        this.cooperationListener = cooperationListener;
        this.listMode = listMode;
        boolean visible = ((listMode != 6) && (listMode != 4));
        setEntryVisible(visible);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every listener is set again on each bind so that clicks on a recycled row act on the entry
     * bound last.
     */
    public void bind(DynamicInfo info, final Context context, int pos) {
        nameView.setText(FeedListAdapter.highlightText(info.getName(), keyword));
        // The post is hidden when InfoMethod rejects it but its text is still set, highlighted
        // with the current keyword.
        if (InfoMethod.isValidString(info.getPost()))
            contentView.setVisibility(View.VISIBLE);
        else
            contentView.setVisibility(View.GONE);
        contentView.setText(FeedListAdapter.highlightText(info.getPost(), keyword));
        FrescoImageHelper.getImage(new FrescoParam(URLs.buildFaceUrl(info.getTopic_uid() + "")), avatar, null);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source code passed to the card screen is 26 for type 20001, 30 for type
                // 20002 and 0 for all other types.
                int from = info.type == 20001 ? 26 : 0;
                from = info.type == 20002 ? 30 : from;
                UIHelper.openSuperCardFrom(context, info.getTopic_uid() + "", from);
            }
        });

        // The repost strip shows the reposter's avatar and opens the people list for repost_id;
        // the "等N人" count appears only in mode 0 and when more than one person reposted, for
        // example 3 gives "等3人".
        if (FeedListAdapter.isRepostType(info.type)) {
            repostView.setVisibility(View.VISIBLE);
            FrescoImageHelper.getImage(new FrescoParam(URLs.buildFaceUrl(info.repost_uid + "")), repostAvatar, null);
            if ((listMode == 0) && (info.inner_repost_num > 1)) {
                repostCountView.setVisibility(View.VISIBLE);
                repostCountView.setText("等" + info.inner_repost_num + "人");
            } else {
                repostCountView.setVisibility(View.GONE);
            }

            repostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MinePeopleListActivity.class).putExtra("tid", info.repost_id).putExtra("tag", 7));
                }
            });
        } else {
            repostView.setVisibility(View.GONE);
        }

        heatView.setText(info.heat + "℃");
        approvalView.setSelected(!(info.getApproval_state() == 0));
        // Comments appear only when previews are enabled and the list is non-null and non-empty.
        if (showComments) {
            if ((info.comment_list != null) && (info.comment_list.size() > 0)) {
                bindComments(info.comment_list);
                commentContainer.setVisibility(View.VISIBLE);
            } else {
                commentContainer.setVisibility(View.GONE);
            }
        } else {
            commentContainer.setVisibility(View.GONE);
        }

        // Comment count drawn as digit images; above 99 shows "99" plus the overflow marker
        if (info.comment_num < 10) {
            commentTensView.setVisibility(View.GONE);
            commentOnesView.setImageResource(FeedListAdapter.getIconRes(info.comment_num % 10));
            commentHundredsView.setVisibility(View.GONE);
        } else if (info.comment_num <= 99) {
            commentTensView.setVisibility(View.VISIBLE);
            commentTensView.setImageResource(FeedListAdapter.getIconRes(info.comment_num / 10));
            commentOnesView.setImageResource(FeedListAdapter.getIconRes(info.comment_num % 10));
            commentHundredsView.setVisibility(View.GONE);
        } else {
            commentTensView.setVisibility(View.VISIBLE);
            commentTensView.setImageResource(FeedListAdapter.getIconRes(9));
            commentOnesView.setImageResource(FeedListAdapter.getIconRes(9));
            commentHundredsView.setVisibility(View.VISIBLE);
        }
        commentEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheet(info, context);
            }
        });
        // The action area opens the sheet only while the comment entry is visible, so modes 4 and
        // 6 turn it off as well.
        actionArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentEntry.getVisibility() == View.VISIBLE)
                    showActionSheet(info, context);
            }
        });
    }

    /**
     * Called by setMode; commentEntry must exist in the layout because it is used without a null
     * check.
     */
    public void setEntryVisible(boolean isShow) {
        commentEntry.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads width and height from the third- and second-to-last path segments of the url.
     */
    protected int[] parseImageSize(String url) {
        int[] dimensions = null;
        if ((url != null) && (url.trim().length() > 0) && (url.contains("/"))) {
            String[] urlParts = url.split("/");
            if ((urlParts != null) && (urlParts.length >= 3)) {
                String width = urlParts[(urlParts.length - 3)];
                String height = urlParts[(urlParts.length - 2)];
                try {
                    dimensions = new int[]{Integer.parseInt(width), Integer.parseInt(height)};
                } catch (Exception ignore) {
                }
            }
        }

        return dimensions;
    }

    /**
     * Set before bind so names, posts and comments are highlighted with the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String keyword ;


    /**
     * Holds the views of one comment cell; the constructor saves itself as the view tag so
     * bindComments can reuse it when the container is filled again.
     */
    class CommentCellHolder {
        TextView authorView;
        LinkTextView contentView;
        TextView timeView;
        TextView replyView;

        public CommentCellHolder(View view) {
            authorView = (TextView) view.findViewById(R.id.feed_comment_cell_name);
            contentView = (LinkTextView) view.findViewById(R.id.feed_comment_cell_content);
            timeView = (TextView) view.findViewById(R.id.feed_comment_cell_time);
            replyView = (TextView) view.findViewById(R.id.feed_comment_cell_reply);
            view.setTag(this);
        }

        /**
         * Builds the styled text without truncation when postfixLenght is 0 and passes it to the
         * LinkTextView along with the raw comment and keyword.
         */
        public void bind(Comments comment, int postfixLenght) {
            SpannableStringBuilder ssb = FeedListBaseHolder.buildCommentText(context, comment, postfixLenght, keyword);
            contentView.setMovementMethod(new LinkTextView.LocalLinkMovementMethod());

            // The content view is made non-focusable and non-clickable so it does not take focus
            // or clicks itself, while the link movement method handles taps on spans.
            contentView.clearFocus();
            contentView.setFocusable(false);
            contentView.setClickable(false);
            contentView.setLongClickable(false);
            contentView.setCommentText(comment, keyword, ssb);
        }
    }
}
