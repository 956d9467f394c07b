/*
 * Shows one event's detail page and lets the viewer apply to it, like it, comment on it, reply to
 * comments, share it, or, as its publisher, edit, view statistics for or delete it. The flow
 * starts in processLogic, which reads tid and targetId from the intent and calls getData; the
 * "eventDetail" response replaces hDetail, and setData spreads it over the views. setData fills
 * the header only when skip is 0; otherwise it only appends comments. Most user actions end in
 * reLoadData, which clears both lists, resets skip and fetches again. An SMS receiver and a
 * Handler auto-fill the verification code in the apply dialog that applyFirst builds.
 */
package com.sollazo.business.ui.huodong;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HuoDongDetailCommentAdapter;
import com.sollazo.business.adapter.HuodongDetailContentAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FeedNumBean;
import com.sollazo.business.bean.HuodongApply;
import com.sollazo.business.bean.HuodongDetail;
import com.sollazo.business.bean.OpportunityPostBean;
import com.sollazo.business.bean.OttoBeanForOpportunityDelete;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.OpportunityController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.ConfirmDialog;
import com.sollazo.business.dialog.HuodongCommentDialog;
import com.sollazo.business.dialog.ProgressDeleteComment;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.dialog.ReplyDialog;
import com.sollazo.business.dialog.WXShareDialog;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.haveveins.HaveveinDynamicDetailsReportActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.mine.ActiveDetailShortClass;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.BusProvider;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GaussBlurUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.utils.ValidUtils;
import com.sollazo.business.utils.ViewUtils;
import com.sollazo.business.widget.pulltorefresh.PullToRefreshBase;
import com.sollazo.business.widget.pulltorefresh.PullToRefreshScrollView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for nearly every view and popup item, and the listener
 * for comment, reply, share and Weibo-auth callbacks. Most callbacks read the shared fields
 * hDetail, tid and targetId, which getData keeps current.
 */
public class HuodongDetailActivity extends BaseActivity implements View.OnClickListener, HuoDongDetailCommentAdapter.SelfReplyOperationDialog.SelfReplyOperationListener, HuoDongDetailCommentAdapter.ReplyOperationDialog.ReplyOperationListener,ReplyDialog.SubmitListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener, RecommendShareDialog.RecommendListener, BusinessUtil.ReloadData{
    protected static final String TAG = "HuodongDetailActivity";
    /**
     * Only one of these three apply-state buttons is meant to be visible at a time; dealApply
     * switches them from hDetail.isApply.
     */
    private Button huodong_apply, huodong_apply_success, huodong_wait_check;
    private int screenWidth;
    private ImageView huodong_poster, iv_zan_show_line,huodong_host_icon;
    private TextView huodong_address_simple, huodong_time_top, huodong_title, huodong_time, huodong_address,
            huodong_host_person, huodong_join_person, tv_huodong_join_count;
    private LinearLayout ll_huodong_join_pics;
    private RelativeLayout rl_join_commit, rl_change_history;
    private TextView people_join_commit_count;
    private PullToRefreshScrollView mPefreshScrolView;

    /**
     * Blur settings passed unchanged to GaussBlurUtil.blur by both applyBlur overloads.
     */
    private float scaleFactor = 8f;
    private float radius = 15f;
    private TextView tv_view, tv_reposts, tv_reposts_float, tv_comment_float, tv_zan1,tv_zan1_float, tv_zan_show,tv_commit_more;
    private ListView lv_text_pic_info, lv_all_commit;
    /**
     * Uid of the event's publisher, taken from the intent. Comparing it with the current uid
     * decides whether the "more" menu offers owner actions, and it is sent along with likes,
     * comments and replies.
     */
    private String targetId;
    private RelativeLayout rl_gauss;
    /**
     * Static, so the WeChat API object made in processLogic is shared by every instance and
     * replaced each time a detail page is set up.
     */
    private static IWXAPI _mWxapi;
    private int poster_height, poster_width;
    /**
     * Values prefilled from the viewer's super card. Name and mobile start as empty strings, while
     * company and position start null and stay null unless a card supplies them. All four keep
     * values from an earlier applyFirst call if a later card lacks them.
     */
    private String apply_name = "", apply_mobile = "", apply_company, apply_position;
    private Dialog mDialog;
    private TextView huodong_other_address_simple, huodong_other_time_top, huodong_other_title, huodong_other_time_bottom, huodong_other_view, huodong_other_repost, huodong_other_comment, huodong_other_join_info, huodong_other_time, huodong_other_approval;
    private ImageView huodong_other_poster;
    private LinearLayout ll_huodong_other_join_list;
    private View other_huodong;
    /**
     * Comment the user chose to reply to. replyComment sets it, and submit reads it once the reply
     * dialog returns text.
     */
    private HuodongDetail.CommentPerson mCommentPerson;
    private EditText et_mobile_verifycode;
    /**
     * Set to true when an SMS code has been written into the verification field.
     */
    private boolean isMobileVerify = false;
    private Button btn_send_mobile_verify;
    /**
     * Comment paging: page_size is the page length and skip the offset sent to the server. skip ==
     * 0 means a fresh first page, which is the only case that redraws the whole header.
     */
    private int page_size = 20, skip;
    // 收到短信验证码后填入输入框
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SMSCODE_OK:
                    String sms = (String) msg.obj;
                    LogUtils.d("截取到短信验证码");
                    if (sms != null && !sms.equals("") && et_mobile_verifycode != null) {
                        isMobileVerify = true;
                        et_mobile_verifycode.setText(sms);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Countdown on the "send code" button. getCaptcha cancels any running one before starting a
     * new one, so two timers never write to the button at once.
     */
    protected CaptchaCountdown cCount;
    /**
     * Backing list of the text-and-picture adapter. setData appends to it on each first-page load,
     * so reLoadData must clear it first or the content would repeat.
     */
    private List<OpportunityPostBean.KeyValuePair> contentList = new ArrayList<OpportunityPostBean.KeyValuePair>();
    private HuodongDetailContentAdapter mHDetailContentAdapter;
    /**
     * Starts as an empty object and is replaced by every successful eventDetail response. Click
     * handlers read it directly, so they see the latest load.
     */
    private HuodongDetail hDetail = new HuodongDetail();
    /**
     * Poster aspect ratio, 720 wide by 296 high, used to size both posters.
     */
    private int poster_value_w = 720, poster_value_h = 296;
    /**
     * Event id. It comes from the intent at first, and setData overwrites it with hDetail.id on
     * every first-page load, so later requests use the id the server returned.
     */
    private String tid;
    private HuoDongDetailCommentAdapter mHDetailCommentAdapter;
    /**
     * List shared with the comment adapter. reLoadData clears it, adapter.add appends pages, and
     * addCommentDataSingle inserts replies at the top.
     */
    private List<HuodongDetail.CommentPerson> mCommentList = new ArrayList<HuodongDetail.CommentPerson>();
    /**
     * Reused for each publishComment call and refilled from tid and targetId every time.
     */
    private String[] pubCommentParms = new String[4];
    /**
     * Static reference to the most recent instance, set in loadViewLayout; requests and dialogs
     * throughout the class use it as their activity.
     */
    private static BaseActivity activity;
    /**
     * True when the super card's flag marks the mobile number as verified. In that case the apply
     * dialog hides the mobile and code inputs.
     */
    private boolean isVertifyMobile = false;
    private ConfirmDialog _mAlertDialog;
    /**
     * approval_state: 0 means the viewer has not liked the event, any other value means liked.
     */
    private int approval_state, limit;

    /**
     * Index of the feed item that opened this page; -1 (no extra) means there is no item, and
     * onPause then writes nothing.
     */
    private int position = -1;
    PopupWindow popupWindow = null;
    private static Context contextShare;

    //其他活动
    private HuodongDetail.Event event;
    /**
     * Like count captured from the first successful load only; -1 marks "not yet captured". Later
     * reloads after liking do not change it, and onPause reports it.
     */
    private int outPraiseNum = -1;
    //举报
    public final int REQUESTCODE_DYNDETAILSREPORT = 1001;

    /**
     * Joins the message bodies of all PDUs in the broadcast into one string. When that string
     * contains the verification marker text, it hands whatever StringUtils.getStringNum returns
     * for it to the handler. processLogic registers it and onDestroy unregisters it.
     */
    public BroadcastReceiver realTimeMonitoringSMS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 拦截短信

            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                StringBuilder body = new StringBuilder();// 短信内容
                StringBuilder number = new StringBuilder();// 短信发件人

                Bundle bundle = intent.getExtras();// 获得短信参数

                if (bundle != null) {
                    // Each PDU is one part of a possibly multipart message; parsing every part
                    // before reading them keeps the parts in order.
                    Object[] _pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] message = new SmsMessage[_pdus.length];
                    for (int i = 0; i < _pdus.length; i++) {
                        message[i] = SmsMessage.createFromPdu((byte[]) _pdus[i]);
                    }

                    for (SmsMessage currentMessage : message) {
                        body.append(currentMessage.getDisplayMessageBody());
                        // A sender's address is appended only when it differs from the text
                        // collected so far. Two parts from address X leave "X", not "XX".
                        String curNumber = number.toString();
                        if (!curNumber.equals(currentMessage.getDisplayOriginatingAddress())) {
                            number.append(currentMessage.getDisplayOriginatingAddress());
                        }
                    }

                    String smsBody = body.toString();

                    // 判断短信内容中是否有验证码，并拦截

                    if (smsBody.indexOf("(机遇验证码)") != -1) {
                        String smsCode = StringUtils.getStringNum(smsBody);
                        Message msg = new Message();
                        msg.what = SMSCODE_OK;
                        msg.obj = smsCode;
                        // The code reaches the dialog through the handler, which checks that the
                        // dialog exists before filling it.
                        handler.sendMessage(msg);
                    }

                }

            }

        }

    };
    /**
     * The Message.what value shared by the receiver and the handler.
     */
    protected static final int SMSCODE_OK = 1;

    @Override
    protected void loadViewLayout() {
        // Sets the static activity and contextShare to this instance before any view work, because
        // later code reaches views and requests through them.
        activity = this;
        contextShare = this.context;
        setContentView(R.layout.activity_huodongdetail);
    }

    @Override
    protected void processLogic() {

        //实现对短信的监听

        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

        // An SMS broadcast is an ordered broadcast, so this priority puts the receiver ahead of
        // lower-priority receivers.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        context.registerReceiver(realTimeMonitoringSMS, intentFilter);

        poster_height = DeviceInfoUtils.dip2px(context, poster_value_h);
        poster_width = DeviceInfoUtils.dip2px(context, poster_value_w);
        _mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        _mWxapi.registerApp("YOUR_WX_APP_ID");
        // The activity serves as both the self-reply and the other-reply listener, so the
        // adapter's comment menus call back into replyComment, selfDelete and the related methods.
        mHDetailCommentAdapter = new HuoDongDetailCommentAdapter(context, mCommentList, HuodongDetailActivity.this, HuodongDetailActivity.this);
        lv_all_commit.setAdapter(mHDetailCommentAdapter);

        //设置图文内容列表
        mHDetailContentAdapter = new HuodongDetailContentAdapter(activity, contentList);
        lv_text_pic_info.setAdapter(mHDetailContentAdapter);

        // processLogic uses views bound in findViewById, such as lv_all_commit and
        // mPefreshScrolView, so that override must already have run.
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        targetId = intent.getStringExtra("targetId");
        position = intent.getIntExtra("position", -1);
        setHead(targetId);
        // Both branches hide the content. It becomes visible only after a successful load, and the
        // "more" menu and comment buttons check that visibility, so they stay inert until data
        // arrives.
        if (AppContext.getInstance().isNetworkConnected()) {
            mPefreshScrolView.setVisibility(View.INVISIBLE);
            getData();
        } else {
            mPefreshScrolView.setVisibility(View.INVISIBLE);
        }

        // Registers with the Otto bus so receiveOttpEventBus gets OttoBeanForOpportunityDelete
        // events, including the one this screen posts after deleting.
        BusProvider.getInstance().register(this);//注册当前活动到otto

    }
    @Subscribe
     public void receiveOttpEventBus(OttoBeanForOpportunityDelete d){
        finish();
    }

    /*-----------------生命周期-----------------*/
    @Override
    protected void onResume() {
        super.onResume();
        // Returns the scroll view to the top half a second after each resume.
        mPefreshScrolView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPefreshScrolView.scrollTo(0, 0);
            }
        }, 500);

    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations from processLogic; leaving out either would keep a
        // reference to this activity after it is destroyed.
        context.unregisterReceiver(realTimeMonitoringSMS);
        BusProvider.getInstance().unregister(this);//Otto销毁注册
        super.onDestroy();
    }

    /**
     * Fetches the event and one page of comments. The request takes positional parameters, so the
     * server relies on their order: client info, token, uid, targetId, tid, then page_size and
     * skip. A non-empty checked result is parsed into hDetail and rendered. An empty one shows the
     * server's error text if there is any. A JSONException is only printed, which leaves the
     * content hidden on the first load.
     */
    private void getData() {
        RequestVo vo = new RequestVo();
        // context is a static field on RequestVo, so each request sets it before sending.
        RequestVo.context = this.context;
        vo.requestUrl = "https://api.backend.example/appapi";
        RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
        factory.setMethod("eventDetail");
        factory.setParams(new Object[]{
            "6.0", Constants.APP, activity.getDeviceInfo().mIMEI, "android",
                    activity.TOKEN, UIUtils.getUid(),
                    targetId,
                    tid,
                    page_size,
                    skip
        });
        vo.requestJsonFactory = factory;
        getDataFromServer(vo, new DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                try {
                    String result = BaseParser.checkResult(paramObject);
                    if(!TextUtils.isEmpty(result)){
                        hDetail = GsonUtils.fromJson(result, HuodongDetail.class);
                        // The comment adapter gets the new detail before setData adds comments, so
                        // its bottom share and comment counts read current data.
                        mHDetailCommentAdapter.setHuodongDetail(hDetail);//其他底部的分享和评论数量调用
                        setData(hDetail);//设置数据


                        // Ends the pull-to-refresh indicator and shows the content, but only on
                        // the success path.
                        mPefreshScrolView.onRefreshComplete();
                        mPefreshScrolView.setVisibility(View.VISIBLE);
                    } else {
                        String errMsg = BaseParser.getErrorHuocao(paramObject);
                        if(UIUtils.isNotNull(errMsg)){
                            UIUtils.showToast(errMsg);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When skip is 0, fills every header section in order. Any other skip only appends the page of
     * comments fetched by "show more". Some steps depend on this order: dealPoster sets
     * screenWidth, which dealOtherHuodong then uses to size the second poster.
     */
    private void setData(HuodongDetail hDetail) {
        if (hDetail != null) {
            if (skip == 0) {
                // Later requests such as apply, like and comment use this server-returned id.
                tid = hDetail.id;//活动ID
                //1.海报
                dealPoster(hDetail);

                //2.设置活动地点
                huodong_address_simple.setText(hDetail.city);
                //3.设置活动标题
                huodong_title.setText(hDetail.title);
                //4.设置活动时间 上边
                huodong_time_top.setText(BusinessUtil.getHuodongTimeTop(StringUtils.removePointbig10000ToLong(hDetail.begintime), StringUtils.removePointbig10000ToLong(hDetail.endtime)));
                //5.设置活动时间 下边
                String time = BusinessUtil.getHuodongTimeBottom(StringUtils.removePointbig10000ToLong(hDetail.begintime), StringUtils.removePointbig10000ToLong(hDetail.endtime));
                huodong_time.setText(StringUtils.setFormatString(R.string.huodong_time, time));
                //6-7.设置头像和人名
                UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(hDetail.uid, "s"),
                        huodong_host_icon);
                huodong_host_icon.setOnClickListener(this);
                huodong_host_person.setOnClickListener(this);
                huodong_host_person.setText(hDetail.name);
                //8.设置活动地点详情

                if (hDetail.isApply.equals("1")) {
                    huodong_address.setVisibility(View.VISIBLE);
                    huodong_address.setText(StringUtils.setFormatString(R.string.huodong_address, hDetail.address));
                } else {
                    huodong_address.setVisibility(View.GONE);
                }

                //10.点赞
                dealZan(hDetail);
                //活动报名
                dealApply(hDetail);
                //11.活动参加人数
                dealHuodongJoinPics(hDetail);
                //12.处理活动评论数量和跳转到评论页
                dealCommitCount(hDetail);
                //13.显示文本+pics内容
                if (hDetail != null && hDetail.content != null && hDetail.content.size() > 0) {
                    // contentList is empty at this point on every reload, because reLoadData
                    // cleared it, so the text and picture blocks are not doubled.
                    contentList.addAll(hDetail.content);
                    mHDetailContentAdapter.notifyDataSetChanged();
                }
                //14.展示计数
                tv_view.setText(hDetail.view_num);

                //15.转发计数
                tv_reposts.setText(hDetail.reposts_num);
                tv_reposts_float.setText(hDetail.reposts_num);

                tv_comment_float.setText(hDetail.comments_num);
                tv_comment_float.setOnClickListener(this);
                //16.点赞计数
                tv_zan1.setText(hDetail.approval_num);
                tv_zan1_float.setText(hDetail.approval_num);
                // Captures the like count only on the first successful load; a reload after the
                // user likes leaves it unchanged.
                if (outPraiseNum < 0) {
                    outPraiseNum = StringUtils.toInt(hDetail.approval_num);
                }
                tv_reposts.setOnClickListener(this);
                tv_reposts_float.setOnClickListener(this);
                tv_zan1.setOnClickListener(this);
                tv_zan1_float.setOnClickListener(this);
                //17.显示点赞人名
                dealApprovalInfoShow(hDetail);
                //其他活动
                dealOtherHuodong(hDetail);
            }

            // Runs for every response, first page or later, so paging and the "more" link are
            // handled in one place.
            addCommentDataList(hDetail.comments);

        }
    }

    /**
     * 处理海报图
     * @param hDetail
     */
    private void dealPoster(HuodongDetail hDetail) {
        // The poster takes the full screen width, and its height follows the 720:296 ratio. The
        // cast drops any fraction, and adding 1 first keeps the poster from being shorter than the
        // computed height.
        screenWidth = DeviceInfoUtils.getScreenWidth(activity);
        ViewGroup.LayoutParams params = huodong_poster.getLayoutParams();
        params.width = screenWidth;
        params.height = (int) (DemaiDensityUtils.getRatioHeight(screenWidth, poster_value_w, poster_value_h) + 1);
        huodong_poster.setLayoutParams(params);

        UniversalImageLoadTool.disPlayImg(hDetail.pics, huodong_poster);

    }

    /**
     *处理其他活动
     * @param hDetail2
     */
    private void dealOtherHuodong(HuodongDetail hDetail2) {
        // Reads the hDetail field, which getData has already set to the same object passed in.
        // Only the first entry of events is shown. Its poster is the screen width minus 9dp on
        // each side and keeps the same ratio.
        if (hDetail.events == null || hDetail.events.length <= 0) {
            other_huodong.setVisibility(View.GONE);
        } else {
            other_huodong.setVisibility(View.VISIBLE);
            //取第一个
            event = hDetail.events[0];
            ViewGroup.LayoutParams params = huodong_other_poster.getLayoutParams();
            params.width = screenWidth - DeviceInfoUtils.dip2px(context, 9) * 2;
            params.height = (int) (DemaiDensityUtils.getRatioHeight(params.width, poster_value_w, poster_value_h) + 1);
            huodong_other_poster.setLayoutParams(params);
            UniversalImageLoadTool.disPlayImg(event.pics,
                    huodong_other_poster);
            huodong_other_title.setText(event.title);
            huodong_other_time_top.setText(BusinessUtil.getHuodongTimeTop(StringUtils.removePointbig10000ToLong(event.begintime), StringUtils.removePointbig10000ToLong(event.endtime)));
            huodong_other_time_bottom.setText(BusinessUtil.getHuodongTimeBottom(StringUtils.removePointbig10000ToLong(event.begintime), StringUtils.removePointbig10000ToLong(event.endtime)));
            //地址
            huodong_other_address_simple.setText(event.city);

        }
    }

    /**
     * 展示点赞人名
     * @param hDetail
     */
    private void dealApprovalInfoShow(HuodongDetail hDetail) {
        // Joins liker names with commas and no trailing comma: names A, B, C give "A,B,C". An
        // empty list gives an empty string inside the formatted text.
        StringBuffer approval_info = new StringBuffer();
        for (int i = 0; i < hDetail.approval.size(); i++) {
            //最后一个人员不需要添加逗号
            if (i == hDetail.approval.size() - 1) {
                approval_info.append(hDetail.approval.get(i).name);
            } else {
                approval_info.append(hDetail.approval.get(i).name + ",");
            }
        }
        tv_zan_show.setText(StringUtils.setFormatString(R.string.huodong_zan_show, approval_info.toString()));
    }

    /**
     * 评论
     * @param content
     */
    private void publishComment(final String content) {
        // The slots are the event id, the publisher uid, the type code and a fixed flag;
        // BusinessUtil.publishComment reads them by position.
        pubCommentParms[0] = tid;//活动ID
        pubCommentParms[1] = targetId;//UID
        pubCommentParms[2] = "10002";//类型
        pubCommentParms[3] = "1";
        BusinessUtil.publishComment(activity, content, pubCommentParms, new DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                try {
                    if (BaseParser.checkRresult(paramObject)) {
                        // A positive result is the new comment's id, and reLoadData then refetches
                        // the whole page so the comment appears. Empty content gets the
                        // share-success toast instead of the comment-success toast.
                        Integer res = JSONUtils.getInt(paramObject, "result", 0);
                        if (res > 0) { // 评论成功，获取到评论ID
                            reLoadData();
                            if (TextUtils.isEmpty(content)) {
                                UIHelper.showToastRes(context, R.string.wx_invite_demaishare_suc);
                            } else {
                                UIHelper.showToastRes(context, R.string.havevein_comments_sub_success);// 显示评论成功
                            }
                        } else {// 评论失败
                            UIHelper.showToastRes(context, R.string.havevein_comments_sub_error);// 显示评论失败
                        }
                    } else { // 评论失败
                        UIHelper.showToastRes(context, R.string.havevein_comments_sub_error);// 显示评论失败
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, e.getMessage());
                }

            }

        });
    }

    /**
     * dealApply 处理申请
     * @param hDetailParm
     */
    private void dealApply(HuodongDetail hDetailParm) { // 构造 报名操作
        huodong_apply.setOnClickListener(this);
        if ("-2".equals(hDetailParm.isApply)) { // 未报名
            huodong_apply.setVisibility(View.VISIBLE);
            huodong_wait_check.setVisibility(View.GONE);
            huodong_apply_success.setVisibility(View.GONE);
        } else if ("-1".equals(hDetailParm.isApply)) { // 等待审核
            huodong_wait_check.setVisibility(View.VISIBLE);
            huodong_apply.setVisibility(View.GONE);
            huodong_apply_success.setVisibility(View.GONE);
        } else if ("0".equals(hDetailParm.isApply)) { // 等待审核
            huodong_wait_check.setVisibility(View.VISIBLE);
            huodong_apply.setVisibility(View.GONE);
            huodong_apply_success.setVisibility(View.GONE);
        } else if ("1".equals(hDetailParm.isApply)) {// 报名成功
            huodong_apply_success.setVisibility(View.VISIBLE);
            huodong_wait_check.setVisibility(View.GONE);
            huodong_apply.setVisibility(View.GONE);
        }
    }

    /**
     * 添加评论列表
     * @param list
     */
    private void addCommentDataList(List<HuodongDetail.CommentPerson> list) {
        // 加载评论全部
        if (skip == 0) {
            // 第一步判断评论是否为空
            if (list == null) {
                // On the first page, hide "more" when no comments came back.
                tv_commit_more.setVisibility(View.GONE);

            } else {
                if (list != null && list.size() == 0) {
                    tv_commit_more.setVisibility(View.GONE);
                }
            }

            // On the first page, a short page also hides "more": 7 of 20 means there is nothing
            // further. A full first page of 20 leaves the link as the layout set it.
            if (list != null && list.size() < page_size) {
                tv_commit_more.setVisibility(View.GONE);
            }
        } else {
            // For later pages, "more" stays only when the page was full. With skip 20, getting 20
            // back shows it again, while 12 back hides it.
            if (list != null && list.size() == page_size) {// 显示出更多
                tv_commit_more.setVisibility(View.VISIBLE);
                tv_commit_more.setText(R.string.click_see_more_comment);
            } else {
                tv_commit_more.setVisibility(View.GONE);
            }
        }
        // Appends through the adapter, which shares mCommentList, so pages build up until
        // reLoadData clears the list.
        if (list != null && list.size() > 0) {
            mHDetailCommentAdapter.add(list); // 加载
        }

    }

    /**
     * 在顶部插入单条评论
     * @param entity
     */
    private void addCommentDataSingle(HuodongDetail.CommentPerson entity) {
        // Puts a new reply at the top of the shared list without a full reload, so the user's
        // scroll position and loaded pages stay in place.
        mCommentList.add(0, entity);
        mHDetailCommentAdapter.notifyDataSetChanged();
    }

    /**
     * 处理参与评论数量
     * @param hDetail
     */
    private void dealCommitCount(HuodongDetail hDetail) {
        // Shows the comment count, and makes the row open the event's group chat (see the
        // rl_join_commit click).
        people_join_commit_count.setText(StringUtils
                .setFormatString(R.string.people_join_commit_count, hDetail.comment_count));
        rl_join_commit.setOnClickListener(this);
    }

    /**
     * 处理参与人数
     * @param hDetail
     */
    private void dealHuodongJoinPics(HuodongDetail hDetail) {
        // Fills at most the first 6 avatar slots with the first joiners. The layout must already
        // hold that many ImageView children. With fewer joiners, the extra slots keep whatever
        // they showed before.
        for (int i = 0; i < hDetail.joinlist.size(); i++) {
            if (i >= 6) {
                break;
            }
            ImageView child = (ImageView) ll_huodong_join_pics.getChildAt(i);
            child.setFocusable(false);
            UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(
                    hDetail.joinlist.get(i).uid, "s"), child);

        }
        tv_huodong_join_count.setText(StringUtils.setFormatString(R.string.huodong_join_count, hDetail.join_num));
        ll_huodong_join_pics.setOnClickListener(this);
    }

    private void dealZan(HuodongDetail hDetail) {
        // approval_state must be a numeric string here; Integer.parseInt throws otherwise and
        // setData stops before the later sections.
        approval_state = Integer.parseInt(hDetail.approval_state);
        dealZanState();
    }

    /**
     * Sets up the header: a back icon that closes the page, and a "more" button whose popup is
     * rebuilt each time it opens. Owners get edit, statistics and delete; everyone else gets
     * report. Both get share.
     */
    private void setHead(String target) {
        findViewById(R.id.main_head_supercard).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.main_head_supercard))
                .setImageResource(R.drawable.super_card_back);
        findViewById(R.id.main_head_title_ll_left).setOnClickListener(new View.OnClickListener() {//关闭窗口
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 更多按钮
        activity.findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.main_head_title_publish)).setText(R.string.more);

        activity.findViewById(R.id.main_head_title_ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on "more" while the popup is open closes it instead of opening
                // another.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Before a load succeeds, hDetail has no data, so the menu is offered only
                    // once the content is visible.
                    if (mPefreshScrolView.getVisibility() == View.VISIBLE) {
                        popupWindow = new PopupWindow(context);
                        popupWindow.setWidth(v.getMeasuredWidth());
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        View conentview = LayoutInflater.from(context).inflate(R.layout.pop_new_huodong, null);

                        popupWindow.setContentView(conentview);
                        popupWindow.showAsDropDown(v);//下拉的菜单
                        // A background drawable is needed for outside touches to dismiss a
                        // PopupWindow on older platform versions.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setTouchable(true);
                        // Touches that reach the content view itself close the popup. Menu items
                        // carry their own click listeners for their actions.
                        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View arg0, MotionEvent arg1) {
                                popupWindow.setFocusable(false);
                                popupWindow.dismiss();
                                return true;
                            }
                        });
                        // A null targetId, or one that differs from the current uid, counts as not
                        // the owner. Only report and share are offered then.
                        if (targetId == null || !targetId.equals(UIUtils.getUid())) {
                            conentview.findViewById(R.id.edit).setVisibility(View.GONE);
                            conentview.findViewById(R.id.line_edit).setVisibility(View.GONE);
                            conentview.findViewById(R.id.see_report).setVisibility(View.GONE);
                            conentview.findViewById(R.id.line_see_report).setVisibility(View.GONE);
                            conentview.findViewById(R.id.report_other).setVisibility(View.VISIBLE);
                            conentview.findViewById(R.id.line_delete).setVisibility(View.GONE);
                            conentview.findViewById(R.id.delete).setVisibility(View.GONE);
                            conentview.findViewById(R.id.report_other).setOnClickListener(HuodongDetailActivity.this);
                        } else {
                            conentview.findViewById(R.id.edit).setVisibility(View.VISIBLE);
                            conentview.findViewById(R.id.see_report).setVisibility(View.VISIBLE);
                            conentview.findViewById(R.id.report_other).setVisibility(View.GONE);
                            conentview.findViewById(R.id.line_report_other).setVisibility(View.GONE);
                            conentview.findViewById(R.id.line_delete).setVisibility(View.VISIBLE);
                            conentview.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                            conentview.findViewById(R.id.edit).setOnClickListener(HuodongDetailActivity.this);
                            conentview.findViewById(R.id.see_report).setOnClickListener(HuodongDetailActivity.this);
                            conentview.findViewById(R.id.delete).setOnClickListener(HuodongDetailActivity.this);
                        }
                        conentview.findViewById(R.id.share).setOnClickListener(HuodongDetailActivity.this);
                    }
                }
            }
        });
    }

    /**
     * The share dialog calls back into this activity's onWechatShare, onWechatMomentsShare,
     * onWeiboShare and the rec* methods.
     */
    public void share() {
        BusinessUtil.share(activity, this, RecommendShareDialog.SHARE_TYPE.NEW_HUODONG);
    }

    /**
     * Binds views and attaches listeners. Pulling down reloads from the first page; pulling up
     * does nothing, because comment paging goes through the "more" link.
     */
    @Override
    protected void findViewById() {
        this.findViewById(R.id.ll_huodong_join_pics_all).setOnClickListener(this);
        mPefreshScrolView = (PullToRefreshScrollView) this.findViewById(R.id.scroll);
        mPefreshScrolView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                reLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        rl_gauss = (RelativeLayout) this.findViewById(R.id.rl_gauss);

        huodong_poster = (ImageView) this.findViewById(R.id.huodong_poster);
        huodong_address_simple = (TextView) this.findViewById(R.id.huodong_address_simple);
        huodong_time_top = (TextView) this.findViewById(R.id.huodong_time_top);
        huodong_title = (TextView) this.findViewById(R.id.huodong_title);
        huodong_time = (TextView) this.findViewById(R.id.huodong_time);
        huodong_address = (TextView) this.findViewById(R.id.huodong_address);
        huodong_host_icon = (ImageView) this.findViewById(R.id.huodong_host_icon);
        huodong_host_person = (TextView) this.findViewById(R.id.huodong_host_person);
        huodong_join_person = (TextView) this.findViewById(R.id.huodong_join_person);
        ll_huodong_join_pics = (LinearLayout) this.findViewById(R.id.ll_huodong_join_pics);
        tv_huodong_join_count = (TextView) this.findViewById(R.id.tv_huodong_join_count);
        huodong_apply = (Button) this.findViewById(R.id.huodong_apply);
        huodong_apply_success = (Button) this.findViewById(R.id.huodong_apply_success);
        huodong_wait_check = (Button) this.findViewById(R.id.huodong_wait_check);
        rl_join_commit = (RelativeLayout) this.findViewById(R.id.rl_join_commit);
        people_join_commit_count = (TextView) this.findViewById(R.id.people_join_commit_count);

        lv_text_pic_info = (ListView) this.findViewById(R.id.lv_text_pic_info);
        lv_text_pic_info.setFocusable(false);
        tv_view = (TextView) this.findViewById(R.id.tv_view);
        tv_reposts = (TextView) this.findViewById(R.id.tv_reposts);
        tv_reposts_float = (TextView) this.findViewById(R.id.tv_reposts_float);
        tv_comment_float = (TextView) this.findViewById(R.id.tv_comment_float);
        tv_zan1 = (TextView) this.findViewById(R.id.tv_zan1);
        tv_zan1_float = (TextView) this.findViewById(R.id.tv_zan1_float);
        iv_zan_show_line = (ImageView) this.findViewById(R.id.iv_zan_show_line);
        tv_zan_show = (TextView) this.findViewById(R.id.tv_zan_show);
        lv_all_commit = (ListView) this.findViewById(R.id.lv_all_commit);
        tv_commit_more = (TextView) this.findViewById(R.id.tv_commit_more);
        tv_commit_more.setOnClickListener(this);
        rl_change_history = (RelativeLayout) this.findViewById(R.id.rl_change_history);
        rl_change_history.setOnClickListener(this);

        this.findViewById(R.id.ll_comment).setOnClickListener(this);
        this.findViewById(R.id.ll_other).setOnClickListener(this);

        huodong_other_poster = (ImageView) this.findViewById(R.id.huodong_other_poster);
        huodong_other_address_simple = (TextView) this.findViewById(R.id.huodong_other_address_simple);
        huodong_other_time_top = (TextView) this.findViewById(R.id.huodong_other_time_top);
        huodong_other_title = (TextView) this.findViewById(R.id.huodong_other_title);
        huodong_other_time_bottom = (TextView) this.findViewById(R.id.huodong_other_time_bottom);
        other_huodong = this.findViewById(R.id.other_huodong);
        lv_all_commit.setFocusable(false);

    }

    /**
     * Scales the given bitmap to screen width by 390dp and blurs it into the rl_gauss background.
     */
    private void applyBlur(Bitmap loadedImage) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(loadedImage,
                DeviceInfoUtils.getScreenWidth(this),
                DeviceInfoUtils.dip2px(context, 390), false);

        GaussBlurUtil.blur(newBitmap, rl_gauss, scaleFactor, radius);
    }

    /**
     * 在海报首次绘制前截图并做高斯模糊，监听只执行一次
     */
    private void applyBlur() {
        // Same blur, but taken from the poster's drawing cache just before its first draw. The
        // listener removes itself first, so it runs once.
        huodong_poster.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                huodong_poster.getViewTreeObserver().removeOnPreDrawListener(this);
                huodong_poster.buildDrawingCache();
                Bitmap bmp = huodong_poster.getDrawingCache();//获取ImageView资源转成Bitmap
                Bitmap newBitmap = Bitmap.createScaledBitmap(bmp,
                        DeviceInfoUtils.getScreenWidth(HuodongDetailActivity.this),
                        DeviceInfoUtils.dip2px(context, 390), false);
                GaussBlurUtil.blur(newBitmap, rl_gauss, scaleFactor, radius);//利用我们的工具类，进行高斯模糊
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

    }

    /**
     * Sends a verification code request. It stops with a toast when there is no network, or the
     * number is empty or not a valid mobile. Otherwise it restarts the 60 s countdown before the
     * request is sent. The response is read only for an "error" field; a missing field is logged.
     */
    public void getCaptcha(String mobile) {
        if (!appContext.isNetworkConnected()) {
            UIHelper.showToastRes(this, R.string.network_not_connected);
            return;
        }
        if (StringUtils.isEmpty(mobile)) {
            UIHelper.showToast(context,
                    getString(R.string.havevein_v_m_enter_your_phone_number_null));
            return;
        }
        if (!ValidUtils.isValidMobiNumber(mobile)) {
            UIHelper.showToast(context,
                    getString(R.string.havevein_v_m_enter_your_phone_number_format));
            return;
        }
        if (cCount != null) {
            cCount.cancel();
        }
        // 60 * 1000 = 60000 ms in 1000 ms steps, so the button counts down from 59 to 0 in seconds
        // before becoming clickable again.
        cCount = new CaptchaCountdown(60 * 1000, 1000);
        cCount.start();
        String type = "5";

        RequestVo vo = new RequestVo();
        RequestVo.context = context;
        vo.requestUrl = "https://api.backend.example/appapi";
        RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
        jsonFactory.setMethod("validAccount");
        // Positional parameters for "validAccount": client info, token, uid, an empty slot, the
        // mobile, the type code and false.
        Object[] params = {
            "6.0", Constants.APP, getDeviceInfo().mIMEI, "android",
                    appContext.getLoginInfo().getToken(),
                    appContext.getLoginInfo().getUid(),
                    "",
                    mobile,
                    type,
                    false
        };
        jsonFactory.setParams(params);
        vo.requestJsonFactory = jsonFactory;
        super.getDataFromServer(vo, new DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                if (paramObject != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(paramObject);
                        jsonObject.getString("error");
                    } catch (JSONException e) {
                        LogUtils.d(TAG, e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Posts the application form JSON for the current tid. On success it closes the apply dialog,
     * if one exists, and reloads so the apply buttons show the new state. A rejected result shows
     * the second element of StringUtils.getErrorMsg. Any exception, including one from that
     * lookup, shows the generic failure toast.
     */
    private void goApply(final String json) {
        RequestVo vo = new RequestVo();
        RequestVo.context = context;
        vo.requestUrl = "https://api.backend.example/appapi";
        RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
        factory.setMethod("eventApply");
        factory.setParams(new Object[]{
            "6.0", Constants.APP, activity.getDeviceInfo().mIMEI, "android",
                    activity.TOKEN, UIUtils.getUid(),
                    tid,
                    json
        });
        vo.requestJsonFactory = factory;
        getDataFromServer(vo, new DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                try {
                    if(BaseParser.checkRresult(paramObject)){
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        UIUtils.showToast(R.string.circle_baoming_suc);
                        reLoadData();
                    } else {
                        UIUtils.showToast(StringUtils.getErrorMsg(paramObject)[1]);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    LogUtils.e(TAG, e1.getMessage());
                    UIUtils.showToast(R.string.apply_fail);
                }
            }
        });
    }

    // 重新加载数据
    public void reLoadData() {
        mCommentList.clear();
        contentList.clear();
        skip = 0;
        getData();
    }

    @Override
    public void onClick(View v) {
        Intent intent; // 意图

        // Called by views in the layout and by items in the "more" popup, each picked by view id.
        switch (v.getId()) {
            case R.id.rl_join_commit:// 报名评论的
                // 未加入活动群时先加入，否则直接进群
                if (hDetail.joingroupflag.equals("0")) {
                    new ProgressJoinCircle(activity, R.string.havevein_common_loading,
                            R.string.huodong_join_circle_fail) {

                        @Override
                        public void okUpdateData() {
                            UIUtils.startActivity(new Intent(HuodongDetailActivity.this,
                                    CircleChatActivity.class)
                                    .putExtra("cid", Integer.parseInt(hDetail.cid))
                                    .putExtra("cname", hDetail.title)
                                    .putExtra("from", 1));
                        }
                    }.execute("");
                } else {

                    UIUtils.startActivity(new Intent(this, CircleChatActivity.class)
                            .putExtra("cid", Integer.parseInt(hDetail.cid))
                            .putExtra("cname", hDetail.title)
                            .putExtra("from", 1));
                }

                break;

            case R.id.tv_commit_more: // 显示更多评论
                // Advances the offset by one page, for example from 0 to 20, so setData skips the
                // header and only appends comments.
                skip += page_size;
                tv_commit_more.setText(R.string.xlistview_header_hint_loading);
                getData();
                break;

            case R.id.rl_change_history:// 展示历史版本的
                UIUtils.startActivity(new Intent(this, HuodongChangeHistoryAcitivity.class)
                        .putExtra("tid", tid).putExtra("targetId", targetId));
                break;

            case R.id.ll_comment:
            case R.id.tv_comment_float:// 用户发表评论
                // Comments are accepted only after the detail has loaded. Blank input gets a toast
                // instead of a request.
                if (mPefreshScrolView.getVisibility() == View.VISIBLE) {
                    BusinessUtil.publishCommentWithDialog(activity, new HuodongCommentDialog.InsertCallback() {
                        @Override
                        public void onInsert(String result) {
                            if (UIUtils.isNotNull(result)) {
                                OperationUtils.hideSoftKeyBoard(activity);
                                publishComment(result);
                            } else {// 提醒用户不能为空
                                UIUtils.showToast(R.string.havevein_comments_can_not_empty);
                            }

                        }
                    });

                }

                break;

            case R.id.tv_reposts_float:
            case R.id.tv_reposts: // 转发
                share();
                break;


            case R.id.tv_zan1_float:
            case R.id.tv_have_zan_float:
            case R.id.tv_zan1:
                //如果是赞赏
                if (approval_state == 0) {
                    approval_state = 1;
                    String num = tv_zan1.getText().toString();
                    try {
                        int parseInt = Integer.parseInt(num);
                        tv_zan1.setText((parseInt + 1) + "");
                    } catch (Exception e) {
                        Log.e(TAG, "e:" + e.toString());
                    }
                    approvalAndCancel(approval_state + "");
                    dealZanState();
                } else {//取消计数
                    showAlertDlg();
                }
                break;

            case R.id.huodong_apply:// 报名
                // When needapply is "2", no form is shown: name and mobile from the super card, or
                // the values kept from before, are sent straight away. Any other value opens the
                // apply dialog through applyFirst.
                if (hDetail.needapply.equals("2")) {
                    SuperCardFirstResult superCardResult = SuperCardController
                            .getInstance().readSuperCard(this, UIUtils.getUid(), true);
                    if (superCardResult != null) {
                        if (!TextUtils.isEmpty(superCardResult.name)) {
                            apply_name = superCardResult.name;
                        }
                        if (!TextUtils.isEmpty(superCardResult.mobile)) {
                            apply_mobile = superCardResult.mobile;
                        }
                    }
                    HuodongApply apply = new HuodongApply();
                    HuodongApply.TitleValue beanName = new HuodongApply.TitleValue();
                    beanName.title = "姓名";
                    beanName.value = apply_name;
                    apply.data.add(beanName);

                    HuodongApply.TitleValue beanMobile = new HuodongApply.TitleValue();
                    beanMobile.title = "手机";
                    beanMobile.value = apply_mobile;
                    apply.data.add(beanMobile);
                    String json = GsonUtils.toJson(apply);
                    goApply(json);

                } else {
                    applyFirst();
                }

                break;

            case R.id.ll_other:
                // Opens the other event with this event's host as targetId, then closes this page
                // so they do not stack.
                if (event != null) {
                    UIUtils.startActivity(new Intent(this, HuodongDetailActivity.class)
                            .putExtra("tid", event.id).putExtra("targetId", hDetail.uid));
                    finish();
                }
                break;

            case R.id.huodong_host_icon:
            case R.id.huodong_host_person:// 头像或者昵称跳转到超级名片
                startActivity(new Intent(HuodongDetailActivity.this, SuperCardActivity.class)
                        .putExtra("uid", hDetail.uid));
                break;

            case R.id.ll_huodong_join_pics_all:
            case R.id.ll_huodong_join_pics:
                // Both the avatar strip and its outer container open the full join list for this
                // tid.
                UIUtils.startActivity(new Intent(this, HuodongJoinListActivity.class).putExtra("tid",
                        tid));
                break;


            case R.id.share:// 更多弹窗，分享
                share();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.edit:// 编辑
                intent = new Intent(this, OpportunityActivity.class);
                // The editor gets the event id and a snapshot of the editable fields built by
                // getEditData.
                intent.putExtra("OPPORTUNITY_UID", hDetail.id);
                intent.putExtra("OPPORTUNITY_BEAN", getEditData());
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.see_report:// 查看统计
                UIUtils.startActivity(new Intent(this, ActiveDetailShortClass.class).putExtra("tid",
                        tid).putExtra("targetId", targetId));
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.report_other: // 举报
                // The report screen receives the host uid and type "1"; replyReport uses type "3"
                // for comments.
                String type = "1";
                String[] params = {hDetail.uid, type};
                intent = new Intent(context, HaveveinDynamicDetailsReportActivity.class);
                intent.putExtra("params", params);
                activity.startActivityForResult(intent,
                        REQUESTCODE_DYNDETAILSREPORT);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.delete:
                // Deletes the event. On success it posts OttoBeanForOpportunityDelete so
                // subscribers, this screen included, can react, then closes. On failure it only
                // shows a toast.
                OpportunityController.getInstance().deleteOpportunity(activity, tid, new OpportunityController.OpportunityCallbackForDelete() {
                    @Override
                    public void onSuccess() {
                        UIUtils.showToast(R.string.operating_del_suc);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        mPefreshScrolView.setVisibility(View.INVISIBLE);
                        BusProvider.getInstance().post(new OttoBeanForOpportunityDelete());
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        UIUtils.showToast(R.string.operating_del_failed);
                    }
                });
                break;

            default:
                break;
        }


    }

    /*修改活动*/
    private OpportunityPostBean getEditData() {
        // Copies the editable fields from the latest hDetail, so an edit always starts from the
        // most recently loaded data.
        OpportunityPostBean postBean = new OpportunityPostBean();
        postBean.title = hDetail.title;
        postBean.pics = hDetail.pics;
        postBean.begintime = hDetail.begintime;
        postBean.endtime = hDetail.endtime;
        postBean.address = hDetail.address;
        postBean.pernumber = hDetail.pernumber;
        postBean.content = hDetail.content;
        postBean.needapply = hDetail.needapply;
        postBean.applyendtime = hDetail.applyendtime;
        postBean.applyform = hDetail.applyform;
        postBean.applycheck = hDetail.applycheck;
        return postBean;
    }

    // 实现第一次报名操作
    private void applyFirst() {
        // Prefills from the super card. isVertifyMobile is set only when the card has a mobile:
        // flag 3 (positive and odd) gives true, flag 4 gives false. Without a card mobile, the
        // value from an earlier call remains.
        SuperCardFirstResult superCardResult = SuperCardController.getInstance().readSuperCard(
                this, UIUtils.getUid(), true);
        if (superCardResult != null) {
            if (!TextUtils.isEmpty(superCardResult.name)) {
                apply_name = superCardResult.name;
            }
            if (!TextUtils.isEmpty(superCardResult.company)) {
                apply_company = superCardResult.company;
            }
            if (!TextUtils.isEmpty(superCardResult.post)) {
                apply_position = superCardResult.post;
            }
            if (!TextUtils.isEmpty(superCardResult.mobile)) {
                apply_mobile = superCardResult.mobile;

                int id = superCardResult.flag;
                if (id > 0 && id % 2 == 1) {
                    isVertifyMobile = true;
                } else {
                    isVertifyMobile = false;
                }

            }
        }

        // A new dialog is built on each call, and et_mobile_verifycode and btn_send_mobile_verify
        // are repointed at its views, which the SMS handler and the countdown then update.
        mDialog = new Dialog(context, R.style.HuodongDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_huodong_apply, null);
        if (contentView != null) {
            final EditText et_name = (EditText) contentView.findViewById(R.id.et_name);
            final TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
            final EditText et_mobile = (EditText) contentView.findViewById(R.id.et_mobile);
            final TextView tv_mobile = (TextView) contentView.findViewById(R.id.tv_mobile);
            final EditText et_company = (EditText) contentView.findViewById(R.id.et_company);
            final TextView tv_company = (TextView) contentView.findViewById(R.id.tv_company);
            final EditText et_position = (EditText) contentView.findViewById(R.id.et_position);
            final TextView tv_position = (TextView) contentView.findViewById(R.id.tv_position);
            final EditText et_custom0 = (EditText) contentView.findViewById(R.id.et_custom0);
            ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
            et_mobile_verifycode = (EditText) contentView.findViewById(R.id.et_mobile_verifycode);
            final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.cb);
            btn_send_mobile_verify = (Button) contentView.findViewById(R.id.btn_send_mobile_verify);
            Button btn_poste = (Button) contentView.findViewById(R.id.btn_poste);
            if (hDetail != null) {
                // applyform lists the form's field titles. Company and position inputs appear only
                // when their titles are listed, and the custom field is hinted with the last
                // title. It appears when there are more than 4 titles, exactly 3 with neither
                // title, or exactly 4 missing one of them. For example, 4 titles with company but
                // no position get a custom field.
                if (hDetail.applyform.contains("公司")) {
                    et_company.setVisibility(View.VISIBLE);
                } else {
                    et_company.setVisibility(View.GONE);
                }
                if (hDetail.applyform.contains("职位")) {
                    et_position.setVisibility(View.VISIBLE);
                } else {
                    et_position.setVisibility(View.GONE);
                }
                if (hDetail.applyform.size() > 4) {
                    et_custom0.setVisibility(View.VISIBLE);
                    et_custom0.setHint(hDetail.applyform.get(hDetail.applyform.size() - 1));
                } else if (hDetail.applyform.size() == 3 && !hDetail.applyform.contains("公司") && !hDetail.applyform.contains("职位")) {
                    et_custom0.setVisibility(View.VISIBLE);
                    et_custom0.setHint(hDetail.applyform.get(hDetail.applyform.size() - 1));
                } else if (hDetail.applyform.size() == 4 && (!hDetail.applyform.contains("公司") || !hDetail.applyform.contains("职位"))) {
                    et_custom0.setVisibility(View.VISIBLE);
                    et_custom0.setHint(hDetail.applyform.get(hDetail.applyform.size() - 1));
                } else {
                    et_custom0.setVisibility(View.GONE);
                }
            }

            // A name from the card is shown as a fixed label rather than an editable field.
            if (!TextUtils.isEmpty(apply_name)) {
                et_name.setVisibility(View.GONE);
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText("姓名:" + apply_name);
            } else {
                et_name.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.GONE);
            }

            // A card mobile is prefilled. When it is also verified, the input, code field and send
            // button are replaced by a label. A card mobile that is not verified leaves the code
            // field as the layout set it.
            if (UIUtils.isNotNull(apply_mobile)) {
                et_mobile.setText(apply_mobile);
                if (isVertifyMobile) {
                    btn_send_mobile_verify.setVisibility(View.GONE);
                    et_mobile_verifycode.setVisibility(View.GONE);
                    et_mobile.setVisibility(View.GONE);
                    tv_mobile.setText(apply_mobile);
                    tv_mobile.setVisibility(View.VISIBLE);
                }
            } else {
                btn_send_mobile_verify.setVisibility(View.VISIBLE);
                et_mobile_verifycode.setVisibility(View.VISIBLE);
                tv_mobile.setVisibility(View.GONE);
            }

            // Card values override the visibility chosen from applyform just above: the edit field
            // is hidden and the value is shown as a label, which the submit step reads instead.
            if (apply_company != null) {
                tv_company.setText(apply_company);
                tv_company.setVisibility(View.VISIBLE);
                et_company.setVisibility(View.GONE);
                et_company.setText(apply_company);
                et_company.setFocusable(false);
            }
            if (apply_position != null) {
                tv_position.setText(apply_position);
                tv_position.setVisibility(View.VISIBLE);
                et_position.setVisibility(View.GONE);
                et_position.setText(apply_position);
                et_position.setFocusable(false);
            }

            // Sends a code to the number currently in the mobile field, which may differ from the
            // card's.
            btn_send_mobile_verify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String mobile = et_mobile.getText().toString().trim();
                    getCaptcha(mobile);

                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            btn_poste.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every input that is visible must be non-empty; hidden inputs are ignored, so
                    // prefilled labels always pass.
                    if ((et_name.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_name
                            .getText().toString().trim()))
                            || (et_mobile.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_mobile
                            .getText().toString().trim()))
                            || (et_mobile_verifycode.getVisibility() == View.VISIBLE && TextUtils
                            .isEmpty(et_mobile_verifycode.getText().toString().trim()))
                            || (et_company.getVisibility() == View.VISIBLE && TextUtils
                            .isEmpty(et_company.getText().toString().trim()))
                            || (et_position.getVisibility() == View.VISIBLE && TextUtils
                            .isEmpty(et_position.getText().toString().trim()))
                            || (et_custom0.getVisibility() == View.VISIBLE && TextUtils
                            .isEmpty(et_custom0.getText().toString().trim()))) {
                        UIUtils.showToast(R.string.huodong_apply_toast_no_empty);
                    } else {
                        HuodongApply apply = new HuodongApply();
                        HuodongApply.TitleValue beanName = new HuodongApply.TitleValue();
                        beanName.title = "姓名";
                        // The card name wins; otherwise the typed name is used.
                        if (!TextUtils.isEmpty(apply_name)) {
                            beanName.value = apply_name;
                        } else {
                            beanName.value = et_name.getText().toString().trim();
                            if (!UIUtils.isNotNull(beanName.value)) {
                                beanName.value = "";
                            }
                        }
                        apply.data.add(beanName);

                        HuodongApply.TitleValue beanMobile = new HuodongApply.TitleValue();
                        beanMobile.title = "手机";
                        beanMobile.value = et_mobile.getText().toString().trim();
                        // The mobile is checked again at submit. An empty or invalid number gets a
                        // toast and nothing is sent.
                        if(StringUtils.isEmpty(beanMobile.value)){
                            UIHelper.showToast(HuodongDetailActivity.this.context,
                                    HuodongDetailActivity.this.getString(R.string.havevein_v_m_enter_your_phone_number_null));
                        }else if(!ValidUtils.isValidMobiNumber(beanMobile.value)){
                            UIHelper.showToast(HuodongDetailActivity.this.context,
                                    HuodongDetailActivity.this.getString(R.string.havevein_v_m_enter_your_phone_number_format));
                        }else{
                        apply.data.add(beanMobile);

                        // Taken even when the code field is hidden, in which case it is usually
                        // empty.
                        apply.code = et_mobile_verifycode.getText().toString().trim();

                        // Company comes from the edit field when it is visible, otherwise from the
                        // label, and is left out when neither is visible. Position below follows
                        // the same rule.
                        if (et_company.getVisibility() == View.VISIBLE) {
                            HuodongApply.TitleValue beanCompany = new HuodongApply.TitleValue();
                            beanCompany.title = "公司";
                            beanCompany.value = et_company.getText().toString().trim();
                            apply.data.add(beanCompany);
                        } else if (tv_company.getVisibility() == View.VISIBLE) {
                            HuodongApply.TitleValue beanCompany = new HuodongApply.TitleValue();
                            beanCompany.title = "公司";
                            beanCompany.value = tv_company.getText().toString().trim();
                            apply.data.add(beanCompany);
                        }

                        if (et_position.getVisibility() == View.VISIBLE) {
                            HuodongApply.TitleValue beanPosition = new HuodongApply.TitleValue();
                            beanPosition.title = "职位";
                            beanPosition.value = et_position.getText().toString().trim();
                            apply.data.add(beanPosition);
                        } else if (tv_position.getVisibility() == View.VISIBLE) {
                            HuodongApply.TitleValue beanPosition = new HuodongApply.TitleValue();
                            beanPosition.title = "职位";
                            beanPosition.value = tv_position.getText().toString().trim();
                            apply.data.add(beanPosition);
                        }

                        if (et_custom0.getVisibility() == View.VISIBLE) {
                            HuodongApply.TitleValue beanCustom0 = new HuodongApply.TitleValue();
                            // The custom entry's title is the last applyform title, the same one
                            // used as its hint.
                            beanCustom0.title = hDetail.applyform.get(hDetail.applyform.size() - 1);
                            beanCustom0.value = et_custom0.getText().toString().trim();
                            apply.data.add(beanCustom0);
                        }

                        // The checkbox state is sent as privateflag: 1 when checked, 0 when not.
                        if (checkBox.isChecked()) {
                            apply.privateflag = 1;
                        } else {
                            apply.privateflag = 0;
                        }
                        String json = GsonUtils.toJson(apply);
                        goApply(json);
                    }
                    }
                }
            });

            // Full-width dialog at the bottom of the screen; ADJUST_RESIZE shrinks it so the
            // keyboard does not cover the inputs.
            mDialog.setContentView(contentView);
            Window window = mDialog.getWindow(); // 得到对话框
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DeviceInfoUtils.getScreenWidth(this); // 设置宽度
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            mDialog.show();

        }
    }

    private boolean isHuodongHost() {
        // True only when the publisher uid equals the current user's uid.
        if (targetId.equals(UIUtils.getUid())) {
            return true;
        }
        return false;
    }

    void changeZanFlag() {
        // Toggles between 0 and 1; any non-zero state becomes 0.
        if (approval_state == 0) {
            approval_state = 1;
        } else {
            approval_state = 0;
        }

    }

    /**
     * Sets the like icon on both the inline and the floating counters from approval_state.
     */
    void dealZanState() {
        if (approval_state == 0) {
            getResources().getDrawable(R.drawable.hi_zan);
            ViewUtils.setTextViewDrawable(this, tv_zan1, 0, R.drawable.hi_zan, 0);
            ViewUtils.setTextViewDrawable(this, tv_zan1_float, 0, R.drawable.hi_zan, 0);
        } else {
            ViewUtils.setTextViewDrawable(this, tv_zan1, 0, R.drawable.zan_after, 0);
            ViewUtils.setTextViewDrawable(this, tv_zan1_float, 0, R.drawable.zan_after, 0);
        }

    }

    /**
     * When opened from a feed item, saves its position, the first-load like count, the current
     * like state and the view count as JSON under "feeditemnum" plus the uid, for example
     * "feeditemnum42", so the feed can update that row.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (position >= 0) {
            FeedNumBean bean = new FeedNumBean();
            bean.position = position;
            bean.prise = outPraiseNum;
            bean.isprise = approval_state;
            if (this.hDetail != null && this.hDetail.view_num != null) {
                bean.scan = StringUtils.toInt(this.hDetail.view_num);
            }
            FileUtils.SharePrefrenceUtil.put(this, "feeditemnum" + appContext.getLoginInfo().getUid(),
                    GsonUtils.toJson(bean));
        }
    }

    /**
     * 执行赞操作
     * @param flag 标记：取消还是确认
     */
    public void approvalAndCancel(final String flag) {
        // Sends a like ("1") or an unlike ("0") for this event with type "2". Only a successful
        // like shows a toast, and any success reloads so the counts come from the server. A failed
        // result does nothing.
        String type = "2";

        String[] paramsStrings = {tid, targetId, type, flag};
        BusinessUtil.approvalAndCancel(activity, paramsStrings, new DataCallback<String>() {
            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                try {
                    if (BaseParser.checkRresult(paramObject)) {
                        if (flag.equals("1")) {
                            UIHelper.showToast(HuodongDetailActivity.this.context, HuodongDetailActivity.this.getString(R.string.havevein_dynamic_user_details_approve_suc_msg));
                        }
                        reLoadData();
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }
        });

    }

    /**
     * The confirm dialog is created once and reused. The listener is reset on every call, so it
     * always acts on the current state.
     */
    private void showAlertDlg() {
        if (_mAlertDialog == null) {
            _mAlertDialog = new ConfirmDialog(this);

            _mAlertDialog.setTitle(getString(R.string.havevein_comments_uddetails));
            _mAlertDialog.setContent(getString(R.string.havevein_comments_dislike));
            _mAlertDialog.createDlg();
        } else {
            _mAlertDialog.setTitle(getString(R.string.havevein_comments_uddetails));
            _mAlertDialog.setContent(getString(R.string.havevein_comments_dislike));
        }

        _mAlertDialog.setOnDlgClickListener(new ConfirmDialog.OnDlgClickListener() {

            @Override
            public void onOk(int flag) {
                // Confirming reverses the optimistic like: the state becomes 0, the count drops by
                // one (for example "13" to "12") and the unlike request is sent.
                approval_state = 0;
                String num = tv_zan1.getText().toString();
                try {
                    int parseInt = Integer.parseInt(num);
                    tv_zan1.setText((parseInt - 1) + "");
                } catch (Exception e) {
                    Log.e(TAG, "e.getMessage:" + e.getMessage());
                }
                approvalAndCancel("0");
                dealZanState();
            }

            @Override
            public void onCancel(int flag) {

            }
        });
        _mAlertDialog.setShowBtnCancel(true);
        _mAlertDialog.show();
    }


    /**
     * No action is attached to this callback.
     */
    @Override
    public void replySuperCards() {
    }

    @Override
    public void replyComment(HuodongDetail.CommentPerson commentPerson) {
        // The chosen comment is stored before the dialog opens, because submit reads it when the
        // dialog returns.
        mCommentPerson = commentPerson;
        ReplyDialog dialog = new ReplyDialog(context, this);
        dialog.show();
    }

    @Override
    public void replyReport(String cid) {
        // Comment reports use type "3" and the comment id.
        String type = "3";
        String[] params = {cid, type};
        Intent intent = new Intent(this, HaveveinDynamicDetailsReportActivity.class);
        intent.putExtra("params", params);
        startActivityForResult(intent, REQUESTCODE_DYNDETAILSREPORT);
    }

    @Override
    public void replyDelete(HuodongDetail.CommentPerson commentPerson) {
        // Deleting another user's comment goes through the same path as deleting one's own.
        selfDelete(commentPerson);

    }

    @Override
    public void selfDelete(HuodongDetail.CommentPerson commentPerson) {
        // Positional parameters for ProgressDeleteComment, ending with the comment id; a
        // successful delete reloads the whole page.
        String[] params = {
                "6.0", Constants.APP, getDeviceInfo().mIMEI, "android",
                appContext.getLoginInfo().getToken(), appContext.getLoginInfo().getUid(), commentPerson.cid};
        new ProgressDeleteComment(this, R.string.operating_report_process, R.string.operating_del_failed) {
            @Override
            public void okUpdateData() {
                reLoadData();
            }
        }.execute(params);
    }

    @Override
    public void selfCopy(HuodongDetail.CommentPerson commentPerson) {
        // Copies the comment text to the clipboard and confirms with a toast.
        StringUtils.copy(commentPerson.text, this);
        UIHelper.showToast(this, context.getString(R.string.operating_edit_suc));
    }

    @Override
    public void submit(String comment_content) {
        // Does nothing if no comment was chosen. On success, the reply returned in "result" is
        // inserted at the top of the list without a reload; any other outcome shows the
        // reply-failed toast.
        if (mCommentPerson != null) {
            String[] paramsvStrings = {mCommentPerson.cid, mCommentPerson.c_uid, tid, targetId};
            BusinessUtil.replyComment(activity, comment_content, paramsvStrings, new DataCallback<String>() {
                @Override
                public void processData(String paramObject, boolean paramBoolean) {
                    try {
                        if (BaseParser.checkRresult(paramObject)) {
                            String res = JSONUtils.getString(paramObject, "result", "");
                            HuodongDetail.CommentPerson commentPerson = GsonUtils.fromJson(res, HuodongDetail.CommentPerson.class);
                            if (commentPerson != null) {
                                //评论成功
                                String cString = context.getString(R.string.havevein_comments_sub_reply) + context.getString(R.string.havevein_comments_sub_success);
                                UIHelper.showToast(context, cString);
                                addCommentDataSingle(commentPerson);
                                return;
                            }
                        }
                        String cString = context.getString(R.string.havevein_comments_sub_reply) + context.getString(R.string.havevein_comments_sub_error);
                        UIHelper.showToast(context, cString);
                    } catch (JSONException e) {
                        LogUtils.d(TAG, e.getMessage());
                    }
                }

            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, and only for this one request code, which goes to
        // SinaWeiboHelper.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 32973:
                    LogUtils.i("publish", "weibo onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
                    SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);

                    break;
                default:
                    break;
            }
        }
    }

    //新浪微博授权成功
    @Override
    public void onSinaWeiboAuthComplete() {
        // Stores the new Weibo uid, token and expiry time as a JSON map in the saved login, then
        // continues straight into onWeiboShare. Any exception, such as a missing token, is only
        // logged.
        Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
        try {
            String platId = sinaToken.getUid();
            String platToken = sinaToken.getToken();
            String platExpiresIn = sinaToken.getExpiresTime() + "";
            Map<String, String> jsonData = new HashMap<String, String>();
            jsonData.put("platId", platId);
            jsonData.put("platToken", platToken);
            jsonData.put("platExpiresIn", platExpiresIn);
            User user = appContext.getLoginInfo();
            user.setSinaJson(GsonUtils.toJson(jsonData));
            appContext.saveLoginInfo(user);
            onWeiboShare();
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }


    }

    /*提交新浪认证信息去服务器*/
    @Override
    public void onWeiboShare() {
        // Rebuilds a Weibo token from the JSON saved in the login info. A valid session sends the
        // share through WeiboDialog; otherwise login starts, and its completion comes back here
        // through onSinaWeiboAuthComplete. The saved map must contain a numeric platExpiresIn,
        // because Long.valueOf throws otherwise.
        Map<String, String> jsonData = new HashMap<String, String>();
        User user = appContext.getLoginInfo();
        FileUtils.writeFile("2=", Constants.GFile.opportunityDir, "BACKUP2.TXT");
        if (user.getSinaJson() != null && !user.getSinaJson().equals("")) {
            jsonData = GsonUtils.fromJson(user.getSinaJson(),
                    new TypeToken<Map<String, String>>() {
                    });
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setToken(jsonData.get("platToken"));
            token.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
            token.setUid(jsonData.get("platId"));
            if (token.isSessionValid()) {
                String[] params = {
                        jsonData.get("platId"), jsonData.get("platToken"), "1", "2",
                        String.valueOf(UID), tid};
                new WeiboDialog(this, R.string.recommend_are_sharing,
                        R.string.recommend_are_sharing_failed).execute(params);
            } else {
                SinaWeiboHelper.login(this, this);
            }
        } else {
            FileUtils.writeFile("0=", Constants.GFile.opportunityDir, "BACKUP0.TXT");
            SinaWeiboHelper.login(this, this);
        }
    }

    // 第一步封装成 UsersDynamicDeltails  PublicEntityComponent
    public void recDmContacts() {
        // Builds the share bean and opens the contact picker; a null bean skips the picker.
        PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = togetherNewHuodongBean();
        if (usersDynamicDeltails != null) {
            UIHelper.showMoreContact(this, usersDynamicDeltails, "recommend", "demai-growth");
        }
    }

    /**
     * Packs the event's picture, title, id, publisher uid and name into a bean with subtype
     * "10002", the same type code publishComment sends. BusinessUtil.setNewHuodongShareBeanTitle
     * then sets its title.
     */
    private PublicEntityComponent.UsersDynamicDeltails togetherNewHuodongBean() {
        PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = new PublicEntityComponent.UsersDynamicDeltails();
        usersDynamicDeltails.chatType = "demai-growth";
        usersDynamicDeltails.subtype = "10002";
        usersDynamicDeltails.thumb_url = hDetail.pics;
        usersDynamicDeltails.content = hDetail.title;
        usersDynamicDeltails.id = tid;
        usersDynamicDeltails.uid = targetId;
        usersDynamicDeltails.name = hDetail.name;
        usersDynamicDeltails = BusinessUtil.setNewHuodongShareBeanTitle(usersDynamicDeltails);
        return usersDynamicDeltails;
    }

    public void recDmMyCirlses() {
        // Same bean as recDmContacts, but sent to the user's circles.
        PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = togetherNewHuodongBean();
        UIHelper.showMoreMyCircle(this, usersDynamicDeltails, "recommend", "demai-growth");
    }

    public void recDmMyFeed() {
        // Reposting to the user's feed publishes a comment from this dialog. Blank input gets a
        // toast instead of a request.
        HuodongCommentDialog mDialog = new HuodongCommentDialog(this, new HuodongCommentDialog.InsertCallback() {

            @Override
            public void onInsert(String result) {
                if (UIUtils.isNotNull(result)) {
                    OperationUtils.hideSoftKeyBoard(activity);
                    publishComment(result);
                } else {// 提醒用户不能为空
                    UIUtils.showToast(R.string.havevein_comments_can_not_empty);
                }
            }
        }, 2, HuodongCommentDialog.Type.DESC);
        mDialog.show();
    }

    // 做微信分享
    @Override
    public void onWechatMomentsShare() {
        // WeChat must be installed. The share is sent only when the installed app's reported API
        // level is at or above the fixed threshold. The share statistics call runs in either case.
        if (!_mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(context,
                    getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }
        int wxSdkVersion = _mWxapi.getWXAppSupportAPI();
        if (wxSdkVersion >= 553779201) {
            shareToWxCommon(true);
        }
        WXTongJiData();
    }

    /* 分享统计 */
    public void WXTongJiData() {
        // Records the share on a pool thread so the network call stays off the main thread.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String[] params = {
                        "", "", "4", "2", UID, tid};
                ShareUitls.shareToOther(params);
            }
        });
    }

    /**
     * These share channels have empty callbacks, so choosing them does nothing here.
     */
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

    @Override
    public void onWechatShare() {
        if (!_mWxapi.isWXAppInstalled()) {
            UIHelper.showToast(context,
                    getString(R.string.havevein_send_invite_wx_cf_no_install));
            return;
        }
        // Sends to a single WeChat chat (false) and records the share.
        shareToWxCommon(false);
        WXTongJiData();
    }

    /**
     * @param sendToOne true表示分享到朋友圈 false 表示微信朋友
     */
    public void shareToWxCommon(boolean sendToOne) {
        // The share text is all non-empty text blocks of the content joined together. With none,
        // it falls back to the formatted start time plus the address, and to an empty string when
        // begintime is missing. The link is the share base URL followed by tid.
        SuperCardFirstResult card = SuperCardController.getInstance().readSuperCard(this, UID,
                true);

        String name = "";
        if (card != null) {
            name = card.name;
        }
        String detailUrl = "http://share.backend.example/t" + tid;
        String title = getResources().getString(R.string.havevein_demaishare) + hDetail.title;
        StringBuilder conteBuilder = new StringBuilder();
        for (int i = 0; i < contentList.size(); i++) {
            if (UIUtils.isNotNull(contentList.get(i).text)) {
                conteBuilder.append(contentList.get(i).text);
            }
        }
        String content = "";
        if (conteBuilder.toString().length() > 0) {
            content = conteBuilder.toString();
        } else {
            String mShareWechat = "";
            String detailContent = "";
            if (hDetail != null && UIUtils.isNotNull(hDetail.begintime)) {
                mShareWechat = BusinessUtil.getHuodongWeixinTime(StringUtils.removePointbig10000ToLong(hDetail.begintime));
                detailContent = "\n活动地址:" + hDetail.address;
            }
            content = mShareWechat + detailContent;
        }

        String pic = hDetail.pics;
        new WXShareDialog(mActivity, R.string.operating_report_process,
                R.string.operating_del_failed, sendToOne, detailUrl, title, content, pic,
                "2" + "," + hDetail.uid + "," + hDetail.id).execute();
    }
    /**
     * Disables the send-code button and shows the seconds left on each tick. When the countdown
     * ends, the button is enabled again with the resend label.
     */
    public class CaptchaCountdown extends CountDownTimer {

        /**
         *
         * @param millisInFuture    总时长
         * @param countDownInterval  时间间隔
         */
        public CaptchaCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            btn_send_mobile_verify.setClickable(true);
            btn_send_mobile_verify.setText(R.string.huodong_apply_mobile_resend);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_send_mobile_verify.setClickable(false);
            // Integer division turns remaining milliseconds into whole seconds: 59999 becomes 59.
            btn_send_mobile_verify.setText(millisUntilFinished / 1000 + "");
        }

    }

    @Override
    public void reload() {
        // Called through BusinessUtil.ReloadData to refresh after outside changes.
        reLoadData();
    }

    /**
     * Joins the event's circle in the background. Callers supply okUpdateData, which runs only
     * when the response's success field is 1.
     */
    public abstract class ProgressJoinCircle extends BaseLoadingDialog<String, String> {
        private static final String TAG = "HuodongDetailActivity-ProgressJoinCircle";

        public ProgressJoinCircle(Activity activity, int loadingMsgId, int failMsgId) {
            super(activity, loadingMsgId, failMsgId);
        }

        @Override
        public String doInBackground(String... params) {
            // With no network, the result stays empty. new JSONObject("") then throws in
            // doStuffWithResult, which shows the join-failed toast.
            String result = "";
            if (((AppContext) UIUtils.getContext()).isNetworkConnected()) {
                RequestVo vo = new RequestVo();
                RequestVo.context = HuodongDetailActivity.this.context;
                vo.requestUrl = "https://service.backend.example/api/joincircle";
                RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
                Map<String, Object> auditMap = new HashMap<String, Object>();
                auditMap.put("apptoken", AppContext.getInstance().getLoginInfo().getToken());
                auditMap.put("uid", AppContext.getInstance().getLoginInfo().getUid());
                auditMap.put("cid", hDetail.cid);
                auditMap.put("reason", "");
                auditMap.put("sendtime", BusinessUtil.getSystemTime10());
                auditMap.put("client_info", RequestVo.getClientInfos());
                auditMap.put("activityId", tid);
                stringFactory.setParaMap(auditMap);
                vo.requestStringFactory = stringFactory;
                result = (String) HttpUtil.postWithId(vo);
            }
            return result;
        }

        @Override
        public void doStuffWithResult(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int isSuccess = jsonObject.getInt("success");
                if (isSuccess == 1) {
                    okUpdateData();
                } else {
                    UIHelper.showToastRes(mActivity, R.string.network_not_connected);
                }
            } catch (JSONException e) {
                UIHelper.showToastRes(mActivity, R.string.huodong_join_circle_fail);
                LogUtils.d(TAG, e.getMessage());
            }
        }

        public abstract void okUpdateData();
    }
    /**
     * Sends the Weibo share in the background and shows the msg text from the JSON held in the
     * response's "result" string.
     */
    public class WeiboDialog extends BaseLoadingDialog<String, String[]> {

        public WeiboDialog(Activity activity, int loadingMsgId, int failMsgId) {
            super(activity, loadingMsgId, failMsgId);
        }

        @Override
        public String[] doInBackground(String... params) {
            String[] res = new String[1];
            // Any failure leaves res[0] null. Parsing it then fails in doStuffWithResult, where it
            // is only logged and no toast appears.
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
                JSONObject resultObj = new JSONObject(result[0]);
                JSONObject obj = new JSONObject(resultObj.getString("result"));
                String msg = JSONUtils.getString(obj, "msg", "");
                UIHelper.showToast(mActivity, msg);

            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }


}
