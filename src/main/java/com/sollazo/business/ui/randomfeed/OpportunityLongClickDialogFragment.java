/*
 * Shows a full-screen blurred dialog that lists opportunity items in a pull-to-load list, with an
 * optional header about the current user and nearby people. Blur settings travel through the
 * argument Bundle: newInstance writes them, onAttach copies them into fields, and the blur base
 * class reads them back through the overridden getters. onCreateDialog builds the dialog and
 * adapter once. onActivityCreated then binds the singleton controller to this fragment and to the
 * same mList the adapter displays, and asks for the first page. onLoadMore asks for later pages.
 */
package com.sollazo.business.ui.randomfeed;

import com.sollazo.business.component.SuperCardController;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.OpportunityLongClickAdpater;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.OpportunityLongClickBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.OpportunityLongClickController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseBlurDialogFragment;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list listener and as the controller's callback target, so the controller can
 * reach back into this instance after setFragment.
 */
public class OpportunityLongClickDialogFragment extends BaseBlurDialogFragment implements View.OnClickListener,
        OpportunityLongClickController.MineCallBack ,XListView.IXListViewListener {

    /**
     * Built once by createDlg and reused; show and dismiss do nothing while it is still null.
     */
    private Dialog mDialog;
    private BaseActivity mActivity;
    /**
     * The blur fields below are filled only in onAttach from the arguments and returned unchanged
     * by the protected getters further down.
     */
    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    private boolean mBlurredActionBar;
    private boolean mUseRenderScript;
    private XListView mListView;
    private OpportunityLongClickAdpater mAdapter;
    private List<OpportunityLongClickBean> data;
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };
    /**
     * Shared singleton whose activity, fragment and list are overwritten each time a fragment of
     * this class reaches onActivityCreated.
     */
    private OpportunityLongClickController mController;
    /**
     * The adapter and the controller receive this same list object, so items the controller adds
     * appear through the adapter.
     */
    ArrayList<OpportunityLongClickBean> mList = new ArrayList<OpportunityLongClickBean>();

    /**
     * Default settings: blur radius 4, down-scale factor 4.0, no dimming, no debug, blurred action
     * bar and no RenderScript.
     */
    public static OpportunityLongClickDialogFragment newInstance() {
        OpportunityLongClickDialogFragment fragment = new OpportunityLongClickDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_blur_radius", 4);
        bundle.putFloat("bundle_key_down_scale_factor", (float) 4.0);
        bundle.putBoolean("bundle_key_dimming_effect", false);
        bundle.putBoolean("bundle_key_debug_effect", false);
        bundle.putBoolean("bundle_key_blurred_action_bar", true);
        bundle.putBoolean("bundle_key_use_renderscript", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes the same six keys that onAttach reads; the last parameter is stored under the
     * RenderScript key.
     */
    public static OpportunityLongClickDialogFragment newInstance(int radius,
                                                        float downScaleFactor, boolean dimming,
                                                        boolean debug, boolean blurBackground,
                                                        boolean mUseRenderScript) {
        OpportunityLongClickDialogFragment fragment = new OpportunityLongClickDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_blur_radius", radius);
        bundle.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        bundle.putBoolean("bundle_key_dimming_effect", dimming);
        bundle.putBoolean("bundle_key_debug_effect", debug);
        bundle.putBoolean("bundle_key_blurred_action_bar", blurBackground);
        bundle.putBoolean("bundle_key_use_renderscript", mUseRenderScript);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws; the stored reference is later used
        // for the dialog, inflation and server requests.
        mActivity = (BaseActivity) getActivity();
        // Arguments exist only when the fragment was made through newInstance; without them the
        // reads below fail on a null bundle.
        Bundle bundle = getArguments();
        mRadius = bundle.getInt("bundle_key_blur_radius");
        mDownScaleFactor = bundle.getFloat("bundle_key_down_scale_factor");
        mDimming = bundle.getBoolean("bundle_key_dimming_effect");
        mDebug = bundle.getBoolean("bundle_key_debug_effect");
        mBlurredActionBar = bundle.getBoolean("bundle_key_blurred_action_bar");
        mUseRenderScript = bundle.getBoolean("bundle_key_use_renderscript");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built here, so initUI has already created mAdapter by the time
        // onActivityCreated hands it to the controller.
        return createDlg();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        mController = OpportunityLongClickController.getInstance();
        mController.setActivity(mActivity);
        mController.setFragment(this);
        mController.setList(mList);
        // The final true marks the first load; onLoadMore passes false for later pages.
        mController.getData(mAdapter, this,mList, "http://service.example/api/press",true);
    }

    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return mBlurredActionBar;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return mUseRenderScript;
    }

    private Dialog createDlg() {
        if (mDialog == null) {
            // Guarded so repeated onCreateDialog calls return the same dialog and do not inflate
            // the layout again.
            mDialog = new Dialog(mActivity, R.style.gaussian_blur_dialog);
            View v = initUI();
            mDialog.setContentView(v);
            int statusBarHeight = getStatusBarHeight();
            Window initWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = initWindow.getAttributes();
            int width = DeviceInfoUtils.getScreenWidth(mActivity);
            int height = DeviceInfoUtils.getScreenHeight(mActivity);
            lp.width = width;
            // The window fills the screen minus the status bar; for example, a 1920 px screen with
            // a 72 px status bar gives a height of 1848.
            lp.height = height - statusBarHeight;
            initWindow.setAttributes(lp);
        }
        return mDialog;
    }

    private View initUI() {
        View v = View.inflate(mActivity, R.layout.fragment_opportunity_longclick_dialog, null);
        ImageView iv_left = (ImageView) v.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.super_card_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog directly rather than through the fragment's dismiss method
                // below.
                mDialog.dismiss();
            }
        });
        TextView tv_middle = (TextView) v.findViewById(R.id.tv_middle);
        tv_middle.setText(R.string.nearby_jiyu);
        final TextView tv_right = (TextView) v.findViewById(R.id.tv_right);
        tv_right.setText(R.string.fang_feng);
        tv_right.setVisibility(View.GONE);
        final ImageView iv_right = (ImageView) v.findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.feed_pub_title);
        ViewGroup.LayoutParams params = iv_right.getLayoutParams();
        params.width = DeviceInfoUtils.dip2px(mActivity, 28);
        params.height = params.width;
        iv_right.setLayoutParams(params);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in users open the publish flow and others are sent to the guide screen;
                // the statistics event after this check is recorded in both cases.
                if (AppContext.getInstance().isLogin()) {
                    BusinessUtil.jiyuFeedPublish(mActivity, iv_right);
                } else {
                    UIHelper.openGuideLead(mActivity);
                }
                StatService.onEvent(v.getContext(), "v_distribute", "pass", 1);
            }
        });
        mListView = (XListView) v.findViewById(R.id.xlv);
        // The header is added only when showLocalSet is true, and the same check gates navigation
        // from the header's nearby link.
        if (new InfoMethod().showLocalSet(mActivity)) {
            addHeaderView();
        }
        // Pull-to-refresh is turned off, and the second setPullLoadEnable call leaves load-more
        // switched on, which triggers onLoadMore.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // The adapter is given mList and this fragment; it is attached after any header because
        // ListView on older platforms rejects header views added after setAdapter.
        mAdapter = new OpportunityLongClickAdpater(mActivity,this,mList);
        mListView.setAdapter(mAdapter);
        return v;
    }

    private void addHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated with the list as parent but not attached, so the list view's layout params
        // apply until addHeaderView adds the view.
        View headView = inflater.inflate(R.layout.jiyu_long_feed_single_person, mListView, false);
        headView.findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        ImageView icon = (ImageView) headView.findViewById(R.id.icon);
        TextView text1 = (TextView) headView.findViewById(R.id.text1);
        TextView text2 = (TextView) headView.findViewById(R.id.text2);
        final LinearLayout ll_nearby_icons = (LinearLayout) headView.findViewById(R.id.ll_nearby_icons);
        UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(UIUtils.getUid(), "s"), icon);
        // The name line is set only when a cached super card with a non-empty name exists;
        // otherwise text1 keeps its layout text.
        SuperCardFirstResult superCardResult = SuperCardController.getInstance().readSuperCard(mActivity, StringUtils.getUid(mActivity), true);
        if (superCardResult != null && UIUtils.isNotNull(superCardResult.name)) {
            text1.setText(StringUtils.setFormatString(R.string.long_click_title, superCardResult.name));
        }
        LocationUtils.getInstance(mActivity).getLatLng();
        String location = LocationUtils.getInstance(mActivity).getLocalCurrentLocation();
        text2.setText(location);
        RequestVo vo = new RequestVo();
        RequestVo.context = mActivity;
        RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
        double[] locationArr = LocationUtils.getInstance(mActivity).getLocalJingWei();
        factory.setMethod("SearchUsers");
        // The request reads indexes 0 and 1 of the location array, so it needs at least two
        // entries; the position in the list fixes each value's meaning for the SearchUsers method.
        factory.setParams(new Object[]{"6.0",Constants.APP,AppContext.getInstance().getDeviceInfo().mIMEI,"android",AppContext.getInstance().getLoginInfo().getToken(),UIUtils.getUid(),locationArr[0],locationArr[1],4,0,2,""});
        vo.requestJsonFactory = factory;
        // The reply arrives in a callback, so the avatar slots fill in after the header is already
        // on screen.
        mActivity.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {

            @Override
            public void processData(String paramObject, boolean paramBoolean) {
                // A null, empty or "no request" reply leaves the avatar slots unchanged.
                if (paramObject != null && !paramObject.equals("") && !paramObject.equals("no request")) {
                    FirstRequest fRequest = GsonUtils.fromJson(paramObject, FirstRequest.class);
                    // The generic result is serialized back to JSON and parsed again to get the
                    // typed SearchFriends object.
                    if(fRequest.result!=null){
                    String da =GsonUtils.toJson(fRequest.result);
                    SearchFriends sf = GsonUtils.fromJson(da, SearchFriends.class);
                    // fill the nearby avatar slots with as many users as were returned
                    for (int i = 0; i < ll_nearby_icons.getChildCount() && i < sf.data.size(); i++) {
                        // The loop stops at whichever runs out first; for example, 5 slots and 3
                        // users fill slots 0 to 2, and slots 3 and 4 keep their previous image.
                        ImageView child = (ImageView) ll_nearby_icons.getChildAt(i);
                        UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(sf.data.get(i).uid, "s"), child);
                    }
                      }
                }
            }
        });
        // This navigation repeats the showLocalSet check at click time, so it takes the current
        // setting into account.
        headView.findViewById(R.id.ll_see_nearby_firends).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (new InfoMethod().showLocalSet(mActivity)) {
                    mActivity.startActivity(new Intent(mActivity, SearchFriendsActivity.class).putExtra("title",
                            getString(R.string.sign_in_title)).putExtra("type", "sign_in").putExtra("key", "")
                            .putExtra("isshow", false));
                }
            }
        });
        mListView.addHeaderView(headView);
    }

    /**
     * Does nothing before the dialog has been built or while it is already visible.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Does nothing when the dialog has not been built or is already hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void dataCalback() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page into the same list and adapter; false tells the controller this
        // is not the first load.
        mController.getData(mAdapter, this, mList, "http://service.example/api/press",false);
    }

    /**
     * Passes the close request to the controller, which holds this fragment through setFragment.
     */
    public void dialogDimiss() {
        mController.dialogDimiss();
    }
}
