/*
 * An adapter that binds a list of MineReviewMe records to rows built from mine_review_item,
 * reusing row views through a ViewHolder cached in each row's tag. Each row has an upper part for
 * the entry itself, and a lower part for an original entry whose origin_* fields it shows when
 * present. getView wires the share, comment, like, profile and detail clicks, and startDetail
 * picks the target screen. Sharing runs from setShare's listener into WXShareDialog for WeChat, or
 * WeiboDialog for Sina Weibo after an OAuth step. The like animation shares popupWindow and
 * handler across rows, and setType must be called before rows bind for the profile and detail
 * clicks to be wired.
 */
package com.sollazo.business.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.MineReviewMe;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.haveveins.HaveveinCommentsForwardActivity;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.ActiveDetailShortClass;
import com.sollazo.business.ui.mine.PublishTextShow;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.square.VoteDetailActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns its own list of records; callers feed it through addReview, updateReview and del, and each
 * of these triggers a redraw.
 */
public class MineReviewAdapter extends BaseAdapter {
    private List<MineReviewMe> reviewList = new ArrayList<MineReviewMe>();
    private LayoutInflater inflater;
    private Context context;
    private IWXAPI _mWxapi;
    private RecommendShareDialog shareDialog;
    private PopupWindow popupWindow;
    private BaseActivity activity;
    private String uid;

    /**
     * Builds the WeChat API object that the share listener uses to check install state and API
     * support, and initialises WXShareHelper, which does the actual send. The Handler field is
     * created with the adapter, so it runs on the constructing thread's looper.
     */
    public MineReviewAdapter(Context context, BaseActivity activity, String uid) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.uid = uid;
        _mWxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        _mWxapi.registerApp("YOUR_WX_APP_ID");
        WXShareHelper.checkAndInitAPI(context);
    }

    /**
     * Appends the records to those already held (for paging), whereas updateReview empties the
     * list first and so replaces everything.
     */
    public void addReview(List<MineReviewMe> reviewList) {
        this.reviewList.addAll(reviewList);
        notifyDataSetChanged();
    }

    public void updateReview(List<MineReviewMe> reviewList) {
        this.reviewList.clear();
        this.reviewList.addAll(reviewList);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; a position outside 0..size-1 throws from List.remove, so callers must pass
     * a position that is currently displayed.
     */
    public void del(int position) {
        reviewList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return reviewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change after del or updateReview.
        return position;
    }

    /**
     * Defaults to -1; only the value 3 makes getView attach the profile and original-entry click
     * listeners.
     */
    private int type = -1;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Binds one row in a fixed order: the reused holder, then the poster's avatar and badges, the
     * click handlers, the main text with its fold toggle, and the original entry's block. The like
     * button comes last. Every branch sets visibility explicitly where it can, because the
     * convertView may carry state from a different record.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final MineReviewMe mrm = reviewList.get(position);
        // First use of this row view: look up every child once and keep them in the holder, so
        // that later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mine_review_item, null);
            holder.reviewImg = (ImageView) convertView.findViewById(R.id.userItem_review_icon);
            holder.reviewname = (TextView) convertView.findViewById(R.id.userItem_review_name);
            holder.reviewid = (ImageView) convertView.findViewById(R.id.userItem_review_id);
            holder.reViewphone = (ImageView) convertView.findViewById(R.id.userItem_review_phone);
            holder.reviewicon = (ImageView) convertView.findViewById(R.id.userItem_review_email);
            holder.reviewpost = (TextView) convertView.findViewById(R.id.userItem_review_belowName);
            holder.reViewtime = (TextView) convertView.findViewById(R.id.userItem_review_timeOrDistance);
            holder.reviewtext = (TextView) convertView.findViewById(R.id.userItem_review_require);
            holder.img = (ImageView) convertView.findViewById(R.id.userItem_iv_icon);
            holder.imglayout = (FrameLayout) convertView.findViewById(R.id.userItem_iv_icon_layout);
            holder.id = (ImageView) convertView.findViewById(R.id.userItem_iv_id);
            holder.phone = (ImageView) convertView.findViewById(R.id.userItem_iv_phone);
            holder.icon = (ImageView) convertView.findViewById(R.id.userItem_iv_email);
            holder.origshowmore = (TextView) convertView.findViewById(R.id.userItem_review_more);

            holder.showmore = (TextView) convertView.findViewById(R.id.tv_showmoretext);
            holder.gridView = (GridView) convertView.findViewById(R.id.dynamic_imgs_gridview);
            holder.name = (TextView) convertView.findViewById(R.id.userItem_tv_name);
            holder.post = (TextView) convertView.findViewById(R.id.userItem_tv_belowName);
            holder.text = (TextView) convertView.findViewById(R.id.userItem_tv_require);
            holder.time = (TextView) convertView.findViewById(R.id.item_succ_time);
            holder.city = (TextView) convertView.findViewById(R.id.item_succ_city);
            holder.scan = (TextView) convertView.findViewById(R.id.dynamic_view_num);
            holder.zan = (TextView) convertView.findViewById(R.id.dynamic_zan_num);
            holder.ping = (TextView) convertView.findViewById(R.id.dynamic_pinglun_num);
            holder.zhuan = (TextView) convertView.findViewById(R.id.dynamic_zhuan_num);
            holder.listView = (ListView) convertView.findViewById(R.id.dynamic_llContainer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider in the shared layout is hidden for every row of this list.
        convertView.findViewById(R.id.s_f_i_divider).setVisibility(View.GONE);

        // Resets both avatars to the placeholder before the Picasso load, so a recycled row does
        // not briefly show the previous record's face.
        holder.img.setImageResource(R.drawable.defaulthead);
        holder.reviewImg.setImageResource(R.drawable.defaulthead);
        InfoMethod method = new InfoMethod();
        PicassoUtils.withFace(holder.reviewImg, URLs.getPhoto(mrm.uid, "s"));
        if (mrm.flag != null && !mrm.flag.equals("")) {
            // flag may arrive as a decimal string such as "513.0", so it is parsed as a double and
            // truncated. Bit 0 drives the phone badge and bit 9 (512) drives the id badge: 513
            // shows both, 1024 shows neither because 1024/512 = 2 is even. When flag is null or
            // empty neither badge is touched.
            int flag = (int) StringUtils.toDouble(mrm.flag, 0);
            if (flag > 0 && flag % 2 == 1) {
                holder.reViewphone.setVisibility(View.VISIBLE);
            } else {
                holder.reViewphone.setVisibility(View.GONE);
            }
            if (flag / 512 > 0 && (flag / 512) % 2 == 1) {
                holder.reviewid.setVisibility(View.VISIBLE);
            } else {
                holder.reviewid.setVisibility(View.GONE);
            }
        }
        // Status can come as "1" or "1.0" (numbers serialised as doubles); any other value leaves
        // the icon's visibility as it was.
        if (mrm.status != null && (mrm.status.equals("1") || mrm.status.equals("1.0"))) {
            holder.reviewicon.setVisibility(View.VISIBLE);
        } else if ((mrm.status != null && (mrm.status.equals("0") || mrm.status.equals("0.0")))) {
            holder.reviewicon.setVisibility(View.GONE);
        }

        if (type == 3) {
            // Here a true result from isNull is the branch that uses mrm.uid, wiring both the
            // avatar and the header area to open that user's card.
            if (method.isNull(mrm.uid)) {
                holder.reviewImg.setOnClickListener(setClickSuper(mrm.uid));
                convertView.findViewById(R.id.include_up_layout).setOnClickListener(setClickSuper(mrm.uid));
            } else {
                holder.reviewImg.setOnClickListener(null);
                convertView.findViewById(R.id.include_up_layout).setOnClickListener(null);
            }

            // An origin_id of "", "0" or "0.0" means there is no original entry to open, so the
            // listener is cleared instead.
            if (mrm.origin_id != null && !mrm.origin_id.equals("") && !mrm.origin_id.equals("0") && !mrm.origin_id.equals("0.0")) {
                convertView.findViewById(R.id.include_layout_rev).setOnClickListener(setClickDetail(mrm));
            } else {
                convertView.findViewById(R.id.include_layout_rev).setOnClickListener(null);
            }
        }
        //分享
        holder.zhuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh dialog is made on each tap and stored in shareDialog, replacing any
                // earlier one; its listener is built for this row's record.
                shareDialog = new RecommendShareDialog(context);
                shareDialog.setTitle(context.getString(R.string.recommend_title));
                shareDialog.setListener(setShare(mrm));
                shareDialog.show();
            }
        });
        //跳转评论自己好友界
        holder.ping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String repost = "0";
                // Arguments for the comment dialog in this order: the id normalised through
                // RepToLong, the poster uid, the subtype, and "0" for the repost slot.
                String[] params = {StringUtils.RepToLong(mrm.id) + "", mrm.uid, mrm.subtype, repost};
                HaveveinCommentsForwardActivity dialog = new HaveveinCommentsForwardActivity(context, activity, params);
                Window window = dialog.getWindow();
                // The dialog window is anchored to the bottom of the screen before it is shown.
                window.setGravity(Gravity.BOTTOM);
                dialog.show();
            }
        });

        holder.reviewname.setText(mrm.name);
        // Sets the original-entry icon from origin_status; when origin_uid is present, the block
        // further down sets it again, also accepting "1.0".
        if (mrm.origin_status != null && mrm.origin_status.equals("1")) {
            holder.icon.setVisibility(View.VISIBLE);
        } else if ((mrm.origin_status != null && mrm.origin_status.equals("0"))) {
            holder.icon.setVisibility(View.GONE);
        }
        String po = "";
        // Builds the subtitle from company and post: both present gives "company post" joined by a
        // space, either one alone gives just that value, and neither gives an empty string.
        if (method.isNull(mrm.company)) {
            if (method.isNull(mrm.post)) {
                po = mrm.company + " " + mrm.post;
            } else {
                po = mrm.company;
            }
        } else {
            if (method.isNull(mrm.post)) {
                po = mrm.post;
            }
        }
        holder.reviewpost.setText(po);
        holder.reviewtext.setText(mrm.text);
        // The text is first set plainly and then passed, with the same view, to
        // PublishTextShow.setPubItem.
        new PublishTextShow().setPubItem(mrm.text, context, holder.reviewtext, null);
        if (method.isNull(mrm.time)) {
            // time holds seconds, possibly with a fraction; it is scaled to milliseconds for
            // showTime, e.g. "1500000000.5" becomes 1500000000500.
            holder.reViewtime.setText(method.showTime(context, (long) (Double.parseDouble(mrm.time) * 1000)));
        }
        // The "show more" toggle appears only when the text runs past four lines. The line count
        // is read after layout, once the new text has been measured.
        holder.reviewtext.post(new Runnable() {
            // Runs after the queued layout pass, when getLineCount reflects the newly set text.
            @Override
            public void run() {
        if (holder.reviewtext.getLineCount() > 4) {
            holder.origshowmore.setVisibility(View.VISIBLE);
            final TextView re = holder.reviewtext;
            holder.origshowmore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle keeps no separate state; it reads its own label to decide whether
                    // to expand (a very large max line count) or fold back to four lines.
                    if (((TextView) v).getText().equals(context.getString(R.string.show_more_text))) {
                        re.setMaxLines(1000);
                        ((TextView) v).setText(context.getString(R.string.close_text));
                    } else if (((TextView) v).getText().equals(context.getString(R.string.close_text))) {
                        ((TextView) v).setText(context.getString(R.string.show_more_text));
                        re.setMaxLines(4);
                    }

                }
            });
        } else {
            holder.origshowmore.setVisibility(View.GONE);
        }
            }
        });

        // subtype is dereferenced without a null check, so every record must carry one. The block
        // applies to all subtypes other than 8008 and 1201. It also applies to 1201 when
        // isNull(origin_id) is false or origin_id is "0" or "0.0".
        if (!(mrm.subtype.equals("8008") || mrm.subtype.equals("1201")) || (mrm.subtype.equals("1201") && (!method.isNull(mrm.origin_id) || mrm.origin_id.equals("0") || mrm.origin_id.equals("0.0")))) {
            convertView.findViewById(R.id.include_layout_rev).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.include_layout_item).setVisibility(View.VISIBLE);

            // When the record has images, the grid shows their "_m" variants; otherwise the grid
            // is hidden.
            if (mrm.image != null && mrm.image.size() > 0) {
                holder.gridView.setFocusable(false);
                holder.gridView.setVisibility(View.VISIBLE);
                List<String> listImgs = StringUtils.getImgUrlLList(mrm.image, "_m");
                holder.gridView.setAdapter(new UserPhotoAdapter(context, listImgs, false, 4.2f));
                // The record rides on the grid's tag, so the item listener reads it from
                // parent.getTag() at click time rather than from the bind-time variable. A tap
                // opens the entry itself (tag 0).
                holder.gridView.setTag(mrm);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        MineReviewMe mrrr = (MineReviewMe) parent.getTag();
                        startDetail(mrrr, 0);
                    }
                });
                new UserDynamicMtthod().setGridHeight(holder.gridView, 3);
            } else {
                holder.gridView.setVisibility(View.GONE);
            }
            holder.city.setText(mrm.city);
            // Counts starting with "0" (such as "0" or "0.0") show as "0". Parsable values are
            // truncated ("12.0" shows 12), and text that fails to parse (giving -1) is shown as it
            // came.
            if (mrm.view_num != null && !mrm.view_num.startsWith("0")) {
                int pro = (int) StringUtils.toDouble(mrm.view_num, -1);
                if (pro > -1) {
                    holder.scan.setText(pro + "");
                } else {
                    holder.scan.setText(mrm.view_num);
                }
            } else {
                holder.scan.setText("0");
            }
            if (mrm.approval_num != null && !mrm.approval_num.startsWith("0")) {
                int pro = (int) StringUtils.toDouble(mrm.approval_num, -1);
                if (pro > -1) {
                    holder.zan.setText(pro + "");
                } else {
                    holder.zan.setText(mrm.approval_num);
                }
            } else {
                holder.zan.setText("0");
            }

            // Repost and comment counts are shown as raw strings, with no numeric parsing.
            if (mrm.reposts_num != null && !mrm.reposts_num.startsWith("0")) {
                holder.zhuan.setText(mrm.reposts_num + "");
            } else {
                holder.zhuan.setText("0");
            }
            if (mrm.comments_num != null && !mrm.comments_num.startsWith("0")) {
                holder.ping.setText(mrm.comments_num + "");
            } else {
                holder.ping.setText("0");
            }
            if (mrm.comments != null && mrm.comments.size() > 0) {
                holder.listView.setVisibility(View.VISIBLE);

                // TextAdapter is an inner class of UserDynamicMtthod, so it needs an enclosing
                // instance. The list height is then set explicitly, because the list sits inside
                // another scrolling row.
                holder.listView.setAdapter(new UserDynamicMtthod().new TextAdapter(context, mrm.comments));
                new UserDynamicMtthod().setListHeight(holder.listView);

            } else {
                holder.listView.setVisibility(View.GONE);
            }
            // Subtype 7001 keeps the counts but hides the fold link and the upper include layout.
            if (mrm.subtype.equals("7001")) {
                holder.showmore.setVisibility(View.GONE);
                convertView.findViewById(R.id.include_layout_rev).setVisibility(View.GONE);
            }
        }
        // The original text is shown only on the isNull-true branch; otherwise both the text and
        // its fold link are hidden.
        if (method.isNull(mrm.origin_text)) {
            holder.text.setVisibility(View.VISIBLE);

            holder.text.setText(mrm.origin_text);
            new PublishTextShow().setPubItem(mrm.origin_text, context, holder.text, null);
            if (holder.text.getLineCount() > 4) {
                holder.showmore.setVisibility(View.VISIBLE);
                final TextView re = holder.text;
                holder.showmore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same label-driven toggle as above, expanding to an even larger max line
                        // count.
                        if (((TextView) v).getText().equals(context.getString(R.string.show_more_text))) {
                            re.setMaxLines(10000);
                            ((TextView) v).setText(context.getString(R.string.close_text));

                        } else if (((TextView) v).getText().equals(context.getString(R.string.close_text))) {
                            ((TextView) v).setText(context.getString(R.string.show_more_text));
                            re.setMaxLines(4);
                        }

                    }
                });
            } else {
                holder.showmore.setVisibility(View.GONE);
            }

        } else {
            holder.text.setVisibility(View.GONE);
            holder.showmore.setVisibility(View.GONE);
        }
        // A present origin_uid turns on the embedded header for the original author (avatar, name,
        // subtitle and badges); otherwise those views are all hidden in the else branch.
        if (method.isNull(mrm.origin_uid)) {

            convertView.findViewById(R.id.include_layout_rev).setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            holder.imglayout.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.post.setVisibility(View.VISIBLE);
            PicassoUtils.withFace(holder.img, URLs.getPhoto(mrm.origin_uid, "s"));
            if (mrm.origin_status != null && (mrm.origin_status.equals("1") || mrm.origin_status.equals("1.0"))) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            if (mrm.origin_flag != null && !mrm.origin_flag.equals("")) {
                // Same bit reading as the poster's flag, here through toInt: bit 0 is the phone
                // badge and bit 9 is the id badge.
                int flag = StringUtils.toInt(mrm.origin_flag, 0);
                if (flag > 0 && flag % 2 == 1) {
                    holder.phone.setVisibility(View.VISIBLE);
                } else {
                    holder.phone.setVisibility(View.GONE);
                }

                if (flag / 512 > 0 && (flag / 512) % 2 == 1) {
                    holder.id.setVisibility(View.VISIBLE);
                } else {
                    holder.id.setVisibility(View.GONE);
                }
            }

            // Sizes are raw pixels. The frame is 150px and the avatar is 150px minus 8dp converted
            // to px, so at density 2.0 the avatar is 134px with a border left inside the frame.
            android.view.ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            params.height = 150 - DemaiDensityUtils.dip2px(context, 8);
            params.width = 150 - DemaiDensityUtils.dip2px(context, 8);
            holder.img.setLayoutParams(params);
            android.view.ViewGroup.LayoutParams params2 = holder.imglayout.getLayoutParams();
            params2.height = 150;
            params2.width = 150;
            holder.imglayout.setLayoutParams(params2);
            holder.name.setText(mrm.origin_name);
            if (method.isNull(mrm.origin_time)) {
                // origin_time is in seconds, like time, and is scaled by 1000 before formatting.
                holder.time.setText(method.showTime(context, (long) (Double.parseDouble(mrm.origin_time) * 1000)));
            }
            // Reuses po to build the original author's subtitle with the same company/post rule as
            // the poster's.
            po = "";
            if (method.isNull(mrm.origin_company)) {
                if (method.isNull(mrm.origin_post)) {
                    po = mrm.origin_company + " " + mrm.origin_post;
                } else {
                    po = mrm.origin_company;
                }
            } else {
                if (method.isNull(mrm.origin_post)) {
                    po = mrm.origin_post;
                }
            }

            holder.post.setText(po);
            // An origin_id that is set and is not "0" or "0.0" shows the original content block.
            // Its grid then uses the smaller "_s" images, and taps on it open the original entry
            // (tag 1), overriding the grid setup made above.
            if (method.isNull(mrm.origin_id) && !mrm.origin_id.equals("0") && !mrm.origin_id.equals("0.0")) {
                convertView.findViewById(R.id.include_layout_item).setVisibility(View.VISIBLE);
                if (mrm.image != null && mrm.image.size() > 0) {
                    holder.gridView.setVisibility(View.VISIBLE);
                    List<String> listImgs = StringUtils.getImgUrlLList(mrm.image, "_s");
                    holder.gridView.setAdapter(new UserPhotoAdapter(context, listImgs, false, 5.2f));
                    holder.gridView.setTag(mrm);
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            MineReviewMe mrmr = (MineReviewMe) parent.getTag();
                            startDetail(mrmr, 1);

                        }
                    });
                    new UserDynamicMtthod().setGridHeight(holder.gridView, 3);
                } else {
                    holder.gridView.setVisibility(View.GONE);
                }
                holder.city.setText(mrm.city);
                // Defaults to 0 when parsing fails; only a positive count is reformatted, so "0"
                // or unparsable text is shown as given.
                int pro = (int) StringUtils.toDouble(mrm.origin_approval_num, 0);
                if (pro > 0) {
                    holder.zan.setText(pro + "");
                } else {
                    holder.zan.setText(mrm.origin_approval_num);
                }
                holder.zhuan.setText(mrm.origin_reposts_num);
                holder.ping.setText(mrm.origin_comments_num);
                // The comment list reuses mrm.comments, the same list bound in the upper block.
                holder.listView.setAdapter(new UserDynamicMtthod().new TextAdapter(context, mrm.comments));
                new UserDynamicMtthod().setListHeight(holder.listView);
            } else {

                convertView.findViewById(R.id.include_layout_item).setVisibility(View.GONE);
                holder.gridView.setVisibility(View.GONE);

            }
        } else {
            holder.img.setVisibility(View.GONE);
            holder.imglayout.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.id.setVisibility(View.GONE);
            holder.phone.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.post.setVisibility(View.GONE);
        }
        int id;
        // approval_state 1 means the user has already liked the entry and selects the filled icon;
        // the bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws using the drawable's current bounds.
        if (mrm.approval_state == 1) {
            id = R.drawable.zan_after;
        } else {
            id = R.drawable.hi_zan;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.zan.setCompoundDrawables(drawable, null, null, null);
        // The like state rides on the view's tag so the click listener reads the current state
        // even after it has changed in place.
        holder.zan.setTag(mrm.approval_state);
        holder.zan.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // Only an unliked state (tag 0 or missing) acts; a second tap does nothing, so
                // this button never unlikes.
                int flag = 0;
                if (v.getTag() != null) {
                    flag = (int) v.getTag();
                }
                if (flag == 0) {
                    showRight(context, v);
                    // The like request goes through InfoMethod.zanOrCancleset with the entry id,
                    // the current flag and the target TextView.
                    new InfoMethod().zanOrCancleset(context, activity, mrm.id, "2", flag, mrm.uid, (TextView) v, null, 0);
                    // Updates the tag and the record immediately, so the next tap is ignored and a
                    // rebind after scrolling shows the liked icon. The count string goes up by
                    // one, e.g. "12" becomes "13".
                    v.setTag(1);
                    mrm.approval_state = 1;
                    mrm.approval_num = (StringUtils.RepToInt(mrm.approval_num) + 1) + "";
                }
            }
        });

        return convertView;
    }

    /**
     * Returns a listener that opens the user card for the captured uid.
     */
    public View.OnClickListener setClickSuper(final String uid) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.showSuperCard(context, uid);
            }
        };

    }

    /**
     * Returns a listener that always opens the original entry of the captured record (tag 1).
     */
    public View.OnClickListener setClickDetail(final MineReviewMe mrm) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDetail(mrm, 1);
            }
        };

    }

    /**
     * Tag 0 opens the entry itself and tag 1 opens its original, choosing subtype, uid and id from
     * either the plain or the origin_* fields. Subtypes 9003 and 8023 go to the vote screen and
     * 10002 to an activity screen; anything else goes to the user-dynamic detail screen. The vote
     * and default targets both receive a BlockData holding a KVFeedDetail with uid and the id
     * normalised through RepToLong.
     */
    public void startDetail(MineReviewMe mrm, int tag) {
        String subtype = mrm.subtype;
        if (tag == 1) {
            subtype = mrm.origin_subtype;
        }
        String uid = mrm.uid;
        if (tag == 1) {
            uid = mrm.origin_uid;
        }

        String id = mrm.id;
        if (tag == 1) {
            id = mrm.origin_id;
        }
        if (subtype.equals("9003") || subtype.equals("8023")) {// 如果是投票
            HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
            HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
            vk_Feeds.uid = uid;
            vk_Feeds.id = StringUtils.RepToLong(id);
            entity.mFeedDetail = vk_Feeds;
            context.startActivity(new Intent(context, VoteDetailActivity.class).putExtra("entityudynamic", entity));
        } else if (subtype.equals("10002")) { // 活动
            Intent intent;
            // For 10002, an entry owned by the logged-in user opens ActiveDetailShortClass and
            // anyone else's opens HuodongDetailActivity; both get the owner uid as "targetId" and
            // the id as "tid". For example, tag 1 with origin_uid equal to the login uid opens
            // ActiveDetailShortClass.
            if (uid.equals(AppContext.getApplication().getLoginInfo().getUid())) {
                intent = new Intent(context, ActiveDetailShortClass.class);
            } else {
                intent = new Intent(context, HuodongDetailActivity.class);
            }
            context.startActivity(intent.putExtra("targetId", uid).putExtra("tid", id));
        } else { // 其他统一放到用户动态
            HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
            HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
            vk_Feeds.uid = uid;
            vk_Feeds.id = StringUtils.RepToLong(id);
            entity.mFeedDetail = vk_Feeds;
            context.startActivity(new Intent(context, HaveveinsUsersDynamicDetailsActivity.class)
                    .putExtra("entityudynamic", entity));
        }

    }

    /**
     * Per-row view cache stored in the row's tag; the review* fields hold the poster's part of the
     * row and the unprefixed fields hold the original entry's part.
     */
    class ViewHolder {
        public ImageView reviewImg, reviewicon, reviewid, reViewphone;
        public TextView reviewname, reviewtext, reViewtime, reviewpost, origshowmore;

        public ImageView img, phone, id, icon;// 头像
        public FrameLayout imglayout;
        public TextView showmore, name, scan, post, text, time, city, zan, zhuan, ping;

        public GridView gridView;

        public ListView listView, activeListView;// 评论列表
        public TextView activezan, activezhuan, activeping, activeplus, activetime;
        public GridView activeGridView;
        public LinearLayout more;
    }

    /**
     * Shows a large like image just above the tapped view and removes it after about a second. The
     * x position is the view's left edge plus 10, and y is its top minus three times its measured
     * height: a view at (200, 800) with height 40 places the popup at (210, 680).
     */
    private void showRight(Context context, View right) {
        int[] locations = new int[2];
        right.getLocationOnScreen(locations);
        // The popup is created lazily once and reused by every row. A background drawable is set
        // together with outside-touchable, and touching the image itself also dismisses it.
        if (popupWindow == null) {
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.priase_big_one);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);   //设置动画
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);                                    // 设置PopupWindow可获得焦点   
            popupWindow.setOutsideTouchable(true);                            // 设置PopupWindow可触摸补充区域
            popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {      // 触摸即关闭弹窗
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                    return true;
                }
            });
        }

        popupWindow.showAtLocation(right, Gravity.NO_GRAVITY, locations[0] + 10, (locations[1] - right.getMeasuredHeight() * 3));
        // TimerTask runs on the timer's own thread, which must not touch views, so it only posts a
        // message; the handler then dismisses the popup on its looper thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 1020);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 2) {
                popupWindow.dismiss();
            }
        }

        ;
    };


    /**
     * Builds the share-dialog callbacks for one record; each option captures mrm, so the share
     * describes the tapped row.
     */
    public RecommendShareDialog.RecommendListener setShare(final MineReviewMe mrm) {
        return new RecommendShareDialog.RecommendListener() {
            @Override
            public void recWXFriend() {
                // Without WeChat installed a toast is shown. When the supported API level is below
                // the required minimum, nothing happens at all.
                if (!_mWxapi.isWXAppInstalled()) {
                    UIHelper.ToastMessage(context, context.getString(R.string.havevein_send_invite_wx_cf_no_install));
                } else if (_mWxapi.getWXAppSupportAPI() >= 0x21020001) {
                    // The flag passed to execute selects the target: false here for a friend, true
                    // for the circle option below.
                    new WXShareDialog(activity, R.string.operating_report_process,
                            R.string.operating_del_failed, mrm, context).execute(false);
                }
            }

            @Override
            public void recWXFriendCircle() {
                if (!_mWxapi.isWXAppInstalled()) {
                    UIHelper.ToastMessage(context, context.getString(R.string.havevein_send_invite_wx_cf_no_install));
                } else if (_mWxapi.getWXAppSupportAPI() >= 0x21020001) {
                    new WXShareDialog(activity, R.string.operating_report_process,
                            R.string.operating_del_failed, mrm, context).execute(true);
                }
            }

            @Override
            public void recSinaWeibo() {
                Map<String, String> jsonData = new HashMap<String, String>();
                User user = AppContext.getApplication().getLoginInfo();
                // With no stored Sina credentials the user is sent through authorization, and
                // getCall's callback retries this method afterwards.
                if (user.getSinaJson() == null || user.getSinaJson().equals("")) {
                    SinaWeiboHelper.showAuth(activity, getCall());
                } else {
                    jsonData = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {
                    });
                    Oauth2AccessToken token = new Oauth2AccessToken();
                    token.setToken(jsonData.get("platToken"));
                    // platExpiresIn is read with Long.valueOf, so the stored JSON must hold a
                    // numeric string under that key or this throws.
                    token.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
                    token.setUid(jsonData.get("platId"));
                    // An expired or invalid stored session starts authorization again.
                    if (token.isSessionValid()) {
                        // Weibo share arguments in order: platform id, token, "1", "2", the poster
                        // uid and the entry id.
                        String[] params = {jsonData.get("platId"), jsonData.get("platToken"), "1", "2", mrm.uid, mrm.id};
                        new WeiboDialog(activity, R.string.recommend_are_sharing, R.string.recommend_are_sharing_failed).execute(params);
                    } else {
                        SinaWeiboHelper.showAuth(activity, getCall());
                    }
                }
            }

            @Override
            public void recDmMyFeed() {

            }

            @Override
            public void recDmMyCirlses() {

                // Builds the in-app share payload. The title is a template string with "@name"
                // replaced by the poster's name, and the thumbnail is the first image or else the
                // poster's avatar. content is the text cut to its first 50 chars (a 120-char text
                // yields 50), or stays unset when there is no text.
                PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();
                usersDynamicDeltails.subtype = mrm.subtype;
                usersDynamicDeltails.id = mrm.id;
                usersDynamicDeltails.name = mrm.name;
                usersDynamicDeltails.post = mrm.post;
                usersDynamicDeltails.company = mrm.company;
                usersDynamicDeltails.uid = mrm.uid;
                usersDynamicDeltails.chatType = "demai-growth";
                String texttitle = context.getString(R.string.text_recommend_demai_resource02)
                        .replace("@name", mrm.name);

                usersDynamicDeltails.title = texttitle;
                if (mrm.image != null && mrm.image.size() > 0) {
                    usersDynamicDeltails.thumb_url = mrm.image.get(0);
                } else {
                    usersDynamicDeltails.thumb_url = URLs.getPhoto(mrm.uid, "s");
                }
                if (mrm.text != null && !mrm.text.equals("")) {
                    if (mrm.text.length() > 50) {
                        usersDynamicDeltails.content = mrm.text.substring(0, 50);
                    } else {
                        usersDynamicDeltails.content = mrm.text;
                    }
                }
                UIHelper.showMoreMyCircle(context, usersDynamicDeltails, "recommend", "demai-growth");

            }

            @Override

            public void recDmContacts() {

                // Same payload as the circle share, sent to the contact picker instead.
                PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();
                usersDynamicDeltails.subtype = mrm.subtype;
                usersDynamicDeltails.id = mrm.id;
                usersDynamicDeltails.name = mrm.name;
                usersDynamicDeltails.post = mrm.post;
                usersDynamicDeltails.company = mrm.company;
                usersDynamicDeltails.uid = mrm.uid;
                usersDynamicDeltails.chatType = "demai-growth";
                String texttitle = context.getString(R.string.text_recommend_demai_resource02)
                        .replace("@name", mrm.name);
                usersDynamicDeltails.title = texttitle;
                if (mrm.image != null && mrm.image.size() > 0) {
                    usersDynamicDeltails.thumb_url = mrm.image.get(0);
                } else {
                    usersDynamicDeltails.thumb_url = URLs.getPhoto(mrm.uid, "s");
                }
                if (mrm.text != null && !mrm.text.equals("")) {
                    if (mrm.text.length() > 50) {
                        usersDynamicDeltails.content = mrm.text.substring(0, 50);
                    } else {
                        usersDynamicDeltails.content = mrm.text;
                    }
                }
                UIHelper.showMoreContact(context, usersDynamicDeltails, "recommend", "demai-growth");

            }

            // Builds the callback run after Sina authorization.
            public SinaWeiboHelper.WeiboSinaAuthCallBackLisener getCall() {
                return new SinaWeiboHelper.WeiboSinaAuthCallBackLisener() {
                    @Override
                    public void onSinaWeiboAuthComplete() {
                        // After authorization, stores the token's uid, token and expiry as JSON on
                        // the login user and saves it, then calls recSinaWeibo again, which now
                        // finds the credentials and shares. Any exception here ends the flow
                        // without sharing.
                        Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(context);
                        try {
                            String platId = sinaToken.getUid();
                            String platToken = sinaToken.getToken();
                            String platExpiresIn = sinaToken.getExpiresTime() + "";
                            Map<String, String> jsonData = new HashMap<String, String>();
                            jsonData.put("platId", platId);
                            jsonData.put("platToken", platToken);
                            jsonData.put("platExpiresIn", platExpiresIn);
                            User user = AppContext.getApplication().getLoginInfo();
                            user.setSinaJson(GsonUtils.toJson(jsonData));
                            AppContext.getApplication().saveLoginInfo(user);
                            recSinaWeibo();
                        } catch (Exception e) {
                        }
                    }
                };
            }
        };
    }

    /**
     * Loading-dialog task for WeChat: execute(flag) hands the flag to doInBackground, which builds
     * and sends the webpage share for the captured record. The result is not used afterwards.
     */
    public class WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {
        private MineReviewMe mrm;
        private Context context;

        public WXShareDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        public WXShareDialog(Activity activity, int loadingMsg, int failMsg, MineReviewMe usersDynamicDeltails, Context context) {
            this(activity, loadingMsg, failMsg);
            mrm = usersDynamicDeltails;
            this.context = context;
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            Boolean res = shareWebpage(params[0]);
            return res;
        }

        @Override
        public void doStuffWithResult(Boolean result) {
        }

        /**
         * The title is a prefix string, then the poster's name, then a suffix string. The body is
         * up to 50 chars of text, or "" when there is none, followed by a "see details" string,
         * and the link ends with the id normalised through RepToLong.
         */
        protected boolean shareWebpage(boolean pyq) {
            String mShareWechat = context.getString(R.string.havevein_demaishare) +
                    mrm.name + context.getString(R.string.havevein_have_share);
            PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();
            usersDynamicDeltails.id = mrm.id;
            usersDynamicDeltails.name = mrm.name;
            usersDynamicDeltails.post = mrm.post;
            usersDynamicDeltails.company = mrm.company;
            usersDynamicDeltails.uid = mrm.uid;
            usersDynamicDeltails.chatType = "demai-growth";
            usersDynamicDeltails.title = mShareWechat;
            if (mrm.text != null && !mrm.text.equals("")) {
                if (mrm.text.length() > 50) {
                    usersDynamicDeltails.content = mrm.text.substring(0, 50);
                } else {
                    usersDynamicDeltails.content = mrm.text;
                }
            } else {
                usersDynamicDeltails.content = "";
            }
            String detailContent = usersDynamicDeltails.content + context.getString(R.string.havevein_have_detaillook);
            String detailUrl = "http://share.example/t" + StringUtils.RepToLong(mrm.id);
            String weixinLink = context.getString(R.string.wx_invite_demaishare);

            Bitmap bmp = null;
            // The thumbnail is the first image's "_s" variant, downloaded and decoded from its
            // URL. A bad URL or an I/O failure is logged and leaves bmp null, and the share still
            // goes ahead.
            if (mrm.image != null && mrm.image.size() > 0) {
                try {
                    String imgurl = StringUtils.getImgUrl(mrm.image.get(0), "_s");
                    LogUtils.d("imgurl:" + imgurl);
                    URL url = new URL(imgurl);
                    bmp = BitmapFactory.decodeStream(url.openStream());
                } catch (MalformedURLException e) {
                    LogUtils.e(e.getMessage());
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                }
            }
            // The last argument joins "2", the uid and the id with commas.
            return WXShareHelper.shareWebpage(context, pyq,
                    detailUrl,
                    mShareWechat + detailContent,
                    mShareWechat + detailContent,
                    bmp, "2" + "," + usersDynamicDeltails.uid + "," + usersDynamicDeltails.id);
        }

    }


    /**
     * Submits the statistics call to the shared thread pool instead of running it on the caller's
     * thread. Its argument array matches the Weibo share's, but with empty credentials and "4" in
     * the third slot.
     */
    public void WXTongJiData(final String uid, final String id) {
        ThreadPoolQueue.execute(new Runnable() {
            @Override
            public void run() {
                String[] params = {"", "", "4", "2", uid, id};
                ShareUitls.weiboShareStep2(params);
            }
        });
    }


    /**
     * Loading-dialog task for Weibo: it captures the current screen, uploads it with the share
     * request, and toasts the message the server returns.
     */
    public class WeiboDialog extends BaseLoadingDialog<String, String[]> {

        public WeiboDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        /**
         * Draws the activity's decor view into a screen-sized ARGB_8888 bitmap and writes it as a
         * PNG (the quality argument has no effect for PNG). The file name is fixed, so each share
         * overwrites the previous capture. The adapter's context must be an Activity, because it
         * is cast for the screen size.
         */
        @Override
        public String[] doInBackground(String... params) {
            String[] res = new String[1];
            try {
                //截屏并保存图片文件
                String fileName = "1234567890abx.png";
                File file = FileUtils.createFile(
                        Constants.GFile.DEFAULT_SAVE_SHAREIG_PATH, fileName);
                View view = MineReviewAdapter.this.activity.getWindow().getDecorView();
                Bitmap bmp = Bitmap.createBitmap(DeviceInfoUtils.getScreenWidth((Activity) MineReviewAdapter.this.context),
                        DeviceInfoUtils.getScreenHeight((Activity) MineReviewAdapter.this.context),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bmp));
                bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                // If the file cannot be opened, the catch below leaves res[0] null and no share
                // request is sent.
                res[0] = ShareUitls.weiboShare(params, Constants.GFile.DEFAULT_SAVE_SHAREIG_PATH + fileName);
            } catch (FileNotFoundException e) {
                LogUtils.d("mine review adapter", e.getMessage());
            }
            return res;
        }

        @Override
        public void doStuffWithResult(String[] result) {
            try {
                // The response's "result" field is itself a JSON string, so it is parsed twice;
                // only its "msg" is shown, e.g. {"result":"{\"msg\":\"ok\"}"} toasts ok. A
                // malformed body is logged and shows no toast.
                JSONObject j = new JSONObject(new JSONObject(result[0]).getString("result"));
                @SuppressWarnings("unused")
                String code = JSONUtils.getString(j, "code", "");
                @SuppressWarnings("unused")
                String type = JSONUtils.getString(j, "type", "");
                String msg = JSONUtils.getString(j, "msg", "");
                UIHelper.ToastMessage(MineReviewAdapter.this.context, msg);
            } catch (JSONException e) {
                LogUtils.d("mine review adapter", e.getMessage());
            }
        }

    }

}
