/*
 * A full-screen blurred dialog that shows one random feed item at a time, in one of several
 * content types chosen from a floating hexagon menu. A click handler picks a type and calls
 * OpportunityRandomController.request, which reports back through mCallback. pre() shows a loading
 * view, and callback() or failure() swaps in the result or an error text. The fields mIsRunning
 * and mCurrentType carry state across these calls, so a new request is refused while one is in
 * flight. The title and the right header button follow the type of the last result.
 */
package com.sollazo.business.ui.randomfeed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.OpportunityRandomBean;
import com.sollazo.business.component.OpportunityRandomController;
import com.sollazo.business.ui.main.BaseBlurDialogFragment;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.square.SearchActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.widget.AlertToast;
import com.sollazo.business.widget.floating.FloatingActionButton;
import com.sollazo.business.widget.floating.FloatingActionsMenu;

public class OpportunityRandomDialog extends BaseBlurDialogFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Argument keys for the blur settings; onAttach reads them back from the arguments Bundle and
     * the blur hooks below return them.
     */
    private static final String BUNDLE_KEY_DEBUG_EFFECT = "bundle_key_debug_effect";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_USE_RENDERSCRIPT = "bundle_key_use_renderscript";
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DIMMING_EFFECT = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_BLURRED_ACTION_BAR = "bundle_key_blurred_action_bar";

    /**
     * Overlay that steps the user through a second hint; onClickForCenter shows it and two taps on
     * it, or one tap on its cancel area, hide it.
     */
    private RelativeLayout mRlNavigationRemind; //提醒弹出引导框
    private ScrollView mRlContainer; //内容容器
    private TextView mTvNavigationRight; //导航右边按钮
    /**
     * Separate loading layout, inflated once in initUI and placed into mRlContainer by
     * mCallback.pre(); failure() writes its error text into it.
     */
    private View mViewLoading; //加载页面
    private ImageView mIvProgress; //进度背景
    private ImageView mIvGener; //中心按钮背景
    private TextView mTvTitle; //页面标题
    private TextView mTvRandomNavTitle; //导航标题

    /**
     * Expanding it hides mRlContainer and collapsing it shows the container again; every request
     * collapses it.
     */
    private FloatingActionsMenu mFloatingActionMenu; //六边型
    private Dialog mDialog;
    /**
     * Text view inside mViewLoading that changeLoadingView rewrites for the loading state and each
     * error code.
     */
    private TextView mTvLoadingDefault;

    private Activity mActivity;
    //当前的类型
    private OpportunityRandomController.OpportunityTYPE mCurrentType = OpportunityRandomController.OpportunityTYPE.R;

    //导航的辅助工具
    private OpportunityRandomController mController;
    /**
     * Set true in mCallback.pre() and false in callback() or failure(); every request handler
     * returns early while it is true, so only one request runs at a time.
     */
    private boolean mIsRunning = false; //是否正在请求
    /**
     * Starts at 1, so the first tap on the reminder overlay only raises it to 2 and the second tap
     * hides the overlay.
     */
    private int mSecondNavigationCount = 1;

    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    private boolean mBlurredActionBar;
    private boolean mUseRenderScript;

    private InfoMethod mInfoMethod = new InfoMethod();

    /**
     * Default setup: blur radius 4, down-scale factor 4.0, dimming on, debug off, blurred action
     * bar on, RenderScript off.
     */
    public static OpportunityRandomDialog newInstance() {
        OpportunityRandomDialog fragment = new OpportunityRandomDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_BLUR_RADIUS, 4);
        bundle.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, 4.0f);
        bundle.putBoolean(BUNDLE_KEY_DIMMING_EFFECT, true);
        bundle.putBoolean(BUNDLE_KEY_DEBUG_EFFECT, false);
        bundle.putBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR, true);
        bundle.putBoolean(BUNDLE_KEY_USE_RENDERSCRIPT, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OpportunityRandomDialog newInstance(int radius, float downSamplingFactor, boolean dimmingEffect,
                                                      boolean debugEffect,
                                                      boolean blurredActionBar,
                                                      boolean useRenderScript) {
        OpportunityRandomDialog fragment = new OpportunityRandomDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_BLUR_RADIUS, radius);
        bundle.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downSamplingFactor);
        bundle.putBoolean(BUNDLE_KEY_DIMMING_EFFECT, dimmingEffect);
        bundle.putBoolean(BUNDLE_KEY_DEBUG_EFFECT, debugEffect);
        bundle.putBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR, blurredActionBar);
        bundle.putBoolean(BUNDLE_KEY_USE_RENDERSCRIPT, useRenderScript);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The Bundle is read without a null check, so the fragment must be built through one of
        // the newInstance methods.
        super.onAttach(activity);
        // The fragment's own activity is cached for every later view inflation, resource lookup
        // and startActivity call.
        mActivity = getActivity();
        Bundle bundle = getArguments();
        mRadius = bundle.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = bundle.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = bundle.getBoolean(BUNDLE_KEY_DIMMING_EFFECT);
        mDebug = bundle.getBoolean(BUNDLE_KEY_DEBUG_EFFECT);
        mBlurredActionBar = bundle.getBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR);
        mUseRenderScript = bundle.getBoolean(BUNDLE_KEY_USE_RENDERSCRIPT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag stays at 1 for the whole life of this fragment and is set back to 0 in
        // onDestroy.
        NavigationUtil.setOnclicked(1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // createDlg caches the Dialog, so repeated calls return the same instance and its views.
        return createDlg();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取实例
        mController = OpportunityRandomController.getInstance();
        // Loads a first random item as soon as the dialog is set up. It uses type R, which is also
        // the starting value of mCurrentType.
        onClickForRandom();
    }

    /**
     * Hooks that the blur base class calls; each one returns a value stored from the arguments in
     * onAttach.
     */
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
            mDialog = new Dialog(mActivity, R.style.gaussian_blur_dialog);

            // If inflating the layout runs out of memory, an empty TextView becomes the content so
            // the Dialog can still be created, but the fields set in initUI stay unset.
            try {
                View v = initUI(); //初始化View
                mDialog.setContentView(v);
            } catch (OutOfMemoryError e) {
                TextView tv = new TextView(mActivity);
                mDialog.setContentView(tv);
            }

            // 这里是为了规避全屏的status_bar
            int statusbar_height = getStatusBarHeight();
            Window initWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = initWindow.getAttributes();
            int width = DeviceInfoUtils.getScreenWidth(mActivity);
            int height = DeviceInfoUtils.getScreenHeight(mActivity);
            lp.width = width;
            lp.height = height - statusbar_height;
            initWindow.setAttributes(lp);
        }
        return mDialog;
    }

    /**
     * Inflates the layout, caches the views that later callbacks update, and sends every clickable
     * view's click to this fragment's onClick. The center button also gets onLongClick.
     */
    private View initUI() {
        View v = View.inflate(mActivity, R.layout.opportunity_random_activity, null);
        mRlContainer = (ScrollView) v.findViewById(R.id.rl_opportunity_container); //初始化内容容器
        RelativeLayout mRlNavigationCenter = (RelativeLayout) v.findViewById(R.id.rl_opportunity_random_navigation_center); //中心点击按钮
        RelativeLayout mRlNavigationRight = (RelativeLayout) v.findViewById(R.id.main_head_title_right);
        mRlNavigationRight.setOnClickListener(this);
        mTvNavigationRight = (TextView) v.findViewById(R.id.tv_main_head_right);
        mRlNavigationRemind = (RelativeLayout) v.findViewById(R.id.rl_main_navigation_second); //第二次点引导
        mRlNavigationRemind.setOnClickListener(this); //第二次点引导点击事件
        RelativeLayout mRlMainNavSecondCancel = (RelativeLayout) v.findViewById(R.id.rl_main_navigation_second_cancel);
        mRlMainNavSecondCancel.setOnClickListener(this);

        mIvProgress = (ImageView) v.findViewById(R.id.iv_oppo_random_center_progress);
        mIvGener = (ImageView) v.findViewById(R.id.iv_oppo_random_center_gener);
        startGener();

        // Loading-view inflation and touch registration share one guard. Any throwable here is
        // only logged, and if it comes from the inflation the container's touch listener is never
        // registered.
        try {
            //加载View
            mViewLoading = View.inflate(getActivity(), R.layout.opportunity_random_type_loading_activity,
                    null);
            mTvLoadingDefault = (TextView) mViewLoading.findViewById(R.id.tv_oppo_loading);
            ImageView mIvLoadingDefault = (ImageView) mViewLoading.findViewById(R.id.iv_oppo_loading);
            PicassoUtils.withPlaceForDrawable(mIvLoadingDefault, R.drawable.opportunity_random_default_bg);

            //注册触摸事件
            OpportunityRandomController.CustomOnTouchListener initTouch = new OpportunityRandomController.CustomOnTouchListener(this);
            mRlContainer.setOnTouchListener(initTouch);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout mRlBack = (RelativeLayout) v.findViewById(R.id.main_head_title_back); //返回
        mTvTitle = (TextView) v.findViewById(R.id.tv_main_head); //标题
        RelativeLayout mRlNavRight = (RelativeLayout) v.findViewById(R.id.rl_opportunity_random_navigation_nearby); //附近界面
        mRlNavRight.setOnClickListener(this);

        mFloatingActionMenu = (FloatingActionsMenu) v.findViewById(R.id.fa_menu);
        //注册扩展回调
        mFloatingActionMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mRlContainer.setVisibility(View.GONE);
            }

            @Override
            public void onMenuCollapsed() {
                mRlContainer.setVisibility(View.VISIBLE);
            }
        });
        // Icons for buttons 1, 2, 3, 5 and 6. onClick maps them to the O, P, C, M and R request
        // types.
        FloatingActionButton mFloatingActionButton1 = (FloatingActionButton) v.findViewById(R.id.fa_btn_1);
        mFloatingActionButton1.setIcon(R.drawable.opportunity_random_o);
        FloatingActionButton mFloatingActionButton2 = (FloatingActionButton) v.findViewById(R.id.fa_btn_2);
        mFloatingActionButton2.setIcon(R.drawable.opportunity_random_p);
        FloatingActionButton mFloatingActionButton3 = (FloatingActionButton) v.findViewById(R.id.fa_btn_3);
        mFloatingActionButton3.setIcon(R.drawable.opportunity_random_c);
        FloatingActionButton mFloatingActionButton5 = (FloatingActionButton) v.findViewById(R.id.fa_btn_5);
        mFloatingActionButton5.setIcon(R.drawable.opportunity_random_b);
        FloatingActionButton mFloatingActionButton6 = (FloatingActionButton) v.findViewById(R.id.fa_btn_6);
        mFloatingActionButton6.setIcon(R.drawable.opportunity_random_r);


        // The center button handles both events; onLongClick returns true, so a long press does
        // not also fire onClick.
        mRlNavigationCenter.setOnLongClickListener(this);
        mRlNavigationCenter.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
        mFloatingActionButton1.setOnClickListener(this);
        mFloatingActionButton2.setOnClickListener(this);
        mFloatingActionButton3.setOnClickListener(this);
        mFloatingActionButton5.setOnClickListener(this);
        mFloatingActionButton6.setOnClickListener(this);
        mTvRandomNavTitle = (TextView) v.findViewById(R.id.tv_opportunity_random_navigation_random); //六边型圆形按钮显示文字处理
        return v;
    }

    /**
     * Shows only a created Dialog that is not already visible, so calling it twice has no extra
     * effect.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * This override does not call the superclass dismiss. It only hides the Dialog window and
     * leaves the fragment attached.
     */
    @Override
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_main_navigation_second:
                // The reminder overlay needs two taps: the first only advances the counter from 1
                // to 2, and the second hides it.
                if (mSecondNavigationCount == 2) {
                    mRlNavigationRemind.setVisibility(View.GONE);
                } else {
                    ++mSecondNavigationCount;
                }
                break;
            case R.id.rl_main_navigation_second_cancel:
                mRlNavigationRemind.setVisibility(View.GONE);
                break;
            case R.id.main_head_title_back:
                dismiss();//返回
                break;
            case R.id.main_head_title_right:
                onClickForRight();
                break;
            case R.id.rl_opportunity_random_navigation_center:
                onClickForCenter(); //导航中心按钮
                break;
            case R.id.fa_btn_2:
                onClickForContact(); //六边形人脉按钮
                break;
            case R.id.fa_btn_3:
                onClickForCircle(); //六边形圈子按钮
                break;
            case R.id.fa_btn_5:
                onClickForMoment(); //六边形商机按钮
                break;
            case R.id.fa_btn_1:
                onClickForOpportunity(); //六边形活动按钮
                break;
            case R.id.fa_btn_6:
                onClickForRandom(); //六边型随机按钮处理
                break;
            case R.id.rl_opportunity_random_navigation_nearby: //面对面
                // showLocalSet both prompts for location and reports whether it is enabled; the
                // face-to-face search opens only when it returns true.
                boolean isOpenLocal = new InfoMethod().showLocalSet(mActivity);
                if (isOpenLocal) {
                    Intent intent = new Intent(mActivity, SearchFriendsActivity.class);
                    intent.putExtra("title", getString(R.string.sign_in_title));
                    intent.putExtra("type", "sign_in");
                    intent.putExtra("key", "");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rl_opportunity_random_navigation_center://长按中心按钮
                // The long-press menu fragment is shown on the host activity's fragment manager
                // before this dialog hides itself.
                OpportunityLongClickDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "OpportunityLongClickDialogFragment");
                dismiss();
                break;
        }
        return true;
    }

    /* 导航中心按钮 */
    public void onClickForCenter() {
        //开启定位框
        mInfoMethod.showLocalSet(mActivity);
        if (mIsRunning)
            return;

        NavigationUtil.setSCountForSix(); //6次引导
        NavigationUtil.setTenCount(); //点击第十次引导的
        // When NavigationUtil reports a count of 10, the reminder overlay is shown in place of a
        // new request.
        if (NavigationUtil.getTenCount() == 10) {
            mRlNavigationRemind.setVisibility(View.VISIBLE);
        } else {
            // The center button repeats the last chosen type, kept in mCurrentType, which is R
            // until a menu button changes it.
            mController.request(mActivity, mCallback, mCurrentType, this);
            mFloatingActionMenu.collapse();
            // The hint toast appears on the first five qualifying taps. Its y offset is the screen
            // height minus twice the navigation bar height, for example 1920 - 2 × 150 = 1620.
            if (NavigationUtil.getSCountForFive() < 5) {
                String text = mActivity.getResources().getString(R.string.opportunity_random_center_btn);
                int screenHeight = DeviceInfoUtils.getScreenHeight(mActivity);
                int height = mActivity.getResources().getDimensionPixelSize(R.dimen.opportunity_navigation_height_size);
                AlertToast
                        .makeTextGravity(mActivity, text, screenHeight - height * 2)
                        .show();
                NavigationUtil.setSCountForFive(); //5次引导
            }
        }
    }

    //导航的活动的按钮
    private void onClickForOpportunity() {
        if (mIsRunning)
            return;
        // mCurrentType is set before the request so that pre() draws the menu image for this type
        // and later center taps repeat it. The other type handlers below follow the same pattern.
        mCurrentType = OpportunityRandomController.OpportunityTYPE.O;
        mController.request(mActivity, mCallback, OpportunityRandomController.OpportunityTYPE.O, this);
        mFloatingActionMenu.collapse();
    }

    //导航人脉按钮
    private void onClickForContact() {
        if (mIsRunning)
            return;
        mCurrentType = OpportunityRandomController.OpportunityTYPE.P;
        mController.request(mActivity, mCallback, OpportunityRandomController.OpportunityTYPE.P, this);
        mFloatingActionMenu.collapse();
    }

    //导航的圈子的按钮
    private void onClickForCircle() {
        if (mIsRunning)
            return;
        mCurrentType = OpportunityRandomController.OpportunityTYPE.C;
        mController.request(mActivity, mCallback, OpportunityRandomController.OpportunityTYPE.C, this);
        mFloatingActionMenu.collapse();
    }

    //导航的商机按钮
    private void onClickForMoment() {
        if (mIsRunning)
            return;
        mCurrentType = OpportunityRandomController.OpportunityTYPE.M;
        mController.request(mActivity, mCallback, OpportunityRandomController.OpportunityTYPE.M, this);
        mFloatingActionMenu.collapse();
    }

    //导航的随机按钮
    private void onClickForRandom() {
        if (mIsRunning)
            return;
        mCurrentType = OpportunityRandomController.OpportunityTYPE.R;
        mController.request(mActivity, mCallback, OpportunityRandomController.OpportunityTYPE.R, this);
        mFloatingActionMenu.collapse();
    }

    //导航右边按钮
    private void onClickForRight() {
        // The tag is the type of the last successful result, set in updateTitle. It is null until
        // a result arrives, and then the button does nothing.
        OpportunityRandomController.OpportunityTYPE t = (OpportunityRandomController.OpportunityTYPE) mTvNavigationRight.getTag();
        Intent intent = null;
        if (t != null) {
            switch (t) {
                case O:
                    intent = new Intent(mActivity, OpportunityActivity.class);
                    mActivity.startActivity(intent);
                    break;
                case P:
                    intent = new Intent(mActivity, SearchActivity.class);
                    // SearchActivity gets "from" 0 for the people search here and 2 for the circle
                    // search below.
                    intent.putExtra("from", 0);
                    mActivity.startActivity(intent);
                    break;
                case C:
                    intent = new Intent(mActivity, SearchActivity.class);
                    intent.putExtra("from", 2);
                    mActivity.startActivity(intent);
                    break;
                case M:
                    intent = new Intent(mActivity, PublishActivity.class);
                    mActivity.startActivity(intent);
                    break;
                // Any other type, such as FANG_BEE or PUBLISH, has no target here.
                default:
                    break;
            }
        }
    }

    /**
     * 把结果控制到加载页面
     *
     * @param o
     */
    private void onHandlerResult(OpportunityRandomBean o, View v) {
        // A null view keeps the current content. Otherwise the old child is removed first, because
        // a ScrollView can hold only one direct child.
        if (v != null) {
            mRlContainer.removeAllViews();
            mRlContainer.addView(v);
        }
    }

    /*
    * 更新对应的标题
    */
    private void updateTitle(Object o) {
        boolean hasLoc = false;
        // The result types (O, P, C, M) show a "nearby" title only when location is set and hide
        // the title otherwise.
        hasLoc = new InfoMethod().hasLocalSet(mActivity);
        try {
            // A null result from failure() clears both texts but leaves the old tag, so the right
            // button may still open the screen for the previous type.
            if (o == null) {
                mTvTitle.setText("");
                mTvNavigationRight.setText("");
            } else if (o instanceof OpportunityRandomBean) {
                OpportunityRandomBean bean = (OpportunityRandomBean) o;

                mTvTitle.setVisibility(View.VISIBLE);
                switch (bean.mType) {
                    case O:  //O代表活动
                        if (hasLoc) {
                            mTvTitle.setVisibility(View.VISIBLE);
                            mTvTitle.setText("附近的活动");
                        } else {
                            mTvTitle.setVisibility(View.GONE);
                        }
                        mTvNavigationRight.setText("发布活动");
                        break;
                    case P:  //P代表人脉
                        if (hasLoc) {
                            mTvTitle.setVisibility(View.VISIBLE);
                            mTvTitle.setText("附近的人物");
                        } else {
                            mTvTitle.setVisibility(View.GONE);
                        }
                        mTvNavigationRight.setText("搜人脉");
                        break;
                    case C: //C代表圈子
                        if (hasLoc) {
                            mTvTitle.setVisibility(View.VISIBLE);
                            mTvTitle.setText("附近的圈子");
                        } else {
                            mTvTitle.setVisibility(View.GONE);
                        }
                        mTvNavigationRight.setText("搜圈子");
                        break;
                    case M: //M代表商机
                        if (hasLoc) {
                            mTvTitle.setVisibility(View.VISIBLE);
                            mTvTitle.setText("附近的商机");
                        } else {
                            mTvTitle.setVisibility(View.GONE);
                        }
                        mTvNavigationRight.setText("发布商机");
                        break;
                    case FANG_BEE: //面对面
                        mTvTitle.setText("面对面");
                        mTvNavigationRight.setText("");
                        break;
                    case PUBLISH: //发布
                        mTvTitle.setText("发布活动");
                        mTvNavigationRight.setText("");
                        break;
                    case SHARE_MOMENT: //分享此刻
                        mTvTitle.setText("分享此刻");
                        mTvNavigationRight.setText("");
                        break;
                    case MY_SUPERCARD: //超级名片
                        mTvTitle.setText("超级名片");
                        mTvNavigationRight.setText("");
                        break;
                }
                // The tag is set for every bean type and drives onClickForRight. A non-null value
                // that is not a bean changes nothing.
                mTvNavigationRight.setTag(bean.mType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变加载页面
     *
     * @param code
     */
    private void changeLoadingView(int code) {
        // Code 5 is the loading text that pre() uses, and codes 1 to 4 are the failure codes from
        // the controller. Any other code leaves the current text in place.
        switch (code) {
            case 1:
                mTvLoadingDefault.setText(mActivity.getResources().getString(R.string.opportunity_random_error_network_error));
                break;
            case 2:
                mTvLoadingDefault.setText(mActivity.getResources().getString(R.string.opportunity_random_error_network_error2));
                break;
            case 3:
                mTvLoadingDefault.setText(mActivity.getResources().getString(R.string.opportunity_random_error_network_error1));
                break;
            case 4:
                mTvLoadingDefault.setText(mActivity.getResources().getString(R.string.opportunity_random_error_no_network));
                break;
            case 5:
                mTvLoadingDefault.setText(mActivity.getResources().getString(R.string.opportunity_random_network_loading));
                break;
            default:
                break;
        }
    }

    // 进行中的动画（已停用）
    private void startProgress() {
    }

    // 中心按钮的动画（已停用）
    private void startGener() {
    }

    /**
     * 相应的方法
     */
    private OpportunityRandomController.OpportunityRandomCallback mCallback = new OpportunityRandomController.OpportunityRandomCallback() {
        // The controller calls pre() when a request starts, then either callback() with the result
        // view or failure() with an error code.
        @Override
        public void pre() {
            mIsRunning = true;
            // The menu image is redrawn for mCurrentType, which the click handler sets before
            // calling request.
            mFloatingActionMenu.setupMenuImage(mCurrentType, mTvRandomNavTitle);

            startProgress();
            changeLoadingView(5);
            // Puts the loading view into the container; the bean argument is ignored by
            // onHandlerResult.
            onHandlerResult(null, mViewLoading);
        }

        @Override
        public void callback(OpportunityRandomBean o, View v) {
            mIsRunning = false;
            startGener();
            updateTitle(o);
            // The title is set before the content is swapped in. A null view leaves the loading
            // view in place while the title still updates.
            onHandlerResult(o, v);//加载内容
        }

        @Override
        public void failure(int code) {
            mIsRunning = false;
            // Codes 1 to 4 replace the loading text in the loading view, which stays in the
            // container from pre(). Any other code leaves the loading message showing.
            if (code == 4) { //没有网络情况
                changeLoadingView(code);
            } else if (code == 1) { //不明确错误
                changeLoadingView(code);
            } else if (code == 3) { //请求超时
                changeLoadingView(code);
            } else if (code == 2) { //未登陆情况
                changeLoadingView(code);
            }

            startGener();
            // Clears the header texts once a request has failed.
            updateTitle(null);
        }
    };

    /**
     * 获得加载动画
     *
     * @return
     */
    private Animation getAnimationAlpha() {
        // Fades from transparent to opaque over 1000 ms, then reverses, and repeats without end.
        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1000);
        alpha.setRepeatCount(Animation.INFINITE);
        // 设置往返阿尔法动画
        alpha.setRepeatMode(Animation.REVERSE);
        return alpha;
    }

    private Animation getAnimationRotate() {
        // A full turn every 500 ms around the view's center (0.5 of its width and height),
        // repeated without end.
        Animation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        return rotate;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the flag set in onCreate.
        NavigationUtil.setOnclicked(0);
    }
}
