/*
 * Shows the result screen for a posted opportunity and offers targets for sharing it. processLogic
 * reads the id and the serialized OpportunityPostBean from the launching Intent, sizes the poster
 * area, and fills in the poster, date, time range, address and title. It also caches the id, title
 * and picture path, which the share handlers reuse later. Grid taps route by position to WeChat,
 * Weibo, or in-app contact and circle shares. WeChat sharing runs shareWebpage inside a
 * WXShareDialog. Weibo sharing first makes sure a valid token is stored on the login user,
 * authorizing through SinaWeiboHelper when needed and resuming in onSinaWeiboAuthComplete.
 */
package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.OpportunityShareAdapter;
import com.sollazo.business.bean.OpportunityPostBean;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.OpportunityController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.GridViewFillHeight;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the header buttons, the item listener for the share grid and
 * the callback target for Weibo authorization, so all three kinds of event land in this one
 * instance.
 */
public class OpportunityResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener {

    private static final String TAG = "OpportunityResultActivity";

    private ImageView mIvPoster;
    private TextView mTvTime;
    private TextView mTvHour;
    private TextView mTvTitle;
    private TextView mTvAddress;

    private OpportunityPostBean mPostBean;

    private ImageView mIvHeadLeft;

    private TextView mTvHeadLeft;

    private RelativeLayout mRlHeadLeftLayout;
    private TextView mTvHeadRight;

    /**
     * 跳转过来的机会圈字段Id
     */
    private String mTID = "";

    private RelativeLayout mRlPoster;
    /**
     * Multiplier that turns begintime and endtime, which are parsed as seconds, into the
     * milliseconds that Date expects; for example "86400" becomes 86400000 ms.
     */
    private long TIME_DISTANCE = 1000;

    private IWXAPI _mWxapi;
    private String mTitle = "";

    private String mPic = "";
    /**
     * Formats only the year, so the event's year can be compared as text with the current year to
     * choose between the formats below, with or without the year.
     */
    private SimpleDateFormat mDateFormatForYear = new SimpleDateFormat("yyyy");
    private SimpleDateFormat mDateFormatForWeekHaveYear = new SimpleDateFormat("yyyy.MM.dd E");
    private SimpleDateFormat mDateFormatForWeekNoYear = new SimpleDateFormat("MM.dd E");
    private SimpleDateFormat mDateFormatForHaveYear = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private SimpleDateFormat mDateFormatForNoYear = new SimpleDateFormat("MM.dd HH:mm");
    /**
     * Intent传输进来的字段
     */
    public static final String OPPORTUNITY_ID = "OPPORTUNITY_UID";
    public static final String OPPORTUNITY_BEAN = "OPPORTUNITY_BEAN";
    /**
     * Shared controller, used here only for its isBlank checks on ids, texts and names.
     */
    private OpportunityController mController = OpportunityController.getInstance();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_opportunity_result);
    }

    @Override
    protected void findViewById() {
        // The click listener sits on the header's left layout, not on the icon or text inside it,
        // so onClick matches on this layout's id to go back.
        mRlHeadLeftLayout = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
        mRlHeadLeftLayout.setVisibility(View.VISIBLE);
        mIvHeadLeft = (ImageView) findViewById(R.id.main_head_supercard);
        mIvHeadLeft.setVisibility(View.VISIBLE);
        mIvHeadLeft.setImageResource(R.drawable.super_card_back);
        mTvHeadLeft = (TextView) findViewById(R.id.main_head_title_supercard);
        mTvHeadLeft.setVisibility(View.VISIBLE);
        mTvHeadLeft.setText(R.string.back);


        mRlHeadLeftLayout.setOnClickListener(this);
        mTvHeadRight = (TextView) findViewById(R.id.main_head_title_publish);
        // The right header text becomes the finish button; onClick handles its id.
        mTvHeadRight.setText("完成");
        mTvHeadRight.setVisibility(View.VISIBLE);
        mTvHeadRight.setOnClickListener(this);
        mRlPoster = (RelativeLayout) findViewById(R.id.rl_oppo_result_poster);
        // 海报
        mIvPoster = (ImageView) findViewById(R.id.iv_oppo_result_poster);
        // 时间
        mTvTime = (TextView) findViewById(R.id.tv_oppo_result_time);
        // 地址
        mTvAddress = (TextView) findViewById(R.id.tv_oppo_result_address);
        // 标题
        mTvTitle = (TextView) findViewById(R.id.tv_oppo_result_title);
        //日期
        mTvHour = (TextView) findViewById(R.id.tv_oppo_result_hour);
        // The grid and its adapter are kept only as locals; taps reach onItemClick, which decides
        // by position alone.
        GridViewFillHeight mGvResultShare = (GridViewFillHeight) findViewById(R.id.gv_oppo_result_share);
        OpportunityShareAdapter mAdapterShare = new OpportunityShareAdapter(this);
        mGvResultShare.setAdapter(mAdapterShare);
        mGvResultShare.setOnItemClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Created first in processLogic so the WeChat share handlers can later check install state
        // and the supported API level.
        _mWxapi = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID", false);
        _mWxapi.registerApp("WEIXIN_APP_ID");
        Intent intent = getIntent();
        // The bean is read only when a non-blank id came with the Intent; without an id, mPostBean
        // stays null and the poster, texts and mTID keep their defaults.
        if (intent != null) {
            String oID = intent.getStringExtra(OPPORTUNITY_ID);
            if (!mController.isBlank(oID)) {
                mTID = oID;
                mPostBean = (OpportunityPostBean) intent.getSerializableExtra(OPPORTUNITY_BEAN);
            }
        }
        // Poster width is the screen width minus the crop margin on both sides, and height is
        // width times 0.41111112; for a 1080 px screen with a 30 px margin, w = 1020 and h = (int)
        // 419.33 = 419.
        ViewGroup.LayoutParams params = mRlPoster.getLayoutParams();
        int margin = (int) (getResources().getDimension(R.dimen.opportunity_common_crop_margin));
        int w = DeviceInfoUtils.getScreenWidth(this) - margin * 2;
        float ratio = 0.41111112F;
        int h = (int) (w * ratio);
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        if (mPostBean != null) {
            //头部海报
            if (!mPostBean.pics.startsWith("file://")) {
                if (mPostBean.pics.startsWith("http://") || mPostBean.pics.startsWith("https://")) {
                    UniversalImageLoadTool.disPlayImgSmall(mPostBean.pics, mIvPoster, 0);
                } else {
                    UniversalImageLoadTool.disPlayImgSmall("file://" + mPostBean.pics, mIvPoster, 0);
                }
            } else {
                UniversalImageLoadTool.disPlayImgSmall(mPostBean.pics, mIvPoster, 0);
            }
            // Kept as given, without the added prefix, for the contact and circle share payloads.
            mPic = mPostBean.pics;
            try {
                String initY = mDateFormatForYear.format(new Date(Long.parseLong(mPostBean.begintime) * TIME_DISTANCE));
                String initN = mDateFormatForYear.format(new Date());
                // If the event falls in the current year, the year is dropped from the date
                // ("MM.dd E" instead of "yyyy.MM.dd E"). A begintime that is not a number throws
                // NumberFormatException, which the catch swallows, leaving the date text
                // untouched.
                if (TextUtils.equals(initY, initN)) {//是今年
                    String text = mDateFormatForWeekNoYear.format(new Date(Long.parseLong(mPostBean.begintime) * TIME_DISTANCE));
                    if (!mController.isBlank(text)) {
                        mTvTime.setText(text);
                    }
                } else {//不是今年
                    String text = mDateFormatForWeekHaveYear.format(new Date(Long.parseLong(mPostBean.begintime) * TIME_DISTANCE));
                    if (!mController.isBlank(text)) {
                        mTvTime.setText(text);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //展示地址
            if (!mController.isBlank(mPostBean.address)) {
                mTvAddress.setText(mPostBean.address);
            }
            // mTitle is set only when a title exists; otherwise it stays empty for the contact and
            // circle payloads.
            if (!mController.isBlank(mPostBean.title)) {
                mTitle = mPostBean.title;
                mTvTitle.setText(mPostBean.title);
            }
            try {
                String time = "";
                String initY = mDateFormatForYear.format(new Date(Long.parseLong(mPostBean.begintime) * TIME_DISTANCE));
                String initN = mDateFormatForYear.format(new Date());
                String startTime;
                String endTime;
                // The same year test picks the range format, and both ends use the format chosen
                // from begintime even if endtime falls in another year. A non-numeric endtime
                // throws before anything is shown, so the range text stays unchanged.
                if (TextUtils.equals(initY, initN)) {//是今年
                    startTime = mDateFormatForNoYear.format(new Date(Long.parseLong(mPostBean.begintime) * TIME_DISTANCE));
                    endTime = mDateFormatForNoYear.format(new Date(Long.parseLong(mPostBean.endtime) * TIME_DISTANCE));
                } else {//不是今年
                    startTime = mDateFormatForHaveYear.format(new Date(Long.parseLong(mPostBean.begintime) * TIME_DISTANCE));
                    endTime = mDateFormatForHaveYear.format(new Date(Long.parseLong(mPostBean.endtime) * TIME_DISTANCE));
                }
                // Builds "start - end". The separator is added only after a start value, so a
                // blank start yields just the end, and the view is left alone when both are blank.
                StringBuilder sb = new StringBuilder();
                if (!mController.isBlank(startTime)) {
                    sb.append(startTime);
                }
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                if (!mController.isBlank(endTime)) {
                    sb.append(endTime);
                }
                if (sb.length() > 0) {
                    time = sb.toString();
                    mTvHour.setText(time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.main_head_title_ll_left:
                // Back simply closes this screen.
                finish();
                break;
            //完成
            case R.id.main_head_title_publish:
                // Finishing opens the list of the logged-in user's activities, passing the uid as
                // a string extra, and closes this screen so that going back does not return here.
                Intent intent = new Intent(this, MyActiveListActivity.class);
                intent.putExtra("uid", String.valueOf(AppContext.getInstance().getLoginUid()));//点击的uid
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid position maps to one share target; positions above 4 fall through and do
        // nothing.
        switch (position) {
            case 0:
                onClickForWeiXinFriends();
                break;
            case 1:
                onClickForWeibo();
                break;
            case 2:
                onClickForWeiXin();
                break;
            case 3:
                onClickForDmContact();
                break;
            case 4:
                onClickForDmCircle();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and only the Weibo SSO request code is forwarded;
        // anything else is ignored after the superclass has seen it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 微博SSO授权回调
                case 32973:
                    SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
                    break;
            }
        }
    }

    private void onClickForWeibo() {
        Map<String, String> dataMap = new HashMap<String, String>();
        User user = appContext.getLoginInfo();
        // With no stored Weibo data at all, authorization starts immediately; when it completes,
        // the token is stored and this method runs again.
        if (user.getSinaJson() == null || user.getSinaJson().equals("")) {
            SinaWeiboHelper.login(OpportunityResultActivity.this, OpportunityResultActivity.this);
        } else {
            // The stored JSON is the map written by onSinaWeiboAuthComplete, so the keys read here
            // must match the keys written there.
            dataMap = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {
            });

            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setToken(dataMap.get("platToken"));
            token.setExpiresTime(Long.valueOf(dataMap.get("platExpiresIn")));
            token.setUid(dataMap.get("platId"));
            // If the stored token has expired, a new authorization is started, and its completion
            // re-enters this method.
            if (token.isSessionValid()) {
                // Passes six parameters through WeiboDialog to ShareUitls.shareToOther: the Weibo
                // id, the token, two fixed type values, the current UID and the opportunity id.
                String[] params = new String[]{dataMap.get("platId"), dataMap.get("platToken"), "1", "2", String.valueOf(UID), mTID};//分享类型
                new WeiboDialog(OpportunityResultActivity.this, R.string.recommend_are_sharing,
                        R.string.recommend_are_sharing_failed).execute(params);
            } else {
                SinaWeiboHelper.login(OpportunityResultActivity.this, OpportunityResultActivity.this);
            }
        }
    }

    @Override
    public void onSinaWeiboAuthComplete() {
        // Reads the token that the Weibo SDK saved after authorization.
        Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
        try {
            String platId = sinaToken.getUid();// 微博Id
            String platToken = sinaToken.getToken(); // 微博Token
            // The expiry time is stored as a decimal string, which onClickForWeibo parses back
            // with Long.valueOf.
            String platExpiresIn = new StringBuilder(String.valueOf(sinaToken.getExpiresTime())).toString();
            Map<String, String> thirdMap = new HashMap<String, String>();
            thirdMap.put("platId", platId);
            thirdMap.put("platToken", platToken);
            thirdMap.put("platExpiresIn", platExpiresIn);
            User user = appContext.getLoginInfo();
            // Because the token is saved on the login user first, the following onClickForWeibo
            // call finds stored data and shares. If that token is not valid, onClickForWeibo
            // starts authorization again.
            user.setSinaJson(GsonUtils.toJson(thirdMap));
            appContext.saveLoginInfo(user);
            onClickForWeibo();
        } catch (Exception e) {
            // Any failure while storing the token is only logged, and no share happens.
            LogUtils.d(TAG, e.getMessage());
        }

    }


    /**
     * Sends the Weibo share request behind a loading dialog and shows the server's message as a
     * toast.
     */
    public class WeiboDialog extends BaseLoadingDialog<String, String[]> {

        public WeiboDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        @Override
        public String[] doInBackground(String... params) {
            // A one-element array carries the response; if the share call throws, the element
            // stays null.
            String[] res = new String[1];
            try {
                res[0] = ShareUitls.shareToOther(params);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
            return res;
        }

        @Override
        public void doStuffWithResult(String[] result) {
            try {
                // The response is JSON whose "result" field holds a second JSON string, and the
                // toast shows that inner object's msg. A null or malformed response throws here
                // and is only logged, so the user sees no toast.
                JSONObject jsonObject = new JSONObject(new JSONObject(result[0]).getString("result"));
                String msg = JSONUtils.getString(jsonObject, "msg", "");
                UIHelper.showToast(mActivity, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 发送消息到微信朋友圈
     */
    private void onClickForWeiXinFriends() {
        // If WeChat is not installed, the user gets a toast and nothing is shared.
        if (!_mWxapi.isWXAppInstalled()) {
            //提醒用户没有按照微信客户端
            UIHelper.showToast(context, getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }

        // The share goes ahead only when the installed client reports a supported API level of at
        // least 553779201; below that, the tap silently does nothing. This path passes true to
        // shareWebpage.
        int wxSdkVersion = _mWxapi.getWXAppSupportAPI();
        // 微信客户端需支持朋友圈
        if (wxSdkVersion >= 553779201) {
            new WXShareDialog(mActivity, R.string.operating_report_process,
                    R.string.operating_del_failed).execute(true);
        }
    }

    /**
     * 分享网页到微信
     */
    protected boolean shareWebpage(boolean sendToOne) {
        // Reached only through WXShareDialog.doInBackground. It blocks while reading the thumbnail
        // when the picture is a URL.
        String detailUrl = "http://opportunity.example/t" + mTID;
        //将跳转页面链接url拼接到分享链接,
        String title;
        // The title is the share prefix string, followed by the post title when one exists.
        if (mPostBean != null && !mController.isBlank(mPostBean.title)) {
            title = getResources().getString(R.string.havevein_demaishare) + mPostBean.title;
        } else {
            title = getResources().getString(R.string.havevein_demaishare);
        }
        StringBuilder cBudiler = new StringBuilder();
        // Joins every non-blank text of the post's key-value pairs with no separator, so "Venue"
        // and "Free" give "VenueFree".
        if (mPostBean != null && mPostBean.content != null && mPostBean.content.size() > 0) {
            for (int i = 0; i < mPostBean.content.size(); i++) {
                OpportunityPostBean.KeyValuePair valuePair = mPostBean.content.get(i);
                if (valuePair != null && !mController.isBlank(valuePair.text)) {
                    cBudiler.append(valuePair.text);
                }
            }
        }
        // 分享内容
        String content = cBudiler.toString();
        // 分享缩略图
        Bitmap thumbBmp = null;
        if (mPostBean != null) {
            try {
                if (!TextUtils.isEmpty(mPostBean.pics) && mPostBean.pics.startsWith("http:")) {
                    thumbBmp = BitmapFactory.decodeStream(new URL(mPostBean.pics).openStream());
                } else if (!TextUtils.isEmpty(mPostBean.pics) && mPostBean.pics.startsWith("file://")) {
                    // Rewrites mPostBean.pics itself, so later calls see a bare path and take the
                    // plain file branch.
                    mPostBean.pics = mPostBean.pics.replace("file://", "");
                    thumbBmp = BitmapFactory.decodeFile(mPostBean.pics);
                } else if (!TextUtils.isEmpty(mPostBean.pics)) {
                    thumbBmp = BitmapFactory.decodeFile(mPostBean.pics);
                } else {
                    thumbBmp = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the launcher icon is used as the thumbnail; when the bean is
                // null, the thumbnail stays null.
                thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            }
        }

        // The last argument joins "2", the UID and the opportunity id with commas, for example
        // "2,15,88".
        return WXShareHelper.shareWebpage(context, sendToOne, detailUrl, title, content, thumbBmp, "2" + "," + UID + "," + mTID);

    }

    private void onClickForWeiXin() {
        if (!_mWxapi.isWXAppInstalled()) {
            //提醒用户没有按照微信客户端
            UIHelper.showToast(context, getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }
        // Same install check as the Moments share, but with no API-level check, and false is
        // passed to shareWebpage.
        new WXShareDialog(mActivity, R.string.operating_report_process,
                R.string.operating_del_failed).execute(false);
    }

    /**
     * Runs shareWebpage behind a loading dialog, handing the boolean argument through as its first
     * parameter.
     */
    public class WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {

        public WXShareDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            Boolean isTrue = shareWebpage(params[0]);
            return isTrue;
        }

        /**
         * The result of the share call is not used.
         */
        @Override
        public void doStuffWithResult(Boolean result) {

        }
    }


    private void onClickForDmContact() {
        // Builds an in-app share payload from the cached id, picture and title, with a fixed chat
        // type and subtype and the login uid as sender.
        PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();
        usersDynamicDeltails.id = mTID;
        usersDynamicDeltails.thumb_url = mPic;
        usersDynamicDeltails.uid = String.valueOf(AppContext.getInstance().getLoginUid());

        usersDynamicDeltails.chatType = "demai-growth";
        usersDynamicDeltails.subtype = "10002";
        usersDynamicDeltails.content = mTitle;
        usersDynamicDeltails.title = getString(R.string.text_recommend_demai_resource);
        // The title defaults to the generic recommendation text. When the user's super card has a
        // name, the alternate text is used with "@name" replaced by that name.
        SuperCardFirstResult card = SuperCardController.getInstance().readSuperCard(this, UID, true);
        if (card != null && !mController.isBlank(card.name)) {
            usersDynamicDeltails.name = card.name;
            String texttitle = context.getString(R.string.text_recommend_demai_resource02).replace("@name", usersDynamicDeltails.name);
            usersDynamicDeltails.title = texttitle;
        }
        // Hands the payload to UIHelper.showMoreContact with the "recommend" and "demai-growth"
        // tags.
        UIHelper.showMoreContact(this, usersDynamicDeltails, "recommend", "demai-growth");
    }


    private void onClickForDmCircle() {
        // Builds the same payload as onClickForDmContact, and only the final UIHelper call
        // differs, so any change to the payload fields belongs in both methods.
        PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();
        usersDynamicDeltails.id = mTID;
        usersDynamicDeltails.thumb_url = mPic;
        usersDynamicDeltails.uid = String.valueOf(AppContext.getInstance().getLoginUid());

        usersDynamicDeltails.chatType = "demai-growth";
        usersDynamicDeltails.subtype = "10002";
        usersDynamicDeltails.content = mTitle;
        usersDynamicDeltails.title = getString(R.string.text_recommend_demai_resource);
        SuperCardFirstResult card = SuperCardController.getInstance().readSuperCard(this, UID, true);
        if (card != null && !mController.isBlank(card.name)) {
            usersDynamicDeltails.name = card.name;
            String texttitle = context.getString(R.string.text_recommend_demai_resource02).replace("@name", usersDynamicDeltails.name);
            usersDynamicDeltails.title = texttitle;
        }
        // Hands the payload to UIHelper.showMoreMyCircle instead of showMoreContact.
        UIHelper.showMoreMyCircle(this, usersDynamicDeltails, "recommend", "demai-growth");
    }
}
