/*
 * Shows a web page passed in by Intent extras inside a WebView with a back button and an optional
 * share button, and routes links that begin with "demai" to native screens instead of loading
 * them. Intent extras are read once in processLogic into fields, and the share callbacks (Weibo,
 * SMS, WeChat) read those same fields later. The share type extra chooses between sharing a super
 * card for mUID and sharing the page URL itself. Weibo sharing may first go through authorization,
 * and onAuthSuccess stores the token and retries. WeChat sharing runs shareWebpage inside a
 * loading dialog.
 */
package com.sollazo.business.ui.haveveins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.square.DemaiCircleDetailActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：首页banner告诉网页
 **/
@SuppressLint("SetJavaScriptEnabled")
public class HaveveinBannerWebViewActivity extends BaseActivity implements View.OnClickListener, RecommendShareDialog.RecommendListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
    private static final String TAG = "HaveveinBannerWebViewActivity";
    private TextView mTvRight;
    private boolean mFlagShareVisibility = true; //分享是否显示
    /**
     * Taken from the FLAG_FROM_TYPE extra. Only FROM_TYPE_FOR_SUPERCARD_STATISTIC is checked in
     * this class; any other value, null included, makes the share callbacks share the page URL.
     */
    private String mFromShareType = null;
    /**
     * Created and registered in processLogic and used to check whether WeChat is installed and
     * which API level it supports; the WeChat share callbacks assume processLogic has already run.
     */
    private IWXAPI _mWxapi;
    public static final String FROM_TYPE_FOR_INTEGER_RULE = "FROM_TYPE_FOR_INTEGER_RULE";
    public static final String FROM_TYPE_FOR_GET_INTEGER = "FROM_TYPE_FOR_GET_INTEGER";
    public static final String FROM_TYPE_FOR_MY_INTEGER = "FROM_TYPE_FOR_MY_INTEGER";
    public static final String FROM_TYPE_FOR_NOTIFICATION_BAR = "FROM_TYPE_FOR_NOTIFICATION_BAR";
    public static final String FROM_TYPE_FOR_NOTIFICATION_BANNER = "FROM_TYPE_FOR_NOTIFICATION_BANNER";
    public static final String FROM_TYPE_FOR_POINT_CHAT_TIP = "FROM_TYPE_FOR_POINT_CHAT_TIP";
    public static final String FROM_TYPE_FOR_FEED_BANNER = "FROM_TYPE_FOR_FEED_BANNER";
    public static final String FROM_TYPE_FOR_SUPERCARD_STATISTIC = "FROM_TYPE_FOR_SUPERCARD_STATISTIC";
    /**
     * Prefix for the SMS super card link; the card's uid is appended right after "id=".
     */
    public static final String SHARE_SUPER_CARD_URI = "http://www.share.example/index.php?r=index/asset&id=";

    public WebView _mWebView;
    /**
     * Carries the page to show: mStr.valstr is the URL to load and share, and title is the header
     * text. Every use checks each link of this chain for null.
     */
    private HaveveinIndex.BlockData _mBlockData;
    public TextView _mMain_head_title_text;
    public ProgressBar _mBanner_detail_pb;
    private RelativeLayout _mRelativeLayoutLeft = null;
    public ImageView _mMainHeadSupercard;
    public TextView _mMainHeadTitleSupercard;
    /**
     * Super card data from FLAG_SUPER_CARD; supercard WeChat sharing only proceeds when it is
     * non-null.
     */
    private SuperCardFirstResult mSupercard;
    /**
     * Uid of the card owner from FLAG_UID. shareWebpage overwrites it with the user's own uid when
     * it is empty, so later shares use that value.
     */
    private String mUID;

    /**
     * The three init calls read the view fields and mFlagShareVisibility, so the views must
     * already be bound by findViewById; if processLogic has not run yet, share visibility stays at
     * its default true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControlData();
        initVisibility();
        initOnClickListener();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.havevein_banner_webview);
    }

    /**
     * 处理 demai 协议跳转：source 跳转动态详情，supercard 跳转超级名片，circle 跳转圈子详情
     */
    public void DemaiNavigation(Uri mURI) {
        String mHost = mURI.getHost();
        String mPath = mURI.getPath();
        LogUtils.d("mHost:" + mHost + ",mPath:" + mPath);
        // The path is split on "/", so "/42/x/u7" yields ["", "42", "x", "u7"]: index 1 becomes
        // the feed id 42 and index 3 the uid "u7"; a path with fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        if ("source".equals(mHost) && mPath != null) {
            String[] querys = mPath.split("/");
            Intent mJumpIntent = new Intent(this, HaveveinsUsersDynamicDetailsActivity.class);
            HaveveinIndex.BlockData mBlockData = new HaveveinIndex.BlockData();
            mBlockData.mFeedDetail = new HaveveinIndex.KVFeedDetail();
            mBlockData.mFeedDetail.uid = querys[3];
            mBlockData.mFeedDetail.id = StringUtils.toLong(querys[1]);
            mJumpIntent.putExtra("entityudynamic", mBlockData);
            mJumpIntent.putExtra("backview", "home");
            startActivity(mJumpIntent);
            finish();
        }
        // The three host checks are not chained with else; each one that matches starts its screen
        // and finishes this activity.
        if ("supercard".equals(mHost) && mPath != null) {
            String uid = mPath.substring(1);
            Intent mJumpIntent = new Intent(this, SuperCardActivity.class);
            mJumpIntent.putExtra("uid", uid);
            mJumpIntent.putExtra("backview", "home");
            startActivity(mJumpIntent);
            finish();
        }
        if ("circle".equals(mHost) && mPath != null) {
            // substring(1) drops the leading "/", so "/15" gives "15"; Integer.valueOf then needs
            // decimal digits, or it throws NumberFormatException.
            String cid = mPath.substring(1);
            Intent mJumpIntent = new Intent(this, DemaiCircleDetailActivity.class);
            mJumpIntent.putExtra("gid", Integer.valueOf(cid));
            mJumpIntent.putExtra("tag", false);
            mJumpIntent.putExtra("backview", "home");
            startActivity(mJumpIntent);
            finish();
        }
    }

    /**
     * Reads all Intent extras into fields, installs the WebView callbacks, loads the URL if there
     * is one, and sets up the WeChat API.
     */
    @Override
    protected void processLogic() {
        // 获取数据
        if (getIntent() != null) {
            mFromShareType = getIntent().getStringExtra("FLAG_FROM_TYPE");
            mFlagShareVisibility = getIntent().getBooleanExtra("FLAG_SHARE_VISIBILITY", true);
            _mBlockData = (HaveveinIndex.BlockData) getIntent().getSerializableExtra("entitywebview");
            mSupercard = (SuperCardFirstResult) getIntent().getSerializableExtra("FLAG_SUPER_CARD");
            mUID = getIntent().getStringExtra("FLAG_UID");
        }
        // 设置下载监听器
        _mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // 设置启动页面
        _mWebView.setWebViewClient(new WebViewClient() {
            // Returning true for "demai" links stops the WebView from loading them; other URLs go
            // to the default WebViewClient, which returns false and lets the WebView load them.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean mHandle = false;
                if (url != null && url.startsWith("demai")) {
                    DemaiNavigation(Uri.parse(url));
                    mHandle = true;
                } else {
                    mHandle = super.shouldOverrideUrlLoading(view, url);
                }
                return mHandle;
            }

            // Runs a script after each page load that starts every audio element on the page, then
            // hides the progress bar, which stays visible until the first page finishes.
            public void onPageFinished(WebView view, String url) {
                _mWebView.loadUrl(
                        "javascript:(function() { " +
                                "var videos = document.getElementsByTagName('audio'); " +
                                "for(var i=0;i<videos.length;i++){videos[i].play();}" +
                                "})()");
                _mBanner_detail_pb.setVisibility(View.GONE);
            }
        });
        // 设置需要请求的连接
        if (_mBlockData != null && _mBlockData.mStr != null && _mBlockData.mStr.valstr != null) {
            // With no URL the WebView stays blank, and the share actions that need the URL do
            // nothing.
            _mWebView.loadUrl(_mBlockData.mStr.valstr);
        }
        // 实例化微信
        _mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // WXShareHelper.getApi is also given this activity, separately from _mWxapi, for the
        // helper's own sharing calls.
        _mWxapi.registerApp("YOUR_WX_APP_ID");
        WXShareHelper.getApi(this);
    }

    /**
     * Binds the header and WebView fields; JavaScript is enabled because onPageFinished and
     * onPause drive the page's audio through javascript: URLs.
     */
    @Override
    protected void findViewById() {
        _mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
        _mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
        _mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
        _mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
        // WebView
        _mWebView = (WebView) findViewById(R.id.banner_detail_webview);
        _mWebView.getSettings().setSupportZoom(true);
        _mWebView.getSettings().setBuiltInZoomControls(true);
        _mWebView.getSettings().setDefaultFontSize(15);
        _mWebView.getSettings().setJavaScriptEnabled(true);
        _mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        _mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Progress
        _mBanner_detail_pb = (ProgressBar) findViewById(R.id.banner_detail_pb);
        // 分享
        mTvRight = (TextView) findViewById(R.id.main_head_title_publish);
    }

    /**
     * The title is set only if _mBlockData is already filled in and has a non-empty title;
     * otherwise the layout's default title stays.
     */
    private void initControlData() {
        // 返回
        _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
        _mMainHeadTitleSupercard.setText(R.string.back);
        // 差异化标题栏
        if (_mBlockData != null && !StringUtils.isEmpty(_mBlockData.title)) {
            _mMain_head_title_text.setText(_mBlockData.title);
        }
        // 分享
        mTvRight.setText(getResources().getString(R.string.common_share));
    }

    /**
     * Only shows the back items and, when the extra allows it, the share button; nothing here
     * hides views, so the layout's defaults stay for everything else.
     */
    private void initVisibility() {
        // 返回
        _mMainHeadSupercard.setVisibility(View.VISIBLE);
        _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
        // 分享
        if (mFlagShareVisibility) {
            mTvRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The share button gets a listener only when it is shown, so a hidden button never opens the
     * share dialog.
     */
    private void initOnClickListener() {
        // 返回
        _mRelativeLayoutLeft.setOnClickListener(this);
        // 分享
        if (mFlagShareVisibility) {
            mTvRight.setOnClickListener(this);
        }
    }

    /**
     * Pauses every audio element before the activity pauses, matching the play script run in
     * onPageFinished.
     */
    @Override
    protected void onPause() {
        _mWebView.loadUrl(
                "javascript:(function() { " +
                        "var videos = document.getElementsByTagName('audio'); " +
                        "for(var i=0;i<videos.length;i++){videos[i].pause();}" +
                        "})()");
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_head_title_ll_left:
                // Logs the back action before finishing, so the log entry is written even though
                // the screen closes right after.
                addWriteLog("bannerwebview_back");
                UIHelper.finishActivity((Activity) context);
                break;
            case R.id.main_head_title_publish:
                // The dialog reports the chosen target back through this activity's
                // RecommendListener methods, such as onWeiboShare, onSmsShare and the WeChat
                // methods.
                RecommendShareDialog _mRecShareDialog = new RecommendShareDialog(context, RecommendShareDialog.SHARE_TYPE.WEBVIEW);
                _mRecShareDialog.setTitle(getString(R.string.recommend_title));
                _mRecShareDialog.setListener(this);
                _mRecShareDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so a cancelled authorization never reaches
        // SinaWeiboHelper.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 新浪微博授权回调
                case 32973:
                    SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * 推荐到新浪微博
     */
    public void onWeiboShare() {
        User user = appContext.getLoginInfo();
        // The stored JSON holds the keys platId, platToken and platExpiresIn, written by
        // onAuthSuccess. With no stored JSON the user is sent to authorize first.
        if (user.getSinaJson() != null && !user.getSinaJson().equals("")) {
            Map<String, String> jsonData = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {
            });
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setToken(jsonData.get("platToken"));
            // platExpiresIn must be a decimal string; if it is missing or not a number,
            // Long.valueOf throws and the share stops here.
            token.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
            token.setUid(jsonData.get("platId"));
            // When the token is no longer valid, a new authorization is started.
            if (token.isSessionValid()) {
                if (FROM_TYPE_FOR_SUPERCARD_STATISTIC.equals(mFromShareType)) {
                    // For super card sharing the fifth parameter is the card owner's uid; below,
                    // the page URL takes that place. When neither case applies, nothing is shared.
                    String[] params = {jsonData.get("platId"), jsonData.get("platToken"), "1", "4", mUID, "0"};
                    new WeiboDialog(this, R.string.recommend_are_sharing, R.string.recommend_are_sharing_failed).execute(params);
                } else if (_mBlockData != null && _mBlockData.mStr != null && _mBlockData.mStr.valstr != null) {
                    String[] params = {jsonData.get("platId"), jsonData.get("platToken"), "1", "5", _mBlockData.mStr.valstr, "0"};
                    new WeiboDialog(this, R.string.recommend_are_sharing, R.string.recommend_are_sharing_failed).execute(params);
                }
            } else {
                SinaWeiboHelper.login(this, this);
            }
        } else {
            SinaWeiboHelper.login(this, this);
        }
    }

    /**
     * Called after Weibo authorization: it copies the stored token into the user's login info as
     * JSON with the same three keys that onWeiboShare reads. Any exception, such as a null token,
     * is only logged and the share is dropped.
     */
    public void onAuthSuccess() {
        Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
        try {
            String platId = sinaToken.getUid();
            String platToken = sinaToken.getToken();
            String platExpiresIn = sinaToken.getExpiresTime() + "";
            Map<String, String> jsonData = new HashMap<>();
            jsonData.put("platId", platId);
            jsonData.put("platToken", platToken);
            jsonData.put("platExpiresIn", platExpiresIn);
            User user = appContext.getLoginInfo();
            user.setSinaJson(GsonUtils.toJson(jsonData));
            appContext.saveLoginInfo(user);
            // Retries the share now that the JSON is stored; if the token still is not valid,
            // onWeiboShare starts authorization again.
            onWeiboShare();
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    /**
     * Opens an SMS composer with no recipient. For a super card the body is SHARE_SUPER_CARD_URI +
     * mUID + "&uid=" + own uid, e.g. card "u7" and own uid "u1" give the prefix followed by
     * "u7&uid=u1"; otherwise the body is the page URL, and with neither nothing opens.
     */
    @Override
    public void onSmsShare() {
        if (FROM_TYPE_FOR_SUPERCARD_STATISTIC.equals(mFromShareType)) {
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            String content = SHARE_SUPER_CARD_URI + mUID + "&uid=" + UIUtils.getUid();
            it.putExtra("sms_body", content);
            context.startActivity(it);
        } else if (_mBlockData != null && _mBlockData.mStr != null && _mBlockData.mStr.valstr != null) {
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            String content = _mBlockData.mStr.valstr;
            it.putExtra("sms_body", content);
            context.startActivity(it);
        }
    }

    public void recDmContacts() {
    }

    public void recDmMyCirlses() {
    }

    /**
     * Does nothing at all when WeChat is installed but reports an API level below the threshold;
     * only the not-installed case shows a toast.
     */
    @Override
    public void onWechatMomentsShare() {
        // 1.判断是否已经安装微信
        if (!_mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(context, getString(R.string.havevein_send_invite_wx_cf_no_install));
        } else {
            int wxSdkVersion = _mWxapi.getWXAppSupportAPI();
            // 微信版本需支持分享到朋友圈
            if (wxSdkVersion >= 553779201) {
                // Passes true as shareWebpage's sendToOne flag; onWechatShare passes false.
                new WXShareDialog(mActivity, R.string.operating_report_process, R.string.operating_del_failed).execute(true);
            }
        }
    }

    /**
     * Builds the title, a description equal to the page URL, and a thumbnail taken from an avatar
     * URL, then hands them to WXShareHelper and returns its result. The avatar is read with a
     * blocking stream, which is why callers run this through WXShareDialog.
     */
    protected boolean shareWebpage(boolean sendToOne) {
        boolean shared = false;
        // 发送内容
        if (FROM_TYPE_FOR_SUPERCARD_STATISTIC.equals(mFromShareType)) {
            // Without super card data nothing is sent and false is returned, even though the share
            // type asked for it.
            if (mSupercard != null) {
                // 设置title
                StringBuilder initTitle = new StringBuilder();
                if (!TextUtils.isEmpty(mSupercard.name)) {
                    initTitle.append(mSupercard.name);
                    initTitle.append(getResources().getString(R.string.common_share_doc1));
                } else {
                    initTitle.append(getResources().getString(R.string.common_share_doc0));
                }
                // 设置介绍
                StringBuffer mShareWechat = new StringBuffer();
                String detailUrl = "";
                if (_mBlockData != null && _mBlockData.mStr != null && _mBlockData.mStr.valstr != null) {
                    detailUrl = _mBlockData.mStr.valstr;
                    mShareWechat.append(detailUrl);
                }
                // 获得图片缩略图
                String imgurl;
                if (!TextUtils.isEmpty(mUID)) {
                    imgurl = URLs.buildFaceUrl(mUID, "s");
                } else {
                    // 获得自己的头像
                    mUID = UIUtils.getUid();
                    imgurl = URLs.buildFaceUrl(UIUtils.getUid(), "s");
                }
                Bitmap thumbBmp = null;
                try {
                    // If the URL is malformed or the download fails, the exception is printed and
                    // thumbBmp stays null, and null is passed on as the thumbnail.
                    thumbBmp = BitmapFactory.decodeStream(new URL(imgurl).openStream());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The extra argument is "flag,uid": 0 when mUID equals the logged-in uid and 1
                // otherwise, e.g. mUID "u7" with login uid 3 gives "1,u7".
                Integer superacardid = 0;
                if (mUID != null && !mUID.equals(appContext.getLoginUid() + "")) {
                    superacardid = 1;
                }
                shared = WXShareHelper.shareWebpage(context, sendToOne, detailUrl, initTitle.toString(), mShareWechat.toString(), thumbBmp, superacardid + "," + mUID);
            }
        } else {
            // 设置标题
            StringBuilder initTitle = new StringBuilder();
            initTitle.append(getResources().getString(R.string.common_share_doc2));
            // 设置介绍
            StringBuffer mShareWechat = new StringBuffer();
            String detailUrl = "";
            if (_mBlockData != null && _mBlockData.mStr != null && _mBlockData.mStr.valstr != null) {
                detailUrl = _mBlockData.mStr.valstr;
                mShareWechat.append(detailUrl);
            }
            // 获得图片缩略图
            String imgurl;
            if (!TextUtils.isEmpty(mUID)) {
                imgurl = URLs.buildFaceUrl(mUID, "s");
            } else {
                // 获得自己的头像
                mUID = UIUtils.getUid();
                imgurl = URLs.buildFaceUrl(UIUtils.getUid(), "s");
            }
            Bitmap thumbBmp = null;
            try {
                thumbBmp = BitmapFactory.decodeStream(new URL(imgurl).openStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The page URL share passes an empty extra string, unlike the super card branch.
            shared = WXShareHelper.shareWebpage(context, sendToOne, detailUrl, initTitle.toString(), mShareWechat.toString(), thumbBmp, "");
        }
        return shared;
    }

    @Override
    public void onWechatShare() {
        // 1.判断是否已经安装微信
        if (!_mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(context, getString(R.string.havevein_send_invite_wx_cf_no_install));
        } else {
            // Unlike onWechatMomentsShare, no WeChat API level check is made here.
            new WXShareDialog(mActivity, R.string.operating_report_process, R.string.operating_del_failed).execute(false);
        }
    }

    /**
     * Runs shareWebpage with the boolean given to execute; the result is not used, since
     * doStuffWithResult is empty.
     */
    public class WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {
        public WXShareDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            return shareWebpage(params[0]);
        }

        @Override
        public void doStuffWithResult(Boolean result) {

        }
    }

    /**
     * Sends the parameter array built in onWeiboShare to ShareUitls.shareToOther and shows the
     * server's message as a toast.
     */
    public class WeiboDialog extends BaseLoadingDialog<String, String[]> {
        public WeiboDialog(Activity activity, int loadingMsg, int failMsg) {
            super(activity, loadingMsg, failMsg);
        }

        @Override
        public String[] doInBackground(String... params) {
            String[] res = new String[1];
            try {
                // If the call throws, the error is logged and res[0] stays null; doStuffWithResult
                // then fails to parse it and only logs.
                res[0] = ShareUitls.shareToOther(params);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
            return res;
        }

        @Override
        public void doStuffWithResult(String[] result) {
            try {
                // The response's "result" field is itself a JSON string that is parsed again, e.g.
                // {"result":"{\"msg\":\"ok\"}"} shows the toast "ok"; a missing msg gives an empty
                // toast.
                JSONObject toJson = new JSONObject(new JSONObject(result[0]).getString("result"));
                String msg = JSONUtils.getString(toJson, "msg", "");
                UIHelper.showToast(mActivity, msg);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    public void recDmMyFeed() {

    }

    /**
     * Every download the page starts is handed to the external browser instead of being saved by
     * the WebView.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            OperationUtils.openExternalBrowser(url);
        }
    }

    @Override
    public void onQqShare() {
    }

    @Override
    public void onQzoneShare() {
    }

    @Override
    public void onCopyLink() {
    }
}
