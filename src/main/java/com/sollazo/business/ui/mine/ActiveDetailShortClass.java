/*
 * Shows a short summary of one event, fetched by the tid and targetId from the launching intent,
 * and routes taps from that summary to other screens and to share channels. getData sends an
 * eventDetail request, stores the parsed HuodongDetail in hDetail and calls setData to fill the
 * header views. That header shows the title, dates, address, sign-up counts, up to seven member
 * avatars and view, share and coverage numbers. Click handlers, the share callbacks and
 * setUserDate all read hDetail, so they depend on at least one successful response. Weibo sharing
 * authorizes, saves the token and then uploads a screenshot; WeChat sharing and the recommend
 * actions first copy hDetail into usersDynamicDeltails.
 */
package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HuodongDetail;
import com.sollazo.business.bean.OpportunityPostBean;
import com.sollazo.business.bean.OttoBeanForOpportunityDelete;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.ProgressJoinCircle;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.haveveins.HaveveinCommentsForwardActivity;
import com.sollazo.business.ui.huodong.HuoDongVerifyActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusProvider;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.squareup.otto.Subscribe;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.brametra.activity.CaptureActivity;

public class ActiveDetailShortClass extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, RecommendShareDialog.RecommendListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener, BusinessUtil.ReloadData {

    /**
     * Used as the extra key when opening HuoDongVerifyActivity, so that screen must read the event
     * id under this same name.
     */
    protected static final String TID = "HuoDongVerifyActivity_TID";

    private TextView scan,share,fugai,comenum,baoming,comemembers,title,time,date,address,right;
    /**
     * The XListView carries the inflated summary layout as its header and exists here mainly to
     * provide pull-to-refresh around it.
     */
    private XListView llll;
    private GridView comeMemberimg;
    private ImageView bigimg;

    /**
     * Both values are sent as the last two eventDetail parameters; skip keeps its default of 0
     * because nothing in this class assigns it.
     */
    private int page_size = 5,skip;
    private String tid,targetId;
    /**
     * Stays null until the first response parses; replaced, never cleared, on each later
     * successful refresh.
     */
    private HuodongDetail hDetail;
    private ImageLoader loader;
    private InfoMethod method = new InfoMethod();

    /**
     * Static, so it is shared by every instance of this screen and overwritten each time
     * findViewById runs.
     */
    private static IWXAPI _mWxapi;
    /**
     * Filled by setUserDate from hDetail just before each recommend or WeChat share, so it always
     * mirrors the latest loaded event.
     */
    private PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();
    private RecommendShareDialog _mRecShareDialog;//详情分享
    private String TAG = "shortclass";

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.search_friends_activity);
        llll = (XListView) findViewById(R.id.search_friend_list);
        View rootview = LayoutInflater.from(this).inflate(R.layout.active_short_detail_activity, null);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        llll.addHeaderView(rootview);
        llll.setAdapter(new UserPhotoAdapter(this));
        llll.setPullLoadEnable(true);// 设置XListView控件是否可以上拉加载更多
        llll.setPullRefreshEnable(true);// 设置XListView控件是否可以下拉刷新，
        llll.setXListViewListener(this);// 设置回调引用
        llll.mHeaderView.setVisibility(View.GONE);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and that null would then be sent as-is
        // in the request parameters.
        tid = intent.getStringExtra("tid");
        targetId = intent.getStringExtra("targetId");
    }

    @Override
    protected void processLogic() {
        getData();
        // The bus registration here is paired with the unregister in onDestroy; while registered,
        // the subscriber below can close the screen.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void receiveOttpEventBus(OttoBeanForOpportunityDelete ottoBeanForOpportunityDelete){
        finish();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        // The same registered instance is later asked whether WeChat is installed and which API
        // level it supports before any WeChat share.
        _mWxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        _mWxapi.registerApp("YOUR_WX_APP_ID");
        WXShareHelper.getApi(context);

        findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.super_btn_back).setOnClickListener(this);
        right = (TextView) findViewById(R.id.main_head_title_publish);
        right.setText(getString(R.string.pub_active_detail_edit_sao));
        right.setVisibility(View.VISIBLE);
        bigimg = (ImageView) findViewById(R.id.active_item_out_img);
        title = (TextView) findViewById(R.id.pub_active_item_title);
        time = (TextView) findViewById(R.id.pub_active_item_time);
        date = (TextView) findViewById(R.id.pub_active_date);
        address = (TextView) findViewById(R.id.pub_active_address);
        comenum = (TextView) findViewById(R.id.pub_active_signup_num);
        comemembers = (TextView) findViewById(R.id.pub_active_signup_member);
        comeMemberimg = (GridView) findViewById(R.id.pub_active_sign_names);
        baoming = (TextView) findViewById(R.id.short_baoming);
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);

        scan = (TextView) findViewById(R.id.short_detail_scan);
        share = (TextView) findViewById(R.id.short_detail_share);
        fugai = (TextView) findViewById(R.id.short_detail_up);
        // Unlike the listeners set in setData, this one and the back button are active before any
        // data has loaded.
        findViewById(R.id.go_circle_chat).setOnClickListener(this);
    }

    private void setData() {
        // These listeners are attached only after data arrives, so taps on these views before the
        // first response do nothing.
        right.setOnClickListener(this);
        findViewById(R.id.short_active_layout).setOnClickListener(this);
        findViewById(R.id.short_active_layout).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.short_come_circlechat).setOnClickListener(this);
        // The same InfoMethod.isValidString check gates the cover image and the address row. The address row
        // is hidden when the check fails.
        if (InfoMethod.isValidString(hDetail.pics)){
            PicassoUtils.withDefault(bigimg, hDetail.pics);
        }
        title.setText(InfoMethod.nullToEmpty(hDetail.title));
        if (InfoMethod.isValidString(hDetail.city)){
            address.setText(InfoMethod.nullToEmpty(hDetail.city));
            address.setVisibility(View.VISIBLE);
        }else {
            address.setVisibility(View.GONE);
        }
        // join_num goes through StringUtils.toInt and is then turned back into a string to fill
        // the format placeholder.
        comenum.setText(String.format(getString(R.string.pub_active_list_sign_num),
                ""+StringUtils.toInt(hDetail.join_num)));
        // The date row and the time row are both built from the same converted begin and end
        // values.
        date.setText(BusinessUtil.getHuodongTimeTop(StringUtils.removePointbig10000ToLong(hDetail.begintime),
                StringUtils.removePointbig10000ToLong(hDetail.endtime)));
        time.setText(BusinessUtil.getHuodongTimeBottom(StringUtils.removePointbig10000ToLong(hDetail.begintime),
                StringUtils.removePointbig10000ToLong(hDetail.endtime)));
        method.setBlueName(InfoMethod.nullToEmpty(hDetail.tips), comemembers,this);//加入蓝色name

        List<String> uids = new ArrayList<>();
        // Caps the avatar row at seven: a null list gives 0, three joiners give 3, twelve give 7.
        int num = 7;
        if (hDetail.joinlist == null){
            num = 0;
        } else if (hDetail.joinlist.size() < 7){
            num = hDetail.joinlist.size();
        }
        for (int i = 0; i < num; i++){
            // Each joiner's uid becomes a face image URL of size "s" for the grid adapter.
            uids.add(URLs.buildFaceUrl(hDetail.joinlist.get(i).uid, "s"));
        }
        comeMemberimg.setAdapter(new UserPhotoAdapter(context, uids, false, 11, -1, true));
        // The grid height is set for seven items, matching the cap above.
        new UserDynamicMtthod().setGridViewHeight(comeMemberimg, 7);
        baoming.setText(getString(R.string.pub_active_detail_baonum)+hDetail.apply_num);
        // Each statistic shows its label and its number on separate lines, for example a label, a
        // newline, then 25.
        scan.setText(getString(R.string.pub_active_detail_short_scan)+"\n"+hDetail.view_num);
        share.setText(getString(R.string.pub_active_detail_short_share)+"\n"+hDetail.reposts_num);
        fugai.setText(getString(R.string.pub_active_detail_short_fugai)+"\n"+hDetail.overlay_num);
        findViewById(R.id.short_detail_edit).setOnClickListener(this);
        findViewById(R.id.short_detail_share_btn).setOnClickListener(this);//分享按钮
        baoming.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.short_active_layout:
                // Opens the full event screen with the publisher uid as targetId and the event id
                // as tid, then finishes, so Back does not return here.
                startActivity(new Intent(context, HuodongDetailActivity.class).putExtra("targetId", hDetail.uid).putExtra("tid", hDetail.id));
                finish();
                break;
            case R.id.short_come_circlechat:
                startActivity(new Intent(context, HuodongDetailActivity.class).putExtra("targetId", hDetail.uid).putExtra("tid", hDetail.id));
                finish();
                break;
            case R.id.go_circle_chat:
                // Either form of zero means the user is not yet in the event's circle;
                // ProgressJoinCircle joins first and okUpdateData then opens the chat.
                if (hDetail.joingroupflag.equals("0") || hDetail.joingroupflag.equals("0.0")){
                    new ProgressJoinCircle(mActivity, R.string.havevein_common_loading, R.string.huodong_join_circle_fail,
                            hDetail, hDetail.id) {
                        @Override
                        public void okUpdateData() {
                            // cid must be a plain integer string, because Integer.parseInt throws
                            // NumberFormatException for anything else.
                            UIUtils.startActivity(new Intent(ActiveDetailShortClass.this, CircleChatActivity.class).putExtra("cid", Integer.parseInt(hDetail.cid)).putExtra("cname", hDetail.title));
                        }
                    }.execute();
                }else{
                    startActivity(new Intent(this,CircleChatActivity.class).putExtra("cid", Integer.parseInt(hDetail.cid)).putExtra("cname", hDetail.title));
                    findViewById(R.id.go_circle_chat).setClickable(true);
                }
                break;
            case R.id.short_baoming:
                Intent intentbao = new Intent(this,HuoDongVerifyActivity.class);
                intentbao.putExtra(TID,hDetail.id);
                startActivity(intentbao);
                break;
            case R.id.short_detail_edit:
                Intent intent = new Intent(this, OpportunityActivity.class);
                intent.putExtra("OPPORTUNITY_UID", hDetail.id);
                // The bean built by getEditData carries the current event fields so the edit
                // screen starts from them.
                intent.putExtra("OPPORTUNITY_BEAN", getEditData());//传递bean
                startActivity(intent);
                break;
            case R.id.short_detail_share_btn:
                // A new dialog is built on every tap; with this activity as listener, the chosen
                // channel comes back to the on...Share methods below.
                _mRecShareDialog = new RecommendShareDialog(context, RecommendShareDialog.SHARE_TYPE.NEW_HUODONG);
                _mRecShareDialog.setTitle(context.getString(R.string.recommend_title));
                _mRecShareDialog.setListener(this);
                _mRecShareDialog.show();
                break;
            case R.id.super_btn_back:
                finish();
                break;

            case R.id.main_head_title_publish:
                // Opens CaptureActivity; unlike the other buttons, this one needs no event data.
                Intent captureIntent = new Intent(this, CaptureActivity.class);
                startActivity(captureIntent);
                break;
            default:
                break;
        }
    }

    private OpportunityPostBean getEditData() {
        // Plain field assignments, so the bean points at the same values as hDetail.
        OpportunityPostBean postBean = new OpportunityPostBean();
        postBean.title = hDetail.title;
        postBean.pics = hDetail.pics;
        postBean.begintime = hDetail.begintime;
        postBean.endtime = hDetail.endtime;
        postBean.address = hDetail.address;
        postBean.pernumber = hDetail.pernumber;
        postBean.content = hDetail.content;
        // Only these fields reach the edit screen.
        postBean.needapply = hDetail.needapply;
        postBean.applyendtime = hDetail.applyendtime;
        postBean.applyform = hDetail.applyform;
        postBean.applycheck = hDetail.applycheck;
        return postBean;
    }

    private void getData() {
        RequestVo vo = new RequestVo();
        // RequestVo.context is static, so setting it here affects every RequestVo, not only this
        // one.
        RequestVo.context = context;
        vo.requestUrl = "https://api.business-app.example/api";
        RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
        factory.setMethod("eventDetail");
        // Positional parameters: version, app constant, IMEI, platform, TOKEN, current uid,
        // targetId, tid, page size, skip; changing their order changes the meaning of the request.
        factory.setParams(new Object[]{"6.0", Constants.APP, getDeviceInfo().mIMEI,
                "android", TOKEN, UIUtils.getUid(), targetId, tid, page_size, skip});
        vo.requestJsonFactory = factory;
        getDataFromServer(vo, new DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                try {
                    // An empty checked result, a null parse or a JSONException all leave hDetail
                    // and the displayed values as they were.
                    String result = BaseParser.checkResult(paramObject);
                    if (!TextUtils.isEmpty(result)) {
                        HuodongDetail detail = GsonUtils.fromJson(result, HuodongDetail.class);
                        if (detail != null) {
                            hDetail = detail;
                            // Runs again on every refresh, replacing the avatar adapter and
                            // resetting the texts and listeners.
                            setData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The indicators are stopped before the request is sent, so the refresh spinner never
        // waits for the network.
        llll.stopLoadMore();
        llll.stopRefresh();
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onWeiboShare() {
        Map<String, String> jsonData = new HashMap<>();
        User user = appContext.getLoginInfo();
        // With no saved Sina JSON, login runs with this activity as callback, and
        // onSinaWeiboAuthComplete then comes back here.
        if (user.getSinaJson() == null || user.getSinaJson().equals("")) {
            SinaWeiboHelper.login(this, this);
        } else {
            jsonData = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {
            });

            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setToken(jsonData.get("platToken"));
            // platExpiresIn is the decimal string written by onSinaWeiboAuthComplete; Long.valueOf
            // throws NumberFormatException if the key is absent.
            token.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
            token.setUid(jsonData.get("platId"));
            LogUtils.d("activedetailshortclass", "token.isSessionValid():" + token.isSessionValid());
            // When the saved token is no longer valid, authorization starts again instead of a
            // share.
            if (token.isSessionValid()) {
                // The last two entries are the publisher uid and the event id; WXTongJiData passes
                // a similar array with empty platform fields and "4" in the third slot.
                String[] params = new String[]{jsonData.get("platId"), jsonData.get("platToken"), "1", "2", hDetail.uid + "", hDetail.id + ""};
                new WeiboDialog(this, R.string.recommend_are_sharing, R.string.recommend_are_sharing_failed).execute(params);
            } else {
                SinaWeiboHelper.login(this, this);
            }
        }
    }

    /**
     * Renders this window into a bitmap, saves it as a PNG, uploads it with the Weibo parameters
     * and shows the server's message as a toast.
     */
    public class WeiboDialog extends BaseLoadingDialog<String, String[]> {
        public WeiboDialog(Activity activity, int loadingMessage, int successMessage) {
            super(activity, loadingMessage, successMessage);
        }
        @Override
        public String[] doInBackground(String... params) {
            // Holds one result string; it stays null if the file cannot be opened.
            String[] res = new String[1];
            try {
                String fileName = "1234567890abx.png";
                File file = FileUtils.createFile(Constants.GFile.shareImgDir, fileName);
                View view = ActiveDetailShortClass.this.getWindow().getDecorView();
                // Sized to the full screen; ARGB_8888 takes four bytes per pixel, so 1080 by 1920
                // needs about 8.3 MB.
                Bitmap bmp = Bitmap.createBitmap(DeviceInfoUtils.getScreenWidth(ActiveDetailShortClass.this),
                        DeviceInfoUtils.getScreenHeight(ActiveDetailShortClass.this),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);
                view.draw(c);
                // The quality value 100 has no effect for PNG, which is lossless.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
                // The fixed file name means each share overwrites the previous screenshot in the
                // share folder.
                res[0] = ShareUitls.uploadAndShare(params, Constants.GFile.shareImgDir + fileName);
            } catch (FileNotFoundException e) {
                LogUtils.d("shortclass",e.getMessage());
            }
            return res;
        }

        @Override
        public void doStuffWithResult(String[] result) {
            try{
                // The response nests JSON: the outer object's "result" field is a string holding
                // the inner object, from which only "msg" is shown.
                JSONObject json = new JSONObject(new JSONObject(result[0]).getString("result"));
                JSONUtils.getString(json, "code", "");
                JSONUtils.getString(json, "type", "");
                String errorMsg = JSONUtils.getString(json, "msg", "");
                UIHelper.showToast(mActivity, errorMsg);
            } catch (JSONException e) {
                LogUtils.d("shortclass",e.getMessage());
            }
        }
    }

    public void recDmContacts() {
        // Refreshes usersDynamicDeltails from hDetail so the contact picker receives the current
        // event.
        setUserDate();
        UIHelper.showMoreContact(context, usersDynamicDeltails, "recommend", "demai-growth");
    }

	public void recDmMyCirlses() {
        setUserDate();
		// Same preparation as recDmContacts, but the event is offered to the user's circles.
		UIHelper.showMoreMyCircle(context, usersDynamicDeltails, "recommend", "demai-growth");
	}

	@Override
	public void onWechatMomentsShare() {
        // Without WeChat installed, a toast explains the problem and nothing is shared.
        if(! _mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(context, context.getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }
        int wxSdkVersion = _mWxapi.getWXAppSupportAPI();
        // Below this supported-API value nothing happens at all, not even a toast.
        if (wxSdkVersion >= 553779201) {
            // true comes from onWechatMomentsShare and false from onWechatShare; shareWebpage receives
            // the flag as sendToOne.
            new WXShareDialog(this, R.string.operating_report_process, R.string.operating_del_failed, context).execute(true);
        }
	}

	@Override
	public void onWechatShare() {
        if(! _mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(context, context.getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }
        // Same checks as onWechatMomentsShare; the only difference is the false flag passed to
        // execute.
        int wxSdkVersion = _mWxapi.getWXAppSupportAPI();
        if (wxSdkVersion >= 553779201) {
            new WXShareDialog(this, R.string.operating_report_process, R.string.operating_del_failed, context).execute(false);
        }
	}

    /**
     * Runs the WeChat webpage share in the background and only logs the outcome.
     */
    public class WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {
        private Context context;
        public WXShareDialog(Activity activity, int loadingMessage, int successMessage) {
            super(activity, loadingMessage, successMessage);
        }
        /**
         * Only this constructor sets context, which shareWebpage hands to WXShareHelper; it also
         * runs setUserDate at construction, before doInBackground reads usersDynamicDeltails.
         */
        public WXShareDialog(Activity activity, int loadingMessage, int successMessage,Context cxt) {
            this(activity, loadingMessage, successMessage);
            this.context = cxt;
            setUserDate();
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            return shareWebpage(params[0]);
        }

        /**
         * Builds the description from the event's content, time and address, then shares a link, a
         * title and an optional thumbnail. Example: content texts "A" and "B" with an address "X"
         * give "AB", a newline, the time line, a newline, then the address label with "X".
         */
        protected boolean shareWebpage(boolean sendToOne) {
            String mShareWechat = "";
            String detailContent = "";
            if (hDetail.content != null){
                for (int i = 0; i < hDetail.content.size(); i++){
                    mShareWechat += InfoMethod.nullToEmpty(hDetail.content.get(i).text);
                }
            }
            if (InfoMethod.isValidString(mShareWechat)){
                mShareWechat += "\n";
            }
            if (hDetail != null && UIUtils.isNotNull(hDetail.begintime)) {
            // Assigned rather than appended, so the time line always comes first in detailContent.
            detailContent = BusinessUtil.getHuodongWeixinTime(StringUtils.removePointbig10000ToLong(hDetail.begintime));
            }
            if (InfoMethod.isValidString(hDetail.address)) {
                detailContent += "\n" + "活动地址:" + hDetail.address;
            }
            // The link ends with the event id parsed as a long, so id "123" gives a link ending in
            // "t123".
            String detailUrl = "http://share.business-app.example/t" + StringUtils.toLong(hDetail.id);
            String title = getResources().getString(R.string.havevein_demaishare) + hDetail.title;
            Bitmap thumbBmp = null;
            if (InfoMethod.isValidString(hDetail.pics)) {
                try {
                    // The thumbnail is downloaded in this background task; a bad URL or a network
                    // error is only logged, and the share goes ahead with a null bitmap.
                    String imgurl = StringUtils.getImgUrl(hDetail.pics, "_s");
                    URL myFileUrl = new URL(imgurl);
                    thumbBmp = BitmapFactory.decodeStream(myFileUrl.openStream());
                } catch (MalformedURLException e) {
                    LogUtils.e(e.getMessage());
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                }
            }
            return WXShareHelper.shareWebpage(context, sendToOne,detailUrl,title,mShareWechat + detailContent,
                    thumbBmp,"2,"+ usersDynamicDeltails.uid+","+ usersDynamicDeltails.id);
        }
        @Override
        public void doStuffWithResult(Boolean result) {
            LogUtils.d("微信分享doStuffWithResult:"+result);
        }
    }

    @Override
    public void onSinaWeiboAuthComplete() {
        // Reads the token the Sina helper saved on authorization; its three values are stored
        // under the keys onWeiboShare reads back.
        Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
        LogUtils.d(TAG, "onSinaWeiboAuthComplete platid:" + sinaToken.getUid());
        try {
            String platId = sinaToken.getUid();
            String platToken = sinaToken.getToken();
            // Kept as a string so the whole map stays Map<String, String>; onWeiboShare parses it
            // back to a long.
            String platExpiresIn = new StringBuilder().append(sinaToken.getExpiresTime()).toString();

            Map<String, String> jsonData = new HashMap<>();
            jsonData.put("platId", platId);          //授权时用户帐号
            jsonData.put("platToken", platToken);    //授权时获取到的token
            jsonData.put("platExpiresIn", platExpiresIn);//token在什么时候过期

            //保存到user
            User user = appContext.getLoginInfo();
            user.setSinaJson(GsonUtils.toJson(jsonData));
            // Persisting the login info lets later shares skip authorization while the token stays
            // valid.
            appContext.saveLoginInfo(user);

            LogUtils.d(TAG, "onWeiboShare 调用新浪分享");
            // Re-entering onWeiboShare now finds the saved JSON and goes straight to sharing.
            onWeiboShare();

        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    private void setUserDate() {
        // "10002" is the same subtype value recDmMyFeed sends for this event.
        usersDynamicDeltails.subtype = "10002";
        usersDynamicDeltails.id = new StringBuilder().append(hDetail.id).toString();
        usersDynamicDeltails.name = hDetail.name;
        usersDynamicDeltails.post = hDetail.post;
        usersDynamicDeltails.company = hDetail.company;
        usersDynamicDeltails.uid = hDetail.uid;
        usersDynamicDeltails.chatType = "demai-growth";

        String texttitle = context.getString(R.string.text_recommend_demai_resource02);
        // The resource text must contain "@name"; the event title replaces it, and a null title
        // becomes empty.
        texttitle = texttitle.replace("@name", InfoMethod.nullToEmpty(hDetail.title));
        usersDynamicDeltails.title = texttitle;

        // When there is no event picture, the thumbnail falls back to the publisher's small face
        // image.
        if (hDetail.pics != null) {
            usersDynamicDeltails.thumb_url = hDetail.pics;
        } else {
            usersDynamicDeltails.thumb_url = URLs.buildFaceUrl(new StringBuilder().append(hDetail.uid).toString(), "s");
        }
        if (hDetail.title != null) {
            String text = hDetail.title;
            if (text == null) {
                text = "";
            }
            // Content keeps at most the first 50 characters of the title: an 80-character title is
            // cut to 50, a 30-character one kept whole.
            if (text.length() > 50) {
                usersDynamicDeltails.content = text.substring(0, 50);
            } else {
                usersDynamicDeltails.content = text;
            }
        }
    }

    /**
     * Static and fire-and-forget: it reports a share of the given uid and id on the shared thread
     * pool and returns at once.
     */
    public static void WXTongJiData(final String uid,final String id) {
        ThreadPoolQueue.execute(new Runnable() {
            @Override
            public void run() {
                String[] params = new String[]{"", "", "4", "2", uid, id};
                ShareUitls.shareToOther(params);
            }
        });
    }

    public void recDmMyFeed() {
        String repost = "1";
        //"microblogId","" uid subtype repost
        String[] params =  new String[]{hDetail.id, hDetail.uid, "10002", repost};
        // Though named like an activity, it is built and shown as a dialog anchored to the bottom
        // edge.
        Dialog dialog = new HaveveinCommentsForwardActivity(context, this, params, null);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void reload() {
        getData();
    }

    @Override
    public void onSmsShare() {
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
