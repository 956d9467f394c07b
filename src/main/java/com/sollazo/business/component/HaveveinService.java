/*
 * Builds the rows of a home feed list and reacts to taps on them. Each public *ListItemViewProcess
 * method either inflates a row layout and caches its views in a holder stored as the view tag, or
 * takes the holder back from a recycled view's tag. It then fills the row from a
 * HaveveinIndex.BlockData and attaches click listeners; most of them check login and network state
 * before opening another screen. The feed, vote and event row builders also overwrite the static
 * fields context, activity and item, which the like, comment and share handlers read later, so
 * those handlers work with whichever row was bound last. Like taps float an image through
 * showRight. Shares go through setShare, which records the share with WXTongJiData and then runs a
 * WXShareDialog (link with thumbnail) or a WeiboDialog (screenshot upload).
 */
package com.sollazo.business.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveveinListAdapter;
import com.sollazo.business.adapter.TextAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.HuodongDetail;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.db.DBUsersDynamicView;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.config.PreferenceConstants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.share.SinaWeiBoShareActivity;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.haveveins.HaveveinActivity;
import com.sollazo.business.ui.haveveins.HaveveinBannerWebViewActivity;
import com.sollazo.business.ui.haveveins.HaveveinCommentsForwardActivity;
import com.sollazo.business.ui.haveveins.HaveveinContactInviteActivity;
import com.sollazo.business.ui.haveveins.HaveveinEditPwd;
import com.sollazo.business.ui.haveveins.HaveveinHobbyActivity;
import com.sollazo.business.ui.haveveins.HaveveinSupercardLevelActivity;
import com.sollazo.business.ui.haveveins.IndustryPostActivity01;
import com.sollazo.business.ui.haveveins.IndustryPostSeledActivity;
import com.sollazo.business.ui.haveveins.RecCircleSearchActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.mine.ActiveDetailShortClass;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.ui.square.VoteDetailActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperEditPhotoActivity;
import com.sollazo.business.ui.supercard.SuperPersonEditActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.MyListView;
import com.sollazo.business.widget.SmiliesTextView;
import com.sollazo.business.widget.autoscrollviewpager.AutoScrollViewPager;
import com.sollazo.business.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; the only instances are the throwaway objects setShare creates as
 * enclosing instances for the inner WXShareDialog and WeiboDialog classes.
 */
@SuppressLint("NewApi")
public class HaveveinService {
    /**
     * Runs of spaces put in front of feed text in rows whose type badge is also shown: BLANK for
     * the general feed row, BLANKTWO for the vote row and BLANKTHREE for the vote group row.
     */
    public static final String BLANK = "                   ";
    /**
     * Tag passed with every PicassoUtils load in this class; UniversalImageLoadTool, used for the
     * identify row, does not receive it.
     */
    public static final String PICTAG = "HaveveinActivity";
    public static final String TAG = "HaveveinService";
    public static final String BLANKTHREE = "         ";
    public static final String BLANKTWO = "              ";

    /**
     * Set by friendsNewsVotoListItemViewProcess, friendsNewsListItemViewProcess and
     * newactiveListItemViewProcess on every bind. It is read at tap time by the comment dialogs,
     * setShare and WeiboDialog, whose screenshot comes from this activity's window.
     */
    static BaseActivity activity;

    /**
     * Shared row context with the same lifetime as activity. WeiboDialog casts it to Activity to
     * read the screen size, so a bind that stores a non-Activity context would make that cast
     * fail. setUserDate and shareWebpage's callers also read it.
     */
    static Context context;

    /**
     * The HaveveinActivity passed by the last feed or event bind. The general feed row's comment
     * tap hands it to HaveveinCommentsForwardActivity, while the vote row passes its own mitem
     * argument.
     */
    static HaveveinActivity item;

    /**
     * Created on the first showRight call and reused afterwards, so its image view keeps the
     * context of that first call. The handler below dismisses it.
     */
    private static PopupWindow popupWindow;

    public static int position = -1;

    /**
     * Holds the share dialog opened by the most recent share tap on any row; each tap replaces it.
     */
    private static RecommendShareDialog shareDialog;

    /**
     * Copied from WXShareHelper.api once, when this class is initialised; a later reassignment of
     * WXShareHelper.api is not seen through this field.
     */
    static IWXAPI _mWxapi = WXShareHelper.api;

    /**
     * A no-argument Handler binds to the looper of the thread that first initialises this class.
     * showRight's TimerTask runs on a Timer thread and posts here, so the popup is dismissed on
     * that looper instead of the timer thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 == 2 is the only value showRight's timer sends; any other message is ignored.
            if (msg.arg1 == 2) {
                popupWindow.dismiss();
            }
        }
    };


    /**
     * Binds a vote feed row: author header, badges, type badge and text, plus like, comment, share
     * and collection counters. It has no picture strip, no forwarded block and no published time,
     * unlike friendsNewsListItemViewProcess. Its comment dialog gets the mitem argument instead of
     * the static item.
     */
    static public View friendsNewsVotoListItemViewProcess(final LayoutInflater _mListContainer,
                                                                     View convertView, Context _mContext,
                                                                     final BaseActivity mactivity,
                                                                     final HaveveinIndex.BlockData entitie,
                                                                     final FinalDBDemai mDbDemaiDb3,
                                                                     final HaveveinActivity mitem, final int position) {

        HaveveinListAdapter.FriendsNewsListItemView listItemView ;
        // A fresh view inflates the vote layout and stores every looked-up child in a
        // FriendsNewsListItemView set as the view's tag. A recycled view returns that holder
        // through getTag, so the cast only works when the caller recycles views that this same
        // method inflated.
        if (convertView == null) {
            convertView = _mListContainer.inflate(R.layout.havevein_list_item_friendsnews_vote, null);
            listItemView = new HaveveinListAdapter.FriendsNewsListItemView();
            listItemView._mHavevein_item_nextpage_ll_01 = (LinearLayout) convertView.findViewById(R.id.havevein_item_nextpage_ll_vote);

            listItemView._mHaveveinItemUserFace = (ImageView) convertView
                    .findViewById(R.id.havevein_item_ivUserFace);

            listItemView._mHaveveinNewIcon = (ImageView) convertView
                    .findViewById(R.id.havevein_new_icon);

            listItemView._mHaveveinRecommendUserName = (TextView) convertView
                    .findViewById(R.id.havevein_item_ivUserName);

            listItemView._mTv_description = (TextView) convertView
                    .findViewById(R.id.tv_description);

            listItemView._mIv_phone = (ImageView) convertView
                    .findViewById(R.id.iv_phone);
            listItemView._mIv_card = (ImageView) convertView
                    .findViewById(R.id.iv_card);
            listItemView._mIv_identifier = (ImageView) convertView
                    .findViewById(R.id.iv_identifier);

            listItemView._mPublishedTime = (TextView) convertView
                    .findViewById(R.id.iv_item_id_published_time);

            listItemView._mRaisePublicTitle = (TextView) convertView
                    .findViewById(R.id.tv_raise_public_title);

            listItemView._mSmiliesDescription = (SmiliesTextView) convertView
                    .findViewById(R.id.tv_item_text_description);

            listItemView._mTv_item_multiple_zans = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_zans_vote);
            listItemView._mTv_item_multiple_pls = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_pls_vote);

            listItemView._mTv_item_multiple_fxs = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_fxs_vote);

            listItemView._mTv_item_multiple_scs = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_scs_vote);


            LogUtils.d("friendsNewsVotoListItemViewProcess 动态创建。。。。。。。。。。。");
            convertView.setTag(listItemView);
        } else {
            LogUtils.d("friendsNewsVotoListItemViewProcess  动态创建复用。。。。。。。。。。。");
            listItemView = (HaveveinListAdapter.FriendsNewsListItemView) convertView.getTag();
        }

        // The static fields are overwritten on every bind, before any listener is attached. The
        // handlers created below read context and activity only when tapped, so a tap on an older
        // row uses whatever the latest bind stored.
        context = _mContext;
        activity = mactivity;
        item = mitem;

        // The author uid is rewritten in place as the text form of StringUtils.toLong of itself.
        // Every later use in this row, and in its tap handlers, then works with that normalised
        // form.
        entitie.mFeedDetail.uid = "" + StringUtils.toLong(entitie.mFeedDetail.uid);
        // Recycled rows still show the previous entity's numbers, so the four counters are emptied
        // before fresh values are written.
        listItemView._mTv_item_multiple_zans.setText("");
        listItemView._mTv_item_multiple_pls.setText("");
        listItemView._mTv_item_multiple_fxs.setText("");
        listItemView._mTv_item_multiple_scs.setText("");
        listItemView._mTv_item_multiple_zans
                .setText(""
                        + entitie.mFeedDetail.approvals);
        listItemView._mTv_item_multiple_zans
                .setVisibility(View.VISIBLE);

        // approval_state 1 picks the "liked" icon and any other value the plain icon. The same
        // number also becomes the first field of the state tag below.
        int tag = entitie.mFeedDetail.approval_state;
        int iddr;
        if (tag == 1) {
            iddr = R.drawable.zan_after;
        } else {
            iddr = R.drawable.hi_zan;
        }

        // setCompoundDrawables draws nothing for a drawable whose bounds were never set, so the
        // bounds are set to the drawable's minimum size before attaching it to the left of the
        // like counter.
        Drawable imgOff = context.getResources().getDrawable(iddr);
        imgOff.setBounds(0, 0,
                imgOff.getMinimumWidth(),
                imgOff.getMinimumHeight());
        listItemView._mTv_item_multiple_zans
                .setCompoundDrawables(imgOff, null, null,
                        null);
        // The like view carries the collection view, whose tag holds "approvalState,collection"
        listItemView._mTv_item_multiple_zans
                .setTag(listItemView._mTv_item_multiple_scs);
        // Tag format is state then collection count; an unliked row with 5 collections gets "0,5"
        // and a liked one with 5 gets "1,5".
        listItemView._mTv_item_multiple_scs.setTag(tag + ","
                + entitie.mFeedDetail.collection);
        // The like handler finds the collection view through the like view's tag and parses that
        // view's "state,count" string. It acts only when the state field is 0, so a row already
        // bound as liked sends nothing.
        listItemView._mTv_item_multiple_zans
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (v.getTag() != null) {
                            TextView tView = (TextView) v.getTag();
                            if (tView != null) {
                                String item = (String) tView.getTag();
                                if (item.contains(",")) {
                                    String[] dat = item.split(",");
                                    int flag = StringUtils.toInt(dat[0]);
                                    // Only an unliked state continues: the floating like image is
                                    // shown first, then InfoMethod.zanOrCancleset gets the feed
                                    // id, the constant "2", the state flag, the author uid, both
                                    // counter views and the parsed collection count.
                                    if (flag == 0) {
                                        HaveveinService.showRight(context,
                                                v);

                                        InfoMethod mUser = new InfoMethod();
                                        mUser.zanOrCancleset(context, activity, entitie.mFeedDetail.id + "", "2", flag, entitie.mFeedDetail.uid + "", (TextView) v, tView, StringUtils.toInt(dat[1]));

                                        // The entity itself is bumped so the next bind of this row
                                        // shows the new state. For example, approvals 4,
                                        // collection 5 and state 0 become 5, 6 and 1, and the
                                        // rebuilt tag "1,6" then blocks a second like.
                                        entitie.mFeedDetail.approvals += 1;
                                        entitie.mFeedDetail.collection += 1;
                                        entitie.mFeedDetail.approval_state = 1;
                                    }

                                }
                            }
                        }

                    }
                });

        listItemView._mTv_item_multiple_pls
                .setText(""
                        + entitie.mFeedDetail.comment);
        listItemView._mTv_item_multiple_pls
                .setVisibility(View.VISIBLE);

        listItemView._mTv_item_multiple_pls
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Comment dialog arguments in order: feed id, author uid, an empty third
                        // field and repost flag "0". The event row sends "10002" and "1" in the
                        // last two places.
                        String repost = "0";
                        String[] params = {
                                "" + entitie.mFeedDetail.id,
                                entitie.mFeedDetail.uid + "",
                                "",
                                repost
                        };
                        // HaveveinCommentsForwardActivity is built and shown as a Dialog here,
                        // with its window gravity set to the bottom of the screen before show().
                        Dialog dialog = new HaveveinCommentsForwardActivity(
                                context, activity,
                                params, mitem);
                        dialog.getWindow().setGravity(
                                Gravity.BOTTOM);
                        dialog.show();
                    }
                });

        listItemView._mTv_item_multiple_fxs.setText("" + entitie.mFeedDetail.reposts);
        listItemView._mTv_item_multiple_fxs.setVisibility(View.VISIBLE);

        listItemView._mTv_item_multiple_fxs
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each share tap creates a new dialog. It passes the entity and a null
                        // event to setShare, which therefore takes its feed branch for every share
                        // target.
                        shareDialog = new RecommendShareDialog(
                                context,
                                RecommendShareDialog.SHARE_TYPE.NEW_HUODONG);
                        shareDialog.setTitle(context
                                .getString(R.string.recommend_title));
                        shareDialog.setListener(setShare(entitie, null));
                        shareDialog.show();

                    }
                });
        listItemView._mTv_item_multiple_scs.setText("" + entitie.mFeedDetail.collection);
        listItemView._mTv_item_multiple_scs.setVisibility(View.VISIBLE);

        listItemView._mHaveveinRecommendUserName.setText("");
        listItemView._mTv_description.setText("");
        listItemView._mSmiliesDescription.setText("");

        // The placeholder face is set before any remote load so a recycled row never shows the
        // previous author's face while loading.
        listItemView._mHaveveinItemUserFace.setImageResource(R.drawable.ownerface);

        listItemView._mHaveveinNewIcon.setVisibility(View.INVISIBLE);

        listItemView._mHaveveinRecommendUserName.setText(entitie.title);
        listItemView._mTv_description.setText(entitie.mFeedDetail.company + " " +entitie.mFeedDetail.post);

        String mtype = entitie.mFeedDetail.type + "";
        listItemView._mRaisePublicTitle.setVisibility(View.GONE);

        // The face is loaded only when entitie.icon is non-empty, yet the URL comes from
        // URLs.buildFaceUrl on the normalised uid with size "s", not from the icon value itself.
        if (!StringUtils.isEmpty(entitie.icon)) {
            PicassoUtils.withFace(listItemView._mHaveveinItemUserFace,
                    URLs.buildFaceUrl(entitie.mFeedDetail.uid + "", "s"), PICTAG);
        }

        String mTxt = entitie.text;
        // Vote text is always padded with BLANKTWO and built by getSpannableStrblue with the green
        // text colour and the value 16. Both branches below reuse this one spannable.
        Spannable mSpTxt = StringUtils.getSpannableStrblue(BLANKTWO + mTxt, _mContext, R.color.text_green_color, 16);
        // A type listed in Constants.PublishType.publishTypeMessages shows its label in the badge;
        // any other type keeps the badge hidden. The text is the same in both cases.
        if (Constants.PublishType.publishTypeMessages.containsKey(mtype)) {
            listItemView._mRaisePublicTitle.setText(Constants.PublishType.publishTypeMessages.get(mtype));
            listItemView._mRaisePublicTitle.setVisibility(View.VISIBLE);
            listItemView._mSmiliesDescription.setText(mSpTxt);


        } else {
            listItemView._mRaisePublicTitle.setVisibility(View.GONE);
            listItemView._mSmiliesDescription.setText(mSpTxt);
        }

        // autoLinkParse runs after setText so it works on the text just assigned, not on what the
        // recycled view held before.
        listItemView._mSmiliesDescription.autoLinkParse();

        // All three badges are reset to hidden (the identity badge to INVISIBLE, keeping its
        // space) before the status and flag checks decide which to show.
        listItemView._mIv_phone.setVisibility(View.GONE);
        listItemView._mIv_card.setVisibility(View.GONE);
        listItemView._mIv_identifier.setVisibility(View.INVISIBLE);
        // status and flag go through Integer.parseInt, so both must be decimal strings; anything
        // else, including null, throws NumberFormatException and the row is not returned.
        if (Integer.parseInt(entitie.mFeedDetail.status) > 0) {

            listItemView._mIv_card.setVisibility(View.VISIBLE);

        }
        // Bit 0 of the flag marks a bound phone, bit 9 a verified identity
        int id = Integer.parseInt(entitie.mFeedDetail.flag);
        // Worked values: flag 513 (512 + 1) is odd, so the phone badge shows, and 513 / 512 = 1 is
        // odd, so the identity badge shows. Flag 1024 gives 1024 / 512 = 2, which is even, and
        // 1024 is even too, so neither badge shows.
        if (id > 0) {

            if (id % 2 == 1) {
                listItemView._mIv_phone.setVisibility(View.VISIBLE);


            }
        }
        if (id / 512 > 0) {
            if ((id / 512) % 2 == 1) {
                listItemView._mIv_identifier.setVisibility(View.VISIBLE);
            }
        }


        // Taps on the body area open the detail screens through usersDynamicDetailsClickListener;
        // the list position is passed on so the detail screen can refer back to this row.
        listItemView._mHavevein_item_nextpage_ll_01
                .setOnClickListener(usersDynamicDetailsClickListener(
                        mactivity, entitie, listItemView, mDbDemaiDb3, position));

        return convertView;
    }

    /**
     * Binds a general feed row. It adds a published time, up to three pictures and, for forward
     * types, a block quoting the original post that replaces the counter strip. Otherwise it
     * follows the vote row: same header, badges, like handling, comment dialog and share listener.
     */
    static public View friendsNewsListItemViewProcess(final LayoutInflater _mListContainer,
                                                      View convertView, Context _mContext,
                                                      final BaseActivity mactivity,
                                                      final HaveveinIndex.BlockData entitie, final FinalDBDemai mDbDemaiDb3,
                                                      final HaveveinActivity mitem, final int position) {
        HaveveinListAdapter.FriendsNewsListItemView listItemView;
        // Same holder pattern as the vote row, with a different layout and more cached children;
        // the getTag cast requires that recycled views come from this method.
        if (convertView == null) {
            convertView = _mListContainer.inflate(R.layout.havevein_list_item_friendsnews1, null);
            listItemView = new HaveveinListAdapter.FriendsNewsListItemView();
            listItemView._mHavevein_item_nextpage_ll = (RelativeLayout) convertView
                    .findViewById(R.id.havevein_item_nextpage_ll);
            listItemView._mHaveveinItemUserFace = (ImageView) convertView
                    .findViewById(R.id.havevein_item_ivUserFace);
            listItemView._mHaveveinNewIcon = (ImageView) convertView
                    .findViewById(R.id.havevein_new_icon);
            listItemView._mHaveveinRecommendUserName = (TextView) convertView
                    .findViewById(R.id.havevein_item_ivUserName);

            listItemView._mTv_description = (TextView) convertView
                    .findViewById(R.id.tv_description);
            listItemView._mIv_phone = (ImageView) convertView
                    .findViewById(R.id.iv_phone);
            listItemView._mIv_card = (ImageView) convertView
                    .findViewById(R.id.iv_card);
            listItemView._mIv_identifier = (ImageView) convertView
                    .findViewById(R.id.iv_identifier);
            listItemView._mPublishedTime = (TextView) convertView
                    .findViewById(R.id.iv_item_id_published_time);
            listItemView._mRaisePublicTitle = (TextView) convertView
                    .findViewById(R.id.tv_raise_public_title);
            listItemView._mSmiliesDescription = (SmiliesTextView) convertView
                    .findViewById(R.id.tv_item_text_description);
            listItemView._mLlContainerLineOne = (LinearLayout) convertView
                    .findViewById(R.id.ll_item_img_container_lineone);
            listItemView._mImg0 = (ImageView) convertView
                    .findViewById(R.id.lineone_img_01);
            listItemView._mImg1 = (ImageView) convertView
                    .findViewById(R.id.lineone_img_02);
            listItemView._mImg2 = (ImageView) convertView
                    .findViewById(R.id.lineone_img_03);
            listItemView._mLl_item_multiple_amounts = (LinearLayout) convertView
                    .findViewById(R.id.ll_item_multiple_amounts);
            listItemView._mTv_item_multiple_zans = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_zans);
            listItemView._mTv_item_multiple_pls = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_pls);
            listItemView._mTv_item_multiple_fxs = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_fxs);
            listItemView._mTv_item_multiple_scs = (TextView) convertView
                    .findViewById(R.id.tv_item_multiple_scs);
            listItemView._mZf_linearLayout = (View) convertView
                    .findViewById(R.id.zf_linearLayout);
            listItemView._mHavevein_item_ivUserFace_zf = (ImageView) convertView
                    .findViewById(R.id.havevein_item_ivUserFace_zf);
            listItemView._mHavevein_item_ivUserName_zf = (TextView) convertView
                    .findViewById(R.id.havevein_item_ivUserName_zf);
            listItemView._mTv_description_zf = (TextView) convertView
                    .findViewById(R.id.tv_description_zf);
            listItemView._mTv_item_text_description_zf = (SmiliesTextView) convertView
                    .findViewById(R.id.tv_item_text_description_zf);

            LogUtils.d("friendsNewsListItemViewProcess 动态创建。。。。。。。。。。。");
            convertView.setTag(listItemView);
        } else {
            LogUtils.d("friendsNewsListItemViewProcess  动态创建复用。。。。。。。。。。。");
            listItemView = (HaveveinListAdapter.FriendsNewsListItemView) convertView.getTag();
        }

        // The uid is normalised before its first use, because the face URL and every handler below
        // read the rewritten value.
        entitie.mFeedDetail.uid = "" + StringUtils.toLong(entitie.mFeedDetail.uid);

        listItemView._mHaveveinRecommendUserName.setText("");
        listItemView._mTv_description.setText("");
        listItemView._mSmiliesDescription.setText("");

        // The forwarded block and the counter strip both start hidden; the type check further down
        // shows exactly one of them.
        listItemView._mZf_linearLayout.setVisibility(View.GONE);
        listItemView._mLl_item_multiple_amounts.setVisibility(View.GONE);

        // Both the author face and the forwarded-author face go back to the placeholder, so a
        // recycled row never keeps faces from its previous entity.
        listItemView._mHaveveinItemUserFace.setImageResource(R.drawable.ownerface);
        listItemView._mHavevein_item_ivUserFace_zf.setImageResource(R.drawable.ownerface);
        if (!StringUtils.isEmpty(entitie.icon)) {
            PicassoUtils.withFace(listItemView._mHaveveinItemUserFace,
                    URLs.buildFaceUrl(entitie.mFeedDetail.uid, "s"), PICTAG);
        }

        listItemView._mHaveveinNewIcon.setVisibility(View.INVISIBLE);

        listItemView._mHaveveinRecommendUserName.setText(entitie.title);
        listItemView._mTv_description.setText(entitie.mFeedDetail.company + " " +entitie.mFeedDetail.post);


        // entitie.time is formatted by TimeUtil.getFriendlyTime with false as its second argument.
        listItemView._mPublishedTime.setText(TimeUtil.getFriendlyTime(entitie.time, false));

        String mtype = entitie.mFeedDetail.type + "";
        listItemView._mRaisePublicTitle.setVisibility(View.GONE);

        String mTxt = entitie.text;
        // The default spannable has no padding and uses chen_text_blue_color. Only rows that end
        // up showing the type badge switch to the padded green version built below.
        Spannable mSpTxt = StringUtils.getSpannableStrblue(mTxt, _mContext, R.color.chen_text_blue_color, 16);

        if (Constants.PublishType.publishTypeMessages.containsKey(mtype)) {
            // Type "8012" is in the badge map but deliberately shows its text plainly, with no
            // badge and no padding, just like types missing from the map.
            if (mtype.equals("8012")) {
                listItemView._mSmiliesDescription.setText(mSpTxt);

            } else {
                listItemView._mRaisePublicTitle.setText(Constants.PublishType.publishTypeMessages.get(mtype));
                listItemView._mRaisePublicTitle.setVisibility(View.VISIBLE);
                // Badged rows rebuild the text with BLANK in front and the green colour instead of
                // reusing the default spannable.
                Spannable mSpTxt2 = StringUtils.getSpannableStrblue(BLANK + mTxt, _mContext, R.color.text_green_color, 16);
                listItemView._mSmiliesDescription.setText(mSpTxt2);

            }

        } else {
            listItemView._mRaisePublicTitle.setVisibility(View.GONE);
            listItemView._mSmiliesDescription.setText(mSpTxt);
        }
        listItemView._mSmiliesDescription.autoLinkParse();


        // Forwarded feeds show the original post instead of the counters
        if ("8008".equals(mtype) || "1201".equals(mtype) || "1202".equals(mtype)) {
            listItemView._mZf_linearLayout.setVisibility(View.VISIBLE);
            listItemView._mHavevein_item_ivUserName_zf.setVisibility(View.VISIBLE);
            listItemView._mTv_description_zf.setVisibility(View.VISIBLE);
            listItemView._mHavevein_item_ivUserFace_zf.setVisibility(View.VISIBLE);
            listItemView._mLl_item_multiple_amounts.setVisibility(View.GONE);
            // origin_id 0 is the marker for an original post that no longer exists. Any other id
            // loads the original author's face, name, company and post, and the original text with
            // links parsed.
            if (!"0".equals(entitie.mFeedDetail.origin_id + "")) {
                PicassoUtils.withFace(listItemView._mHavevein_item_ivUserFace_zf,
                        URLs.buildFaceUrl(entitie.mFeedDetail.origin_uid + "", "s"), PICTAG);

                listItemView._mHavevein_item_ivUserName_zf.setText(entitie.mFeedDetail.origin_name);
                listItemView._mTv_description_zf.setText(
                        entitie.mFeedDetail.origin_company + " "
                                + entitie.mFeedDetail.origin_post);

                listItemView._mTv_item_text_description_zf
                        .setText(entitie.mFeedDetail.origin_text);
                listItemView._mTv_item_text_description_zf.autoLinkParse();
            } else {
                // With origin_id 0 the original author's face, name and description are hidden,
                // and the quoted text is replaced by the havevein_cf_ytdeleted string.
                listItemView._mHavevein_item_ivUserName_zf.setVisibility(View.GONE);
                listItemView._mTv_description_zf.setVisibility(View.GONE);
                listItemView._mHavevein_item_ivUserFace_zf.setVisibility(View.GONE);
                listItemView._mTv_item_text_description_zf.setText(_mContext.getString(R.string.havevein_cf_ytdeleted));
            }

        } else {
            // Types other than 8008, 1201 and 1202 show the counter strip; the forwarded block
            // stays hidden from the reset above.
            listItemView._mLl_item_multiple_amounts.setVisibility(View.VISIBLE);
        }

        // All three picture slots go back to hidden with the default image before the picture list
        // is read, so a recycled row cannot keep extra pictures.
        listItemView._mImg0.setVisibility(View.GONE);
        listItemView._mImg1.setVisibility(View.GONE);
        listItemView._mImg2.setVisibility(View.GONE);

        listItemView._mImg0.setImageResource(R.drawable.ic_image_default);
        listItemView._mImg1.setImageResource(R.drawable.ic_image_default);
        listItemView._mImg2.setImageResource(R.drawable.ic_image_default);

        listItemView._mTv_item_multiple_zans.setText("");
        listItemView._mTv_item_multiple_pls.setText("");
        listItemView._mTv_item_multiple_fxs.setText("");
        listItemView._mTv_item_multiple_scs.setText("");

        listItemView._mIv_phone.setVisibility(View.GONE);
        listItemView._mIv_card.setVisibility(View.GONE);
        listItemView._mIv_identifier.setVisibility(View.INVISIBLE);

        // Only the first three pictures have slots; later ones are looped over but never shown.
        // For example, 5 pictures make slots 0 to 2 visible and skip entries 3 and 4, while an
        // empty or null list hides the whole strip.
        if (entitie.mFeedDetail != null && entitie.mFeedDetail.pics != null && entitie.mFeedDetail.pics.size() > 0) {
            int lcount = entitie.mFeedDetail.pics.size();
            if (lcount > 0) {
                for (int i = 0; i < lcount; i++) {
                    // Each picture address passes through StringUtils.getImgUrl with the "_m"
                    // suffix before loading.
                    String imgurl = StringUtils.getImgUrl(entitie.mFeedDetail.pics.get(i), "_m");
                    if (i == 0) {
                        listItemView._mImg0.setVisibility(View.VISIBLE);
                        PicassoUtils.withDefault(listItemView._mImg0, imgurl,
                                PICTAG);
                    } else if (i == 1) {
                        listItemView._mImg1.setVisibility(View.VISIBLE);
                        PicassoUtils.withDefault(listItemView._mImg1, imgurl,
                                PICTAG);
                    } else if (i == 2) {
                        listItemView._mImg2.setVisibility(View.VISIBLE);
                        PicassoUtils.withDefault(listItemView._mImg2, imgurl,
                                PICTAG);
                    }
                }
            }
            listItemView._mLlContainerLineOne.setVisibility(View.VISIBLE);
        } else {
            listItemView._mLlContainerLineOne.setVisibility(View.GONE);
        }

        // The static context must be assigned before the getDrawable call below, which reads the
        // static field, not the _mContext parameter.
        context = _mContext;
        activity = mactivity;
        item = mitem;

        listItemView._mTv_item_multiple_zans.setText("");
        listItemView._mTv_item_multiple_pls.setText("");
        listItemView._mTv_item_multiple_fxs.setText("");
        listItemView._mTv_item_multiple_scs.setText("");
        listItemView._mTv_item_multiple_zans
                .setText(""
                        + entitie.mFeedDetail.approvals);
        listItemView._mTv_item_multiple_zans
                .setVisibility(View.VISIBLE);

        int tag = entitie.mFeedDetail.approval_state;
        int iddr;
        if (tag == 1) {
            iddr = R.drawable.zan_after;
        } else {
            iddr = R.drawable.hi_zan;
        }

        // Uses the static context set a few lines up; swapping the order of these steps would make
        // this row read the context stored by an earlier bind.
        Drawable imgOff = context.getResources().getDrawable(iddr);
        imgOff.setBounds(0, 0,
                imgOff.getMinimumWidth(),
                imgOff.getMinimumHeight());
        listItemView._mTv_item_multiple_zans
                .setCompoundDrawables(imgOff, null, null,
                        null);
        listItemView._mTv_item_multiple_zans
                .setTag(listItemView._mTv_item_multiple_scs);
        // Same "state,collection" tag as the vote row, for example "0,12" for an unliked post with
        // 12 collections.
        listItemView._mTv_item_multiple_scs.setTag(tag + ","
                + entitie.mFeedDetail.collection);

        // Same like flow as the vote row. The difference is that a null from StringUtils.toInt on
        // the count becomes 0 here instead of being unboxed directly.
        listItemView._mTv_item_multiple_zans
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (v.getTag() != null) {
                            TextView tView = (TextView) v.getTag();
                            if (tView != null) {
                                String item = (String) tView.getTag();
                                if (item.contains(",")) {
                                    String[] dat = item.split(",");
                                    int flag = StringUtils.toInt(dat[0]);
                                    if (flag == 0) {
                                        // StringUtils.toInt returns an Integer that may be null,
                                        // so the count defaults to 0. For example, a tag "0,abc"
                                        // sends a count of 0 if toInt gives null for "abc".
                                        int scn = 0;
                                        if (StringUtils.toInt(dat[1]) != null) {
                                            scn = StringUtils.toInt(dat[1]);
                                        }
                                        HaveveinService.showRight(context,
                                                v);

                                        InfoMethod mUser = new InfoMethod();
                                        mUser.zanOrCancleset(context, activity, entitie.mFeedDetail.id + "", "2", flag, entitie.mFeedDetail.uid, (TextView) v, tView, scn);

                                        // Local bump so the next bind shows the liked icon and the
                                        // increased counts without a reload. It also changes the
                                        // tag to state 1, which blocks a repeated like.
                                        entitie.mFeedDetail.approvals += 1;
                                        entitie.mFeedDetail.collection += 1;
                                        entitie.mFeedDetail.approval_state = 1;
                                    }

                                }
                            }
                        }

                    }
                });

        listItemView._mTv_item_multiple_pls
                .setText(""
                        + entitie.mFeedDetail.comment);
        listItemView._mTv_item_multiple_pls
                .setVisibility(View.VISIBLE);

        listItemView._mTv_item_multiple_pls
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same argument layout as the vote row: feed id, author uid, empty field,
                        // repost "0".
                        String repost = "0";
                        String[] params = {
                                "" + entitie.mFeedDetail.id,
                                entitie.mFeedDetail.uid + "",
                                "",
                                repost
                        };
                        // Unlike the vote row, the dialog gets the static item, which is the
                        // HaveveinActivity from the most recent feed or event bind, not
                        // necessarily this row's mitem.
                        Dialog dialog = new HaveveinCommentsForwardActivity(
                                context, activity,
                                params, item);
                        dialog.getWindow().setGravity(
                                Gravity.BOTTOM);
                        dialog.show();
                    }
                });

        listItemView._mTv_item_multiple_fxs.setText("" + entitie.mFeedDetail.reposts);
        listItemView._mTv_item_multiple_fxs.setVisibility(View.VISIBLE);

        listItemView._mTv_item_multiple_fxs
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareDialog = new RecommendShareDialog(
                                context,
                                RecommendShareDialog.SHARE_TYPE.NEW_HUODONG);
                        shareDialog.setTitle(context
                                .getString(R.string.recommend_title));
                        // The share listener is built for this entity with a null event, so every
                        // share target takes the feed branch of setShare.
                        shareDialog.setListener(setShare(entitie, null));
                        shareDialog.show();

                    }
                });
        listItemView._mTv_item_multiple_scs.setText("" + entitie.mFeedDetail.collection);
        listItemView._mTv_item_multiple_scs.setVisibility(View.VISIBLE);

        // Like the vote row, this parses status and flag as integers; both must be numeric strings
        // or the bind throws NumberFormatException.
        if (Integer.parseInt(entitie.mFeedDetail.status) > 0) {

            listItemView._mIv_card.setVisibility(View.VISIBLE);

        }
        // Bit 0 of the flag marks a bound phone, bit 9 a verified identity
        int id = Integer.parseInt(entitie.mFeedDetail.flag);
        // Same bit reading as the vote row; flag 1 shows only the phone badge, flag 512 shows only
        // the identity badge.
        if (id > 0) {

            if (id % 2 == 1) {
                listItemView._mIv_phone.setVisibility(View.VISIBLE);


            }
        }
        if (id / 512 > 0) {
            if ((id / 512) % 2 == 1) {
                listItemView._mIv_identifier.setVisibility(View.VISIBLE);
            }
        }
        // The click target is the RelativeLayout body here, while the vote row uses a
        // LinearLayout; both lead to the same detail listener.
        listItemView._mHavevein_item_nextpage_ll
                .setOnClickListener(usersDynamicDetailsClickListener(
                        mactivity, entitie, listItemView, mDbDemaiDb3, position));

        return convertView;
    }

    /**
     * Builds the tap handler for a feed row body. It records the "in_friendfeeds" event, then
     * requires login and a network connection. It hides the new-post icon and opens the vote
     * detail or the dynamic detail screen, depending on the type.
     */
    private static View.OnClickListener usersDynamicDetailsClickListener(
            final Activity context,
            final HaveveinIndex.BlockData entitie,
            final HaveveinListAdapter.FriendsNewsListItemView listItemView,
            final FinalDBDemai mDbDemaiDb3, final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The statistics event is sent before the login check, so taps by logged-out users
                // are counted too.
                StatService.onEvent(
                        v.getContext(),
                        "in_friendfeeds",
                        "pass", 1);

                // Logged-out users go to UIHelper.openGuideLead; logged-in users without a network
                // get a toast and nothing opens.
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);

                    } else {
                        // The new-post marker is hidden on the holder directly, so it disappears
                        // at once without waiting for the list to refresh.
                        listItemView._mHaveveinNewIcon
                                .setVisibility(View.INVISIBLE);
                        // The array orders viewer uid, author uid and feed id; the
                        // DBUsersDynamicView below copies the three fields in that order together
                        // with the post time.
                        String[] whereValues = {
                                AppContext.getInstance()
                                        .getLoginUid() + "",
                                entitie.mFeedDetail.uid + "",
                                entitie.mFeedDetail.id +""};
                        DBUsersDynamicView mUsersDynamicView = new DBUsersDynamicView();
                        mUsersDynamicView.setOwnerId(whereValues[0]);
                        mUsersDynamicView.setUid((whereValues[1]));
                        mUsersDynamicView.setTid(whereValues[2]);
                        mUsersDynamicView.setTime(entitie.time);

                        LogUtils.d("type:" + entitie.mFeedDetail.type);
                        // A forward opens the original post
                        if ("1202".equals(entitie.mFeedDetail.type + "") && entitie.mFeedDetail.origin_id > 0) {
                            // The entity is changed in place. From now on this row, its later
                            // binds and its taps all use the original post's id and author uid
                            // instead of the forward's.
                            entitie.mFeedDetail.id = StringUtils.toLong("" + entitie.mFeedDetail.origin_id);
                            entitie.mFeedDetail.uid = entitie.mFeedDetail.origin_uid;
                            // A forward whose original is a vote (subtype 9003) opens the vote
                            // detail screen and returns before the type check below.
                            if (TextUtils.equals("" + entitie.mFeedDetail.origin_subtype, "9003")) {
                                UIHelper.showVoteDetails(v.getContext(), entitie, null);
                                return;
                            }
                        }
                        // Type 8023 opens the vote detail screen; every other type opens
                        // UIHelper.showHUDynamicDetails with an empty third argument and the row
                        // position.
                        if (TextUtils.equals(entitie.mFeedDetail.type + "", "8023")) {
                            UIHelper.showVoteDetails(v.getContext(), entitie, null);
                        } else {
                            UIHelper.showHUDynamicDetails(
                                    context,
                                    entitie,
                                    "", position);
                        }

                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the header row that recommends up to four users, with a title, an icon and a "more"
     * area. It loads each user's face and name into one of four fixed slots.
     */
    public static View recFourListItemViewProcess(LayoutInflater mListContainer,
                                                     View convertView,
                                                     Context _mContext, final HaveveinIndex.BlockData entitie) {
        LogUtils.d("entitie icon:" + entitie.icon);
        HaveveinListAdapter.RecFourListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_list_header_rec_four, null);
            listItemView = new HaveveinListAdapter.RecFourListItemView();
            listItemView._mRecommendForMore = (LinearLayout) convertView.findViewById(R.id.recommend_formore_ll);

            listItemView._mRec_con_iv = (ImageView) convertView.findViewById(R.id.rec_con_iv);
            listItemView._mRec_con_tv = (TextView) convertView.findViewById(R.id.rec_con_tv);
            listItemView._mHaveveinUserFace_01 = (ImageView) convertView.findViewById(R.id.havevein_ivUserFace_01);
            listItemView._mHaveveinUserName_01 = (TextView) convertView.findViewById(R.id.havevein_tvUserName_01);
            listItemView._mIv_phone_01 = (ImageView) convertView.findViewById(R.id.iv_phone_01);
            listItemView._mIv_card_01 = (ImageView) convertView.findViewById(R.id.iv_card_01);
            listItemView._mIv_identifier_01 = (ImageView) convertView.findViewById(R.id.iv_identifier_01);

            listItemView._mHaveveinUserFace_02 = (ImageView) convertView.findViewById(R.id.havevein_ivUserFace_02);
            listItemView._mHaveveinUserName_02 = (TextView) convertView.findViewById(R.id.havevein_tvUserName_02);
            listItemView._mIv_phone_02 = (ImageView) convertView.findViewById(R.id.iv_phone_02);
            listItemView._mIv_card_02 = (ImageView) convertView.findViewById(R.id.iv_card_02);
            listItemView._mIv_identifier_02 = (ImageView) convertView.findViewById(R.id.iv_identifier_02);

            listItemView._mHaveveinUserFace_03 = (ImageView) convertView.findViewById(R.id.havevein_ivUserFace_03);
            listItemView._mHaveveinUserName_03 = (TextView) convertView.findViewById(R.id.havevein_tvUserName_03);
            listItemView._mIv_phone_03 = (ImageView) convertView.findViewById(R.id.iv_phone_03);
            listItemView._mIv_card_03 = (ImageView) convertView.findViewById(R.id.iv_card_03);
            listItemView._mIv_identifier_03 = (ImageView) convertView.findViewById(R.id.iv_identifier_03);

            listItemView._mHaveveinUserFace_04 = (ImageView) convertView.findViewById(R.id.havevein_ivUserFace_04);
            listItemView._mHaveveinUserName_04 = (TextView) convertView.findViewById(R.id.havevein_tvUserName_04);
            listItemView._mIv_phone_04 = (ImageView) convertView.findViewById(R.id.iv_phone_04);
            listItemView._mIv_card_04 = (ImageView) convertView.findViewById(R.id.iv_card_04);
            listItemView._mIv_identifier_04 = (ImageView) convertView.findViewById(R.id.iv_identifier_04);

            convertView.setTag(listItemView);
        } else {
            // The cast requires a recycled view to come from this method, since each row builder
            // stores its own holder class as the tag.
            listItemView = (HaveveinListAdapter.RecFourListItemView) convertView.getTag();
        }

        // All four faces go back to the placeholder before loading, so a recycled header never
        // shows a face from its previous entity while loading.
        listItemView._mHaveveinUserFace_01.setImageResource(R.drawable.ownerface);
        listItemView._mHaveveinUserFace_02.setImageResource(R.drawable.ownerface);
        listItemView._mHaveveinUserFace_03.setImageResource(R.drawable.ownerface);
        listItemView._mHaveveinUserFace_04.setImageResource(R.drawable.ownerface);


        // The header icon and its image view are handed to StringUtils.isFourXEight, the same call
        // the six, eight, group and settings rows use for their icons.
        StringUtils.isFourXEight(_mContext, entitie.icon, listItemView._mRec_con_iv);

        listItemView._mRec_con_tv.setText(entitie.title);

        // The phone, card and identity badges of all four slots are hidden here and nothing in
        // this method shows them again.
        listItemView._mIv_phone_01.setVisibility(View.GONE);
        listItemView._mIv_card_01.setVisibility(View.GONE);
        listItemView._mIv_identifier_01.setVisibility(View.GONE);

        listItemView._mIv_phone_02.setVisibility(View.GONE);
        listItemView._mIv_card_02.setVisibility(View.GONE);
        listItemView._mIv_identifier_02.setVisibility(View.GONE);

        listItemView._mIv_phone_03.setVisibility(View.GONE);
        listItemView._mIv_card_03.setVisibility(View.GONE);
        listItemView._mIv_identifier_03.setVisibility(View.GONE);

        listItemView._mIv_phone_04.setVisibility(View.GONE);
        listItemView._mIv_card_04.setVisibility(View.GONE);
        listItemView._mIv_identifier_04.setVisibility(View.GONE);


        List<HaveveinIndex.KVRecUser> users = entitie.mRecSty.users;
        // Users fill slots one to four in list order and later users are ignored. For example, six
        // users fill four slots, and counting stops mattering after the fourth.
        Integer count = 0;
        for (HaveveinIndex.KVRecUser user : users) {
            if (count.intValue() == 0) {
                listItemView._mHaveveinUserName_01.setText(user.name);
                PicassoUtils.withFace(listItemView._mHaveveinUserFace_01,
                        URLs.buildFaceUrl(user.uid, "s"), PICTAG);

            } else if (count.intValue() == 1) {
                listItemView._mHaveveinUserName_02.setText(user.name);
                PicassoUtils.withFace(listItemView._mHaveveinUserFace_02,
                        URLs.buildFaceUrl(user.uid, "s"), PICTAG);
            } else if (count.intValue() == 2) {
                listItemView._mHaveveinUserName_03.setText(user.name);
                PicassoUtils.withFace(listItemView._mHaveveinUserFace_03,
                        URLs.buildFaceUrl(user.uid, "s"), PICTAG);
            } else if (count.intValue() == 3) {
                listItemView._mHaveveinUserName_04.setText(user.name);
                PicassoUtils.withFace(listItemView._mHaveveinUserFace_04,
                        URLs.buildFaceUrl(user.uid, "s"), PICTAG);
            }
            count = count + 1;
        }

        // The "more" area gets the shared four/eight handler, which opens
        // UIHelper.showHaveveinFourEightRecMore with the whole entity.
        listItemView._mRecommendForMore.setOnClickListener(fourEightFormoreClickListener(_mContext, entitie));

        return convertView;
    }

    /**
     * Shared by the four, six and eight user headers: after the login and network checks it opens
     * the recommendation list for the entity; logged-out users go to the guide.
     */
    private static View.OnClickListener fourEightFormoreClickListener(final Context context, final HaveveinIndex.BlockData entitie) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        UIHelper.showHaveveinFourEightRecMore(v.getContext(), entitie);
                    }
                } else {
                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Opens a user's super card after the login and network checks. The uid is fixed when the
     * listener is built, and the property row passes the logged-in user's uid.
     */
    private static View.OnClickListener fourEightNsuperCardClickListener(final Context context, final String uid) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        UIHelper.openSuperCard(context, uid);

                    }
                } else {
                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the eight-face recommendation header. It loads each user's face into the image list in
     * order, with no names or badges.
     */
    public static View recEightListItemViewProcess(LayoutInflater mListContainer,
                                                      View convertView,
                                                      Context _mContext, final HaveveinIndex.BlockData entitie) {
        LogUtils.d(TAG, "recEightListItemViewProcess getView entitie.type:"
                + entitie.type + "," + entitie.mRecSty.users.size());
        LogUtils.d("entitie icon:" + entitie.icon);
        HaveveinListAdapter.RecEightListItemView listItemView;
        if (convertView == null) {
            LogUtils.d(TAG, "_mListContainer:" + mListContainer);
            convertView = mListContainer.inflate(R.layout.havevein_list_header_rec_eight, null);
            listItemView = new HaveveinListAdapter.RecEightListItemView();
            listItemView._mHavevein_rec_eight_more_ll = (LinearLayout) convertView.findViewById(R.id.havevein_rec_eight_more_ll);
            listItemView._mRec_con_iv = (ImageView) convertView.findViewById(R.id.rec_con_iv);
            listItemView._mRec_con_tv = (TextView) convertView.findViewById(R.id.rec_con_tv);
            // The eight image views are added to the holder's list once, on inflation; a recycled
            // holder keeps the same list, so it is not refilled.
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_01));
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_02));
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_03));
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_04));
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_05));
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_06));
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_07));
            listItemView.imList.add((ImageView) convertView.findViewById(R.id.havevein_rec_eight_08));

            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.RecEightListItemView) convertView.getTag();
        }

        StringUtils.isFourXEight(_mContext, entitie.icon, listItemView._mRec_con_iv);
        listItemView._mRec_con_tv.setText(entitie.title);

        // Each user takes the next slot by index, reset to the placeholder face just before its
        // load, so the first user lands in slot 0.
        int count = 0;
        for (HaveveinIndex.KVRecUser user : entitie.mRecSty.users) {
            listItemView.imList.get(count).setImageResource(R.drawable.ownerface);
            PicassoUtils.withFace(listItemView.imList.get(count),
                    URLs.buildFaceUrl(user.uid, "s"), PICTAG);
            count = count + 1;
        }
        listItemView._mHavevein_rec_eight_more_ll.setOnClickListener(fourEightFormoreClickListener(_mContext, entitie));

        return convertView;
    }

    /**
     * Binds the six-face recommendation header, the same as the eight-face one but with six slots
     * and an explicit cap.
     */
    public static View recSixListItemViewProcess(LayoutInflater mListContainer,
                                                    View convertView,
                                                    Context _mContext, final HaveveinIndex.BlockData entitie) {
        HaveveinListAdapter.RecSixListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_list_header_rec_six, null);
            listItemView = new HaveveinListAdapter.RecSixListItemView();
            listItemView._mHavevein_rec_six_more_ll = (LinearLayout) convertView.findViewById(R.id.havevein_rec_six_more_ll);
            listItemView._mRec_con_iv = (ImageView) convertView.findViewById(R.id.rec_con_iv);
            listItemView._mRec_con_tv = (TextView) convertView.findViewById(R.id.rec_con_tv);
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.havevein_rec_six_01));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.havevein_rec_six_02));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.havevein_rec_six_03));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.havevein_rec_six_04));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.havevein_rec_six_05));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.havevein_rec_six_06));

            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.RecSixListItemView) convertView.getTag();
        }

        StringUtils.isFourXEight(_mContext, entitie.icon, listItemView._mRec_con_iv);
        listItemView._mRec_con_tv.setText(entitie.title);

        int count = 0;
        for (HaveveinIndex.KVRecUser user : entitie.mRecSty.users) {
            listItemView.imSixList.get(count).setImageResource(R.drawable.ownerface);
            PicassoUtils.withFace(listItemView.imSixList.get(count),
                    URLs.buildFaceUrl(user.uid, "s"), PICTAG);
            count = count + 1;
            // The loop stops after the sixth user; for example, nine users load faces into all six
            // slots and the last three are never read.
            if (count >= 6) {
                break;
            }
        }
        listItemView._mHavevein_rec_six_more_ll.setOnClickListener(fourEightFormoreClickListener(_mContext, entitie));

        return convertView;
    }


    /**
     * Binds a banner row: a fixed-height auto-scrolling pager whose pages load banner images and
     * open the banner's target on tap.
     */
    public static View bannerListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                    Context _mContext, final HaveveinIndex.BlockData entitie) {
        HaveveinListAdapter.BannerListItemView listItemView;
        LogUtils.d(TAG, "recEightListItemViewProcess getView entitie.type:" + entitie.type);
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_list_header_info_image, null);
            listItemView = new HaveveinListAdapter.BannerListItemView();
            listItemView._mViewPager = (AutoScrollViewPager) convertView.findViewById(R.id.viewpager);
            listItemView._mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_view);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.BannerListItemView) convertView.getTag();
        }
        // The height is 72 dp, converted to pixels by DeviceInfoUtils.dip2px, and set on the
        // container so the banner is the same height on every screen density.
        int height = DeviceInfoUtils.dip2px(_mContext, 72.0F);
        LogUtils.d(TAG, "height:" + height);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        listItemView._mRelativeLayout.setLayoutParams(params);

        // Each bind installs a new adapter and restarts auto scrolling every 2000 ms. It then
        // selects page index 1, the second banner, and turns on the border animation.
        listItemView._mViewPager.setAdapter(new BannerPagerAdapter(_mContext, entitie.mBannerList));
        listItemView._mViewPager.setOnPageChangeListener(new BannerPageChangeListener());
        listItemView._mViewPager.setInterval(2000L);
        listItemView._mViewPager.startAutoScroll();
        listItemView._mViewPager.setCurrentItem(1);
        listItemView._mViewPager.setBorderAnimation(true);
        listItemView._mViewPager.setSlideBorderMode(2);

        return convertView;
    }

    /**
     * All three callbacks are empty, so page changes cause no action beyond the pager's own
     * behaviour.
     */
    private static class BannerPageChangeListener implements
            ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    /**
     * Pages a banner list, one full-size ImageView per banner; each tap routes to
     * bannerClickListener for that banner.
     */
    public static class BannerPagerAdapter extends RecyclingPagerAdapter {

        private Context bContext;
        private List<HaveveinIndex.KVBanner> vk_BannerList;
        /**
         * Captured once in the constructor, so getCount keeps returning the original size even if
         * the list grows or shrinks afterwards.
         */
        private int size;
        private boolean isInfiniteLoop;

        /**
         * Calls size() on the list at once, so a null list throws here rather than when paging.
         */
        public BannerPagerAdapter(Context context, List<HaveveinIndex.KVBanner> vk_BannerList) {
            this.bContext = context;
            this.vk_BannerList = vk_BannerList;
            this.size = vk_BannerList.size();
            isInfiniteLoop = false;
        }

        @Override
        public int getCount() {
            return size;
        }

        private int getPosition(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            BannerViewHolder holder;
            if (view == null) {
                holder = new BannerViewHolder();
                view = new ImageView(bContext);
                holder.imageView = (ImageView) view;
                holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setTag(holder);
            } else {
                holder = (BannerViewHolder) view.getTag();
            }


            LogUtils.d("position:" + position);
            // The click listener is replaced on every call, so a recycled page opens the banner at
            // its new position rather than the one it was first made for.
            holder.imageView.setOnClickListener(bannerClickListener(bContext,
                    vk_BannerList.get(position)));
            PicassoUtils.withDefault(holder.imageView,
                    vk_BannerList.get(position).icon, PICTAG);
            return view;
        }

        private class BannerViewHolder {

            ImageView imageView;
        }

        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        public BannerPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }

    }

    /**
     * Binds an event banner row: the same pager setup as bannerListItemViewProcess, but its height
     * follows the first event banner's pixel size and auto scroll stops while touched.
     */
    public static View EventBannerListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                         Context _mContext, final HaveveinIndex.BlockData entitie) {
        LogUtils.d(TAG, "EventBannerListItemViewProcess getView entitie.type:" + entitie.type);
        HaveveinListAdapter.EventBannerListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_list_header_info_image, null);
            listItemView = new HaveveinListAdapter.EventBannerListItemView();
            listItemView._mViewPager = (AutoScrollViewPager) convertView.findViewById(R.id.viewpager);
            listItemView._mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_view);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.EventBannerListItemView) convertView.getTag();
        }
        // Height comes from DemaiDensityUtils.px2Height on the first banner's height and width, so
        // the list must hold at least one banner; an empty list throws IndexOutOfBoundsException
        // here.
        int height =  DemaiDensityUtils.px2Height(_mContext, entitie.mEventBannerList.get(0).height, entitie.mEventBannerList.get(0).width);

        LogUtils.d(TAG, "EventBannerListItemViewProcess height:" + height);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        listItemView._mRelativeLayout.setLayoutParams(params);

        listItemView._mViewPager.setAdapter(new EventBannerPagerAdapter(_mContext, entitie.mEventBannerList));
        listItemView._mViewPager.setOnPageChangeListener(new EventBannerPageChangeListener());
        listItemView._mViewPager.setInterval(2000L);
        listItemView._mViewPager.startAutoScroll();
        listItemView._mViewPager.setCurrentItem(1);
        listItemView._mViewPager.setBorderAnimation(true);
        // The only difference in pager setup from the plain banner row: touching the pager pauses
        // auto scrolling.
        listItemView._mViewPager.setStopScrollWhenTouch(true);
        listItemView._mViewPager.setSlideBorderMode(2);

        return convertView;
    }

    private static class EventBannerPageChangeListener implements
            ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    /**
     * Same paging as BannerPagerAdapter, but over event banners. Each banner is converted into a
     * plain KVBanner so the shared click handling applies.
     */
    public static class EventBannerPagerAdapter extends RecyclingPagerAdapter {

        private Context bContext;
        private List<HaveveinIndex.KVEventBanner> vk_BannerList;
        private int size;
        private boolean isInfiniteLoop;

        /**
         * The size is fixed at construction; a null list throws here.
         */
        public EventBannerPagerAdapter(Context context, List<HaveveinIndex.KVEventBanner> vk_BannerList) {
            this.bContext = context;
            this.vk_BannerList = vk_BannerList;
            this.size = vk_BannerList.size();
            isInfiniteLoop = false;
        }

        @Override
        public int getCount() {
            return size;
        }

        private int getPosition(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            BannerViewHolder holder;
            // The banner is read before the holder work, so a position beyond the list fails
            // before any view is made.
            final HaveveinIndex.KVEventBanner mEventBanner = vk_BannerList.get(position);
            if (view == null) {
                holder = new BannerViewHolder();
                view = new ImageView(bContext);
                holder.imageView = (ImageView) view;
                holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setTag(holder);
            } else {
                holder = (BannerViewHolder) view.getTag();
            }


            LogUtils.d("position:" + position);
            // Event banners reuse the regular banner click handling
            final HaveveinIndex.KVBanner mBanner = new HaveveinIndex.KVBanner();
            // Only type, icon, title and value are copied; those four fields are all
            // bannerClickListener reads.
            mBanner.type = mEventBanner.type;
            mBanner.icon = mEventBanner.icon;
            mBanner.title = mEventBanner.title;
            mBanner.value = mEventBanner.value;

            holder.imageView.setOnClickListener(bannerClickListener(bContext,
                    mBanner));
            PicassoUtils.withDefault(holder.imageView,
                    vk_BannerList.get(position).icon, PICTAG);



            return view;
        }

        private class BannerViewHolder {

            ImageView imageView;
        }

        public boolean isInfiniteLoop() {
            return isInfiniteLoop;
        }

        public EventBannerPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
            this.isInfiniteLoop = isInfiniteLoop;
            return this;
        }

    }

    /**
     * Builds the tap handler for one banner. It records "in_topbanner", checks login and network,
     * then opens a screen chosen by the banner type: feed_detail, web_show, user_surpercard,
     * badgeinfo, group_detail or search_keywords. Any other type does nothing.
     */
    private static View.OnClickListener bannerClickListener(
            final Context context, final HaveveinIndex.KVBanner vk_Banner) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(
                        v.getContext(),
                        "in_topbanner",
                        "pass", 1);
                // A fresh BlockData per tap carries just the fields that feed_detail and web_show
                // need into the next screen.
                HaveveinIndex.BlockData mBlockData = new HaveveinIndex.BlockData();
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        // Type comparisons call equals on vk_Banner.type, so a banner with a null
                        // type throws on tap instead of being ignored.
                        if (vk_Banner.type.equals("feed_detail")) {
                            // value is "uid|feedId"
                            String[] strings = vk_Banner.value.split("\\|");
                            HaveveinIndex.KVFeedDetail vkf = new HaveveinIndex.KVFeedDetail();
                            // Example: value "42|1001" splits on the escaped pipe into uid "42"
                            // and id 1001. A value with no pipe has no second element and throws
                            // on tap.
                            vkf.uid = strings[0];
                            vkf.id = StringUtils.toLong(strings[1]);
                            mBlockData.mFeedDetail = vkf;
                            UIHelper.showHUDynamicDetails(context, mBlockData,
                                    "");

                        } else if (vk_Banner.type.equals("web_show")) {
                            // The whole value, for example a page address, travels as the string
                            // inside a KVString wrapped in BlockData. The web view is also told
                            // that it was opened from a feed banner.
                            HaveveinIndex.KVString mKVString = new HaveveinIndex.KVString();
                            mKVString.valstr = vk_Banner.value;
                            mBlockData.mStr = mKVString;
                            Intent wvintent = new Intent(context,
                                    HaveveinBannerWebViewActivity.class);
                            wvintent.putExtra("entitywebview", mBlockData);
                            wvintent.putExtra("FLAG_FROM_TYPE", "FROM_TYPE_FOR_FEED_BANNER");

                            context.startActivity(wvintent);

                        }else if (vk_Banner.type.equals("user_surpercard")) {

                            // For user_surpercard the value is used directly as the uid whose
                            // super card opens.
                            UIHelper.openSuperCard(context, vk_Banner.value);

                        } else if (vk_Banner.type.equals("badgeinfo")) {
                            UIHelper.showSquareBadge(context);
                        } else if (vk_Banner.type.equals("group_detail")) {
                            // For group_detail the value is passed to
                            // UIHelper.showDemaiCircleDetail as the circle id, with false as the
                            // last argument.
                            UIHelper.showDemaiCircleDetail(context, vk_Banner.value, false);
                        } else if (vk_Banner.type.equals("search_keywords")) {

                            LogUtils.d(TAG, "SEARCH_KEYWORDS.value:" + vk_Banner.value);
                            // For search_keywords the same value is used for both the screen title
                            // and the search key, with an empty search type.
                            Intent intent = new Intent(context, SearchFriendsActivity.class);
                            intent.putExtra("title", vk_Banner.value);
                            intent.putExtra("key", vk_Banner.value);
                            intent.putExtra("type", "");
                            context.startActivity(intent);
                        }

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }

    /**
     * Binds a row that quotes a group post. It shows the group title, optional tips, a friendly
     * time and the group name joined to the text, plus a vote badge or icon chosen by the group
     * post type.
     */
    static public View groupDetailListItemViewProcess(LayoutInflater mListContainer,
                                                      View convertView,
                                                      BaseActivity _mContext, final HaveveinIndex.BlockData entitie) {
        LogUtils.d(TAG, "groupDetailListItemViewProcess getView entitie.type:"
                + entitie.type + ",mGroupDetail.type:" + entitie.mGroupDetail.type);
        HaveveinListAdapter.GroupDetailListItemView listItemView;
        if (convertView == null) {
            LogUtils.d(TAG, "_mListContainer:" + mListContainer);
            convertView = mListContainer.inflate(R.layout.havevein_list_item_group_detail, null);
            listItemView = new HaveveinListAdapter.GroupDetailListItemView();

            listItemView._mHavevein_group_ll = (LinearLayout) convertView
                    .findViewById(R.id.havevein_group_ll);
            listItemView._mHavevein_group_ivUserFace = (ImageView) convertView
                    .findViewById(R.id.havevein_group_ivUserFace);
            listItemView._mHavevein_group_title = (TextView) convertView
                    .findViewById(R.id.havevein_group_title);
            listItemView._mHavevein_Raise_Title = (TextView) convertView
                    .findViewById(R.id.tv_raise_public_title);
            listItemView._mHavevein_group_text = (TextView) convertView
                    .findViewById(R.id.havevein_group_text);
            listItemView._mIv_item_id_published_time = (TextView) convertView
                    .findViewById(R.id.iv_item_id_published_time);
            listItemView._mHavevein_group_tips = (TextView) convertView
                    .findViewById(R.id.havevein_group_tips);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.GroupDetailListItemView) convertView.getTag();
        }

        // Tips and the badge start hidden on every bind; tips reappear only when the entity has
        // non-empty tips.
        listItemView._mHavevein_group_tips.setVisibility(View.GONE);

        listItemView._mHavevein_group_ivUserFace.setImageResource(R.drawable.ic_image_default);
        listItemView._mHavevein_Raise_Title.setVisibility(View.GONE);


        listItemView._mHavevein_group_title.setText(entitie.title);
        if (!StringUtils.isEmpty(entitie.mGroupDetail.tips)) {
            listItemView._mHavevein_group_tips.setVisibility(View.VISIBLE);
            listItemView._mHavevein_group_tips.setText(entitie.mGroupDetail.tips);
        }

        listItemView._mIv_item_id_published_time
                .setText(
                        TimeUtil.getFriendlyTime(entitie.time, false));
        listItemView._mHavevein_group_text.setText("");
        // The body is "groupName:text", cut to 50 characters plus "..." when longer. For example,
        // a 60-character body shows its first 50 characters followed by "...".
        String mText = entitie.mGroupDetail.name + ":" + entitie.text;
        String txtsub = mText;
        if (txtsub.length() > 50) {
            txtsub = txtsub.substring(0, 50) + "...";
        }
        listItemView._mHavevein_group_text.setText(txtsub);

        // Type 9001 is compared after passing through StringUtils.toLong; the 9003 and 9004 checks
        // compare the raw text form of the type.
        if (!"9001".equals("" + StringUtils.toLong("" + entitie.mGroupDetail.type))) {
            // A vote (9003) gets the BLANKTHREE-padded text, the vote badge text and the vote
            // logo. An activity (9004) gets the activity image; other types keep the default
            // image.
            if ("9003".equals("" + entitie.mGroupDetail.type)) {
                listItemView._mHavevein_group_text.setText(BLANKTHREE + txtsub);
                listItemView._mHavevein_Raise_Title.setVisibility(View.VISIBLE);
                listItemView._mHavevein_Raise_Title.setText(R.string.havevein_publish_vote);
                listItemView._mHavevein_group_ivUserFace.setImageResource(R.drawable.vote_logo);
            } else if ("9004".equals("" + entitie.mGroupDetail.type)) {
                listItemView._mHavevein_group_ivUserFace.setImageResource(R.drawable.bar_activity);
            }
        }

        // The local drawable is set first, then PicassoUtils.withFace is asked to load
        // entitie.icon into the same view.
        PicassoUtils.withFace(listItemView._mHavevein_group_ivUserFace,
                entitie.icon, PICTAG);
        listItemView._mHavevein_group_ll
                .setOnClickListener(groupDetailClickListener(_mContext,
                        entitie));

        return convertView;
    }

    /**
     * Builds the tap handler for a group post row. It copies the group's uid and topic id into the
     * entity's feed detail, then opens the vote detail for type 9003 or the dynamic detail with
     * the group name for every other type.
     */
    private static View.OnClickListener groupDetailClickListener(
            final BaseActivity context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        // The entity is changed in place, so its feed detail keeps the group's uid
                        // and topic id after the tap.
                        entity.mFeedDetail.uid = entity.mGroupDetail.uid;
                        entity.mFeedDetail.id = StringUtils.toLong(entity.mGroupDetail.topicid + "");
                        // The group name is the first match StringUtils.getPatternLists finds in
                        // the title; a title with no match makes get(0) throw.
                        String gname = (String) StringUtils.getPatternLists(entity.title).get(0);
                        if ("9001".equals(entity.mGroupDetail.type + "")) {
                            UIHelper.showHUDynamicDetails(context, entity, gname);

                        } else if ("9003".equals(entity.mGroupDetail.type + "")) {
                            entity.mFeedDetail.uid = entity.mGroupDetail.uid;
                            entity.mFeedDetail.id = StringUtils.toLong(entity.mGroupDetail.topicid + "");
                            // Vote posts bypass UIHelper and start VoteDetailActivity directly,
                            // passing the entity under the "entityudynamic" key.
                            context.startActivity(new Intent(context,
                                    VoteDetailActivity.class)
                                    .putExtra("entityudynamic", entity));
                            LogUtils.d(TAG, "bing:" + entity.mFeedDetail.id
                                    + "," + entity.mFeedDetail.uid);
                        } else if ("9004".equals(entity.mGroupDetail.type + "")) {
                            UIHelper.showHUDynamicDetails(context, entity, gname);
                        } else {
                            UIHelper.showHUDynamicDetails(context, entity, gname);

                        }
                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the header recommending up to four groups: logo, name and member count per group, and
     * a "more" area that opens a circle search for the listed groups.
     */
    public static View recGroupStyFourListItemViewProcess(LayoutInflater mListContainer,
                                                             View convertView,
                                                             Context _mContext, final HaveveinIndex.BlockData entitie) {
        LogUtils.d("entitie ioc: " + entitie.icon);
        HaveveinListAdapter.RecGroupFourListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_list_header_rec_group_four, null);
            listItemView = new HaveveinListAdapter.RecGroupFourListItemView();
            listItemView._mRecommendForMore = (LinearLayout) convertView.findViewById(R.id.recommend_formore_ll);

            listItemView._mRec_con_iv = (ImageView) convertView.findViewById(R.id.rec_con_iv);
            listItemView._mRec_tv_title = (TextView) convertView.findViewById(R.id.rec_tv_title);

            listItemView._mDm_ivGFace_01 = (ImageView) convertView.findViewById(R.id.dm_ivGFace_01);
            listItemView._mDm_tvGName_01 = (TextView) convertView.findViewById(R.id.dm_tvGName_01);
            listItemView._mDm_tvGMember_01 = (TextView) convertView.findViewById(R.id.dm_tvGMember_01);
            listItemView._mDm_ivGFace_02 = (ImageView) convertView.findViewById(R.id.dm_ivGFace_02);
            listItemView._mDm_tvGName_02 = (TextView) convertView.findViewById(R.id.dm_tvGName_02);
            listItemView._mDm_tvGMember_02 = (TextView) convertView.findViewById(R.id.dm_tvGMember_02);
            listItemView._mDm_ivGFace_03 = (ImageView) convertView.findViewById(R.id.dm_ivGFace_03);
            listItemView._mDm_tvGName_03 = (TextView) convertView.findViewById(R.id.dm_tvGName_03);
            listItemView._mDm_tvGMember_03 = (TextView) convertView.findViewById(R.id.dm_tvGMember_03);
            listItemView._mDm_ivGFace_04 = (ImageView) convertView.findViewById(R.id.dm_ivGFace_04);
            listItemView._mDm_tvGName_04 = (TextView) convertView.findViewById(R.id.dm_tvGName_04);
            listItemView._mDm_tvGMember_04 = (TextView) convertView.findViewById(R.id.dm_tvGMember_04);

            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.RecGroupFourListItemView) convertView.getTag();
        }

        listItemView._mDm_ivGFace_01.setImageResource(R.drawable.ownerface);
        listItemView._mDm_ivGFace_02.setImageResource(R.drawable.ownerface);
        listItemView._mDm_ivGFace_03.setImageResource(R.drawable.ownerface);
        listItemView._mDm_ivGFace_04.setImageResource(R.drawable.ownerface);

        StringUtils.isFourXEight(_mContext, entitie.icon, listItemView._mRec_con_iv);
        listItemView._mRec_tv_title.setText(entitie.title);

        List<HaveveinIndex.KVRecGroupSty> groups = entitie.mRecGroupStyFour.groups;
        Integer count = 0;
        // The member count is shown as group_num followed by the h_ren string; for example, 12
        // members show as "12" plus that suffix.
        String mRen = _mContext.getString(R.string.h_ren);
        for (HaveveinIndex.KVRecGroupSty group : groups) {
            if (count.intValue() == 0) {
                listItemView._mDm_tvGName_01.setText(group.group_name);
                listItemView._mDm_tvGMember_01.setText(group.group_num + mRen);
                PicassoUtils.withFace(listItemView._mDm_ivGFace_01,
                        group.group_logo,
                        PICTAG);
            } else if (count.intValue() == 1) {
                listItemView._mDm_tvGName_02.setText(group.group_name);
                listItemView._mDm_tvGMember_02.setText(group.group_num + mRen);
                PicassoUtils.withFace(listItemView._mDm_ivGFace_02,
                        group.group_logo,
                        PICTAG);
            } else if (count.intValue() == 2) {
                listItemView._mDm_tvGName_03.setText(group.group_name);
                listItemView._mDm_tvGMember_03.setText(group.group_num + mRen);
                PicassoUtils.withFace(listItemView._mDm_ivGFace_03,
                        group.group_logo,
                        PICTAG);
            } else if (count.intValue() == 3) {
                listItemView._mDm_tvGName_04.setText(group.group_name);
                listItemView._mDm_tvGMember_04.setText(group.group_num + mRen);
                PicassoUtils.withFace(listItemView._mDm_ivGFace_04,
                        group.group_logo,
                        PICTAG);
            }
            count = count + 1;
        }

        // The skip value is converted to text and passed in, but the listener reads only the group
        // list.
        listItemView._mRecommendForMore.setOnClickListener(fourGroupClickListener(_mContext, String.valueOf(entitie.mRecGroupStyFour.skip), groups));

        return convertView;
    }

    /**
     * After the login and network checks, it gathers every listed group id into a list and passes
     * it to RecCircleSearchActivity as JSON.
     */
    private static View.OnClickListener fourGroupClickListener(final Context context, String skip, final List<HaveveinIndex.KVRecGroupSty> groups) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        List<String> listcid = ListUtils.newArrayList();
                        for (HaveveinIndex.KVRecGroupSty kv : groups) {
                            listcid.add(kv.group_id);
                        }
                        Intent intent = new Intent(context,
                                RecCircleSearchActivity.class

                        );
                        // Gson turns the list into a JSON array under "cids"; for example, ids "3"
                        // and "7" become ["3","7"].
                        intent.putExtra("cids", GsonUtils.toJson(listcid));
                        context.startActivity(intent);
                    }
                } else {
                    UIHelper.openGuideLead(context);
                }
            }
        };
    }


    /**
     * Binds the sign-in prompt row: icon, title, text and red-highlighted tips; a tap opens the
     * sign-in search screen.
     */
    public static View signInListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                    Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SignInListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_sign_in, null);
            listItemView = new HaveveinListAdapter.SignInListItemView();
            listItemView._mH_si_rl = (RelativeLayout) convertView.findViewById(R.id.h_si_rl);
            listItemView._mH_si_ivLFace = (ImageView) convertView.findViewById(R.id.h_si_ivLFace);
            listItemView._mH_si_title = (TextView) convertView.findViewById(R.id.h_si_title);
            listItemView._mH_si_tv_yjqd = (TextView) convertView.findViewById(R.id.h_si_tv_yjqd);
            listItemView._mH_si_text = (TextView) convertView.findViewById(R.id.h_si_text);
            listItemView._mH_si_tips = (TextView) convertView.findViewById(R.id.h_si_tips);

            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SignInListItemView) convertView.getTag();
        }

        // The loading animation resource is shown until StringUtils.isFourXEight handles the icon;
        // the settings rows below repeat this pattern.
        listItemView._mH_si_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_si_ivLFace);
        listItemView._mH_si_title.setText(entity.title);

        listItemView._mH_si_text.setText(
                entity.mSignIn.text
        );

        // Tips go through StringUtils.getSpannableStr with the red colour and a size of 0; the
        // other prompt rows use the same call.
        listItemView._mH_si_tips.setText(
                StringUtils.getSpannableStr(entity.mSignIn.tips, _mContext, R.color.chen_text_red_color,
                        0)
        );

        listItemView._mH_si_rl.setOnClickListener(signInMoreClickListener(_mContext, entity));

        return convertView;
    }

    /**
     * After the login and network checks, it opens SearchFriendsActivity in "hd_sign_in" mode with
     * the sign-in title, an empty key and the entity.
     */
    private static View.OnClickListener signInMoreClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        context.startActivity(new Intent(context, SearchFriendsActivity.class)
                                        .putExtra("title", context.getString(R.string.sign_in_title))
                                        .putExtra("type", "hd_sign_in")
                                        .putExtra("key", "")
                                        .putExtra(Constants.ENTITY_PARAM.blockData, entity)

                        );
                        // The refresh broadcast is sent right after the screen is started, so
                        // listeners for "com.sollazo.data.Refresh" reload while the new screen
                        // opens.
                        IntentHelper.sendAction(context, "com.sollazo.data.Refresh");
                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }


    /**
     * Binds the phone-binding prompt row, whose text is a formatted string around the entity text;
     * a tap opens mobile verification.
     */
    public static View phoneBindListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                       Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.phoneBindListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_phone_bind, null);
            listItemView = new HaveveinListAdapter.phoneBindListItemView();
            listItemView._mH_hb_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_rl);
            listItemView._mH_hb_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ivLFace);
            listItemView._mH_hb_title = (TextView) convertView.findViewById(R.id.h_hb_title);
            listItemView._mH_hb_text_01 = (TextView) convertView.findViewById(R.id.h_hb_text_01);

            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.phoneBindListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ivLFace);
        listItemView._mH_hb_title.setText(entity.title);

        // The entity text is wrapped in square brackets and inserted into the h_hb_text_01 format
        // string before highlighting; for example, text "abc" is inserted as "[abc]".
        String txt = _mContext.getString(R.string.h_hb_text_01, "[" + entity.mPhoneBind.text + "]");
        listItemView._mH_hb_text_01.setText(StringUtils.getSpannableStr(txt, _mContext, R.color.chen_text_red_color,
                0)
        );
        listItemView._mH_hb_rl.setOnClickListener(phoneBindMoreClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it records the "in_mobi" event and opens
     * UIHelper.showVerifBindMobile.
     */
    private static View.OnClickListener phoneBindMoreClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        StatService
                                .onEvent(
                                        v.getContext(),
                                        "in_mobi",
                                        "pass", 1);
                        UIHelper.showVerifBindMobile(context);

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }


    /**
     * Binds the phone-verified row. It shows the logged-in user's own face next to the icon, and a
     * tap opens the badge square.
     */
    public static View phoneIdentifyListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                           Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.phoneIdentifyListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_phone_bind_ok, null);
            listItemView = new HaveveinListAdapter.phoneIdentifyListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_iv_tx = (ImageView) convertView.findViewById(R.id.h_hb_ok_iv_tx);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);

            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.phoneIdentifyListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        // The second image is always the logged-in user's small face, loaded through
        // UniversalImageLoadTool with 0 as the last argument, not through Picasso.
        String rezuri = URLs.buildFaceUrl(AppContext.getInstance().getLoginUid() + "", "s");
        UniversalImageLoadTool.disPlayImgSmall(rezuri, listItemView._mH_hb_ok_iv_tx, 0);
        listItemView._mH_hb_ok_title.setText(entity.title);

        String txt = _mContext.getString(R.string.h_hb_text_01, "[" + entity.mPhoneIdentify.text + "]");
        listItemView._mH_hb_ok_text_01.setText(StringUtils.getSpannableStr(txt, _mContext, R.color.chen_text_red_color,
                0)
        );
        listItemView._mH_hb_ok_rl.setOnClickListener(phoneBindOkMoreClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens UIHelper.showSquareBadge.
     */
    private static View.OnClickListener phoneBindOkMoreClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        UIHelper.showSquareBadge(context);

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }


    /**
     * Binds the post-a-topic prompt row with a placeholder and tips; a tap starts PublishActivity
     * with the topic.
     */
    public static View postTopicListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                       Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.PostTopicListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_post_topic, null);
            listItemView = new HaveveinListAdapter.PostTopicListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            listItemView._mH_hb_ok_tips_02 = (TextView) convertView.findViewById(R.id.h_hb_ok_topic_tips);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.PostTopicListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);

        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mPostTopic.placeholder, _mContext, R.color.chen_text_red_color,
                        0));

        listItemView._mH_hb_ok_tips_02.setText(
                StringUtils.getSpannableStr(entity.mPostTopic.tips, _mContext, R.color.chen_text_red_color,
                        0));
        listItemView._mH_hb_ok_rl.setOnClickListener(postTopicClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it starts PublishActivity with mPostTopic.text under the
     * "tag" extra.
     */
    private static View.OnClickListener postTopicClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        Intent intent = new Intent(context, PublishActivity.class);
                        intent.putExtra("tag", entity.mPostTopic.text);
                        context.startActivity(intent);

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }


    /**
     * Binds the school prompt row with text, placeholder and tips; a tap opens
     * SuperPersonEditActivity.
     */
    public static View setSchoolListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                       Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SetSchoolListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_set_school, null);
            listItemView = new HaveveinListAdapter.SetSchoolListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            listItemView._mH_hb_ok_tips_02 = (TextView) convertView.findViewById(R.id.h_hb_ok_topic_tips);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SetSchoolListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);

        listItemView._mH_hb_ok_text_00.setText(entity.mSetSchool.text);

        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mSetSchool.placeholder, _mContext, R.color.chen_text_red_color,
                        0));

        listItemView._mH_hb_ok_tips_02.setText(
                StringUtils.getSpannableStr(entity.mSetSchool.tips, _mContext, R.color.chen_text_red_color,
                        0));
        listItemView._mH_hb_ok_rl.setOnClickListener(setSchoolClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * Opens SuperPersonEditActivity with which = 1 and from = 2; the company row sends which = 0
     * with the same from value.
     */
    private static View.OnClickListener setSchoolClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        Intent intent = new Intent(context, SuperPersonEditActivity.class);
                        intent.putExtra("which", 1);
                        intent.putExtra("from", 2);
                        context.startActivity(intent);

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }

    /**
     * Binds the keyword search prompt row; a tap runs a user search for the entity's keywords.
     */
    public static View searchKeyListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                       Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SearchKeyListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_search_key, null);
            listItemView = new HaveveinListAdapter.SearchKeyListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            listItemView._mH_hb_ok_tips_02 = (TextView) convertView.findViewById(R.id.h_hb_ok_topic_tips);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SearchKeyListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);

        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mSearchKey.text, _mContext, R.color.chen_text_red_color,
                        0));

        listItemView._mH_hb_ok_tips_02.setText(
                StringUtils.getSpannableStr(entity.mSearchKey.tips, _mContext, R.color.chen_text_red_color,
                        0));
        listItemView._mH_hb_ok_rl.setOnClickListener(searchKeyClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens SearchFriendsActivity in "user" mode with the
     * keywords as both title and key, plus the entity.
     */
    private static View.OnClickListener searchKeyClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        context.startActivity(new Intent(context, SearchFriendsActivity.class)
                                        .putExtra("title", entity.mSearchKey.keywords)
                                        .putExtra("type", "user")
                                        .putExtra("key", entity.mSearchKey.keywords)
                                        .putExtra(Constants.ENTITY_PARAM.blockData, entity)

                        );


                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }


    /**
     * Binds the profession prompt row; a tap opens IndustryPostActivity01 at its first category.
     */
    public static View professionListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                        Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.ProfessionListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_set_profession, null);
            listItemView = new HaveveinListAdapter.ProfessionListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.ProfessionListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_00.setText(
                entity.mProfessionKey.text
        );

        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mProfessionKey.placeholder, _mContext, R.color.chen_text_red_color,
                        0));

        listItemView._mH_hb_ok_rl.setOnClickListener(professionClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens IndustryPostActivity01 with "IndustryOrJob" set
     * to "first_category".
     */
    private static View.OnClickListener professionClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        Intent intent = new Intent(context, IndustryPostActivity01.class);
                        intent.putExtra("IndustryOrJob", "first_category");
                        context.startActivity(intent);

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }

    /**
     * Binds the personal mark prompt row. It uses the same layout as the profession row but a
     * different holder class and a different target screen.
     */
    public static View personmarkListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                        Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.PersonmarkListItemView listItemView;
        if (convertView == null) {
            // Both this row and the profession row inflate havevein_set_profession but store
            // different holder classes, so a view inflated by one cannot be recycled into the
            // other.
            convertView = mListContainer.inflate(R.layout.havevein_set_profession, null);
            listItemView = new HaveveinListAdapter.PersonmarkListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.PersonmarkListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_00.setText(
                entity.mPersonmarkKey.text
        );

        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mPersonmarkKey.placeholder, _mContext, R.color.chen_text_red_color,
                        0));

        listItemView._mH_hb_ok_rl.setOnClickListener(personmarkClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens IndustryPostSeledActivity with no extras.
     */
    private static View.OnClickListener personmarkClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        Intent intent = new Intent(context, IndustryPostSeledActivity.class);
                        context.startActivity(intent);

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }

    /**
     * Binds the invite code prompt row; a tap opens the invite code screen with no login or
     * network check.
     */
    public static View inviteCodeListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                        Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.InviteCodeListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_list_header_fill_invitation_code, null);
            listItemView = new HaveveinListAdapter.InviteCodeListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.InviteCodeListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_00.setText(
                entity.mMishuInviteKey.text
        );


        listItemView._mH_hb_ok_rl.setOnClickListener(inviteCodeClickListener(_mContext, entity));
        return convertView;
    }

    private static View.OnClickListener inviteCodeClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records "newfriend_invitecode" on every tap, because there is no login gate in
                // front of it.
                StatService
                        .onEvent(
                                v.getContext(),
                                "newfriend_invitecode",
                                "pass", 1);
                StringBuffer sb = new StringBuffer(
                        "invitefriends_code");
                // Casts the bind-time context to Activity, so this row must be bound with an
                // Activity context or the tap throws ClassCastException.
                UIHelper.showHaveveinInviteCode((Activity) context, entity);

            }
        };
    }

    /**
     * Binds the resource prompt row. The tip row appears only for a valid placeholder, and a tap
     * opens the linked topic in VoteDetailActivity.
     */
    public static View mishuSourceListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                         Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.MishuSourceListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_mishu_source, null);
            listItemView = new HaveveinListAdapter.MishuSourceListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            listItemView._mH_hb_ok_tips_02 = (TextView) convertView.findViewById(R.id.h_hb_ok_topic_tips);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.MishuSourceListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        // The text is highlighted the same way as the other prompts; the placeholder below is set
        // as plain text.
        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mMishuSourceKey.text, _mContext, R.color.chen_text_red_color,
                        0)
        );

        InfoMethod infom = new InfoMethod();
        // The tip row is shown exactly when InfoMethod.isValidString(placeholder) returns true, and
        // hidden otherwise. The event row reads city and text the same way.
        if (infom.isValidString(entity.mMishuSourceKey.placeholder)) {
            listItemView._mH_hb_ok_tips_02.setVisibility(View.VISIBLE);
            listItemView._mH_hb_ok_tips_02.setText(entity.mMishuSourceKey.placeholder);
        } else {
            listItemView._mH_hb_ok_tips_02.setVisibility(View.GONE);
        }
        listItemView._mH_hb_ok_rl.setOnClickListener(mishuSourceClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it copies mMishuSourceKey's uid and topic id into the
     * entity's feed detail and opens VoteDetailActivity with the entity.
     */
    private static View.OnClickListener mishuSourceClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        // Changes the entity in place; the topic id passes through
                        // StringUtils.toLong before becoming the feed id.
                        entity.mFeedDetail.uid = entity.mMishuSourceKey.uid;
                        entity.mFeedDetail.id = StringUtils.toLong(entity.mMishuSourceKey.topicid);
                        context.startActivity(new Intent(context,
                                VoteDetailActivity.class)
                                .putExtra("entityudynamic", entity));

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }

    /**
     * Binds the welcome-back row with a plain text line; a tap opens a blank user search.
     */
    public static View welcomeBackListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                         Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.WelcomeBackListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_welcome_back, null);
            listItemView = new HaveveinListAdapter.WelcomeBackListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.WelcomeBackListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_00.setText(
                entity.mWelcomeBackKey.text
        );


        listItemView._mH_hb_ok_rl.setOnClickListener(welcomeBackClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * Has no login or network check: every tap opens SearchFriendsActivity in "user" mode with an
     * empty title and key, then sends the refresh broadcast.
     */
    private static View.OnClickListener welcomeBackClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                context.startActivity(new Intent(context, SearchFriendsActivity.class)
                                .putExtra("title", "")
                                .putExtra("type", "user")
                                .putExtra("key", "")
                                .putExtra(Constants.ENTITY_PARAM.blockData, entity)

                );
                IntentHelper.sendAction(context, "com.sollazo.data.Refresh");

            }
        };
    }

    /**
     * Binds the company prompt row with text and tips; a tap opens SuperPersonEditActivity with
     * which = 0.
     */
    public static View setPartcompanysListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                             Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SetPartcompanyListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_set_partcompany, null);
            listItemView = new HaveveinListAdapter.SetPartcompanyListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            listItemView._mH_hb_ok_tips_02 = (TextView) convertView.findViewById(R.id.h_hb_ok_topic_tips);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SetPartcompanyListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mSetPartcompanysKey.text, _mContext, R.color.chen_text_red_color,
                        0));

        listItemView._mH_hb_ok_tips_02.setText(
                StringUtils.getSpannableStr(entity.mSetPartcompanysKey.tips, _mContext, R.color.chen_text_red_color,
                        0));


        listItemView._mH_hb_ok_rl.setOnClickListener(setPartcompanysClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens SuperPersonEditActivity with which = 0 and from
     * = 2.
     */
    private static View.OnClickListener setPartcompanysClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        Intent intent = new Intent(context, SuperPersonEditActivity.class);
                        intent.putExtra("which", 0);
                        intent.putExtra("from", 2);
                        context.startActivity(intent);

                    }
                } else {

                    UIHelper.openGuideLead(context);

                }
            }
        };
    }

    /**
     * Binds the super card level row with just icon and title; a tap opens the level screen.
     */
    public static View supercardLevelListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                            Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SupercardLevelListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_supercard_level, null);
            listItemView = new HaveveinListAdapter.SupercardLevelListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SupercardLevelListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);

        listItemView._mH_hb_ok_rl.setOnClickListener(supercardLeveClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * Has no login or network check: it opens HaveveinSupercardLevelActivity with an empty title
     * extra.
     */
    private static View.OnClickListener supercardLeveClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(
                        new Intent(context, HaveveinSupercardLevelActivity.class)
                                .putExtra("title", "")

                );

            }
        };
    }

    /**
     * Binds the contact list row: a green title, up to six contact faces and a tap that opens the
     * contact invite screen.
     */
    public static View contactListListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                         Context _mContext, final HaveveinIndex.BlockData entity, FinalDBDemai mDbDemaiDb3) {
        HaveveinListAdapter.ContactListListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_contact_list, null);
            listItemView = new HaveveinListAdapter.ContactListListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            listItemView._mHaveveinNewIcon = (ImageView) convertView
                    .findViewById(R.id.havevein_new_icon);
            listItemView._mTx_iv_01 = (ImageView) convertView.findViewById(R.id.tx_iv_01);
            listItemView._mTx_iv_02 = (ImageView) convertView.findViewById(R.id.tx_iv_02);
            listItemView._mTx_iv_03 = (ImageView) convertView.findViewById(R.id.tx_iv_03);
            listItemView._mTx_iv_04 = (ImageView) convertView.findViewById(R.id.tx_iv_04);
            listItemView._mTx_iv_05 = (ImageView) convertView.findViewById(R.id.tx_iv_05);
            listItemView._mTx_iv_06 = (ImageView) convertView.findViewById(R.id.tx_iv_06);

            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.ContactListListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(StringUtils.getSpannableStr(entity.title, _mContext, R.color.chen_text_green_color, 0));

        listItemView._mH_hb_ok_rl.setOnClickListener(contactListClickListener(_mContext, entity));

        // The six face views are gathered into a fresh list on every bind, so the i-th contact
        // maps to the i-th slot.
        List<ImageView> listImageView = new ArrayList<ImageView>();
        listImageView.add(listItemView._mTx_iv_01);
        listImageView.add(listItemView._mTx_iv_02);
        listImageView.add(listItemView._mTx_iv_03);
        listImageView.add(listItemView._mTx_iv_04);
        listImageView.add(listItemView._mTx_iv_05);
        listImageView.add(listItemView._mTx_iv_06);
        // Each contact uid passes through StringUtils.toLong before URLs.buildFaceUrl with size
        // "s"; a null or empty user list leaves the faces as they were.
        if (entity.mContactListKey.users != null && entity.mContactListKey.users.size() > 0) {
            int users = entity.mContactListKey.users.size();
            for (int i = 0; i < users; i++) {
                PicassoUtils.withFace(listImageView.get(i),
                        URLs.buildFaceUrl("" + StringUtils.toLong(entity.mContactListKey.users.get(i).uid), "s"), PICTAG);
            }
        }
        return convertView;
    }

    /**
     * After the login and network checks, it opens HaveveinContactInviteActivity with no extras.
     */
    private static View.OnClickListener contactListClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {

                        context.startActivity(
                                new Intent(context, HaveveinContactInviteActivity.class)
                        );

                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the personal tag prompt row; a tap opens HaveveinHobbyActivity.
     */
    public static View setmytagListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                      Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SetMytagListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_set_mytag, null);
            listItemView = new HaveveinListAdapter.SetMytagListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SetMytagListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_00.setText(entity.mSetMytagKey.text);
        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mSetMytagKey.placeholder, _mContext, R.color.chen_text_red_color,
                        0)
        );
        listItemView._mH_hb_ok_rl.setOnClickListener(setmytagClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens HaveveinHobbyActivity.
     */
    private static View.OnClickListener setmytagClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {

                        Intent intent = new Intent(context, HaveveinHobbyActivity.class);
                        context.startActivity(intent);

                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the photo prompt row; a tap opens SuperEditPhotoActivity.
     */
    public static View SetPhotosListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                       Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SetPhotosListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_set_photos, null);
            listItemView = new HaveveinListAdapter.SetPhotosListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SetPhotosListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mSetPhotosKey.text, _mContext, R.color.chen_text_red_color,
                        0)
        );
        listItemView._mH_hb_ok_rl.setOnClickListener(setphotosClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens SuperEditPhotoActivity.
     */
    private static View.OnClickListener setphotosClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        context.startActivity(new Intent(context, SuperEditPhotoActivity.class));

                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the password prompt row; a tap opens HaveveinEditPwd.
     */
    public static View SetPasswordListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                         Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.SetPasswordListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_set_passwords, null);
            listItemView = new HaveveinListAdapter.SetPasswordListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.SetPasswordListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mSetPasswordKey.text, _mContext, R.color.chen_text_red_color,
                        0)
        );
        listItemView._mH_hb_ok_rl.setOnClickListener(SetPasswordClickListener(_mContext, entity));
        return convertView;
    }

    /**
     * After the login and network checks, it opens HaveveinEditPwd.
     */
    private static View.OnClickListener SetPasswordClickListener(final Context context, final HaveveinIndex.BlockData entity) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        context.startActivity(new Intent(context, HaveveinEditPwd.class));

                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the Weibo prompt row. A tap either opens Weibo sharing or starts the Weibo login,
     * depending on the cached super card data and a stored preference.
     */
    public static View WeiboBindListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                       Context _mContext, final HaveveinIndex.BlockData entity,
                                                       final BaseActivity mHaveveinActivity, final HaveveinActivity item) {
        HaveveinListAdapter.WeiboBindListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_weibo_bind, null);
            listItemView = new HaveveinListAdapter.WeiboBindListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.WeiboBindListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_01.setText(
                StringUtils.getSpannableStr(entity.mWeiboBindKey.text, _mContext, R.color.chen_text_red_color,
                        0)
        );
        listItemView._mH_hb_ok_rl.setOnClickListener(WeiboBindClickListener(_mContext, entity, mHaveveinActivity, item));
        return convertView;
    }

    /**
     * Builds the Weibo tap handler. It keeps the hosting activity and HaveveinActivity so the
     * share screen or login flow can start from them.
     */
    private static View.OnClickListener WeiboBindClickListener(final Context context, final HaveveinIndex.BlockData entity,
                                                               final BaseActivity mHaveveinActivity, final HaveveinActivity item) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        // For uid 42 the handler reads the file "SuperCard42.data" and the
                        // preference whose key is sinaBdKey followed by "42".
                        String uid = AppContext.getInstance().getLoginUid() + "";
                        String result = FileUtils.read(context,
                                "SuperCard" + uid + ".data", true);
                        // If the cached super card file is empty or missing, or does not parse
                        // into a SuperCardFirstResult, the tap does nothing.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        SuperCardFirstResult scardfirstinfo = GsonUtils
                                .fromJson(result, SuperCardFirstResult.class);

                        if (scardfirstinfo == null) {
                            return;
                        }
                        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
                        // The preference defaults to 0, so without a stored value only the card's
                        // flag check can open sharing.
                        int issina = sp.get(PreferenceConstants.HAVEVEIN_PARAM_KEY.sinaBdKey + uid, 0);
                        // Already bound to Weibo: share directly, otherwise ask for authorisation
                        if (StringUtils.isSetDescFlag(Integer.valueOf(scardfirstinfo.flag), 3) || issina > 0) {
                            mHaveveinActivity.startActivity(new Intent(context, SinaWeiBoShareActivity.class));
                        } else {
                            SinaWeiboHelper.login(mHaveveinActivity, item);
                        }


                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds the property row with the welcome-back layout and its own holder; a tap opens the
     * logged-in user's super card.
     */
    public static View propertyListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                      Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.PropertyListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_welcome_back, null);
            listItemView = new HaveveinListAdapter.PropertyListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.PropertyListItemView) convertView.getTag();
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        listItemView._mH_hb_ok_title.setText(entity.title);
        listItemView._mH_hb_ok_text_00.setText(entity.mPropertyKey.text);

        // The login uid is read when the row is bound, so a later account switch does not change
        // the card this row opens until it is bound again.
        String cUid = AppContext.getInstance().getLoginUid() + "";
        listItemView._mH_hb_ok_rl.setOnClickListener(fourEightNsuperCardClickListener(_mContext, cUid));
        return convertView;
    }

    /**
     * Binds the relation row: green title and text, up to six user faces, and a seventh slot that
     * shows the remaining count. A tap opens the relation feed list.
     */
    public static View relationListItemViewProcess(LayoutInflater mListContainer, View convertView,
                                                      Context _mContext, final HaveveinIndex.BlockData entity) {
        HaveveinListAdapter.RelationListItemView listItemView;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.havevein_relation, null);
            listItemView = new HaveveinListAdapter.RelationListItemView();
            listItemView._mH_hb_ok_rl = (RelativeLayout) convertView.findViewById(R.id.h_hb_ok_rl);
            listItemView._mH_hb_ok_ivLFace = (ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace);
            listItemView._mH_hb_ok_title = (TextView) convertView.findViewById(R.id.h_hb_ok_title);
            listItemView._mH_hb_ok_text_00 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_00);
            listItemView._mH_hb_ok_text_01 = (TextView) convertView.findViewById(R.id.h_hb_ok_text_01);
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace01));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace02));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace03));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace04));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace05));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace06));
            listItemView.imSixList.add((ImageView) convertView.findViewById(R.id.h_hb_ok_ivLFace07));
            convertView.setTag(listItemView);
        } else {
            listItemView = (HaveveinListAdapter.RelationListItemView) convertView.getTag();
        }

        // All seven slots are hidden and reset to the placeholder first, so only slots filled
        // below, or the count slot, become visible.
        for (ImageView iv : listItemView.imSixList) {
            iv.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.ownerface);
        }

        listItemView._mH_hb_ok_ivLFace.setImageResource(R.anim.loading_small_anim);
        StringUtils.isFourXEight(_mContext, entity.icon, listItemView._mH_hb_ok_ivLFace);
        // Title and text use the green colour with size 16, unlike the red, size 0 highlighting of
        // the prompt rows.
        listItemView._mH_hb_ok_title.setText(
                StringUtils.getSpannableStr(entity.title, _mContext, R.color.chen_text_green_color,
                        16));
        listItemView._mH_hb_ok_text_00.setText(
                StringUtils.getSpannableStr(entity.mRelationKey.text, _mContext, R.color.chen_text_green_color,
                        16));

        // The seventh face slot shows the remaining count
        if (entity.mRelationKey.num > 0) {
            listItemView._mH_hb_ok_text_01.setText("" + entity.mRelationKey.num);
            listItemView._mH_hb_ok_text_01.setVisibility(View.VISIBLE);
            listItemView.imSixList.get(6).setImageResource(R.drawable.transparent_circleface_shape);
            listItemView.imSixList.get(6).setVisibility(View.VISIBLE);
        } else {
            listItemView._mH_hb_ok_text_01.setVisibility(View.GONE);
            listItemView.imSixList.get(6).setVisibility(View.GONE);
        }

        // At most six users are shown. For example, nine users with num 3 show six faces plus the
        // count "3", and users seven to nine are never read.
        int count = 0;
        for (HaveveinIndex.KVRecUser user : entity.mRelationKey.users) {
            ImageView iv = listItemView.imSixList.get(count);
            iv.setVisibility(View.VISIBLE);
            PicassoUtils.withFace(iv, URLs.buildFaceUrl(user.uid, "s"), PICTAG);
            count = count + 1;
            if (count >= 6) {
                break;
            }
        }
        listItemView._mH_hb_ok_rl.setOnClickListener(relationFeedListClickListener(_mContext, entity.mRelationKey.id));
        return convertView;
    }

    /**
     * After the login and network checks, it opens the relation feed list for the relation id
     * captured at bind time.
     */
    private static View.OnClickListener relationFeedListClickListener(final Context context, final int id) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().isLogin()) {
                    if (!AppContext.getInstance()
                            .isNetworkConnected()) {
                        UIHelper.showToastRes(context,
                                R.string.network_not_connected);
                    } else {
                        UIHelper.showHaveveinRelationFeedList(v.getContext(), id);
                    }
                } else {

                    UIHelper.openGuideLead(context);
                }
            }
        };
    }

    /**
     * Binds a nearby circle row: name, member total and up to six member faces in a grid. Tapping
     * the row or a face opens the circle chat for members or asks others to join.
     */
    public static View nearcircleListItemViewProcess(LayoutInflater _mListContainer, View convertView,
                                                        Context _mContext, final BaseActivity mactivity, final HaveveinIndex.BlockData entitie, FinalDBDemai mDbDemaiDb3,
                                                        final HaveveinActivity mitem) {

        HaveveinListAdapter.NearCircleListItemView holder;
        if (convertView == null) {
            convertView = _mListContainer.inflate(R.layout.layout_nearby_circle_chat, null);
            holder = new HaveveinListAdapter.NearCircleListItemView();
            holder.feedtitle = (TextView) convertView.findViewById(R.id.talk_address);
            holder.memberNum = (TextView) convertView.findViewById(R.id.talk_count);

            holder.comeMemer = (GridView) convertView.findViewById(R.id.near_circle_members);

            convertView.setTag(holder);
        } else {
            holder = (HaveveinListAdapter.NearCircleListItemView) convertView.getTag();
        }
        // The total is shown as text; the faces below are a separate sample of at most six uids.
        holder.feedtitle.setText(entitie.mNearCircle.name);
        holder.memberNum.setText(entitie.mNearCircle.total + "");

        List<String> uids = new ArrayList<String>();
        if (entitie.mNearCircle.uids != null) {
            // The face count is capped at six; for example, ten uids produce six face URLs and
            // four remain unread.
            int num = entitie.mNearCircle.uids.size() < 6 ? entitie.mNearCircle.uids.size() : 6;
            for (int i = 0; i < num; i++) {
                uids.add(URLs.buildFaceUrl("" + String.valueOf(entitie.mNearCircle.uids.get(i)), "s"));
            }
        }

        // UserPhotoAdapter gets the face URLs, false and 9.5f, and
        // UserDynamicMtthod.setGridViewHeight sizes the grid for six entries.
        holder.comeMemer.setAdapter(new UserPhotoAdapter(_mContext, uids, false, 9.5f));
        new UserDynamicMtthod()
                
                .setGridViewHeight(
                        holder.comeMemer,
                        6);
        // The grid does not take focus, so it does not claim focus from the row around it.
        holder.comeMemer.setFocusable(false);

        // cid, isMember and name are copied into finals so both listeners below can read them
        // after this bind returns.
        final long cid = entitie.mNearCircle.cid;
        final long isCome = entitie.mNearCircle.isMember;
        final String name = entitie.mNearCircle.name;
        // Members open the circle chat, others are asked to join
        holder.comeMemer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // isMember 1 opens CircleChatActivity, with the cid converted to int through
                // StringUtils.toInt. Any other value calls InfoMethod.addCircle for the same
                // circle.
                if (isCome == 1) {
                    mactivity.startActivity(new Intent(_mContext, CircleChatActivity.class)
                            .putExtra("cid", StringUtils.toInt(cid + ""))
                            .putExtra("cname", name));
                } else {
                    InfoMethod method = new InfoMethod();
                    method.addCircle(_mContext, mactivity, cid, name);
                }
            }
        });

        // The whole row repeats the grid's choice, so tapping outside the faces behaves the same
        // as tapping a face.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCome == 1) {
                    mactivity.startActivity(new Intent(_mContext, CircleChatActivity.class)
                            .putExtra("cid", StringUtils.toInt(cid + ""))
                            .putExtra("cname", name));
                } else {
                    InfoMethod method = new InfoMethod();
                    method.addCircle(_mContext, mactivity, cid, name);
                }
            }
        });

        return convertView;
    }

    /**
     * Binds a new event row: organiser face and title, event image, time span, city, joined count,
     * up to seven participant faces, view/like/comment/share counters and up to five comment
     * lines. It returns null when the entity carries no event.
     */
    public static View newactiveListItemViewProcess(LayoutInflater _mListContainer, View convertView,
                                                       Context _mContext, final BaseActivity mactivity,
                                                       final HaveveinIndex.BlockData entity, final FinalDBDemai mDbDemaiDb3,
                                                       final HaveveinActivity mitem, final int po) {
        // The statics are set first, because the icon lookup and the handlers below read the
        // static context and activity, not the parameters.
        context = _mContext;
        activity = mactivity;
        HaveveinService.item = mitem;

        // One InfoMethod serves all the null-to-empty and valid-string checks of this bind.
        final InfoMethod method = new InfoMethod();

        HaveveinListAdapter.NewActiveListItemView holder;
        if (convertView == null) {
            convertView = _mListContainer.inflate(R.layout.pub_active_come_item, null);
            holder = new HaveveinListAdapter.NewActiveListItemView();
            holder.feedtitle = (TextView) convertView.findViewById(R.id.pub_active_feed_name);
            holder.pubtime = (TextView) convertView.findViewById(R.id.pub_active_pubtime);

            holder.newIcon = (ImageView) convertView
                    .findViewById(R.id.newactive_new_icon);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.pub_active_come_img);
            holder.bigImg = (ImageView) convertView.findViewById(R.id.active_item_out_img);
            holder.title = (TextView) convertView.findViewById(R.id.pub_active_item_title);
            holder.time = (TextView) convertView.findViewById(R.id.pub_active_item_time);
            holder.date = (TextView) convertView.findViewById(R.id.pub_active_date);
            holder.commentsLayout = (LinearLayout) convertView.findViewById(R.id.comments_layout);

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.active_item_layout);
            holder.address = (TextView) convertView.findViewById(R.id.pub_active_address);
            holder.comeNum = (TextView) convertView.findViewById(R.id.pub_active_signup_num);
            holder.cometext = (TextView) convertView.findViewById(R.id.pub_active_signup_member);
            holder.view = (TextView) convertView.findViewById(R.id.h_u_d_d_tvReposts_num);
            holder.like = (TextView) convertView.findViewById(R.id.h_u_d_d_tv_zan_num);
            holder.comments = (TextView) convertView.findViewById(R.id.h_u_d_d_tvComments_num);
            holder.commenttext = (TextView) convertView.findViewById(R.id.pub_active_comments_content);
            holder.share = (TextView) convertView.findViewById(R.id.h_u_d_d_report_num);

            holder.comeMemer = (GridView) convertView.findViewById(R.id.pub_active_sign_names);
            holder.commentsListView = (MyListView) convertView.findViewById(R.id.pub_active_comments_list);

            convertView.setTag(holder);
        } else {
            holder = (HaveveinListAdapter.NewActiveListItemView) convertView.getTag();
        }

        // This local event shadows the static field item for the rest of the method; the
        // HaveveinActivity passed in is stored in the static field item before it.
        final HuodongDetail item = entity.mNewActive;

        // A null event skips all binding and makes the method return null instead of a view.
        if (item != null) {
            holder.newIcon.setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.bottom_layout).setBackgroundColor(_mContext.getResources().getColor(R.color.white));
            PicassoUtils.withFace(holder.faceImg, entity.icon, PICTAG);
            PicassoUtils.withDefault(holder.bigImg, item.pics, PICTAG);
            holder.feedtitle.setText(method.nullToEmpty(entity.title));
            holder.itemLayout.setPadding(0, 0, 0, 0);
            // The event time passes through StringUtils.removePointbig10000ToLong and then
            // TimeUtil.getFriendlyTimeDe10 with false.
            holder.pubtime.setText(TimeUtil.getFriendlyTimeDe10("" + StringUtils.removePointbig10000ToLong(item.time), false));

            holder.title.setText(method.nullToEmpty(item.title));
            holder.time.setText(method.nullToEmpty(item.begintime));

            if (method.isValidString(item.city)) {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(item.city);
            } else {
                holder.address.setVisibility(View.GONE);
            }

            // The joined count goes through StringUtils.toInt and is inserted into the
            // pub_active_list_sign_num format string.
            holder.comeNum.setText(String.format(_mContext.getString(R.string.pub_active_list_sign_num), StringUtils.toInt(item.join_num) + ""));
            // Start and end times are converted the same way and split into a top date line and a
            // bottom time line by two BusinessUtil helpers.
            holder.date.setText(BusinessUtil.getHuodongTimeTop(StringUtils.removePointbig10000ToLong(item.begintime), StringUtils.removePointbig10000ToLong(item.endtime)));
            holder.time.setText(BusinessUtil.getHuodongTimeBottom(StringUtils.removePointbig10000ToLong(item.begintime), StringUtils.removePointbig10000ToLong(item.endtime)));

            List<String> uids = new ArrayList<String>();

            // At most seven participant faces
            int num = 7;

            if (item.joinlist != null) {
                if (item.joinlist.size() < 7) {
                    num = item.joinlist.size();
                }
            }

            // Participant face URLs come from the first num entries; a null join list leaves the
            // grid with no faces.
            for (int i = 0; item.joinlist != null && i < num; i++) {
                uids.add(URLs.buildFaceUrl(item.joinlist.get(i).uid, "s"));
            }

            // UserPhotoAdapter gets the URLs, false, 11f and true; the grid height is sized for
            // seven entries.
            holder.comeMemer.setAdapter(new UserPhotoAdapter(_mContext, uids, false, 11f, true));
            new UserDynamicMtthod()
                    
                    .setGridViewHeight(
                            holder.comeMemer,
                            7);
            holder.comeMemer.setFocusable(false);

            // The tips line goes through InfoMethod.setBlueName after null is turned into an empty
            // string.
            method.setBlueName(method.nullToEmpty(item.tips), holder.cometext, _mContext);
            holder.view.setText(item.view_num + "");
            holder.like.setText(item.approval_num + "");
            holder.comments.setText(item.comments_num + "");
            holder.share.setText(item.reposts_num + "");

            // n counts how many of the two comment sections are visible; the comments container is
            // shown only when n ends above zero.
            int n = 0;

            if (item.comments != null && item.comments.size() > 0) {
                n = n + 1;
                holder.commentsListView.setVisibility(View.VISIBLE);

                holder.commentsListView.setFocusable(false);

                List<String> list = new ArrayList<String>();
                // At most five comment lines are shown; for example, eight comments produce five
                // "name : text" lines.
                int numsl = 5;
                if (numsl > item.comments.size()) {
                    numsl = item.comments.size();
                }
                for (int i = 0; i < numsl; i++) {
                    list.add(item.comments.get(i).c_name + " : " + item.comments.get(i).text);
                }

                holder.commentsListView.setAdapter(new TextAdapter(_mContext, list
                ));

                new UserDynamicMtthod()
                        .setListViewHeight(holder.commentsListView);
            } else {
                holder.commentsListView.setVisibility(View.GONE);
            }

            // A valid entity text appears as a separate line, prefixed with the
            // pub_active_detail_short_hesay string.
            if (method.isValidString(entity.text)) {
                n = n + 1;
                holder.commenttext.setVisibility(View.VISIBLE);
                holder.commenttext.setText(_mContext.getString(R.string.pub_active_detail_short_hesay) + entity.text);
            } else {
                holder.commenttext.setVisibility(View.GONE);
            }

            if (n > 0) {
                holder.commentsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentsLayout.setVisibility(View.GONE);
            }

            // Tapping the row, after the login and network checks, opens HuodongDetailActivity
            // with the organiser uid as targetId, the event id as tid and the list position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppContext.getInstance().isLogin()) {
                        if (!AppContext.getInstance()
                                .isNetworkConnected()) {
                            UIHelper.showToastRes(context,
                                    R.string.network_not_connected);
                        } else {
                            Intent intent = new Intent(_mContext, HuodongDetailActivity.class);
                            _mContext.startActivity(intent.putExtra("targetId", item.uid).putExtra("tid", item.id)
                                    .putExtra("position", po));
                        }
                    } else {

                        UIHelper.openGuideLead(context);
                    }
                }
            });

            // The event's approval_state is text, so it goes through StringUtils.toInt; 1 picks
            // the liked icon.
            int tag = StringUtils.toInt(item.approval_state);
            int iddr;
            if (tag == 1) {
                iddr = R.drawable.zan_after;
            } else {
                iddr = R.drawable.hi_zan;
            }

            // Reads the static context assigned at the top of this method; that assignment has to
            // stay before this line.
            Drawable imgOff = context.getResources().getDrawable(iddr);
            imgOff.setBounds(0, 0,
                    imgOff.getMinimumWidth(),
                    imgOff.getMinimumHeight());
            holder.like
                    .setCompoundDrawables(imgOff, null, null,
                            null);
            // Here the tag holds state and view count, for example "0,12", and sits on the view
            // counter rather than on a collection counter.
            holder.view
                    .setTag(tag + ","
                            + item.view_num);
            holder.like
                    .setTag(holder.view);

            // Same like gate as the feed rows: only state 0 sends a like, passing the event id,
            // the constant "2", the organiser uid, both counter views and the parsed view count.
            holder.like
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (v.getTag() != null) {
                                TextView tView = (TextView) v.getTag();
                                if (tView != null) {
                                    String s = (String) tView.getTag();
                                    if (s.contains(",")) {
                                        String[] dat = s.split(",");
                                        int flag = StringUtils.toInt(dat[0]);
                                        if (flag == 0) {
                                            HaveveinService.showRight(context,
                                                    v);

                                            InfoMethod mUser = new InfoMethod();
                                            mUser.zanOrCancleset(context, activity, item.id, "2", flag, item.uid, (TextView) v, tView, StringUtils.toInt(dat[1]));
                                            // The counters are stored as text and bumped as
                                            // numbers. For example, "4" becomes "5", and a value
                                            // toInt cannot read (null) becomes "1"; the state
                                            // becomes "1".
                                            Integer approvals = StringUtils.toInt(entity.mNewActive.approval_num);
                                            entity.mNewActive.approval_num = String.valueOf(approvals == null ? 1 : approvals + 1);
                                            Integer views = StringUtils.toInt(entity.mNewActive.view_num);
                                            entity.mNewActive.view_num = String.valueOf(views == null ? 1 : views + 1);
                                            entity.mNewActive.approval_state = "1";
                                        }
                                    }
                                }
                            }
                        }
                    });

            holder.comments
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Event comments send id, organiser uid, "10002" and repost "1", where
                            // feed rows send an empty field and "0".
                            String repost = "1";
                            String[] params = {
                                    item.id,
                                    item.uid,
                                    "10002",
                                    repost
                            };
                            Dialog dialog = new HaveveinCommentsForwardActivity(
                                    context, activity,
                                    params, item);
                            dialog.getWindow().setGravity(
                                    Gravity.BOTTOM);
                            dialog.show();
                        }
                    });

            holder.share
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            shareDialog = new RecommendShareDialog(
                                    context,
                                    RecommendShareDialog.SHARE_TYPE.NEW_HUODONG);
                            shareDialog.setTitle(context
                                    .getString(R.string.recommend_title));
                            // Passing a null block and the event makes setShare take its event
                            // branch for every share target.
                            shareDialog.setListener(setShare(null, item));
                            shareDialog.show();
                        }
                    });

            // Tapping a participant face opens the event detail, the same as tapping the row.
            holder.comeMemer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (AppContext.getInstance().isLogin()) {
                        if (!AppContext.getInstance()
                                .isNetworkConnected()) {
                            UIHelper.showToastRes(context,
                                    R.string.network_not_connected);
                        } else {
                            Intent intent = new Intent(_mContext, HuodongDetailActivity.class);
                            _mContext.startActivity(intent.putExtra("targetId", item.uid).putExtra("tid", item.id)
                                    .putExtra("position", po));
                        }
                    } else {

                        UIHelper.openGuideLead(context);
                    }
                }
            });

            holder.commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (AppContext.getInstance().isLogin()) {
                        if (!AppContext.getInstance()
                                .isNetworkConnected()) {
                            UIHelper.showToastRes(context,
                                    R.string.network_not_connected);
                        } else {
                            Intent intent = null;
                            // The organiser gets the short detail view of the own event
                            if (item.uid.equals(AppContext.getInstance().getLoginInfo().getUid())) {
                                intent = new Intent(_mContext, ActiveDetailShortClass.class);
                            } else {
                                intent = new Intent(_mContext, HuodongDetailActivity.class);
                            }
                            _mContext.startActivity(intent.putExtra("targetId", item.uid).putExtra("tid", item.id)
                                    .putExtra("position", po));
                        }
                    } else {

                        UIHelper.openGuideLead(context);
                    }
                }
            });

        } else {
            // Reached only when mNewActive is null; the adapter receives null instead of a view.
            return null;
        }


        return convertView;
    }

    // Shows the "like" animation above the view and hides it again after about a second
    private static void showRight(Context context, View right) {
        // The view's screen position is read before the popup is shown, because the popup is
        // placed in absolute screen coordinates.
        int[] location = new int[2];
        right.getLocationOnScreen(location);
        // The popup is built once, using the context of the first call. Its content view dismisses
        // it on any touch and clears focusability first.
        if (popupWindow == null) {
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.priase_big_one);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            // An empty BitmapDrawable background is set together with focusable and
            // outside-touchable, so a touch outside the popup can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.setFocusable(false);
                    popupWindow.dismiss();
                    return true;
                }
            });
        }
        // Placed 10 px right of the view and three view heights above it; for example, a view at
        // (100, 800) with height 40 is shown at (110, 680).
        popupWindow.showAtLocation(right, Gravity.NO_GRAVITY, location[0] + 10,
                location[1] - right.getMeasuredHeight() * 3);
        // Each call starts its own Timer. After 1020 ms its task posts arg1 = 2 to the handler,
        // which dismisses the shared popup.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 1020L);
    }

    /**
     * Builds the share-dialog callbacks for one feed block or one event. A non-null block always
     * wins, so an event is read only when the block is null, and at least one of the two must be
     * non-null.
     */
    public static RecommendShareDialog.RecommendListener setShare(
            final HaveveinIndex.BlockData mrm, final HuodongDetail detail) {
        return new RecommendShareDialog.RecommendListener() {

            @Override
            public boolean onSharePengyouquan() {

                // The feed branch reads uid and id from the block's feed detail, records the
                // share, then shares to moments with true.
                if (mrm != null) {
                    String uid = mrm.mFeedDetail.uid + "";
                    String id = mrm.mFeedDetail.id + "";
                    WXTongJiData(uid, id);
                    // WXShareDialog is an inner class, so a throwaway HaveveinService instance is
                    // created only to supply its enclosing instance. onSharePengyouquan passes
                    // true (moments) and onShareWeixin passes false. shareWebpage hands this flag
                    // to WXShareHelper.shareWebpage unchanged.
                    new HaveveinService().new WXShareDialog(activity, 0, 0, mrm, HaveveinService.context).execute(true);
                } else {
                    // The event branch uses the event's own uid and id for both the record and the
                    // share.
                    WXTongJiData(detail.uid, detail.id);
                    new HaveveinService().new WXShareDialog(activity, 0, 0, detail, HaveveinService.context).execute(true);
                }
                return true;
            }

            @Override
            public boolean onShareWeixin() {

                if (mrm != null) {
                    String uid = mrm.mFeedDetail.uid + "";
                    String id = mrm.mFeedDetail.id + "";
                    WXTongJiData(uid, id);
                    new HaveveinService().new WXShareDialog(activity, 0, 0, mrm, HaveveinService.context).execute(false);
                } else {
                    WXTongJiData(detail.uid, detail.id);
                    new HaveveinService().new WXShareDialog(activity, 0, 0, detail, HaveveinService.context).execute(false);
                }

                return true;
            }

            @Override
            public boolean onShareWeibo() {

                if (mrm != null) {
                    String uid = mrm.mFeedDetail.uid + "";
                    String id = mrm.mFeedDetail.id + "";
                    // Weibo gets six string parameters: an empty first field for feeds ("10002"
                    // for events), the id, "3", "2", the uid and "1". WeiboDialog passes them on
                    // to ShareUitls.uploadAndShare.
                    WXTongJiData(uid, id);
                    new HaveveinService().new WeiboDialog(HaveveinService.activity, 0,
                            0).execute(
                            "",
                            id,
                            "3",
                            "2",
                            uid,
                            "1");

                } else {
                    WXTongJiData(detail.uid, detail.id);
                    new HaveveinService().new WeiboDialog(HaveveinService.activity, 0,
                            0).execute(
                            "10002",
                            detail.id,
                            "3",
                            "2",
                            detail.uid,
                            "1");
                }
                return true;
            }

            // Local sharing returns true without doing anything.
            @Override
            public boolean onShareLocal() {
                return true;
            }

            @Override
            public boolean onReport() {
                // Reporting passes uid, id and 2 to InfoMethod.reportShareCircle with the static
                // context.
                if (mrm != null) {
                    String uid = mrm.mFeedDetail.uid + "";
                    String id = mrm.mFeedDetail.id + "";
                    new InfoMethod().reportShareCircle(context, uid, id, 2);
                } else {
                    new InfoMethod().reportShareCircle(context, detail.uid, detail.id, 2);
                }

                return true;
            }

            // Nothing happens when the dialog resumes.
            @Override
            public void onResume() {
            }
        };
    }

    // Reports a WeChat share to the server in the background
    public static void WXTongJiData(final String uid, final String id) {
        ThreadPoolQueue.execute(new Runnable() {
            @Override
            public void run() {
                // The six parameters are empty, empty, "4", "2", uid and id. The third field is
                // "4" here, where the Weibo share sends "3" in that place.
                String[] params = {
                        "",
                        "",
                        "4",
                        "2",
                        uid,
                        id};
                ShareUitls.shareToOther(params);
            }
        });
    }

    /**
     * Builds a UsersDynamicDeltails summary for an event or a feed block, preferring the event. It
     * fills subtype, id, author fields, a templated title, a thumbnail address and content of at
     * most 50 characters.
     */
    static PublicEntityComponent.UsersDynamicDeltails setUserDate(HaveveinIndex.BlockData mrm, HuodongDetail hDetail) {
        PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();

        // The event branch uses subtype "10002" and the chat type "demai-growth", the same chat
        // type as the feed branch.
        if (hDetail != null) {
            usersDynamicDeltails.subtype = "10002";
            usersDynamicDeltails.id = new StringBuilder(String.valueOf(hDetail.id)).toString();
            usersDynamicDeltails.name = hDetail.name;
            usersDynamicDeltails.post = hDetail.post;
            usersDynamicDeltails.company = hDetail.company;
            usersDynamicDeltails.uid = hDetail.uid;
            usersDynamicDeltails.chatType = "demai-growth";
            // The title is the text_recommend_demai_resource02 string with "@name" replaced by the
            // event title; this reads the static context.
            String texttitle = context.getString(R.string.text_recommend_demai_resource02).replace(
                    "@name", hDetail.title);
            usersDynamicDeltails.title = texttitle;
            // The event's picture address is the thumbnail when present; otherwise the organiser's
            // small face URL is used.
            if (hDetail.pics != null) {
                usersDynamicDeltails.thumb_url = hDetail.pics;
            } else {
                usersDynamicDeltails.thumb_url =
                        URLs.buildFaceUrl(new StringBuilder(String.valueOf(hDetail.uid))
                                .toString(), "s");
            }

            // Content is the event title cut to 50 characters; a null title leaves content unset.
            if (hDetail.title != null) {
                String text = hDetail.title;
                if (text == null) {
                    text = "";
                }
                if (text.length() > 50) {
                    usersDynamicDeltails.content = text.substring(0, 50);
                } else {
                    usersDynamicDeltails.content = text;
                }
            }
        } else {
            // The feed branch takes the type as its subtype and the block title as the author
            // name.
            usersDynamicDeltails.subtype = new StringBuilder(String.valueOf(mrm.mFeedDetail.type)).toString();
            usersDynamicDeltails.id = "" + mrm.mFeedDetail.id;
            usersDynamicDeltails.name = mrm.title;
            usersDynamicDeltails.post = mrm.mFeedDetail.post;
            usersDynamicDeltails.company = mrm.mFeedDetail.company;
            usersDynamicDeltails.uid = new StringBuilder(String.valueOf(mrm.mFeedDetail.uid)).toString();
            usersDynamicDeltails.chatType = "demai-growth";
            String texttitle = context
                    .getString(R.string.text_recommend_demai_resource02)
                    .replace("@name", mrm.title);
            usersDynamicDeltails.title = texttitle;

            // The first feed picture is the thumbnail; with no pictures the author's small face
            // URL is used.
            if (mrm.mFeedDetail.pics != null && mrm.mFeedDetail.pics.size() > 0) {
                usersDynamicDeltails.thumb_url = mrm.mFeedDetail.pics.get(0);
            } else {
                usersDynamicDeltails.thumb_url =
                        URLs.buildFaceUrl(new StringBuilder(String.valueOf(mrm.mFeedDetail.uid))
                                .toString(), "s");
            }

            // Feed text longer than 50 characters is cut to its first 50; empty or null text
            // leaves content unset.
            if (mrm.text != null && !mrm.text.equals("")) {
                if (mrm.text.length() > 50) {
                    usersDynamicDeltails.content = mrm.text.substring(0, 50);
                } else {
                    usersDynamicDeltails.content = mrm.text;
                }
            }
        }
        return usersDynamicDeltails;
    }

    /**
     * Inner share task built on BaseLoadingDialog. The Boolean it is run with selects the WeChat
     * target, and the Boolean it returns is WXShareHelper's share result.
     */
    public class WXShareDialog extends
            BaseLoadingDialog<Boolean, Boolean> {
        private HaveveinIndex.BlockData mrm;
        private Context context;
        private HuodongDetail hDetail;

        public WXShareDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        /**
         * Keeps the feed block and the context to use; the event field stays null, so shareWebpage
         * takes its feed branch.
         */
        public WXShareDialog(Activity activity, int loadingMsg, int failMsg, HaveveinIndex.BlockData usersDynamicDeltails, Context context) {
            this(activity, loadingMsg, failMsg);
            mrm = usersDynamicDeltails;
            this.context = context;
        }

        /**
         * Keeps the event; the block stays null, so shareWebpage takes its event branch.
         */
        public WXShareDialog(Activity activity, int loadingMsg, int failMsg, HuodongDetail huodongDetails, Context context) {
            this(activity, loadingMsg, failMsg);
            hDetail = huodongDetails;
            this.context = context;
        }

        /**
         * Only the first parameter is read; running with no parameter would fail on params[0].
         */
        @Override
        public Boolean doInBackground(Boolean... params) {
            return shareWebpage(params[0]);
        }

        /**
         * Prepares link, title, description and an optional thumbnail, then calls
         * WXShareHelper.shareWebpage. The feed branch is used when a block is set; otherwise the
         * event branch runs.
         */
        protected boolean shareWebpage(boolean flag) {
            String title = "";
            Bitmap bmp = null;

            String shareurl = "";
            String content = "";
            String fxqTitle = context.getString(R.string.havevein_demaishare);
            boolean result = false;
            // Statistics key: "2,uid,id"
            String shareType = 2 + ",";
            if (mrm != null) {
                PublicEntityComponent.UsersDynamicDeltails entityUsersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();

                entityUsersDynamicDeltails.id = "" + mrm.mFeedDetail.id;
                entityUsersDynamicDeltails.name = mrm.title;
                entityUsersDynamicDeltails.post = mrm.mFeedDetail.post;
                entityUsersDynamicDeltails.company = mrm.mFeedDetail.company;
                entityUsersDynamicDeltails.uid = new StringBuilder(String.valueOf(mrm.mFeedDetail.uid)).toString();
                entityUsersDynamicDeltails.chatType = "demai-growth";
                entityUsersDynamicDeltails.time = mrm.time;
                entityUsersDynamicDeltails.title = fxqTitle;

                // For uid "42" and id "1001" the statistics key becomes "2,42,1001".
                shareType += entityUsersDynamicDeltails.uid + "," + entityUsersDynamicDeltails.id;

                // Description text is the feed text cut to 25 characters, or empty when there is
                // none.
                if (mrm.text != null && !mrm.text.equals("")) {
                    if (mrm.text.length() > 25) {
                        entityUsersDynamicDeltails.content = mrm.text.substring(0, 25);
                    } else {
                        entityUsersDynamicDeltails.content = mrm.text;
                    }
                } else {
                    entityUsersDynamicDeltails.content = "";
                }
                // The description gets the havevein_have_detaillook string appended; the title
                // passed below is the share title followed by this description.
                content = entityUsersDynamicDeltails.content + context.getString(R.string.havevein_have_detaillook);

                // The share link ends with the feed id after StringUtils.toLong.
                shareurl = "http://share.example/t" + StringUtils.toLong(mrm.mFeedDetail.id + "");
                String wxttitle = context.getString(R.string.wx_invite_demaishare);


                // The thumbnail is the first picture with the "_m" suffix, fetched over the
                // network here. A bad address or failed read is only logged and leaves the bitmap
                // null.
                if (mrm.mFeedDetail.pics != null && mrm.mFeedDetail.pics.size() > 0) {
                    try {
                        String imgurl = StringUtils.getImgUrl(mrm.mFeedDetail.pics.get(0), "_m");

                        LogUtils.d("imgurl:" + imgurl);
                        URL pictureUrl = new URL(imgurl);
                        bmp = BitmapFactory.decodeStream(pictureUrl
                                .openStream());
                    } catch (MalformedURLException e) {
                        LogUtils.e(e.getMessage());
                    } catch (IOException e) {
                        LogUtils.e(e.getMessage());
                    }
                }
                // The author name becomes the description argument, while the title argument
                // carries the share title plus content.
                String textd = entityUsersDynamicDeltails.name;
                result = WXShareHelper.shareWebpage(
                        context, flag, shareurl,
                        fxqTitle + content,
                        textd, bmp, shareType);
            } else {

                // The event branch appends every content text to the share title, adds a newline
                // if anything valid results, then starts the body with that text.
                InfoMethod infoMethod = new InfoMethod();
                if (hDetail.content != null) {
                    for (int i = 0; i < hDetail.content.size(); i++) {
                        fxqTitle += infoMethod.nullToEmpty(hDetail.content.get(i).text);
                    }
                }
                if (infoMethod.isValidString(fxqTitle)) {
                    fxqTitle += "\n";
                }
                content += fxqTitle;
                // A valid start time adds a line from BusinessUtil.getHuodongWeixinTime; a valid
                // address adds a labelled address line after it.
                if (infoMethod.isValidString(hDetail.begintime)) {
                    content += BusinessUtil.getHuodongWeixinTime(
                            StringUtils.removePointbig10000ToLong(hDetail.begintime));
                }
                if (infoMethod.isValidString(hDetail.address)) {
                    content += "\n" + "活动地址:" + hDetail.address;
                }

                // The event link ends with the event id after StringUtils.toLong, and the event
                // title becomes the share title.
                shareurl = "http://share.example/t" + StringUtils.toLong(hDetail.id);
                title = hDetail.title;
                // The event's picture address is fetched directly, without a suffix; failures are
                // logged and the share goes ahead without a thumbnail.
                if (hDetail.pics != null && !hDetail.pics.equals("")) {
                    try {
                        URL pictureUrl = new URL(
                                hDetail.pics);
                        bmp = BitmapFactory.decodeStream(pictureUrl
                                .openStream());
                    } catch (MalformedURLException e) {
                        LogUtils.e(e.getMessage());
                    } catch (IOException e) {
                        LogUtils.e(e.getMessage());
                    }
                }
                // The statistics key for an event is "2," followed by the organiser uid and the
                // event id.
                shareType += hDetail.uid + "," + hDetail.id;
                result = WXShareHelper.shareWebpage(
                        context, flag, shareurl,
                        title, content, bmp, shareType);
            }


            return result;
        }

        /**
         * Picks uid and id from whichever source was shared when the result is true, then logs the
         * result in every case.
         */
        @Override
        public void doStuffWithResult(Boolean result) {
            if (result) {
                String uid = "";
                String id = "";

                if (mrm != null) {
                    uid = new StringBuilder(String.valueOf(mrm.mFeedDetail.uid)).toString();
                    id = "" + mrm.mFeedDetail.id;
                } else {
                    uid = hDetail.uid;
                    id = hDetail.id;
                }




            }
            LogUtils.d("微信分享doStuffWithResult:" + result);
        }
    }

    /**
     * Inner task that shares a screenshot of the current screen to Weibo through
     * ShareUitls.uploadAndShare and shows the server's message as a toast.
     */
    public class WeiboDialog extends
            BaseLoadingDialog<String, String[]> {

        public WeiboDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        // Takes a screenshot of the current window and shares it to Weibo
        @Override
        public String[] doInBackground(String... params) {
            // One-element result array; it stays null inside when the file step throws
            // FileNotFoundException.
            String[] res = new String[1];

            try {
                // A fixed file name in Constants.GFile.shareImgDir, so each share overwrites the
                // previous screenshot.
                String filename = "1234567890abx.png";
                File image = FileUtils.createFile(
                        Constants.GFile.shareImgDir, filename);

                // The decor view of the static activity is drawn, which means the window of the
                // last bound feed or event row.
                View view = HaveveinService.activity.getWindow().getDecorView();

                // The bitmap is sized to the full screen width and height taken from the static
                // context cast to Activity, so that context must be an Activity.
                Bitmap bmp = Bitmap.createBitmap(
                        DeviceInfoUtils
                                .getScreenWidth((Activity) HaveveinService.context),
                        DeviceInfoUtils
                                .getScreenHeight((Activity) HaveveinService.context),
                        Bitmap.Config.ARGB_8888);

                // Drawing the decor view into a Canvas over the bitmap captures the window
                // contents as shown.
                view.draw(new Canvas(bmp));
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100,
                        new FileOutputStream(image));

                String filepath = Constants.GFile.shareImgDir
                        + filename;
                // The six share parameters and the saved file path go to
                // ShareUitls.uploadAndShare, and its answer is kept as the single result string.
                res[0] = ShareUitls.uploadAndShare(params, filepath);

            } catch (FileNotFoundException e) {
                LogUtils.d(TAG, e.getMessage());

            }
            return res;
        }

        @Override
        public void doStuffWithResult(String[] result) {
            String code = "";
            String type = "";
            String msg = "";
            // Parses the result as an object whose "result" field is itself a JSON string. For
            // example, {"result":"{\"msg\":\"ok\"}"} gives msg "ok". A parse failure is logged,
            // and no toast is shown.
            try {
                JSONObject j = new JSONObject(
                        new JSONObject(result[0])
                                .getString("result"));
                code = JSONUtils.getString(j,
                        "code", "");
                type = JSONUtils.getString(j,
                        "type", "");
                msg = JSONUtils.getString(j, "msg",
                        "");
                // Only the message is shown to the user; code and type are read with empty
                // defaults but not shown.
                UIHelper.showToast(HaveveinService.context, msg);
            } catch (JSONException e) {
                LogUtils.d(TAG, e.getMessage());
            }
        }
    }
}
