/*
 * Fetches one randomly chosen card of a requested kind from the server and builds a ready-to-show
 * view for it, which is handed back through OpportunityRandomCallback. request() checks the
 * network, calls pre(), and runs wrapRequest() and parserData() on a pool thread. It then posts a
 * Holder to mHandler, whose handleMessage builds the view through initUiAdapter() and reports
 * callback() or failure() on the handler's thread. The OpportunityTYPE enum is turned into an
 * integer datatype for the request, and the datatype in the response is turned back into the enum
 * to pick one of the per-type builders. Each clickable card root also gets a
 * CustomOnTouchListener, which turns a horizontal swipe into a call on the dialog. The singleton's
 * handler and date formatters are shared by every request.
 */
package com.sollazo.business.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.OpportunityRandomOppoAdapter;
import com.sollazo.business.adapter.OpportunityRandomPhotosAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.OpportunityRandomBean;
import com.sollazo.business.bean.OpportunityRandomBean.OpportunityForCircle;
import com.sollazo.business.bean.OpportunityRandomBean.OpportunityForFangBee;
import com.sollazo.business.bean.OpportunityRandomBean.OpportunityForMoment;
import com.sollazo.business.bean.OpportunityRandomBean.OpportunityForNearHuoDong;
import com.sollazo.business.bean.OpportunityRandomBean.OpportunityForOpportunity;
import com.sollazo.business.bean.OpportunityRandomBean.OpportunityForSuperCard;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.randomfeed.OpportunityRandomDialog;
import com.sollazo.business.ui.square.DemaiCircleDetailActivity;
import com.sollazo.business.ui.square.FangFengActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NetUtil;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.GridViewFillHeight;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: OpportunityRandomController
 * @Description: 实现机会波动Controller
 */
public class OpportunityRandomController extends BaseController {


    /**
     * Created eagerly when the class loads, so mHandler is built at that moment too. The
     * no-argument Handler binds to the Looper of the thread that first touches this class, and it
     * throws if that thread has none.
     */
    private static OpportunityRandomController mInstance = new OpportunityRandomController();

    /**
     * Multiplies server timestamps, which are in seconds, into the milliseconds that
     * java.util.Date expects. For example, begintime "1000" becomes new Date(1000000), one
     * thousand seconds after the epoch.
     */
    private long TIME_DISTANCE = 1000;

    /**
     * Only the year is formatted here, and the result is compared as a string with the current
     * year to decide whether the other formatters should show the year.
     */
    private SimpleDateFormat mDateFormatForYear = new SimpleDateFormat("yyyy");
    /**
     * Each formatter uses the default locale and time zone, so the "E" weekday name and the hours
     * follow the device settings. SimpleDateFormat is not thread-safe, and these shared instances
     * are only used on the handler path that runs the card builders.
     */
    private SimpleDateFormat mDateFormatForWeekHaveYear = new SimpleDateFormat("yyyy.MM.dd E");
    private SimpleDateFormat mDateFormatForWeekNoYear = new SimpleDateFormat("MM.dd E");
    private SimpleDateFormat mDateFormatForHaveYearNoHour = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Used for the start-end range of an event whose start falls outside the current year.
     * mDateFormatForNoYear is the variant used when the start falls in the current year.
     */
    private SimpleDateFormat mDateFormatForHaveYear = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private SimpleDateFormat mDateFormatForNoYear = new SimpleDateFormat("MM.dd HH:mm");
    /**
     * Moment cards show only hour and minute, with no day, so two moments from different days can
     * show the same text.
     */
    private SimpleDateFormat mDateFormatForHour = new SimpleDateFormat("HH:mm");

    /**
     * The constructor is private, so every caller goes through getInstance() and shares the same
     * handler and formatters.
     */
    private OpportunityRandomController() {
    }

    public static OpportunityRandomController getInstance() {
        return mInstance;
    }

    /**
     * 初始化回调
     */
    public interface OpportunityRandomCallback {
        /**
         * Called synchronously on the thread that called request(), after the network check passes
         * and before the background task is queued.
         */
        public void pre();

        /**
         * Runs on mHandler's thread with the parsed bean and a non-null card view that has not
         * been attached to any parent.
         */
        public void callback(OpportunityRandomBean data, View view);

        /**
         * INIT_NO_NETWORK_FAILURE arrives synchronously on the caller's thread.
         * INIT_REQUEST_FAILURE, INIT_PARSER_DATA_FAILURE and INIT_UI_FAILURE arrive later on the
         * handler's thread.
         */
        public void failure(int code);
    }

    /**
     * 初始化--UI
     */
    public static final int INIT_UI = 0X00;

    /**
     * 初始化--请求错误
     */
    public static final int INIT_REQUEST_FAILURE = 0X01;
    /**
     * 初始化--解析数据错误
     */
    public static final int INIT_PARSER_DATA_FAILURE = 0X02;

    /**
     * 初始化--UI初始化错误
     */
    public static final int INIT_UI_FAILURE = 0X03;

    /**
     * 初始化--网络连接错误
     */
    public static final int INIT_NO_NETWORK_FAILURE = 0X04;

    /**
     * 初始化--Pre错误
     */
    public static final int INIT_PRE_FAILURE = 0X05;

    /**
     * 初始化--成功
     */
    public static final int INIT_SUCCESS = 0X0A;

    /**
     * 机会波动类型
     */
    public static enum OpportunityTYPE {
        /**
         * Only O, P, C, M and R have an outgoing datatype number; any other value is sent as -1.
         * Incoming numbers 1 to 9 map back to every constant except R, so no response ever
         * resolves to R.
         */
        O, P, C, M, R, FANG_BEE, PUBLISH, SHARE_MOMENT, MY_SUPERCARD, NEAR_O
    }


    /**
     * Message payload that carries everything from the worker thread to handleMessage. On the
     * failure paths data stays null, and only activity, callback and dialog are filled.
     */
    public class Holder {
        public Activity activity;
        public OpportunityRandomBean data;
        public OpportunityRandomCallback callback;
        public OpportunityRandomDialog dialog;
    }

    /**
     * Handles the three message codes that request() posts, so that view inflation and all
     * callbacks after pre() run on this handler's Looper thread rather than on a pool thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_UI:
                    if (msg != null) {
                        Holder holder = (Holder) msg.obj;
                        // All four holder fields must be non-null. If any is null, for example
                        // when request() was given a null dialog, neither callback() nor failure()
                        // is called for this request.
                        if (holder != null && holder.activity != null && holder.data != null
                                && holder.callback != null && holder.dialog != null) {
                            // A null view means parserData left mType unset, which happens when
                            // the response's "list" was absent or empty. It also happens when the
                            // chosen builder found a null first entry.
                            View view = initUiAdapter(holder.activity, holder.data, holder.dialog);
                            if (view != null) {
                                holder.callback.callback(holder.data, view);
                            } else {
                                holder.callback.failure(INIT_UI_FAILURE);
                            }
                        }
                    }
                    break;
                case INIT_REQUEST_FAILURE:
                    if (msg != null) {
                        Holder holder = (Holder) msg.obj;
                        if (holder != null) {
                            // request() only queues work when callback is non-null, so every
                            // holder that reaches here carries a usable callback.
                            holder.callback.failure(INIT_REQUEST_FAILURE);
                        }
                    }
                    break;
                case INIT_PARSER_DATA_FAILURE:
                    if (msg != null) {
                        Holder holder = (Holder) msg.obj;
                        if (holder != null) {
                            holder.callback.failure(INIT_PARSER_DATA_FAILURE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 请求数据
     *
     * @param activity
     * @param callback
     */
    public void request(final Activity activity, final OpportunityRandomCallback callback,
                        final OpportunityTYPE type,final OpportunityRandomDialog dialog) {
        // With a null activity or callback, request() returns without doing anything, and neither
        // pre() nor failure() is ever invoked.
        if (callback != null && activity != null) {
            // When no active network is reported, the method fails right away with
            // INIT_NO_NETWORK_FAILURE and returns before pre(), so the caller gets no pre() for
            // this attempt.
            if (NetUtil.getActiveNetworkInfo2(activity) == null) {
                callback.failure(INIT_NO_NETWORK_FAILURE);
                return;
            }
            callback.pre();
            // The HTTP call and the JSON parsing both run on the shared pool. Every outcome is
            // sent back to mHandler as a Message, and no UI code runs on the pool thread.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    String result = wrapRequest(activity, type);
                    // An empty or null response from wrapRequest is reported as a request failure,
                    // kept separate from a response that arrives but cannot be parsed.
                    if (!isEmpty(result)) {
                        OpportunityRandomBean data = null;
                        // parserData returns null for malformed JSON, for "success" not equal to
                        // 1, and for an unknown datatype. Each of these becomes
                        // INIT_PARSER_DATA_FAILURE.
                        data = parserData(result);
                        if (data != null) {
                            Message message = new Message();
                            Holder holder = new Holder();
                            holder.activity = activity;
                            holder.data = data;
                            holder.callback = callback;
                            holder.dialog = dialog;
                            message.what = INIT_UI;
                            message.obj = holder;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            Holder holder = new Holder();
                            holder.activity = activity;
                            holder.callback = callback;
                            holder.dialog = dialog;
                            message.what = INIT_PARSER_DATA_FAILURE;
                            message.obj = holder;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        Holder holder = new Holder();
                        holder.activity = activity;
                        holder.callback = callback;
                        holder.dialog = dialog;
                        message.what = INIT_REQUEST_FAILURE;
                        message.obj = holder;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 封装Request参数
     *
     * @param activity
     * @param type     机会波动类型（ 1: 超名片  2: 圈子  3: 此刻 4: 机会活动 ）
     * @return
     */
    private String wrapRequest(final Activity activity, final OpportunityTYPE type) {
        // Builds a form map with fixed keys and posts it synchronously, so this method must stay
        // off the main thread, as request() arranges.
        RequestVo requestVo = new RequestVo();
        requestVo.context = activity;
        requestVo.requestUrl = "https://service.demai.com/api/press";

        HashMap<String, Object> map = new HashMap<String, Object>();
        // 1.id
        map.put("id", Identities.randomId());
        // 2.appToken
        map.put("apptoken", StringUtils.getAppToken(activity));
        // 3.uid
        map.put("uid", StringUtils.getUid(activity));
        // 4.presstype
        map.put("presstype", 2);
        // 5.datatype
        map.put("datatype", transferTypeEnumToInt(type));
        // 6.num
        map.put("num", 1);
        // 7.time
        map.put("sendtime", getTime());
        // 8.client_info
        map.put("client_info", RequestVo.getClientInfos());
        // 9.location
        double[] mLoaction = LocationUtils.getInstance(activity).getLocalJingWei();
        // Index 0 of the pair is sent as lng and index 1 as lat. A null array, or one whose length
        // is not exactly 2, sends 0 for both.
        if (mLoaction != null && mLoaction.length == 2) {
            map.put("lng", mLoaction[0]);
            map.put("lat", mLoaction[1]);
        } else {
            map.put("lng", 0);
            map.put("lat", 0);
        }

        requestVo.requestDataMap = map;
        // A timeout or error is expected to surface as an empty result, which request() treats
        // as a request failure.
        String result = HttpUtil.postMap(requestVo, 0);
        return result;
    }

    /**
     * 解析Json数据
     *
     * @param json
     * @return
     */
    private OpportunityRandomBean parserData(String json) {
        // Any exception here, whether from bad JSON or from Gson, is logged and ends in the final
        // return null, which request() turns into INIT_PARSER_DATA_FAILURE.
        try {
            JSONObject object = new JSONObject(json);
            final boolean mHasSuccess = object.has("success");
            // A response passes only when "success" is present and reads as the integer 1. For
            // example, "success":0, or no "success" key at all, returns null.
            final boolean mSuccess = (1 == JSONUtils.getInt(object, "success", -1));
            if (mHasSuccess && mSuccess) {
                // A missing or unmapped datatype gives a null enum. The if below then skips the
                // switch and the method returns null.
                int datatype = JSONUtils.getInt(object, "datatype", -1);
                OpportunityTYPE result = transferTypeIntToEnum(datatype);
                if (result != null) {
                    // For list-based types, an absent or empty "list" still returns this non-null
                    // bean with mType left null. That case surfaces later as INIT_UI_FAILURE, not
                    // as a parse failure.
                    OpportunityRandomBean data = new OpportunityRandomBean();
                    switch (result) {
                        case O:
                            JSONArray array_o = JSONUtils.getJSONArray(object, "list",
                                    null);
                            boolean has_o_data = false;
                            if (array_o != null && array_o.length() > 0) {
                                has_o_data = true;
                            }
                            // 判断是否有机会
                            if (has_o_data) {
                                data.mType = OpportunityTYPE.O;
                                // The TypeToken keeps the generic element type, so Gson builds a
                                // List of the nested bean class from the whole array. The builders
                                // use only element 0.
                                data.mOpportunity = GsonUtils
                                        .fromJson(
                                                array_o.toString(),
                                                new TypeToken<List<OpportunityRandomBean.OpportunityForOpportunity>>() {
                                                });
                            }
                            break;
                        case P:
                            JSONArray array_p = JSONUtils.getJSONArray(object, "list",
                                    null);
                            boolean has_p_data = false;
                            if (array_p != null && array_p.length() > 0) {
                                has_p_data = true;
                            }
                            // 判断是否有超名片
                            if (has_p_data) {
                                data.mType = OpportunityTYPE.P;
                                data.mSuperCard = GsonUtils
                                        .fromJson(
                                                array_p.toString(),
                                                new TypeToken<List<OpportunityRandomBean.OpportunityForSuperCard>>() {
                                                });
                            }
                            break;
                        // 圈子
                        case C:
                            JSONArray array_c = JSONUtils.getJSONArray(object, "list",
                                    null);
                            boolean has_c_data = false;
                            if (array_c != null && array_c.length() > 0) {
                                has_c_data = true;
                            }
                            // 判断是否有圈子
                            if (has_c_data) {
                                data.mType = OpportunityTYPE.C;
                                data.mCircle = GsonUtils
                                        .fromJson(
                                                array_c.toString(),
                                                new TypeToken<List<OpportunityRandomBean.OpportunityForCircle>>() {
                                                });
                            }
                            break;
                        // 此刻
                        case M:
                            JSONArray array_m = JSONUtils.getJSONArray(object, "list",
                                    null);
                            boolean has_m_data = false;
                            if (array_m != null && array_m.length() > 0) {
                                has_m_data = true;
                            }
                            // 判断是否有此刻
                            if (has_m_data) {
                                data.mType = OpportunityTYPE.M;
                                data.mMoment = GsonUtils
                                        .fromJson(
                                                array_m.toString(),
                                                new TypeToken<List<OpportunityRandomBean.OpportunityForMoment>>() {
                                                });
                            }
                            break;
                        // 坊蜂
                        case FANG_BEE:
                            JSONArray array_fang = JSONUtils.getJSONArray(object, "list",
                                    null);
                            boolean has_fang_data = false;
                            if (array_fang != null && array_fang.length() > 0) {
                                has_fang_data = true;
                            }
                            // 判断是否有坊蜂
                            if (has_fang_data) {
                                data.mType = OpportunityTYPE.FANG_BEE;
                                data.mFangBee = GsonUtils
                                        .fromJson(
                                                array_fang.toString(),
                                                new TypeToken<List<OpportunityRandomBean.OpportunityForFangBee>>() {
                                                });
                            }
                            break;
                        // 发布活动
                        case PUBLISH:
                            data.mType = OpportunityTYPE.PUBLISH;
                            break;
                        // 分享此刻
                        case SHARE_MOMENT:
                            data.mType = OpportunityTYPE.SHARE_MOMENT;
                            break;
                        // 我的超名片
                        case MY_SUPERCARD:
                            data.mType = OpportunityTYPE.MY_SUPERCARD;
                            break;
                        // Unlike the three fixed cards, the near-event card needs a non-empty
                        // list. initUiAdapterForNearOpportunity depends on that, because it reads
                        // element 0 without checking the list.
                        case NEAR_O:
                            JSONArray array_near = JSONUtils.getJSONArray(object, "list",
                                    null);
                            boolean has_near_data = false;
                            if (array_near != null && array_near.length() > 0) {
                                has_near_data = true;
                            }
                            if (has_near_data) {
                                data.mType = OpportunityTYPE.NEAR_O;
                                data.mNearHuoDong = GsonUtils
                                        .fromJson(
                                                array_near.toString(),
                                                new TypeToken<List<OpportunityRandomBean.OpportunityForNearHuoDong>>() {
                                                });
                            }
                            break;
                    }
                    // Reached for every recognised datatype, even when the list branch found
                    // nothing to set.
                    return data;
                }
            }
        } catch (Exception e) {
            LogUtils.e("OpportunityRandomControllerParser", e);
        }
        return null;
    }

    /**
     * Dispatches to one builder per type and returns whatever that builder returns. A null mType,
     * or a builder returning null, leads the handler to report INIT_UI_FAILURE.
     */
    private View initUiAdapter(final Activity activity, OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        View view = null;
        if (data.mType == null) {
            return null;
        }

        switch (data.mType) {
            case O:
                view = initUiAdapterForO(activity, data, dialog);
                break;
            case P:
                view = initUiAdapterForP(activity, data, dialog);
                break;
            case C:
                view = initUiAdapterForC(activity, data, dialog);
                break;
            case M:
                view = initUiAdapterForM(activity, data, dialog);
                break;
            case FANG_BEE:
                view = initUiAdapterForFangBee(activity, data, dialog);
                break;
            case PUBLISH:
                view = initUiAdapterForPublish(activity, data, dialog);
                break;
            case SHARE_MOMENT:
                view = initUiAdapterForShareMoment(activity, data, dialog);
                break;
            case MY_SUPERCARD:
                view = initUiAdapterForMySupercard(activity, data, dialog);
                break;
            case NEAR_O:
                view = initUiAdapterForNearOpportunity(activity, data, dialog);
        }
        return view;
    }

    /***
     * 类型转换
     *
     * @return
     */
    private int transferTypeEnumToInt(OpportunityTYPE type) {
        // Maps P to 1, C to 2, M to 3, O to 4 and R to 0; everything else goes to -1. For example,
        // FANG_BEE is sent as -1.
        int result = -1;
        switch (type) {
            case O:
                result = 4;
                break;
            case P:
                result = 1;
                break;
            case C:
                result = 2;
                break;
            case M:
                result = 3;
                break;
            case R:
                result = 0;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * 类型转换
     *
     * @param result
     * @return
     */
    private OpportunityTYPE transferTypeIntToEnum(int result) {
        // Inverse mapping for 1 to 9, which also covers the five types that have no outgoing
        // number. 0 and any other value give null, so a response with datatype 0 makes parserData
        // return null.
        OpportunityTYPE type = null;
        switch (result) {
            case 1:
                type = OpportunityTYPE.P;
                break;
            case 2:
                type = OpportunityTYPE.C;
                break;
            case 3:
                type = OpportunityTYPE.M;
                break;
            case 4:
                type = OpportunityTYPE.O;
                break;
            case 5:
                type = OpportunityTYPE.FANG_BEE;
                break;
            case 6:
                type = OpportunityTYPE.PUBLISH;
                break;
            case 7:
                type = OpportunityTYPE.SHARE_MOMENT;
                break;
            case 8:
                type = OpportunityTYPE.MY_SUPERCARD;
                break;
            case 9:
                type = OpportunityTYPE.NEAR_O;
                break;
        }
        return type;
    }

    /**
     * 时间
     *
     * @return
     */
    private float getTime() {
        // Dividing by 1000f keeps the fractional part of the second, for example 1500 ms gives
        // 1.5.
        return System.currentTimeMillis() / 1000f;
    }


    /**
     * 机会初始化
     */
    private View initUiAdapterForO(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Shows only the first event in the list. A null or empty list, or a null first element,
        // returns null, which the handler reports as INIT_UI_FAILURE.
        List<OpportunityForOpportunity> aList = data.mOpportunity;
        View root = null;
        if (aList != null && aList.size() > 0) {
            final OpportunityForOpportunity entity = aList.get(0);
            if (entity == null) {
                return root;
            }

            // Inflated with no parent, so the callback receiver decides where the card is
            // attached.
            root = View.inflate(activity, R.layout.activity_plug_huodong_fragment, null);
            // 根布局
            LinearLayout initRoot = (LinearLayout) root.findViewById(R.id.ll_root);
            // 活动海报
            ImageView initIvCover = (ImageView) root.findViewById(R.id.active_bg_img);
            // 发起地点
            TextView initTvSignup = (TextView) root.findViewById(R.id.tv_oppo_signup);
            // 发起时间
            TextView initTvSignupTime = (TextView) root.findViewById(R.id.tv_oppo_signup_time);
            // 活动名称
            TextView initTvTitle = (TextView) root.findViewById(R.id.active_tv_title);
            // 活动时间
            TextView initTvTime = (TextView) root.findViewById(R.id.active_tv_time_val);
            // 活动地点
            TextView initTvAddress = (TextView) root.findViewById(R.id.active_tv_address_val);
            // 发起人
            TextView initTvName = (TextView) root.findViewById(R.id.active_tv_faqiren_val);
            // 参与人
            TextView initTvPicsName = (TextView) root.findViewById(R.id.active_tv_canyuren);
            // 参与人图片
            final GridViewFillHeight initGvPics = (GridViewFillHeight) root.findViewById(R.id.gv_oppor_join_pic);
            // 关联度
            TextView initTvRelate = (TextView) root.findViewById(R.id.active_tv_canyuren_relate);
            // 关联人数
            TextView initTvJoinCount = (TextView) root.findViewById(R.id.active_tv_canyuren_count);

            // 修改大小
            int screenWidth = DeviceInfoUtils.getScreenWidth(activity);
            int uiForCardMarginHorizontal = (int) activity.getResources().getDimension(R.dimen.opportunity_random_container_edge);
            // The card is the screen width minus the container edge on both sides, and the poster
            // is 40% of that width. For example, a 1080 px screen with a 30 px edge gives 1020 x
            // 408.
            int newscreenWidth = screenWidth - uiForCardMarginHorizontal * 2;
            int screenHeight = (int) (newscreenWidth * 0.4f);
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(newscreenWidth, screenHeight);
            initIvCover.setLayoutParams(bgLayoutParams);

            // 活动海报
            if (entity.photos != null && entity.photos.size() > 0) {
                // Only the first photo is used as the poster. Without photos, the image view keeps
                // whatever the layout defines.
                PicassoUtils.withDefault(initIvCover, entity.photos.get(0));
            }
            // 发起地点
            if (!isEmpty(entity.city)) {
                initTvSignup.setText(entity.city);
            }

            // Long.parseLong throws on a non-numeric begintime, and the catch leaves the text
            // cleared by the setText("") that comes first.
            try {
                // 发起时间
                initTvSignupTime.setText("");
                if (!isEmpty(entity.begintime)) {
                    String year = mDateFormatForYear.format(new Date(Long.parseLong(entity.begintime) * TIME_DISTANCE));
                    String currentYear = mDateFormatForYear.format(new Date());
                    // When the start falls in the current year, the "MM.dd E" form is shown;
                    // otherwise the form with the year is used.
                    if (TextUtils.equals(year, currentYear)) {
                        String time = mDateFormatForWeekNoYear.format(new Date(Long.parseLong(entity.begintime) * TIME_DISTANCE));
                        if (!isEmpty(time)) {
                            initTvSignupTime.setText(time);
                        }
                    } else {
                        String time = mDateFormatForWeekHaveYear.format(new Date(Long.parseLong(entity.begintime) * TIME_DISTANCE));
                        if (!isEmpty(time)) {
                            initTvSignupTime.setText(time);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 活动名称
            initTvTitle.setText("");
            if (!isEmpty(entity.title)) {
                initTvTitle.setText(entity.title);
            }

            try {
                // 活动时间
                initTvTime.setText("");
                // A range is shown only when both begin and end are present. The year check looks
                // at begin alone, so an end in the next year still drops its year when the begin
                // falls in the current year.
                if (!isEmpty(entity.begintime) && !isEmpty(entity.endtime)) {
                    String temp_begin = "";
                    String temp_end = "";
                    String year = mDateFormatForYear.format(new Date(Long.parseLong(entity.begintime) * TIME_DISTANCE));
                    String currentYear = mDateFormatForYear.format(new Date());
                    if (TextUtils.equals(year, currentYear)) {
                        temp_begin = mDateFormatForNoYear.format(new Date(Long.parseLong(entity.begintime) * TIME_DISTANCE));
                        temp_end = mDateFormatForNoYear.format(new Date(Long.parseLong(entity.endtime) * TIME_DISTANCE));
                    } else {
                        temp_begin = mDateFormatForHaveYear.format(new Date(Long.parseLong(entity.begintime) * TIME_DISTANCE));
                        temp_end = mDateFormatForHaveYear.format(new Date(Long.parseLong(entity.endtime) * TIME_DISTANCE));
                    }

                    // Produces "begin - end". The separator is added only after begin text exists,
                    // so an empty begin cannot leave a leading dash.
                    StringBuilder sb = new StringBuilder();

                    if (!isEmpty(temp_begin)) {
                        sb.append(temp_begin);
                    }
                    if (sb.length() > 0) {
                        sb.append(" - ");
                    }
                    if (!isEmpty(temp_end)) {
                        sb.append(temp_end);
                    }

                    if (sb.length() > 0) {
                        initTvTime.setText(sb.toString());
                    }
                }
                // 活动地点
                initTvAddress.setText("");
                if (!isEmpty(entity.address)) {
                    initTvAddress.setText(entity.address);

                }
                // 发起人
                if (!isEmpty(entity.founder)) {
                    initTvName.setText(entity.founder);
                }
                // 参与人
                if (entity.join_uids != null && entity.join_uids.size() > 0) {
                    // 参与人
                    initTvJoinCount.setVisibility(View.VISIBLE);
                    initGvPics.setVisibility(View.VISIBLE);
                    initTvPicsName.setVisibility(View.VISIBLE);

                    int gvItemWidth = activity.getResources()
                            .getDimensionPixelOffset(R.dimen.opportunity_oppo_gv_size);
                    int gvItemHorizontalSpacing = activity.getResources()
                            .getDimensionPixelOffset(R.dimen.super_card_horizontal_spacing_gv);
                    // The grid is fixed to exactly five item widths plus four gaps in one row. For
                    // example, 60 px items with 10 px spacing give a 340 x 60 grid.
                    int gvItemContentWidth = 5 * gvItemWidth + 4 * gvItemHorizontalSpacing;
                    int gvItemContentHeight = gvItemWidth;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gvItemContentWidth,
                            gvItemContentHeight);
                    initGvPics.setLayoutParams(params);
                    // The count shows every participant uid, even when the one-row grid displays
                    // fewer faces.
                    initTvJoinCount.setText(String.valueOf(entity.join_uids.size()));
                    OpportunityRandomOppoAdapter mAdapter = new OpportunityRandomOppoAdapter(activity,
                            entity.join_uids, this);
                    initGvPics.setAdapter(mAdapter);
                } else {
                    initTvJoinCount.setVisibility(View.GONE);
                    initGvPics.setVisibility(View.GONE);
                    initTvPicsName.setVisibility(View.GONE);
                }

                // 关联度
                if (!isEmpty(entity.tip)) {
                    // The tip is turned into a coloured span using the green text colour. Without
                    // a tip the relation line is hidden rather than left blank.
                    Spannable span = StringUtils.getSpannableStr(entity.tip, activity, R.color.text_green_color, 16);
                    initTvRelate.setText(span);
                } else {
                    initTvRelate.setVisibility(View.GONE);
                }

                // 点击事件
                initRoot.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens the event detail only when both uid and topicId are present,
                        // passing them as "targetId" and "tid". Otherwise the tap does nothing.
                        if (!isEmpty(entity.uid) && !isEmpty(entity.topicId)) {
                            Intent intent = new Intent(activity, HuodongDetailActivity.class);
                            intent.putExtra("targetId", entity.uid);
                            intent.putExtra("tid", entity.topicId);
                            activity.startActivity(intent);
                        }
                    }
                });
                // The touch listener returns false except on the move that triggers a swipe, so
                // ordinary taps still reach the click listener above.
                initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return root;
    }

    /**
     * 超名片初始化
     */
    private View initUiAdapterForP(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Super-card builder with the same empty-list and null-entry rules as the other list-based
        // builders. It shows only the first card.
        List<OpportunityForSuperCard> aList = data.mSuperCard;
        View root = null;
        if (aList != null && aList.size() > 0) {
            final OpportunityForSuperCard entity = aList.get(0);
            if (entity == null) {
                return root;
            }
            root = View.inflate(activity, R.layout.activity_plug_supercard_fragment, null);
            // 根布局-rl_root
            RelativeLayout initRoot = (RelativeLayout) root.findViewById(R.id.rl_root);
            // 头像背景部分（上面）
            LinearLayout initLlBg = (LinearLayout) root.findViewById(R.id.ll_super_card_common_bg);
            // 头像背景部分（上面）-iv
            ImageView initIvPic = (ImageView) root.findViewById(R.id.iv_super_card_common_bg);
            // 半张半透明背景
            LinearLayout initLlBgAlpha = (LinearLayout) root.findViewById(R.id.ll_super_card_common_alpha_bg);
            // 半张半透明背景-iv
            ImageView initIvBgAlpha = (ImageView) root.findViewById(R.id.iv_super_card_common_alpha_bg);
            // 基本信息-user info
            LinearLayout initLlCommonLayout = (LinearLayout) root.findViewById(R.id.ll_super_card_common);
            // 名字
            TextView initTvName = (TextView) root.findViewById(R.id.tv_super_card_common_name);
            // 公司
            TextView initTvCompany = (TextView) root.findViewById(R.id.tv_super_card_common_company);
            // 故事
            TextView initTvStory = (TextView) root.findViewById(R.id.tv_super_card_common_story);
            // 图片
            GridViewFillHeight initGvPic = (GridViewFillHeight) root.findViewById(R.id.tv_super_card_common_pic);
            // 关联度
            TextView initTvRelate = (TextView) root.findViewById(R.id.tv_super_card_common_relate);

            // 修改大小
            // 头像背景部分（上面）/半张半透明背景
            int ScreenWidth = DeviceInfoUtils.getScreenWidth(activity);
            int uiForCardMarginHorizontal = (int) activity.getResources().getDimension(R.dimen.opportunity_random_container_edge);
            int ScreenWidthSuperCard = ScreenWidth - uiForCardMarginHorizontal * 2;
            // The header background and the half-transparent layer share one params object, so
            // both are squares as wide as the card.
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(ScreenWidthSuperCard,
                    ScreenWidthSuperCard);
            initLlBg.setLayoutParams(bgLayoutParams);
            initLlBgAlpha.setLayoutParams(bgLayoutParams);

            // 半张半透明背景-iv_super_card_common_bg_alpha
            int gradientScreenHeight = (int) (ScreenWidthSuperCard * 0.4f);
            // The gradient covers the bottom 40% of the square, starting 60% down. For a 1020 px
            // card that is 408 px tall with a 612 px top margin.
            int gradientScreenMarginTop = (int) (ScreenWidthSuperCard * 0.6f);
            LinearLayout.LayoutParams gradientLp = new LinearLayout.LayoutParams(ScreenWidthSuperCard,
                    gradientScreenHeight);
            gradientLp.setMargins(0, gradientScreenMarginTop, 0, 0);
            initIvBgAlpha.setLayoutParams(gradientLp);

            // 基本信息-user info
            int userInfoMarginTop = (int) (ScreenWidthSuperCard * 0.7f);
            int userInfoMarginHorizontal = (int) activity.getResources().getDimension(R.dimen.space_10);
            RelativeLayout.LayoutParams userInfoLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            userInfoLp.setMargins(userInfoMarginHorizontal, userInfoMarginTop, userInfoMarginHorizontal, 0);
            initLlCommonLayout.setLayoutParams(userInfoLp);
            // 头像背景部分（上面）
            if (!isEmpty(entity.sex) && "1".equalsIgnoreCase(entity.sex)) {
                initIvPic.setImageResource(R.drawable.super_card_bg_1_header);
            } else {
                initIvPic.setImageResource(R.drawable.super_card_bg_2_header);
            }
            if (!isEmpty(entity.cover)) {
                PicassoUtils.withNothingPlace(initIvPic, entity.cover);
            }
            // 名字
            if (!isEmpty(entity.name)) {
                initTvName.setText(entity.name);
            }
            // 公司-职位
            StringBuilder sb = new StringBuilder();
            if (!isEmpty(entity.company)) {
                sb.append(entity.company);
            }
            if (!isEmpty(entity.post)) {
                if (sb.length() > 0) {
                    sb.append("  ");
                }
                sb.append(entity.post);
            }

            if (sb.length() > 0) {
                initTvCompany.setText(sb.toString());
            }

            // 故事
            if (!isEmpty(entity.intro)) {
                // Whatever this branch sets, the story view always ends up hidden by the
                // unconditional call that follows.
                initTvStory.setText(entity.intro);
            } else {
                initTvStory.setVisibility(View.GONE);
            }
            // 写死的逻辑
            initTvStory.setVisibility(View.GONE);

            // 图片
            if (entity.photos != null && entity.photos.size() > 0) {
                // Photos go to the shared photos adapter with the count argument 6 and picture
                // request type 1. The circle builder uses the same adapter with 8.
                OpportunityRandomPhotosAdapter adapter = new OpportunityRandomPhotosAdapter(activity, entity.photos, this, 6);
                adapter.setPicRequestType(1);
                initGvPic.setAdapter(adapter);
            }

            // 关联度
            if (!isEmpty(entity.tip)) {
                Spannable span = StringUtils.getSpannableStr(entity.tip, activity, R.color.text_green_color, 16);
                initTvRelate.setText(span);
            } else {
                initTvRelate.setVisibility(View.GONE);
            }

            // 点击事件
            OnClickListener onClick = new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Opens the super card for this entry's uid. A tap on an entry without a uid
                    // does nothing.
                    if (!isEmpty(entity.uid)) {
                        Intent intent = new Intent(activity, SuperCardActivity.class);
                        intent.putExtra("uid", entity.uid);
                        activity.startActivity(intent);
                    }
                }
            };
            initRoot.setOnClickListener(onClick);
            initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        }
        return root;
    }

    /**
     * 圈子初始化
     */
    private View initUiAdapterForC(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Circle builder: it shows the first circle only and returns null for a null or empty list
        // or a null first entry.
        List<OpportunityForCircle> aList = data.mCircle;
        View root = null;
        if (aList != null && aList.size() > 0) {
            final OpportunityForCircle entity = aList.get(0);
            if (entity == null) {
                return root;
            }
            root = View.inflate(activity, R.layout.activity_plug_circle_fragment, null);
            // 根布局
            LinearLayout initRoot = (LinearLayout) root.findViewById(R.id.ll_root);
            // 圈子头像
            ImageView initIvPic = (ImageView) root.findViewById(R.id.iv_oppo_circle_pic);
            // 圈子名称
            TextView initTvName = (TextView) root.findViewById(R.id.tv_oppo_circle_name);
            // 圈子编号
            TextView initTvNumber = (TextView) root.findViewById(R.id.active_tv_cnum_val);
            // 创建时间
            TextView initTvTime = (TextView) root.findViewById(R.id.active_tv_ctime_val);
            // 创建人
            TextView initTvCreater = (TextView) root.findViewById(R.id.active_tv_time_val);
            // 管理员
            TextView initTvMember = (TextView) root.findViewById(R.id.active_tv_address_val);
            // 成员人数
            TextView initTvMemberNumber = (TextView) root.findViewById(R.id.active_tv_faqiren_val);
            // 参与人图片
            final GridViewFillHeight initGvPics = (GridViewFillHeight) root
                    .findViewById(R.id.gv_oppor_circle_pic);
            // 圈子介绍部分
            LinearLayout initLlCircleIntr = (LinearLayout) root.findViewById(R.id.ll_oppo_circle_intro);
            // 圈子介绍
            TextView initTvCircleIntr = (TextView) root.findViewById(R.id.active_tv_cconent);
            // 关联度
            TextView initTvCircleRelate = (TextView) root
                    .findViewById(R.id.tv_circle_card_common_relate);

            // 图片
            if (!isEmpty(entity.logo)) {
                PicassoUtils.withFace(initIvPic, entity.logo);
            }

            // 圈子名称
            if (!isEmpty(entity.title)) {
                initTvName.setText(entity.title);
            }

            // 圈子编号
            if (!isEmpty(entity.cid)) {
                initTvNumber.setText(entity.cid);
            }

            // 创建时间
            try {
                if (!isEmpty(entity.createtime)) {
                    // createtime is in seconds and is shown as a date without hours. A non-numeric
                    // value is caught, leaving the layout's text.
                    String time = mDateFormatForHaveYearNoHour.format(new Date(Long.parseLong(entity.createtime) * TIME_DISTANCE));
                    initTvTime.setText(time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 创建人
            if (!isEmpty(entity.creator)) {
                initTvCreater.setText(entity.creator);
            }

            // 管理员
            if (!isEmpty(entity.manager)) {
                initTvMember.setText(entity.manager);
            }

            // 成员人数
            StringBuilder sb = new StringBuilder();
            // Member count reads "total / topnum", for example "35 / 500". With only one of them
            // present, that value is shown alone.
            if (!isEmpty(entity.total)) {
                sb.append(entity.total);
            }
            if (!isEmpty(entity.topnum)) {
                if (sb.length() > 0) {
                    sb.append(" / ");
                }
                sb.append(entity.topnum);
            }

            if (sb.length() > 0) {
                initTvMemberNumber.setText(sb.toString());
            }

            // 参与人图片
            if (entity.uids != null && entity.uids.size() > 0) {
                // Member uids are passed to the photos adapter with the count argument 8.
                OpportunityRandomPhotosAdapter adapter = new OpportunityRandomPhotosAdapter(activity, entity.uids, this, 8);
                initGvPics.setAdapter(adapter);
            }

            // 关联度
            if (!isEmpty(entity.tip)) {
                Spannable span = StringUtils.getSpannableStr(entity.tip, activity, R.color.text_green_color, 16);
                initTvCircleRelate.setText(span);
            } else {
                initTvCircleRelate.setVisibility(View.GONE);
            }

            // 圈子介绍
            if (!isEmpty(entity.desc)) {
                // The intro section is made visible in both branches; an empty desc only clears
                // the text.
                initLlCircleIntr.setVisibility(View.VISIBLE);
                initTvCircleIntr.setText(entity.desc);
            } else {
                initLlCircleIntr.setVisibility(View.VISIBLE);
                initTvCircleIntr.setText("");
            }

            // 添加点击事件
            initRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isEmpty(entity.cid)) {
                        Intent intent = new Intent(activity, DemaiCircleDetailActivity.class);
                        // cid must parse as an int, because Integer.parseInt runs inside the click
                        // handler with no catch around it.
                        intent.putExtra("gid", Integer.parseInt(entity.cid));
                        activity.startActivity(intent);
                    }
                }
            });
            initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        }
        return root;
    }

    /**
     * 此刻初始化
     */
    private View initUiAdapterForM(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Moment builder: it shows the first moment only and returns null for a null or empty list
        // or a null first entry.
        List<OpportunityForMoment> aList = data.mMoment;
        View root = null;
        if (aList != null && aList.size() > 0) {
            final OpportunityForMoment entity = aList.get(0);
            if (entity == null) {
                return root;
            }
            root = View.inflate(activity, R.layout.activity_plug_now_fragment, null);
            // 根布局
            LinearLayout initRoot = (LinearLayout) root.findViewById(R.id.ll_root);
            // 头像
            ImageView initIvPic = (ImageView) root.findViewById(R.id.iv_oppo_moment_pic);
            // 名字
            TextView initTvName = (TextView) root.findViewById(R.id.active_tv_cname);
            // 时间
            TextView initTvTime = (TextView) root.findViewById(R.id.active_tv_ctime);
            // 公司
            TextView initTvCompany = (TextView) root.findViewById(R.id.active_tv_cnum);
            // 海报
            ImageView initIvPoster = (ImageView) root.findViewById(R.id.iv_oppo_moment);
            // 此刻评论
            TextView initTvComment = (TextView) root.findViewById(R.id.tv_oppo_moment);
            // 关联度
            TextView initTvRelate = (TextView) root.findViewById(R.id.tv_moment_card_common_relate);

            // 头像
            if (!isEmpty(entity.uid)) {
                // The avatar URL is built from the author's uid, not from a field in the response.
                PicassoUtils.withFace(initIvPic,URLs.buildFaceUrl(entity.uid, "s"));
            }
            // 名字
            if (!isEmpty(entity.founder)) {
                initTvName.setText(entity.founder);
            }
            // 时间
            try {
                if (!isEmpty(entity.addtime)) {
                    // addtime is in seconds, and only HH:mm is shown.
                    String time = mDateFormatForHour
                            .format(new Date(Long.parseLong(entity.addtime) * TIME_DISTANCE));
                    initTvTime.setText(time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 公司
            if (!isEmpty(entity.company)) {
                initTvCompany.setText(entity.company);
            }
            // 海报-iv_oppo_moment
            if (entity.photos != null && entity.photos.size() > 0) {
                // The poster is sized only when a photo exists. Its height is 62% of the card
                // width, for example 1020 px becomes 632, with a space_11 top margin.
                int screenWidth = DeviceInfoUtils.getScreenWidth(activity);
                int uiForOpportunityCommonMarginHorizontal = (int) activity.getResources().getDimension(R.dimen.opportunity_random_container_edge);
                int opportunityMarginTop = activity.getResources().getDimensionPixelOffset(R.dimen.space_11);
                int newscreenWidth = screenWidth
                        - uiForOpportunityCommonMarginHorizontal * 2;
                int screenHeight = (int) (newscreenWidth * 0.62f);
                LinearLayout.LayoutParams Lp = new LinearLayout.LayoutParams(
                        newscreenWidth, screenHeight);
                Lp.setMargins(0, opportunityMarginTop, 0, 0);
                initIvPoster.setLayoutParams(Lp);
                PicassoUtils.withDefault(initIvPoster, entity.photos.get(0));
            }
            // 此刻评论
            if (!isEmpty(entity.text)) {
                initTvComment.setText(entity.text);
            }
            // 关联度
            if (!isEmpty(entity.tip)) {
                Spannable span = StringUtils.getSpannableStr(entity.tip, activity, R.color.text_green_color,16);
                initTvRelate.setText(span);
            } else {
                initTvRelate.setVisibility(View.GONE);
            }
            // 点击事件
            initRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a feed-detail wrapper holding uid and the topic id converted with
                    // StringUtils.toLong, and passes it under the "entityudynamic" extra. It does
                    // this only when both values are non-empty.
                    if (!isEmpty(entity.topicId) && !isEmpty(entity.uid)) {
                        HaveveinIndex.BlockData blockData = new HaveveinIndex.BlockData();
                        HaveveinIndex.KVFeedDetail feedDetail = new HaveveinIndex.KVFeedDetail();
                        feedDetail.uid = entity.uid;
                        feedDetail.id = StringUtils.toLong(entity.topicId);
                        blockData.mFeedDetail = feedDetail;
                        Intent mIntent = new Intent(activity,HaveveinsUsersDynamicDetailsActivity.class);
                        mIntent.putExtra("entityudynamic", blockData);
                        activity.startActivity(mIntent);
                    }
                }
            });
            initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        }
        return root;
    }

    /**
     * 坊蜂初始化
     */
    private View initUiAdapterForFangBee(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Builder for the nearby card: it shows the first entry only and returns null for a null
        // or empty list or a null first entry.
        List<OpportunityForFangBee> aList = data.mFangBee;
        View root = null;
        if (aList != null && aList.size() > 0) {
            final OpportunityForFangBee entity = aList.get(0);
            if (entity == null) {
                return root;
            }
            root = View.inflate(activity, R.layout.activity_plug_fangbee_fragment, null);
            // 根布局
            RelativeLayout initRoot = (RelativeLayout) root.findViewById(R.id.ll_oppo_fpsm_root);
            // Title
            TextView initTitle = (TextView) root.findViewById(R.id.ll_titles_val);
            // img
            ImageView initIV = (ImageView) root.findViewById(R.id.iv_img);

            // 数字
            String mNum = entity.nearby_num;
            // A missing nearby count is shown as "0", so the span below always covers at least one
            // character.
            if (isEmpty(mNum)) {
                mNum = "0";
            }

            String mTitle = String.format(activity.getResources().getString(R.string.opportunity_random_title_fangbee), mNum);
            Spannable span = new SpannableString(mTitle);
            ForegroundColorSpan mColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_green_color));
            // Colours the count, assuming the formatted title puts it at offset 4. For mNum "12"
            // the span covers characters 4 and 5 (end 6, exclusive); a title shorter than 4 plus
            // the count's length makes setSpan throw.
            span.setSpan(mColor, 4, 4 + mNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 填充data
            initTitle.setText(span);
            UniversalImageLoadTool.disPlayImgSmall("drawable://2130838099", initIV,
                    R.drawable.opportunity_random_fangbee);
            // 点击事件
            initRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击事件
                    if (new InfoMethod().showLocalSet(activity)) {
                        Intent intent = new Intent(activity, FangFengActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
            initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        }
        return root;
    }

    /**
     * 发布活动初始化View
     *
     * @param activity
     * @param data
     * @return
     */
    private View initUiAdapterForPublish(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Fixed card that ignores data. It shares its layout with the share-moment and
        // my-supercard cards, which differ only in title colour, strings, button background, image
        // and target screen.
        View root = View.inflate(activity, R.layout.activity_plug_fabuhuodong_fragment, null);
        // 根布局
        LinearLayout initRoot = (LinearLayout) root.findViewById(R.id.ll_oppo_fpsm_root);
        // Title
        TextView initTitle = (TextView) root.findViewById(R.id.ll_titles_val);
        // img
        ImageView initIV = (ImageView) root.findViewById(R.id.iv_img);
        // 发布活动
        TextView initBtn = (TextView) root.findViewById(R.id.ll_btn_val);

        // 改变色值
        initTitle.setTextColor(activity.getResources().getColor(R.color.text_color_df373f));
        // 填充data
        initTitle.setText(activity.getResources().getString(
                R.string.opportunity_random_title_publish));
        initBtn.setText(activity.getResources().getString(
                R.string.opportunity_random_btn_publish));
        initBtn.setBackgroundResource(R.drawable.shape_corners_8_solid_df373f);
        initIV.setBackgroundResource(R.drawable.opportunity_random_publish);
        // 点击事件
        initRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping anywhere on the card opens OpportunityActivity with no extras.
                Intent intent = new Intent(activity, OpportunityActivity.class);
                activity.startActivity(intent);
            }
        });
        initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        return root;
    }

    /**
     * 分享此刻initUi
     */
    private View initUiAdapterForShareMoment(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Same layout as the publish card, with the green colour, strings and image, and
        // PublishActivity as the target.
        View root = View.inflate(activity, R.layout.activity_plug_fabuhuodong_fragment, null);
        // 根布局
        LinearLayout initRoot = (LinearLayout) root.findViewById(R.id.ll_oppo_fpsm_root);
        // Title
        TextView initTitle = (TextView) root.findViewById(R.id.ll_titles_val);
        // img
        ImageView initIV = (ImageView) root.findViewById(R.id.iv_img);
        // 分享此刻
        TextView initBtn = (TextView) root.findViewById(R.id.ll_btn_val);

        // 改变色值
        initTitle.setTextColor(activity.getResources().getColor(R.color.text_color_93c738));
        // 填充data
        initTitle.setText(activity.getResources().getString(
                R.string.opportunity_random_title_shared_moment));
        initBtn.setText(activity.getResources().getString(
                R.string.opportunity_random_btn_shared_moment));
        initBtn.setBackgroundResource(R.drawable.shape_corners_8_solid_93c738);
        initIV.setBackgroundResource(R.drawable.opportunity_random_shared_moment);
        // 点击事件
        initRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, PublishActivity.class);
                activity.startActivity(intent);
            }
        });
        initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        return root;
    }

    /**
     * 我的超名片initUi
     */
    private View initUiAdapterForMySupercard(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Same layout as the publish card, with the blue colour, strings and image. The tap opens
        // the logged-in user's own super card.
        View root = View.inflate(activity, R.layout.activity_plug_fabuhuodong_fragment, null);
        // 根布局
        LinearLayout initRoot = (LinearLayout) root.findViewById(R.id.ll_oppo_fpsm_root);
        // Title
        TextView initTitle = (TextView) root.findViewById(R.id.ll_titles_val);
        // img
        ImageView initIV = (ImageView) root.findViewById(R.id.iv_img);
        // 我的超名片
        TextView initBtn = (TextView) root.findViewById(R.id.ll_btn_val);

        // 改变色值
        initTitle.setTextColor(activity.getResources().getColor(R.color.text_color_7acdf6));
        // 填充data
        initTitle.setText(activity.getResources().getString(
                R.string.opportunity_random_title_mysupercard));
        initBtn.setText(activity.getResources().getString(
                R.string.opportunity_random_btn_mysupercard));
        initBtn.setBackgroundResource(R.drawable.shape_corners_8_solid_7acdf6);
        initIV.setBackgroundResource(R.drawable.opportunity_random_my_supercard);
        // 点击事件
        initRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, SuperCardActivity.class);
                // Passes the logged-in uid as a string, matching the "uid" extra used by
                // initUiAdapterForP.
                intent.putExtra("uid", String.valueOf(AppContext.getInstance()
                        .getLoginUid()));
                activity.startActivity(intent);
            }
        });
        initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        return root;
    }

    /**
     * 附近活动initUi
     */
    private View initUiAdapterForNearOpportunity(final Activity activity, final OpportunityRandomBean data, final OpportunityRandomDialog dialog) {
        // Unlike the other list cards, this builder does not check the list. It relies on
        // parserData setting NEAR_O only when "list" had at least one element.
        View root = View.inflate(activity, R.layout.activity_plug_nearhuodong_fragment, null);
        // 根布局
        RelativeLayout initRoot = (RelativeLayout) root.findViewById(R.id.ll_oppo_fpsm_root);
        // Title
        TextView initTitle = (TextView) root.findViewById(R.id.ll_titles_val);
        // img
        ImageView initIV = (ImageView) root.findViewById(R.id.iv_img);

        OpportunityForNearHuoDong entity = data.mNearHuoDong.get(0);
        // 填充data
        initTitle.setText(entity.tip);
        PicassoUtils.withPlaceForDrawable(initIV,R.drawable.nearhuodong);
        // 点击事件
        initRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same gate and target as the nearby card: FangFengActivity opens only when
                // showLocalSet returns true.
                if (new InfoMethod().showLocalSet(activity)) {
                    Intent intent = new Intent(activity, FangFengActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        initRoot.setOnTouchListener(new CustomOnTouchListener(dialog));
        return root;
    }

    /**
     * 随机的监听器内部类
     *
     * @ClassName: CustomOnTouchListener
     * @Description: 自定义的Touch事件
     */
    public static class CustomOnTouchListener implements OnTouchListener {

        /**
         * mInitX holds the x of the last ACTION_DOWN. isRunned limits each gesture to one trigger
         * until UP, CANCEL or the next DOWN resets it.
         */
        private float mInitX = 0f;
        private boolean isRunned = false;
        private OpportunityRandomDialog mDialog;

        public CustomOnTouchListener(OpportunityRandomDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Turns a horizontal drag of more than 30 px from the touch-down point into one
            // onClickForCenter call on the dialog. Vertical movement is ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isRunned = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, a DOWN at x = 100 and then a MOVE at x = 135 gives an offset of
                    // 35, which triggers. A MOVE at x = 75 gives -25 and does not.
                    final float offset = event.getX() - mInitX;
                    if (!isRunned && Math.abs(offset) > 30) {
                        isRunned = true;
                        if (mDialog != null) {
                            mDialog.onClickForCenter();
                            // Returning true consumes only the triggering move. When mDialog is
                            // null, the flag is still set but nothing is consumed.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mInitX = event.getX();
                    isRunned = false;
                    break;
                default:
                    break;
            }
            // Returning false for every other event lets the view's own click handling see the
            // gesture, so a plain tap still opens the card's target.
            return false;
        }

    }

    /**
     * 不做处理，直接返回原图
     */
    public class GrayscaleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // Returns the input bitmap unchanged, so an image passed through this transformation
            // is shown as loaded.
            return source;
        }

        @Override
        public String key() {
            // Picasso includes this key in the cache key of transformed requests. A constant
            // string means all instances count as the same transformation.
            return "GrayscaleTransformation()";
        }
    }

}
