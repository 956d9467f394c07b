/*
 * Shows the detail screen for one feed post and its comments. loadViewLayout reads the post
 * reference, role and circle id from the launching intent. Each onResume fetches the post and its
 * first 20 comments. The result fills a list header (author, badges, counters, tag, text, images,
 * an event-signup block or the reposted original) and a comment adapter. User actions call remote
 * methods through getDataFromServer or BaseLoadingDialog subclasses, and most of them first change
 * local state on usersDynamicDeltails. That field stays null until the first load succeeds, and
 * entity's feed id and author uid are sent by most requests.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveveinsUsersDynamicDetailsAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FeedNumBean;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SavaInputInfo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.ThreadPoolQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.UsersDynamicDetailsService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.ConfirmDialog;
import com.sollazo.business.dialog.DynamicOperationDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.mine.PublishTextShow;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.square.BaoMingDetailAcivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.SmiliesTextView;
import com.sollazo.business.widget.XListView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** 查询别人的动态详细 */
public class HaveveinsUsersDynamicDetailsActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, RecommendShareDialog.RecommendListener,
		DynamicOperationDialog.DynOperationDialog.DynOperationListener,
		DynamicOperationDialog.ReplyOperationDialog.ReplyOperationListener,
		DynamicOperationDialog.SelfReplyOperationDialog.SelfReplyOperationListener,
		SinaWeiboHelper.WeiboSinaAuthCallBackLisener, BusinessUtil.ReloadData {
	// ==============================================================================
	public static final String LZNAME = "mlzname";
	/** 日志对应的字符串 */
	private static final String TAG = "HaveveinsUsersDynamicDetailsActivity";
	/** 页面左侧容器 */
	private RelativeLayout _mRelativeLayoutLeft = null;
	/** 超卡按钮 */
	private ImageView _mMainHeadSupercard;
	/** 超卡按钮对应的标题 */
	private TextView _mMainHeadTitleSupercard;
	/** 发布按钮对应的标题 */
	private TextView _mMainHeadTitlePublish;
	/** 标题 */
	private TextView _mMain_head_title_text;
	/** 推荐资源发送界面 */
	private RecommendShareDialog _mRecShareDialog = null;
	/** 动态详细界面中的操作编辑对话框 */
	private DynamicOperationDialog.DynOperationDialog _mDynOperationDialog = null;
	/** 布局解释器 */
	private LayoutInflater _mInflater;
	// ==============================================================================
	/** UI组件对象 */
	private XListView _mListView;
	/** 动态详细界面中的ListView头文件 */
	private View _mLVHeader;
	/** 用户头像 */
	private ImageView _mM_u_d_d_ivUserFace;
	/** 用户名称 */
	private TextView _mMH_u_d_d_tvUsername;
	/** 用户公司和职务 */
	private TextView _mH_u_d_d_tvCompanyAPost;
	/** 手机号认证 */
	private ImageView _mMIv_phone_verified_icon;
	/** 名片认证 */
	private ImageView _mMIv_authenticate;
	/** 身份认证 */
	private ImageView _mMIv_id_verified_icon;
	/** 动态详细的内容 */
	private SmiliesTextView _mTvBusinessInfoContent;
	/** 点赞按钮 */
	private TextView priasebox;
	/** 图片多张时的内容 */
	private GridView imgGrid;
	/** 点赞的图标与点赞人列表区域 */
	private LinearLayout _mH_u_d_d_ll_zan_layout;
	/** 动态详细的发表时间 */
	private TextView _mH_u_d_d_tvTime;
	/** 动态详细的举报 */
	private TextView _mH_u_d_d_tv_report;
	// ==============================================================================
	
	/** 点赞人员列表 */
	private LinearLayout _mH_u_d_d_ll_zan_container;
	/** 点赞条数 */
	private TextView _mH_u_d_d_tv_zan_num;
	/** 评论人数 */
	private TextView _mH_u_d_d_tvComments_num;
	/** 转发人数 */
	private TextView _mH_u_d_d_reposts_num;
	/** 浏览数 */
	private TextView _mH_u_d_d_tvReposts_num;
	/** 评论点赞转发举报分享的容器 */
	private RelativeLayout _mH_u_d_d_sj_hf_rl_jb;
	/** 评论点赞转发栏（列表内与顶部悬浮） */
	private LinearLayout _mH_u_d_d_sj_zcr_rl, top_mH_u_d_d_sj_zcr_rl;
	/** 点赞的图标 */
	private TextView middlePraise, topPraise;
	/** 从哪个宫格进来的布局 */
	private LinearLayout _mH_u_d_d_sj_cgz;
	/** 从哪个宫格进来的 */
	private TextView _mH_u_d_d_laizi_gname;
	/** 转发类型的分割线 */
	private View _mH_u_d_d_h_cf;
	/** 转发的用户头像 */
	private ImageView _mM_u_d_d_ivUserFace_ZF;
	/** 转发的用户名称 */
	private TextView _mMH_u_d_d_tvUsername_ZF;
	/** 转发的用户公司和职务 */
	private TextView _mH_u_d_d_tvCompanyAPost_ZF;
	/** 转发的动态详细的内容 */
	private TextView _mTvBusinessInfoContent_ZF;
	/**
	 * Cancel/"already applied" label and signup button of the event block; both are looked up in
	 * showDetailHuodong, and baoMing's success callback toggles them afterwards.
	 */
	private TextView close;
	private TextView bao;
	/**
	 * Holds the signup dialog that showApply builds from apply_baoming_dialog.
	 */
	private Dialog dialog;
	/** 转发动态的图片 */
	private GridView originGrid;
	/** 转发的动态详细的发表时间 */
	private TextView _mH_u_d_d_tvTime_ZF;
	/** 转发的动态详细的点赞条数 */
	private TextView _mH_u_d_d_tv_zan_num_ZF;
	/** 转发的动态详细的评论人数 */
	private TextView _mH_u_d_d_tvComments_num_ZF;
	/** 转发的动态详细的转发人数 */
	private TextView _mH_u_d_d_tvReposts_num_ZF;
	/** 评论列表适配器 */
	private HaveveinsUsersDynamicDetailsAdapter _mAdapter;
	/** 评论从第几条开始传递 */
	public int _mSkip;
	/** 动态详细界面中评论的集合 */
	public List<PublicEntityComponent.UsersDynamicDeltails.Reviews> _mListData;
	/** 是否可点击举报与评论 */
	private boolean iscanclickReport = true;
	// ==============================================================================
	public final int REQUESTCODE_COMMENT_FROWARD = 1000;
	/**
	 * Used both for post reports (type "2") and comment reports (type "3"); onActivityResult has
	 * no branch for it, so the report screen's result causes no reload.
	 */
	public final int REQUESTCODE_DYNDETAILSREPORT = 1001;
	/**
	 * Result of the reply screen; onActivityResult reads the edited review from the "mReviews"
	 * extra and passes it to the adapter.
	 */
	public final int REQUESTCODE_REPLYCOMMENT = 1002;
	// ==============================================================================
	/** 对话框的显示与设置 */
	private ConfirmDialog _mAlertDialog;
	/** 微信接口 */
	private IWXAPI _mWxapi;
	/** 进入详细前的参数 */
	private HaveveinIndex.BlockData entity = null;
	/** 点赞视图的管理 */
	private UsersDynamicDetailsService uddService = null;
	/** 转发状态：1 可转发，0不可转发 */
	private String _mCForwarding = "1";
	// ==============================================================================
	/** 用户在圈子中的身份 */
	private Integer _mRole = -1;
	/** 圈子id */
	private Integer _mCid = 0;
	/** 该动态的来源名称 */
	private String _mLZname = "";
	// ==============================================================================
	/** 动态详细数据 */
	private PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = null;
	/** 点赞的人数 */
	private int outPraiseNum = -1;
	/** 是否是点赞过的状态 */
	private int flagPrase = 0;
	/** 在动态列表中的位置 */
	private int position = -1;
	/** 右上角的操作弹窗 */
	public PopupWindow popRight;
	// ==============================================================================
	/** 被转发的原动态已删除 */
	private boolean isDele = false;
	/** 是否显示了活动报名 */
	private boolean baoTag = false;
	/** 待删除的评论 */
	public PublicEntityComponent.UsersDynamicDeltails.Reviews _mReviews = null;
	/**
	 * List of PubUser entries, created empty with the activity.
	 */
	List<SavaInputInfo.PubUser> listrecom = new ArrayList<SavaInputInfo.PubUser>();
	/**
	 * Spaces placed before the post text so it starts after the tag label shown over it;
	 * setTitelTag resets and widens this before the text is built.
	 */
	String blankTitel = " ";

	// ==============================================================================
	@Override
	protected void onCreate(Bundle paramBundle) {
		// The view fields used by the three init calls below are only assigned in findViewById, so
		// they must already be filled when super.onCreate returns.
		super.onCreate(paramBundle);
		// Being offline only shows a toast here; creation goes on, and getListViewData later skips
		// its request when there is no network.
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
		// initVisibility reads _mLZname, which loadViewLayout already copied from the intent.
		initVisibility();
		initOnClickListener();
		initViewData();
	}

	/**
	 * Sets the layout, starts the progress dialog that the topicDetail callback in getListViewData
	 * stops, and copies the launch extras into fields.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.haveveins_users_dynamic_details_list);
		_mInflater = LayoutInflater.from(this);
		startProgressDialog();
		Intent localIntent = getIntent();
		// The "entityudynamic" extra is required: its mFeedDetail is read in the next line, so
		// launching without it fails at once.
		this.entity = (HaveveinIndex.BlockData) localIntent.getSerializableExtra("entityudynamic");
		LogUtils.d(TAG, "entity uid:" + this.entity.mFeedDetail.uid + ", id:" + this.entity.mFeedDetail.id);
		if (localIntent.hasExtra("mlzname"))
			this._mLZname = localIntent.getStringExtra("mlzname");
		// A missing role becomes -1, and onClick later hands it to the operation dialog as a
		// one-element string array.
		this._mRole = Integer.valueOf(localIntent.getIntExtra("role", -1));
		// Fallback circle id used when the caller passes no "cid"; dynamicZding sends this value.
		this._mCid = Integer.valueOf(localIntent.getIntExtra("cid", 10012805));
		// Position of the post in the calling list; -1 means onPause writes no counters back.
		this.position = localIntent.getIntExtra("position", -1);
	}

	/**
	 * Takes a new post reference when the activity is reused; position is kept. No fetch happens
	 * here because onResume, which follows, reloads page one for the new entity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.entity = (HaveveinIndex.BlockData) intent.getSerializableExtra("entityudynamic");
		LogUtils.d(TAG, "entity uid:" + this.entity.mFeedDetail.uid + ", id:" + this.entity.mFeedDetail.id);
		if (intent.hasExtra("mlzname"))
			this._mLZname = intent.getStringExtra("mlzname");
		this._mRole = Integer.valueOf(intent.getIntExtra("role", -1));
		this._mCid = Integer.valueOf(intent.getIntExtra("cid", 10012805));
	}

	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMainHeadTitlePublish = (TextView) findViewById(R.id.main_head_title_publish);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		
		_mListView = (XListView) findViewById(R.id.h_u_dynamic_detail_xlv);
		// The header is inflated without a parent and added before setListViewData calls
		// setAdapter, the order older Android list views require.
		_mLVHeader = _mInflater.inflate(R.layout.haveveins_users_dynamic_details_list_header, null);
		_mListView.addHeaderView(_mLVHeader);
		// Both pull gestures feed this activity's onRefresh and onLoadMore through the XListView
		// listener.
		_mListView.setPullLoadEnable(true);
		_mListView.setPullRefreshEnable(true);
		_mListView.setXListViewListener(this);
		// =======================
		_mM_u_d_d_ivUserFace = (ImageView) findViewById(R.id.h_u_d_d_ivUserFace);
		_mMH_u_d_d_tvUsername = (TextView) findViewById(R.id.h_u_d_d_tvUsername);
		_mH_u_d_d_tvCompanyAPost = (TextView) findViewById(R.id.h_u_d_d_tvCompanyAPost);
		_mMIv_phone_verified_icon = (ImageView) findViewById(R.id.iv_phone_verified_icon);
		_mMIv_authenticate = (ImageView) findViewById(R.id.iv_authenticate);
		_mMIv_id_verified_icon = (ImageView) findViewById(R.id.iv_id_verified_icon);
		_mTvBusinessInfoContent = (SmiliesTextView) findViewById(R.id.tvBusinessInfoContent);
		priasebox = (TextView) findViewById(R.id.detail_check_priase);
		imgGrid = (GridView) findViewById(R.id.havedynamic_imgs_gridview);
		_mH_u_d_d_ll_zan_layout = (LinearLayout) findViewById(R.id.h_u_d_d_ll_zan_layout);
		_mH_u_d_d_tvTime = (TextView) findViewById(R.id.h_u_d_d_tvTime);
		_mH_u_d_d_tv_report = (TextView) findViewById(R.id.h_u_d_d_User_tv_report);
		// =======================
		_mH_u_d_d_ll_zan_container = (LinearLayout) findViewById(R.id.h_u_d_d_ll_zan_container);
		_mH_u_d_d_tv_zan_num = (TextView) findViewById(R.id.h_u_d_d_tv_zan_num);
		_mH_u_d_d_tvComments_num = (TextView) findViewById(R.id.h_u_d_d_tvComments_num);
		_mH_u_d_d_reposts_num = (TextView) findViewById(R.id.h_u_d_d_report_num);
		_mH_u_d_d_tvReposts_num = (TextView) findViewById(R.id.h_u_d_d_tvReposts_num);
		_mH_u_d_d_sj_hf_rl_jb = (RelativeLayout) findViewById(R.id.h_u_d_d_sj_hf_rl_jb);
		_mH_u_d_d_sj_zcr_rl = (LinearLayout) findViewById(R.id.h_u_d_d_sj_zcr_rl);
		// Floating copy of the praise/comment/repost row that the list shows at the top while
		// scrolling; its children reuse the in-list row's ids, so they are found through this
		// container.
		top_mH_u_d_d_sj_zcr_rl = (LinearLayout) findViewById(R.id.top_h_u_d_d_sj_zcr_rl);
		// Looked up by the same id as _mH_u_d_d_tv_zan_num, so both fields name the same view;
		// setPrase sets the icon here and on topPraise together.
		middlePraise = (TextView) findViewById(R.id.h_u_d_d_tv_zan_num);
		topPraise = (TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tv_zan_num);
		_mH_u_d_d_sj_cgz = (LinearLayout) findViewById(R.id.h_u_d_d_sj_cgz);
		_mH_u_d_d_laizi_gname = (TextView) findViewById(R.id.h_u_d_d_laizi_gname);
		// =======================
		_mH_u_d_d_h_cf = findViewById(R.id.h_u_d_d_h_cf);
		_mM_u_d_d_ivUserFace_ZF = (ImageView) findViewById(R.id.h_u_d_d_ivUserFace_ZF);
		_mMH_u_d_d_tvUsername_ZF = (TextView) findViewById(R.id.h_u_d_d_tvUsername_ZF);
		_mH_u_d_d_tvCompanyAPost_ZF = (TextView) findViewById(R.id.h_u_d_d_tvCompanyAPost_ZF);
		_mTvBusinessInfoContent_ZF = (TextView) findViewById(R.id.tvBusinessInfoContent_ZF);
		originGrid = (GridView) findViewById(R.id.havedynamic_imgs_grid_zf);
		_mH_u_d_d_tvTime_ZF = (TextView) findViewById(R.id.h_u_d_d_tvTime_ZF);
		_mH_u_d_d_tv_zan_num_ZF = (TextView) findViewById(R.id.h_u_d_d_tv_zan_num_ZF);
		_mH_u_d_d_tvComments_num_ZF = (TextView) findViewById(R.id.h_u_d_d_tvComments_num_ZF);
		_mH_u_d_d_tvReposts_num_ZF = (TextView) findViewById(R.id.h_u_d_d_tvReposts_num_ZF);
		// ======================= 发消息
		findViewById(R.id.h_u_dynamic_detail_fxx).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	/** 初始化对象的显示或隐藏 */
	private void initVisibility() {
		// The two header buttons are reused as "back" and "more" labels by initViewData.
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitlePublish.setVisibility(View.VISIBLE);
		// The "came from" row appears only when a non-empty source name was passed in.
		if (StringUtils.StrTxt(this._mLZname)) {
			_mH_u_d_d_sj_cgz.setVisibility(View.VISIBLE);
			_mH_u_d_d_laizi_gname.setText(this._mLZname);
		}
	}

	/** 初始化对象的点击事件 */
	private void initOnClickListener() {
		// Every listener here is this activity, so all taps go through onClick's guard; the praise
		// button's listener is added later in setUsersDynamicDeltailsData.
		_mRelativeLayoutLeft.setOnClickListener(this);
		findViewById(R.id.main_head_title_ll_right).setOnClickListener(this);
		// 内容
		_mM_u_d_d_ivUserFace.setOnClickListener(this);
		_mMH_u_d_d_tvUsername.setOnClickListener(this);
		_mH_u_d_d_tvCompanyAPost.setOnClickListener(this);
		// 赞，评论，转发中屏幕底部的显示
		_mH_u_d_d_tv_zan_num.setOnClickListener(this);
		_mH_u_d_d_tvComments_num.setOnClickListener(this);
		_mH_u_d_d_reposts_num.setOnClickListener(this);
		// 赞，评论，转发中屏幕顶部的显示
		((TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tv_zan_num)).setOnClickListener(this);
		((TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tvComments_num)).setOnClickListener(this);
		((TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_report_num)).setOnClickListener(this);
		// 举报
		_mH_u_d_d_tv_report.setOnClickListener(this);
	}

	/** 初始化对象的数据 */
	private void initViewData() {
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitlePublish.setText(R.string.more);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.havevein_dynamic_user_details_tite);
	}

	/** 每次回到页面时重新加载数据并注册微信 */
	@Override
	protected void onResume() {
		// Opens the comment/report gate again in case a dialog or result left it closed.
		this.iscanclickReport = true;
		super.onResume();
		// Each return to the screen reloads page one and replaces the comment list, so comments
		// added elsewhere appear without a manual refresh.
		_mSkip = 0;
		getListViewData(false);
		// The WeChat API object is rebuilt on every resume; the share callbacks read _mWxapi and
		// need this to have run.
		_mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		_mWxapi.registerApp("YOUR_WECHAT_APP_ID");
		WXShareHelper.getApi(this);
	}

	@Override
	public void onClick(View onClickView) {
		// Every tap except the back area requires a loaded post and a repost state other than "0";
		// otherwise a toast is shown and nothing else runs.
		if (onClickView.getId() != R.id.main_head_title_ll_left) {
			if (this.usersDynamicDeltails == null) {
				UIHelper.showToastRes(this.context, R.string.please_wait_data_loading);
				return;
			}
			if (this._mCForwarding.equals("0")) {
				UIHelper.showToastRes(this.context, R.string.havevein_cf_deleted);
				return;
			}
		}
		switch (onClickView.getId()) {
		case R.id.h_u_dynamic_detail_fxx:
			LogUtils.d(TAG, "usersDynamicDeltails.uid.equals(appContext.getLoginUid():"
					+ this.usersDynamicDeltails.uid.equals(Integer.valueOf(this.appContext.getLoginUid())));
			// Messaging is allowed when attention is "0" or "2" or the viewer is the author; any
			// other attention value shows a reminder toast.
			if (this.usersDynamicDeltails.attention.equals("0") || this.usersDynamicDeltails.attention.equals("2")
					|| this.UID.equals(this.usersDynamicDeltails.uid)) {
				Intent mIntent = new Intent(context, PointChatActivity.class);
				try {
					// A non-numeric author uid makes parseInt throw; the catch logs it and no chat
					// is opened.
					mIntent.putExtra("uid", Integer.parseInt(this.entity.mFeedDetail.uid));
					mIntent.putExtra("name", this.usersDynamicDeltails.name);
					this.context.startActivity(mIntent);
					// The chat screen replaces this one: it is started first, then this activity
					// is finished.
					UIHelper.finishActivity((Activity) this.context);
				} catch (Exception e) {
					LogUtils.e("ZsxActivity", e.toString());
				}
			} else {
				UIHelper.showToast(this, getString(R.string.super_send_msg_remind));
			}
			break;
		// Not praised yet ("0") praises at once; any other state asks for confirmation through
		// showAlertDlg before approvalAndCancel cancels it.
		case R.id.h_u_d_d_tv_zan_num:
		case R.id.detail_check_priase:
			if ("0".equals(this.usersDynamicDeltails.approval_state)) {
				approvalAndCancel();
			} else {
				showAlertDlg();
			}
			break;
		case R.id.h_u_d_d_tvComments_num:
			showComment();
			break;
		// The counter with id h_u_d_d_report_num opens the recommend/share dialog, whose choices
		// call back into onWeiboShare, onWechatShare, onWechatMomentsShare and the other share
		// handlers below.
		case R.id.h_u_d_d_report_num:
			_mRecShareDialog = new RecommendShareDialog(context, RecommendShareDialog.SHARE_TYPE.NEW_HUODONG);
			_mRecShareDialog.setTitle(context.getString(R.string.recommend_title));
			_mRecShareDialog.setListener(this);
			_mRecShareDialog.show();
			break;
		// Avatar, name and company line all open the author's card and close this screen.
		case R.id.h_u_d_d_ivUserFace:
			UIHelper.openSuperCard(this.context, new StringBuilder(String.valueOf(this.entity.mFeedDetail.uid))
					.toString());
			UIHelper.finishActivity((Activity) this.context);
			break;
		case R.id.h_u_d_d_tvUsername:
			UIHelper.openSuperCard(this.context, new StringBuilder(String.valueOf(this.entity.mFeedDetail.uid))
					.toString());
			UIHelper.finishActivity((Activity) this.context);
			break;
		case R.id.h_u_d_d_tvCompanyAPost:
			UIHelper.openSuperCard(this.context, new StringBuilder(String.valueOf(this.entity.mFeedDetail.uid))
					.toString());
			UIHelper.finishActivity((Activity) this.context);
			break;
		case R.id.rl_link_supercard:
			UIHelper.openSuperCard(this.context, new StringBuilder(String.valueOf(this.entity.mFeedDetail.uid))
					.toString());
			UIHelper.finishActivity((Activity) this.context);
			break;
		// Logs the back action, then leaves the same way as the hardware back key.
		case R.id.main_head_title_ll_left:
			addWriteLog("dynamicuserdetail_back");
			backHome();
			UIHelper.finishActivity((Activity) this.context);
			break;
		// The current popup is passed in so the dialog can work with it, and the returned popup is
		// stored so onDestroy and postsPreviewClickListener can dismiss it.
		case R.id.main_head_title_ll_right:
			this._mDynOperationDialog = new DynamicOperationDialog.DynOperationDialog(this.context,
					this.usersDynamicDeltails, new String[] { "" + this._mRole }, onClickView, this.popRight);
			this._mDynOperationDialog.setListener(this);
			this.popRight = this._mDynOperationDialog.getPop();
			break;
		default:
			break;
		}
	}

	// ==============================================================================
	/** 保存点赞数、点赞状态与浏览数，供动态列表更新对应条目 */
	@Override
	protected void onPause() {
		// Saves counters for the list this screen came from, only when a list position was given
		// and the post has loaded.
		super.onPause();
		// outPraiseNum is -1 until the first load seeds it, then approvalAndCancel moves it by one
		// per toggle.
		if ((this.position >= 0) && this.usersDynamicDeltails != null) {
			FeedNumBean bean = new FeedNumBean();
			bean.position = this.position;
			bean.prise = this.outPraiseNum;
			bean.isprise = this.flagPrase;
			// A missing view count leaves bean.scan at its default.
			if (this.usersDynamicDeltails.view_num != null) {
				bean.scan = StringUtils.toInt(this.usersDynamicDeltails.view_num);
			}
			// Stored as JSON under "feeditemnum" plus the login uid, so each user has one slot,
			// overwritten on every pause.
			FileUtils.SharePrefrenceUtil.put(this, new StringBuilder("feeditemnum")
					.append(appContext.getLoginInfo().getUid()).toString(), GsonUtils.toJson(bean));
		}
	}

	// ==============================================================================
	/** 显示该动态的所有评论信息 */
	private void showComment() {
		// The flag stops a second comment dialog from opening while one is shown; dismissing it,
		// onResume and a comment-forward result all set it back to true.
		if (this.iscanclickReport) {
			this.iscanclickReport = false;
			String repost = "1";
			// Params are the feed id, the author uid, the post subtype and the repost flag "1".
			String[] params = { new StringBuilder("").append(this.entity.mFeedDetail.id).toString(),
					new StringBuilder(String.valueOf(this.entity.mFeedDetail.uid)).toString(),
					this.usersDynamicDeltails.subtype, repost };
			// Built as a Dialog with this activity as both context and callback, and placed at the
			// bottom of the window.
			Dialog dialog = new HaveveinCommentsForwardActivity(this, this, params);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					HaveveinsUsersDynamicDetailsActivity.this.iscanclickReport = true;
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		// The operation popup is dismissed so it does not outlive the activity's window.
		if (popRight != null) {
			popRight.dismiss();
		}
		super.onDestroy();
	}

	/** 当按下返回键时的触发事件 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
		// Consumes only the back key's down event and leaves like the header back button but
		// without the log entry; the up event and all other keys go to the default handling.
		if ((paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			backHome();
			UIHelper.finishActivity((Activity) this.context);
			return true;
		}
		return super.dispatchKeyEvent(paramKeyEvent);
	}

	/** 处理评论、回复评论与新浪微博授权的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "resultCode:" + resultCode + ",requestCode:" + requestCode);
		// Cancelled or failed results are dropped before any branch, including the Weibo one.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		// A comment or forward was posted, so page one is reloaded to show it and the counters.
		case REQUESTCODE_COMMENT_FROWARD:
			this.iscanclickReport = true;
			onRefresh();
			break;
		// The reply screen returns one edited review; the adapter updates it in place, and the
		// step is skipped when no adapter exists yet.
		case REQUESTCODE_REPLYCOMMENT:
			PublicEntityComponent.UsersDynamicDeltails.Reviews mReviews = (PublicEntityComponent.UsersDynamicDeltails.Reviews) data
					.getSerializableExtra("mReviews");
			if (this._mAdapter != null) {
				this._mAdapter.updateReviews(mReviews);
			}
			break;
		// This request code is passed on to SinaWeiboHelper.onActivityResult.
		case 32973:
			LogUtils.i(TAG, "weibo onActivityResult" + " requestCode:" + requestCode + " resultCode:" + resultCode);
			SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	// ==============================================================================
	/** 获取具体该用户的具体某动态的详细信息 */
	private void getListViewData(final boolean addOrModify) {
		// Without a network nothing is sent and no callback runs.
		if (appContext.isNetworkConnected()) {
			RequestVo vo = new RequestVo();
			vo.context = this.context;
			vo.requestUrl = "http://api.service.example/api";
			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("topicDetail");
			// Positional params: API version, app, device IMEI, platform, token, viewer uid,
			// author uid, feed id, page size 20 and the comment offset. For example, _mSkip 40
			// asks for comments 41 to 60.
			Object[] params = { "6.0", Constants.APP, this.getDeviceInfo().mIMEI, "android",
					this.appContext.getLoginInfo().getToken(), this.appContext.getLoginInfo().getUid(),
					this.entity.mFeedDetail.uid, this.entity.mFeedDetail.id, 20, _mSkip };
			jsonFactory.setParams(params);
			vo.requestJsonFactory = jsonFactory;
			super.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					HaveveinsUsersDynamicDetailsActivity.this.stopProgressDialog();
					LogUtils.d(HaveveinsUsersDynamicDetailsActivity.class.getName(), "paramObject:" + paramObject);
					try {
						// A response that checkRresult rejects is ignored; the screen keeps its
						// previous data.
						if (BaseParser.checkRresult(paramObject)) {
							String res = JSONUtils.getString(paramObject, "result", "");
							// An empty or "[]" result is read as a deleted post: only a toast is
							// shown and usersDynamicDeltails keeps its old value.
							if (res.equals("") || res.equals("[]")) {
								Toast.makeText(HaveveinsUsersDynamicDetailsActivity.this,
										HaveveinsUsersDynamicDetailsActivity.this.getString(R.string.has_dele_request),
										Toast.LENGTH_SHORT).show();
							} else {
								HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails = GsonUtils
										.fromJson(res, PublicEntityComponent.UsersDynamicDeltails.class);
								if (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails != null) {
									// The server's id replaces the entity's feed id, so later
									// requests use the id the server returned.
									HaveveinsUsersDynamicDetailsActivity.this.entity.mFeedDetail.id = StringUtils
											.toLong(HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.id);
									// _mListData holds only the page just fetched; onLoadMore
									// compares its size with 20 to decide whether another page
									// exists.
									HaveveinsUsersDynamicDetailsActivity.this._mListData = HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.comments;
									// A post of subtype 8008, 1201 or 1202 whose origin_id is null
									// or "0" is marked as a repost of a removed original;
									// setUsersDynamicDeltailsData then shows the deleted notice.
									if (((HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.subtype.equals("8008"))
											|| (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.subtype.equals("1201"))
											|| (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.subtype.equals("1202")))
											&& ((HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.origin_id == null)
													|| (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.origin_id.equals("0")))) {
										HaveveinsUsersDynamicDetailsActivity.this.isDele = true;
									}
									// The header is filled before the list because the adapter is
									// built with a reference to this same detail object.
									HaveveinsUsersDynamicDetailsActivity.this.setUsersDynamicDeltailsData(HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails);
									HaveveinsUsersDynamicDetailsActivity.this.setListViewData(addOrModify);
									// When the server gave no usable id, the entity's id is
									// written back so sharing, copying and edit code have one.
									if (!new InfoMethod()
											.isValidString(HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.id)) {
										HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.id = ""
												+ HaveveinsUsersDynamicDetailsActivity.this.entity.mFeedDetail.id;
									}
								}
							}
						}
					} catch (JSONException localJSONException) {
						LogUtils.d(TAG, localJSONException.getMessage());
					}
				}
			});
		}
	}

	/** 设置Listview所展示的数据 */
	private void setListViewData(boolean addOrModify) {
		// The first load builds the adapter with the page. After that, true (load more) appends
		// the page and false (refresh) replaces the list.
		if (this._mAdapter == null) {
			this._mAdapter = new HaveveinsUsersDynamicDetailsAdapter(this.context, this._mListData, this, this,
					this.usersDynamicDeltails);
			this._mListView.setAdapter(this._mAdapter);
		} else if (addOrModify) {
			this._mAdapter.add(this._mListData);
		} else {
			this._mAdapter.update(this._mListData);
		}
	}

	/** 设置TextView可见或消失 */
	private void setGoneOrVisibility(TextView mTv, String mTvNum) {
		// Visible only for a positive number. For example "5" shows the view, while null, "", "0"
		// or "-1" hide it; text that is not a number makes parseInt throw.
		if ((StringUtils.StrTxt(mTvNum)) && (!"0".equals(mTvNum)) && (Integer.parseInt(mTvNum) > 0)) {
			mTv.setVisibility(TextView.VISIBLE);
		} else {
			mTv.setVisibility(TextView.GONE);
		}
	}

	/**
	 * Fills the event block. It is shown only when actstatus is "1", a deadline exists, and the
	 * deadline text is not found inside the deadline label string.
	 */
	private void showDetailHuodong(final PublicEntityComponent.UsersDynamicDeltails detail) {
		if ((detail.actstatus != null) && (detail.actstatus.equals("1")) && (detail.deadline != null)
				&& (!getString(R.string.pub_time_bao).contains(detail.deadline))) {
			this.baoTag = true;
			findViewById(R.id.user_dynamic_huodong_layout).setVisibility(View.VISIBLE);
			if ((detail.circlename != null) && (!detail.circlename.equals(""))) {
				findViewById(R.id.ll_from_circle).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_from_which_circle)).setText(detail.circlename);
			}
			// The label shows the raw deadline string, and the same string is parsed below with
			// the resource date pattern.
			String deadline = detail.deadline;
			((TextView) findViewById(R.id.huodong_baoming_time)).setText(new StringBuilder(String
					.valueOf(getString(R.string.pub_time_bao))).append(deadline).toString());
			long now = System.currentTimeMillis();
			try {
				// If the deadline cannot be parsed, the catch skips the button setup, but the
				// applicant count below is still filled.
				Date date = new SimpleDateFormat(getString(R.string.time_paten_two_point)).parse(deadline);
				this.bao = ((TextView) findViewById(R.id.huodong_baoming_but));
				this.close = ((TextView) findViewById(R.id.huodong_baoming_close));
				// Before the deadline: isApply "1" shows the applied label without its full-width
				// exclamation mark, "0" shows the signup button, and any other value hides the
				// divider. After the deadline only the close label is shown, with its layout text.
				if (date.getTime() > now) {
					if ((detail.isApply != null) && (detail.isApply.equals("1"))) {
						this.close.setVisibility(View.VISIBLE);
						this.close.setText(getString(R.string.pub_tag_9).replace("！", ""));
						this.bao.setVisibility(View.GONE);
					} else if ((detail.isApply != null) && (detail.isApply.equals("0"))) {
						this.close.setVisibility(View.GONE);
						this.bao.setVisibility(View.VISIBLE);
						this.bao.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								HaveveinsUsersDynamicDetailsActivity.this.baoMing("");
							}
						});
					} else {
						findViewById(R.id.devider_baoming).setVisibility(View.GONE);
					}
				} else
					this.close.setVisibility(View.VISIBLE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			((TextView) findViewById(R.id.baoming_num)).setText(new StringBuilder(String
					.valueOf(detail.applyNum)).append(getString(R.string.pub_detail_want_num)).toString());
			// The applicant row opens the applicant list only when someone has applied; tag is
			// true when the viewer is the post's author.
			if (detail.applyNum > 0)
				findViewById(R.id.baoming_huodong_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						boolean tag = false;
						if (detail.uid.equals(UID))
							tag = true;
						startActivity(new Intent(HaveveinsUsersDynamicDetailsActivity.this, BaoMingDetailAcivity.class)
								.putExtra("tag", tag).putExtra("id", HaveveinsUsersDynamicDetailsActivity.this.entity.mFeedDetail.id));
					}
				});
		}
	}

	/**
	 * Builds the signup dialog. Confirming sends the typed phone number or, when it is blank, the
	 * mobile from the cached card data.
	 */
	private void showApply() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.apply_baoming_dialog, null);
		final EditText phone = (EditText) contentView.findViewById(R.id.edit_huodong_edit);
		contentView.findViewById(R.id.baoming_apply_close_button).setOnClickListener(this);
		contentView.findViewById(R.id.ok_text_baoming).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phString = phone.getText().toString().trim();
				if ((phString == null) || (phString.equals(""))) {
					// The cached card JSON is parsed only when present; if it has no mobile, an
					// empty string is sent.
					String third = FileUtils.getSuperCardInfo(HaveveinsUsersDynamicDetailsActivity.this);
					if ((third != null) && (!third.equals(""))) {
						SuperCardFirstResult thirdResult = GsonUtils.fromJson(third,
								SuperCardFirstResult.class);
						if (thirdResult.mobile != null) {
							phString = thirdResult.mobile;
						}
					}
				}
				HaveveinsUsersDynamicDetailsActivity.this.baoMing(phString);
			}
		});
		this.dialog = new Dialog(this, R.style.customDialog);
		this.dialog.setContentView(contentView);
		this.dialog.show();
	}

	/**
	 * Posts a signup for the current post id with the given mobile, which may be empty.
	 */
	private void baoMing(String mobile) {
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = "http://service.service.example/api/apply";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", this.TOKEN);
		map.put("uid", this.UID);
		map.put("activity_id", this.entity.mFeedDetail.id);
		// sendtime and id both take the current time in milliseconds.
		map.put("sendtime", Long.valueOf(System.currentTimeMillis()));
		map.put("id", Long.valueOf(System.currentTimeMillis()));
		map.put("mobile", mobile);
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				HaveveinsUsersDynamicDetailsActivity.this.stopProgressDialog();
				// Success is judged by the raw response containing "success":1; any other
				// response, or null, ends here without a message.
				if ((paramObject == null) || (!paramObject.contains("\"success\":1")))
					return;
				// The signup button is swapped for the applied label without reloading the post.
				HaveveinsUsersDynamicDetailsActivity.this.bao.setVisibility(View.GONE);
				HaveveinsUsersDynamicDetailsActivity.this.close
						.setText(HaveveinsUsersDynamicDetailsActivity.this.getString(R.string.pub_tag_9));
				HaveveinsUsersDynamicDetailsActivity.this.close.setVisibility(View.VISIBLE);
				Toast.makeText(HaveveinsUsersDynamicDetailsActivity.this,
						HaveveinsUsersDynamicDetailsActivity.this.getString(R.string.circle_baoming_suc),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/** 设置动态的详细数据 */
	private void setUsersDynamicDeltailsData(final PublicEntityComponent.UsersDynamicDeltails uDDeltails) {
		// Links the in-list counter row to its floating copy so the copy can take its place while
		// scrolling.
		_mListView.setTochTopListner(top_mH_u_d_d_sj_zcr_rl, _mH_u_d_d_sj_zcr_rl);
		// Subtypes 9004 and 8005 carry event data, so the signup block is built for them.
		if ((uDDeltails.subtype.equals("9004")) || (uDDeltails.subtype.equals("8005"))) {
			showDetailHuodong(uDDeltails);
		}
		_mH_u_d_d_tvTime.setText(TimeUtil.getFriendlyTime(uDDeltails.time, false));
		// The praise count is seeded from the server only on the first load. Later refreshes keep
		// the locally tracked value that onPause writes back.
		if (this.outPraiseNum < 0) {
			this.outPraiseNum = StringUtils.toInt(uDDeltails.approval_num);
		}
		this.flagPrase = StringUtils.toInt(uDDeltails.approval_state);
		_mH_u_d_d_tv_zan_num.setText(uDDeltails.approval_num);
		((TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tv_zan_num)).setText(new StringBuilder("")
				.append(uDDeltails.approval_num).toString());
		_mH_u_d_d_tvComments_num.setText(new StringBuilder("").append(uDDeltails.comments_num).toString());
		((TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tvComments_num)).setText(new StringBuilder("")
				.append(uDDeltails.comments_num).toString());
		_mH_u_d_d_tvReposts_num.setText(new StringBuilder(String.valueOf(uDDeltails.view_num)).toString());
		((TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tvReposts_num)).setText(new StringBuilder("")
				.append(uDDeltails.view_num).toString());
		_mH_u_d_d_reposts_num.setText(uDDeltails.reposts_num);
		((TextView) top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_report_num)).setText(new StringBuilder("")
				.append(uDDeltails.reposts_num).toString());
		this.priasebox.setOnClickListener(this);
		// Any approval_state other than "0" counts as praised.
		if (!"0".equals(uDDeltails.approval_state))
			setPrase(1);
		else {
			setPrase(0);
		}
		"0".equals(uDDeltails.collection_state);
		_mMH_u_d_d_tvUsername.setText(uDDeltails.name);
		_mH_u_d_d_tvCompanyAPost.setText(new StringBuilder(String.valueOf(uDDeltails.company)).append(" ")
				.append(uDDeltails.post).toString());
		// A status above zero shows the card badge; a non-numeric status makes parseInt throw.
		if ((uDDeltails.status != null) && (Integer.parseInt(uDDeltails.status) > 0)) {
			_mMIv_authenticate.setVisibility(View.VISIBLE);
		}
		// flag is read as bits: an odd value shows the phone icon, and an odd flag/512 shows the
		// ID icon. For example 513 shows both icons, 512 only the ID icon, and 1 only the phone
		// icon.
		if (uDDeltails.flag != null) {
			int id = Integer.parseInt(uDDeltails.flag);
			if ((id > 0) && (id % 2 == 1)) {
				_mMIv_phone_verified_icon.setVisibility(View.VISIBLE);
			}
			if ((id / 512 > 0) && (id / 512 % 2 == 1)) {
				_mMIv_id_verified_icon.setVisibility(View.VISIBLE);
			}
		}
		UniversalImageLoadTool.disPlayUserFace(
				URLs.buildFaceUrl(new StringBuilder(String.valueOf(this.entity.mFeedDetail.uid)).toString(), "s"),
				_mM_u_d_d_ivUserFace);
		// Must run before the text is built, because it rewrites blankTitel to fit the tag label.
		setTitelTag();
		String content = uDDeltails.text.replace("www.", "http://www.").replace("http://http://www.", "http://www.");
		content = new StringBuilder(String.valueOf(this.blankTitel)).append(content).toString();
		_mTvBusinessInfoContent.setText(content);
		StringUtils.setLinktfy(_mTvBusinessInfoContent);
		// A new praise-view helper is made on every load, bound to the author uid;
		// approvalAndCancel later uses it to add or remove the viewer's avatar.
		this.uddService = new UsersDynamicDetailsService(this, new StringBuilder(
				String.valueOf(this.entity.mFeedDetail.uid)).toString());
		// The praiser strip is made visible and filled only when the approval list is non-empty.
		if ((uDDeltails.approval != null) && (uDDeltails.approval.size() > 0)) {
			this._mH_u_d_d_ll_zan_layout.setVisibility(View.VISIBLE);
			this.uddService.createZanView(uDDeltails.approval, this._mH_u_d_d_ll_zan_layout,
					this._mH_u_d_d_ll_zan_container);
		}
		LogUtils.d(TAG, "uDDeltails.subtype:" + uDDeltails.subtype);
		// Repost subtypes show the original's section, or the deleted notice when isDele was set
		// during parsing.
		if ((uDDeltails.subtype.equals("8008")) || (uDDeltails.subtype.equals("1201"))
				|| (uDDeltails.subtype.equals("1202"))) {
			if (!this.isDele) {
				setUsersDynamicDeltailsDataZF(uDDeltails);
				this._mH_u_d_d_h_cf.setVisibility(View.VISIBLE);
				findViewById(R.id.h_u_d_show_dele).setVisibility(View.GONE);
			} else {
				findViewById(R.id.h_u_d_show_dele).setVisibility(View.VISIBLE);
			}
		} else {
			// Own posts: the list in maps key 1 is applied to the text, then image thumbnails are
			// shown in three columns.
			setPubItem(uDDeltails.maps, content, false);
			this.imgGrid.setVisibility(View.VISIBLE);
			// Thumbnail urls are built with the "_m" size suffix; the grid's tag keeps the raw
			// list, which the tap handler passes to the full preview.
			List<String> listImgs = StringUtils.getImgUrlLList(uDDeltails.image, "_m");
			this.imgGrid.setAdapter(new UserPhotoAdapter(this.context, listImgs, Boolean.valueOf(false), 3.4F, -1, false));
			this.imgGrid.setTag(uDDeltails.image);
			this.imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					UIHelper.showPicturePreview(HaveveinsUsersDynamicDetailsActivity.this.context,
							new StringBuilder(String.valueOf(position)).toString(), (List) arg0.getTag(),
							uDDeltails.uid);
				}
			});
			// The grid height is set from its item count for three columns, because a grid inside
			// a list header does not measure its own full height.
			new UserDynamicMtthod().setGridViewHeight(this.imgGrid, 3);
			this._mH_u_d_d_h_cf.setVisibility(View.GONE);
		}
	}

	/** 设置被转发的原动态数据 */
	public void setUsersDynamicDeltailsDataZF(final PublicEntityComponent.UsersDynamicDeltails uDDeltails) {
		// Fills the reposted original from the origin_* fields; the image grid here reads the
		// outer post's image list.
		this._mH_u_d_d_tvTime_ZF.setText(TimeUtil.getFriendlyTime(uDDeltails.origin_time, false));
		UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(uDDeltails.origin_uid, "s"), this._mM_u_d_d_ivUserFace_ZF);
		this._mMH_u_d_d_tvUsername_ZF.setText(uDDeltails.origin_name);
		this._mH_u_d_d_tvCompanyAPost_ZF.setText(new StringBuilder(String.valueOf(uDDeltails.origin_company))
				.append(" ").append(uDDeltails.origin_post).toString());
		String content = uDDeltails.origin_text.replace("www.", "http://www.").replace("http://http://www.",
				"http://www.");
		if (uDDeltails.origin_title != null)
			content = new StringBuilder(String.valueOf(uDDeltails.origin_title)).append(" ").append(content)
					.toString();
		this._mTvBusinessInfoContent_ZF.setText(content);
		setPubItem(uDDeltails.maps, content, true);
		// The original's grid is hidden when there are no images.
		if ((uDDeltails.image != null) && (uDDeltails.image.size() > 0)) {
			List<String> listImgs = StringUtils.getImgUrlLList(uDDeltails.image, "_m");
			this.originGrid.setVisibility(View.VISIBLE);
			this.originGrid.setAdapter(new UserPhotoAdapter(this.context, listImgs, Boolean.valueOf(false), 3.7F, -1, false));
			this.originGrid.setTag(uDDeltails.image);
			this.originGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					UIHelper.showPicturePreview(HaveveinsUsersDynamicDetailsActivity.this.context,
							new StringBuilder(String.valueOf(position)).toString(), (List) arg0.getTag(),
							uDDeltails.uid);
				}
			});
			new UserDynamicMtthod().setGridViewHeight(this.originGrid, 3);
		} else {
			this.originGrid.setVisibility(View.GONE);
		}
		// The original section opens the original only when origin_id is present and not "0".
		if ((uDDeltails.origin_id != null) && (!uDDeltails.origin_id.equals("0"))) {
			this._mH_u_d_d_h_cf.setOnClickListener(postsPreviewClickListener(this.context, uDDeltails));
			this._mTvBusinessInfoContent_ZF.setOnClickListener(postsPreviewClickListener(this.context, uDDeltails));
		}
	}

	/**
	 * Builds a tap handler that turns this screen into the original post's detail. entity is
	 * replaced with the origin uid and id, so the getListViewData at the end fetches the original
	 * into this same screen.
	 */
	private View.OnClickListener postsPreviewClickListener(final Context context,
			final PublicEntityComponent.UsersDynamicDeltails uDDeltails) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any open operation popup before the content changes underneath it.
				if (HaveveinsUsersDynamicDetailsActivity.this.popRight != null) {
					HaveveinsUsersDynamicDetailsActivity.this.popRight.dismiss();
				}
				HaveveinsUsersDynamicDetailsActivity.this.entity = new HaveveinIndex.BlockData();
				HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
				vk_Feeds.uid = uDDeltails.origin_uid;
				vk_Feeds.id = StringUtils.toLong(uDDeltails.origin_id);
				HaveveinsUsersDynamicDetailsActivity.this.entity.mFeedDetail = vk_Feeds;
				if ((HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails != null)
						&& (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.origin_subtype != null)) {
					// Origin subtype 8023 opens the vote detail screen and finishes this one;
					// nothing is reloaded.
					if (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.origin_subtype.equals("8023")) {
						UIHelper.showVoteDetails(v.getContext(), HaveveinsUsersDynamicDetailsActivity.this.entity, null);
						HaveveinsUsersDynamicDetailsActivity.this.finish();
						return;
					}
					// Origin subtype 10002 starts the event detail screen, but control still falls
					// through to the reload below.
					if (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.origin_subtype.equals("10002")) {
						Intent intent = new Intent(HaveveinsUsersDynamicDetailsActivity.this,
								HuodongDetailActivity.class);
						HaveveinsUsersDynamicDetailsActivity.this.startActivity(intent
								.putExtra("targetId", HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.origin_uid)
								.putExtra("tid", HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.origin_id));
					}
				}
				HaveveinsUsersDynamicDetailsActivity.this.getListViewData(false);
			}
		};
	}

	/**
	 * Deletes the whole post: doInBackground sends the delete call and returns the raw reply,
	 * which doStuffWithResult then reads.
	 */
	public class DeleteDynamicDeltailsDialog extends BaseLoadingDialog<String, String> {
		public DeleteDynamicDeltailsDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public String doInBackground(String... params) {
			// An empty string is returned when offline or when the request throws.
			String paramObject = "";
			try {
				if (HaveveinsUsersDynamicDetailsActivity.this.appContext.isNetworkConnected()) {
					RequestVo vo = new RequestVo();
					vo.context = HaveveinsUsersDynamicDetailsActivity.this.context;
					vo.requestUrl = "http://api.service.example/api";
					RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
					Map<String, Object> cqparaMap = new HashMap<String, Object>();
					// The request id is the hash of a random UUID, so it can be negative; the
					// params array passed to execute is sent as it is.
					cqparaMap.put("id", new StringBuilder(String.valueOf(UUID.randomUUID().hashCode())).toString());
					cqparaMap.put("method", "delTopicBussi");
					cqparaMap.put("params", params);
					stringFactory.setParaMap(cqparaMap);
					vo.requestStringFactory = stringFactory;
					paramObject = (String) HttpUtil.postWithId(vo);
				}
			} catch (Exception localException) {
				LogUtils.d(TAG, localException.getMessage());
			}
			return paramObject;
		}

		@Override
		public void doStuffWithResult(String result) {
			try {
				// When the server confirms, the operation dialog is closed, a refresh broadcast is
				// sent so listening screens reload, and this screen finishes. A false result shows
				// the failure toast, and a reply that checkRresult rejects shows the network
				// toast.
				if (BaseParser.checkRresult(result)) {
					boolean res = JSONUtils.getBoolean(result, "result", Boolean.valueOf(false));
					if (res) {
						UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
								R.string.operating_del_suc);
						if (HaveveinsUsersDynamicDetailsActivity.this._mDynOperationDialog != null) {
							HaveveinsUsersDynamicDetailsActivity.this._mDynOperationDialog.dismiss();
						}
						HaveveinsUsersDynamicDetailsActivity.this.sendBroadCast("com.sollazo.data.Refresh");
						HaveveinsUsersDynamicDetailsActivity.this.finish();
					} else {
						UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
								R.string.operating_del_failed);
					}
				} else {
					UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
							R.string.network_not_connected);
				}
			} catch (JSONException e) {
				UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
						R.string.operating_del_failed);
				LogUtils.d(TAG, e.getMessage());
			}
		}
	}

	// ==============================================================================
	/** 显示取消赞的确认框 */
	private void showAlertDlg() {
		// The confirm dialog is created once and reused; its texts are set again on each call.
		if (this._mAlertDialog == null) {
			this._mAlertDialog = new ConfirmDialog(this);
			this._mAlertDialog.setTitle(getString(R.string.havevein_comments_uddetails));
			this._mAlertDialog.setContent(getString(R.string.havevein_comments_dislike));
			this._mAlertDialog.createDlg();
		} else {
			this._mAlertDialog.setTitle(getString(R.string.havevein_comments_uddetails));
			this._mAlertDialog.setContent(getString(R.string.havevein_comments_dislike));
		}
		// The listener is replaced on each call; OK runs approvalAndCancel, which cancels the
		// praise because the state is not "0".
		this._mAlertDialog.setOnDlgClickListener(new ConfirmDialog.OnDlgClickListener() {
			@Override
			public void onOk(int pId) {
				HaveveinsUsersDynamicDetailsActivity.this.approvalAndCancel();
			}

			@Override
			public void onCancel(int pId) {
			}
		});
		this._mAlertDialog.setShowBtnCancel(true);
		this._mAlertDialog.show();
	}

	/** 点赞与取消赞的接口调用 */
	public void approvalAndCancel() {
		// Toggles praise locally first (state, count, praiser avatar, counters), then reports the
		// new flag to the server. type is always "2" here.
		String type = "2";
		LogUtils.d(TAG, "usersDynamicDeltails.approval_state:" + this.usersDynamicDeltails.approval_state);
		String flag;
		if ("0".equals(this.usersDynamicDeltails.approval_state)) {
			this.usersDynamicDeltails.approval_state = "1";
			addWriteLog("dynamicuserdetail_zan");
			flag = "1";
			this.uddService.addZan(this._mH_u_d_d_ll_zan_layout, this._mH_u_d_d_ll_zan_container);
			// The count is kept as text and parsed for each toggle. For example approval_num "7"
			// becomes "8" and the label shows " 8"; cancelling takes it back to "7".
			this.usersDynamicDeltails.approval_num = new StringBuilder(String
					.valueOf(Integer.parseInt(this.usersDynamicDeltails.approval_num) + 1)).toString();
			this._mH_u_d_d_tv_zan_num.setText(" " + this.usersDynamicDeltails.approval_num);
			((TextView) this.top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tv_zan_num)).setText(" "
					+ this.usersDynamicDeltails.approval_num);
			// outPraiseNum and flagPrase mirror the toggle for onPause's write-back.
			this.outPraiseNum += 1;
			this.flagPrase = 1;
		} else {
			this.flagPrase = 0;
			this.outPraiseNum -= 1;
			this.usersDynamicDeltails.approval_state = "0";
			addWriteLog("dynamicuserdetail_canclezan");
			flag = "0";
			this.uddService.cancleZan(this._mH_u_d_d_ll_zan_container);
			this.usersDynamicDeltails.approval_num = new StringBuilder(String
					.valueOf(Integer.parseInt(this.usersDynamicDeltails.approval_num) - 1)).toString();
			this._mH_u_d_d_tv_zan_num.setText(" " + this.usersDynamicDeltails.approval_num);
			((TextView) this.top_mH_u_d_d_sj_zcr_rl.findViewById(R.id.h_u_d_d_tv_zan_num)).setText(" "
					+ this.usersDynamicDeltails.approval_num);
		}
		// Offline, the local toggle still happens but nothing is sent.
		if (this.appContext.isNetworkConnected()) {
			RequestVo vo = new RequestVo();
			vo.context = this.context;
			vo.requestUrl = "http://api.service.example/api";
			RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
			jsonFactory.setMethod("createapproval");
			// Sends the feed id, the type, the new flag ("1" praise, "0" cancel) and the author
			// uid after the common client fields.
			Object[] params = { "6.0", Constants.APP, this.getDeviceInfo().mIMEI, "android",
					this.appContext.getLoginInfo().getToken(), this.appContext.getLoginInfo().getUid(),
					this.entity.mFeedDetail.id, type, flag, this.entity.mFeedDetail.uid };
			jsonFactory.setParams(params);
			vo.requestJsonFactory = jsonFactory;
			super.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					try {
						// A rejected response leaves the local toggle in place; an accepted one
						// only refreshes the praise icons and, for a praise, shows a toast.
						if (BaseParser.checkRresult(paramObject))
							if (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.approval_state.equals("1")) {
								if (!"0".equals(HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.approval_state)) {
									HaveveinsUsersDynamicDetailsActivity.this.setPrase(1);
								}
								UIHelper.showToast(
										HaveveinsUsersDynamicDetailsActivity.this.context,
										HaveveinsUsersDynamicDetailsActivity.this
												.getString(R.string.havevein_dynamic_user_details_approve_suc_msg));
							} else {
								HaveveinsUsersDynamicDetailsActivity.this.setPrase(0);
							}
					} catch (JSONException localJSONException) {
						LogUtils.d(TAG, localJSONException.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Runs shareWebpage with the flag given to execute: true comes from the Moments share and
	 * false from the chat share. The returned boolean is not used.
	 */
	public class WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {
		public WXShareDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public Boolean doInBackground(Boolean... params) {
			// shareWebpage may download a thumbnail, so it is called from doInBackground rather
			// than from the share callbacks themselves.
			return Boolean.valueOf(HaveveinsUsersDynamicDetailsActivity.this.shareWebpage(params[0].booleanValue()));
		}

		@Override
		public void doStuffWithResult(Boolean result) {
		}
	}

	// ==============================================================================
	/** 收藏与取消收藏 */
	public void collectAndCancel() {
		// Toggles the collect state locally and picks Createcollection or Delcollection before
		// checking the network. Offline, the state changes but no request is sent.
		RequestVo vo = new RequestVo();
		vo.context = this.context;
		vo.requestUrl = "http://api.service.example/api";
		RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
		if ("0".equals(this.usersDynamicDeltails.collection_state)) {
			this.usersDynamicDeltails.collection_state = "1";
			addWriteLog("dynamicuserdetail_collect");
			jsonFactory.setMethod("Createcollection");
		} else {
			this.usersDynamicDeltails.collection_state = "0";
			addWriteLog("dynamicuserdetail_canclecollect");
			jsonFactory.setMethod("Delcollection");
		}
		if (this.appContext.isNetworkConnected()) {
			Object[] params = { "6.0", Constants.APP, this.getDeviceInfo().mIMEI, "android",
					this.appContext.getLoginInfo().getToken(), this.appContext.getLoginInfo().getUid(),
					this.entity.mFeedDetail.id };
			jsonFactory.setParams(params);
			vo.requestJsonFactory = jsonFactory;
			super.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					try {
						// Success means checkRresult accepts the reply and the "error" field is
						// missing, empty or the text "null". The toast is chosen from the already
						// toggled state.
						if (BaseParser.checkRresult(paramObject)) {
							String res = JSONUtils.getString(paramObject, "error", "");
							if ((res == null) || (res.equals("")) || (res.equals("null"))) {
								if (HaveveinsUsersDynamicDetailsActivity.this.usersDynamicDeltails.collection_state
										.equals("1"))
									UIHelper.showToast(
											HaveveinsUsersDynamicDetailsActivity.this.context,
											HaveveinsUsersDynamicDetailsActivity.this
													.getString(R.string.havevein_dynamic_user_details_keep_suc));
								else
									UIHelper.showToast(
											HaveveinsUsersDynamicDetailsActivity.this.context,
											HaveveinsUsersDynamicDetailsActivity.this
													.getString(R.string.havevein_dynamic_user_details_keep_cal_suc));
							} else {
								UIHelper.showToast(HaveveinsUsersDynamicDetailsActivity.this.context,
										HaveveinsUsersDynamicDetailsActivity.this
												.getString(R.string.havevein_recommend_concern_failure));
							}
						} else {
							UIHelper.showToast(
									HaveveinsUsersDynamicDetailsActivity.this.context,
									HaveveinsUsersDynamicDetailsActivity.this
											.getString(R.string.havevein_recommend_concern_failure));
						}
					} catch (JSONException localJSONException) {
						LogUtils.d(TAG, localJSONException.getMessage());
					}
				}
			});
		}
	}

	// ==============================================================================
	@Override
	public void onRefresh() {
		// Both pull indicators are stopped before the request is sent, so they close before new
		// data arrives.
		LogUtils.d(TAG, "onRefresh");
		_mListView.stopLoadMore();
		_mListView.stopRefresh();
		// Records the refresh time under a key of this screen's own.
		_mListView.setFreshTime(context, "HaveveinUsersDynamicFrushTime");
		// Resetting the offset with false makes setListViewData replace the comments instead of
		// appending.
		_mSkip = 0;
		getListViewData(false);// 刷新数据
	}

	@Override
	public void onLoadMore() {
		// Pull-up loads more only when the last page came back full.
		LogUtils.d(TAG, "onLoadMore");
		// 上一页满20条时才加载下一页
		if (_mListData != null && _mListData.size() == 20) {
			// For example a page of 20 moves the offset from 20 to 40 and appends; a page of 15
			// ends paging until the next refresh.
			_mSkip += 20;
			getListViewData(true);
		}
	}

	// ==============================================================================
	@Override
	public void onWeiboShare() {
		// Shares to Sina Weibo with the token stored in the login info. A missing token starts
		// SinaWeiboHelper.login, whose onAuthSuccess stores it and calls this method again.
		Map<String, String> jsonData = new HashMap<String, String>();
		User user = this.appContext.getLoginInfo();
		LogUtils.d(TAG, "user json present:" + (user.getSinaJson() != null));
		if ((user.getSinaJson() == null) || (user.getSinaJson().equals(""))) {
			SinaWeiboHelper.login(this, this);
		}else {
			// The stored JSON is a string map with platId, platToken and platExpiresIn, written by
			// onAuthSuccess.
			jsonData = GsonUtils.fromJson(user.getSinaJson(),
					new TypeToken<Map<String, String>>() {
					});
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
			accessToken.setToken(jsonData.get("platToken"));
			
			// platExpiresIn is parsed back to a long; a missing value would make Long.valueOf
			// throw here.
			accessToken.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")).longValue());
			accessToken.setUid(jsonData.get("platId"));
			LogUtils.d(TAG, "token.isSessionValid():" + accessToken.isSessionValid());
			// 授权仍有效时才分享
			if (accessToken.isSessionValid()) {
				// Params are platId, platToken, "1", "2", author uid and feed id; WeiboDialog
				// takes them with a screenshot and uploads them.
				String[] params = { jsonData.get("platId"), jsonData.get("platToken"), "1", "2",
						new StringBuilder(String.valueOf(this.entity.mFeedDetail.uid)).toString(),
						new StringBuilder() .append(this.entity.mFeedDetail.id).toString() };
				new WeiboDialog(this, R.string.recommend_are_sharing, R.string.recommend_are_sharing_failed)
						.execute(params);
			} else {
				// An expired session goes through login again, ending back here through
				// onAuthSuccess.
				SinaWeiboHelper.login(this, this);
			}
		}
	}

	/**
	 * Fills the share fields on the loaded post and opens the contact picker. The values stay on
	 * the object until the next load replaces it.
	 */
	public void recDmContacts() {
		this.usersDynamicDeltails.chatType = "demai-growth";
		// The title template has "@name" replaced by the author's name.
		final String texttitle = this.context.getString(R.string.text_recommend_demai_resource02).replace(
				"@name", this.usersDynamicDeltails.name);
		this.usersDynamicDeltails.title = texttitle;
		// The thumbnail is the first image url as stored, or the author's small face url when
		// there are no images.
		if ((this.usersDynamicDeltails.image != null) && (this.usersDynamicDeltails.image.size() > 0))
			this.usersDynamicDeltails.thumb_url = (this.usersDynamicDeltails.image.get(0));
		else {
			this.usersDynamicDeltails.thumb_url = URLs.buildFaceUrl(this.usersDynamicDeltails.uid, "s");
		}
		LogUtils.d(TAG, "usersDynamicDeltails.thumb_url:" + this.usersDynamicDeltails.thumb_url);
		// The content preview is cut to 50 characters; empty text leaves content unchanged.
		if ((this.usersDynamicDeltails.text != null) && (!this.usersDynamicDeltails.text.equals(""))) {
			if (this.usersDynamicDeltails.text.length() > 50) {
				this.usersDynamicDeltails.content = this.usersDynamicDeltails.text.substring(0, 50);
			} else {
				this.usersDynamicDeltails.content = this.usersDynamicDeltails.text;
			}
		}
		UIHelper.showMoreContact(this, this.usersDynamicDeltails, "recommend", "demai-growth");
	}

	/**
	 * Same share preparation as recDmContacts, but the picker shows the viewer's circles.
	 */
	public void recDmMyCirlses() {
		this.usersDynamicDeltails.chatType = "demai-growth";
		final String texttitle = this.context.getString(R.string.text_recommend_demai_resource02).replace(
				"@name", this.usersDynamicDeltails.name);
		this.usersDynamicDeltails.title = texttitle;
		if ((this.usersDynamicDeltails.image != null) && (this.usersDynamicDeltails.image.size() > 0))
			this.usersDynamicDeltails.thumb_url = (this.usersDynamicDeltails.image.get(0));
		else {
			this.usersDynamicDeltails.thumb_url = URLs.buildFaceUrl(this.usersDynamicDeltails.uid, "s");
		}
		LogUtils.d(TAG, "usersDynamicDeltails.thumb_url:" + this.usersDynamicDeltails.thumb_url);
		if ((this.usersDynamicDeltails.text != null) && (!this.usersDynamicDeltails.text.equals(""))) {
			if (this.usersDynamicDeltails.text.length() > 50) {
				this.usersDynamicDeltails.content = this.usersDynamicDeltails.text.substring(0, 50);
			} else {
				this.usersDynamicDeltails.content = this.usersDynamicDeltails.text;
			}
		}
		UIHelper.showMoreMyCircle(this, this.usersDynamicDeltails, "recommend", "demai-growth");
	}

	@Override
	public void onAuthSuccess() {
		// Called after Weibo authorization: reads the token kept by AccessTokenKeeper and saves it
		// into the login info as the JSON map that onWeiboShare reads.
		Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
		LogUtils.d(TAG, "onSinaWeiboAuthComplete platid:" + sinaToken.getUid());
		try {
			String platId = sinaToken.getUid();
			String platToken = sinaToken.getToken();
			// The expiry is stored as the decimal text of getExpiresTime so onWeiboShare can parse
			// it back with Long.valueOf.
			String platExpiresIn = new StringBuilder(String.valueOf(sinaToken.getExpiresTime())).toString();
			Map<String, String> jsonData = new HashMap();
			jsonData.put("platId", platId);
			jsonData.put("platToken", platToken);
			jsonData.put("platExpiresIn", platExpiresIn);
			User user = this.appContext.getLoginInfo();
			user.setSinaJson(GsonUtils.toJson((Map<?, ?>) jsonData));
			this.appContext.saveLoginInfo(user);
			LogUtils.d(TAG, "recSinaWeibo " + "调用新浪分享");
			// Retries the share, which now finds the stored token. Any exception in this method is
			// only logged.
			onWeiboShare();
		} catch (Exception e) {
			LogUtils.d(TAG, e.getMessage());
		}
	}

	// ==============================================================================
	public void WXTongJiData() {
		// Sends a share record on the thread pool so the call does not run on the caller's thread.
		ThreadPoolQueue.execute(new Runnable() {
			@Override
			public void run() {
				// Params are two empty strings, "4", "2", author uid and feed id.
				String[] params = { "", "", "4", "2",
						new StringBuilder(String.valueOf(HaveveinsUsersDynamicDetailsActivity.this.entity.mFeedDetail.uid)).toString(),
						new StringBuilder().append(HaveveinsUsersDynamicDetailsActivity.this.entity.mFeedDetail.id).toString() };
				ShareUitls.shareToOther(params);
			}
		});
	}

	@Override
	public void onWechatMomentsShare() {
		// A Moments share needs WeChat installed and getWXAppSupportAPI at least 553779201; below
		// that, nothing happens and no message is shown.
		if (!this._mWxapi.isWXAppInstalled())
			UIHelper.showToast(this.context, getString(R.string.havevein_send_invite_wx_cf_no_install));
		else if (this._mWxapi.getWXAppSupportAPI() >= 553779201) {
			new WXShareDialog(this.mActivity, R.string.operating_report_process, R.string.operating_del_failed)
					.execute(new Boolean[] { Boolean.valueOf(true) });
		}
	}

	// ==============================================================================
	@Override
	public void onWechatShare() {
		// The chat share checks only that WeChat is installed.
		if (!this._mWxapi.isWXAppInstalled())
			UIHelper.showToast(this.context, getString(R.string.havevein_send_invite_wx_cf_no_install));
		else
			new WXShareDialog(this.mActivity, R.string.operating_report_process, R.string.operating_del_failed)
					.execute(new Boolean[] { Boolean.valueOf(false) });
	}

	/**
	 * Builds and sends a WeChat web-page share for this post; runs inside
	 * WXShareDialog.doInBackground because it may open a network stream.
	 */
	protected boolean shareWebpage(boolean sendToOne) {
		String mShareWechat = getString(R.string.havevein_demaishare);
		// The description preview is cut to 25 characters and replaces content on the shared
		// object.
		if ((this.usersDynamicDeltails.text != null) && (!this.usersDynamicDeltails.text.equals(""))) {
			if (this.usersDynamicDeltails.text.length() > 25) {
				this.usersDynamicDeltails.content = this.usersDynamicDeltails.text.substring(0, 25);
			} else {
				this.usersDynamicDeltails.content = this.usersDynamicDeltails.text;
			}
		} else {
			this.usersDynamicDeltails.content = "";
		}
		String detailContent = new StringBuilder(String.valueOf(this.usersDynamicDeltails.content)).append(
				getString(R.string.havevein_have_detaillook)).toString();
		// The link ends with the feed id parsed to a long.
		String detailUrl = "http://share.example/t" + StringUtils.toLong("" + this.entity.mFeedDetail.id);
		getString(R.string.wx_invite_demaishare);
		Bitmap thumbBmp = null;
		// The first image's "_s" version is downloaded for the thumbnail; a bad url or a read
		// error is logged and leaves the bitmap null.
		if ((this.usersDynamicDeltails.image != null) && (this.usersDynamicDeltails.image.size() > 0))
			try {
				String imgurl = StringUtils.getImgUrl(this.usersDynamicDeltails.image.get(0), "_s");
				LogUtils.d("imgurl:" + imgurl);
				thumbBmp = BitmapFactory.decodeStream(new URL(imgurl).openStream());
			} catch (MalformedURLException e) {
				LogUtils.e(e.getMessage());
			} catch (IOException e) {
				LogUtils.e(e.getMessage());
			}
		// With no usable image, the app launcher icon is used as the thumbnail.
		if (thumbBmp == null) {
			thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		// The message text joins the author name, a share phrase, the friendly post time and a
		// closing phrase.
		String contentString = new StringBuilder(String.valueOf(this.usersDynamicDeltails.name)).append(
				getString(R.string.havevein_have_share)).append(TimeUtil.getFriendlyTime(this.usersDynamicDeltails.time, false))
				.append(getString(R.string.havevein_have_share0)).toString();
		// The last argument joins "2", the author uid and the post id with commas.
		return WXShareHelper.shareWebpage(this.context, sendToOne, detailUrl,
				new StringBuilder(String.valueOf(mShareWechat)).append(detailContent).toString(), contentString,
				thumbBmp, "2," + this.usersDynamicDeltails.uid + "," + this.usersDynamicDeltails.id);
	}

	// ==============================================================================
	@Override
	public void dynamicDeltailsDelete() {
		// Sends the post subtype after the feed id; DeleteDynamicDeltailsDialog finishes the
		// screen when the delete succeeds.
		String[] params = { "6.0", Constants.APP, this.getDeviceInfo().mIMEI, "android",
				this.appContext.getLoginInfo().getToken(), this.appContext.getLoginInfo().getUid(),
				new StringBuilder().append(this.entity.mFeedDetail.id).toString(), this.usersDynamicDeltails.subtype };
		new DeleteDynamicDeltailsDialog(this, R.string.operating_report_process, R.string.operating_del_failed)
				.execute(params);
	}

	/** 举报功能的开启 */
	@Override
	public void report() {
		// Type "2" reports the post itself, while replyReport sends "3" with a comment id.
		String type = "2";
		String[] params = { new StringBuilder().append(this.entity.mFeedDetail.id).toString(), type };
		Intent intent = new Intent(this, HaveveinDynamicDetailsReportActivity.class);
		intent.putExtra("params", params);
		startActivityForResult(intent, REQUESTCODE_DYNDETAILSREPORT);
		// The operation dialog that called this method is closed after the report screen starts.
		this._mDynOperationDialog.dismiss();
	}

	@Override
	public void replySuperCards() {

	}

	@Override
	public void replyComment(final PublicEntityComponent.UsersDynamicDeltails.Reviews mReviews) {
		 // Params are the comment id, the commenter uid, the feed id and the post author's uid;
		 // the reply result returns through REQUESTCODE_REPLYCOMMENT.
		 String[] params = {
			mReviews.cid, 
			mReviews.c_uid,
			new StringBuilder().append(this.entity.mFeedDetail.id)
					.toString(), this.usersDynamicDeltails.uid };
		Intent intent = new Intent(this, HaveveinDynamicCommentReplyActivity.class);
		intent.putExtra("params", params);
		startActivityForResult(intent, REQUESTCODE_REPLYCOMMENT);
	}

	@Override
	public void replyReport(String cid) {
		// Reports one comment by its id with type "3".
		String type = "3";
		String[] params = {cid, type };
		Intent intent = new Intent(this, HaveveinDynamicDetailsReportActivity.class);
		intent.putExtra("params", params);
		startActivityForResult(intent, REQUESTCODE_DYNDETAILSREPORT);
	}

	@Override
	public void selfDelete(final PublicEntityComponent.UsersDynamicDeltails.Reviews mReviews) {
		// Deletes one comment. The review is kept in _mReviews so DeleteCommentDialog can remove
		// it from the adapter on success; a second delete before the first finishes overwrites it.
		String[] params = {
				"6.0",
				Constants.APP, 
				getDeviceInfo().mIMEI,
				"android", 
				appContext.getLoginInfo().getToken(),
				appContext.getLoginInfo().getUid(), 
				mReviews.cid };
		this._mReviews = mReviews;
		new DeleteCommentDialog(this, R.string.operating_report_process, R.string.operating_del_failed)
				.execute(params);
	}

	@Override
	public void selfCopy(PublicEntityComponent.UsersDynamicDeltails.Reviews mReviews) {
		// Copies the comment text and confirms with a toast.
		StringUtils.copy(mReviews.text, this);
		UIHelper.showToast(this, this.context.getString(R.string.operating_edit_suc));
	}

	@Override
	public void collect() {
		collectAndCancel();
	}

	@Override
	public void dynamicCopy() {
		StringUtils.copy(this.usersDynamicDeltails.text, this);
		UIHelper.showToast(this, this.context.getString(R.string.operating_edit_suc));
	}

	@Override
	public void dynamicEdit() {
		// The edit screen gets the whole loaded post and replaces this screen, which finishes.
		Intent intent = new Intent(this, HaveveinsUsersDynamicEditActivity.class);
		intent.putExtra("entity", this.usersDynamicDeltails);
		startActivity(intent);
		finish();
	}

	@Override
	public void dynamicZding() {
		// Pins the post in circle _mCid by sending flag 1 with the feed id.
		RequestVo vo = new RequestVo();
		vo.context = this.context;
		vo.requestUrl = "http://api.service.example/api";
		RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
		jsonFactory.setMethod("SetCircleThemeFlag");
		Object[] params = { "6.0", Constants.APP, this.getDeviceInfo().mIMEI, "android",
				this.appContext.getLoginInfo().getToken(), this.appContext.getLoginInfo().getUid(), this._mCid,
				this.entity.mFeedDetail.id, Integer.valueOf(1) };
		jsonFactory.setParams(params);
		vo.requestJsonFactory = jsonFactory;
		super.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				// An empty reply is ignored.
				if (!TextUtils.isEmpty(paramObject))
					try {
						// A result of 1 shows the success toast. Otherwise the second entry from
						// getErrorMsg is shown, and a null from it ends silently.
						Integer result = JSONUtils.getInt(new JSONObject(paramObject), "result", 0);
						LogUtils.d("paramObject:" + paramObject);
						if (result.intValue() == 1)
							UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
									R.string.operating_suczding);
						else {
							String[] msg = StringUtils.getErrorMsg(paramObject);
							if (msg == null)
								return;
							UIHelper.showToast(HaveveinsUsersDynamicDetailsActivity.this.context, msg[1]);
						}
					} catch (JSONException localJSONException) {
						LogUtils.e(localJSONException.getMessage());
					}
			}
		});
	}

	@Override
	public void replyDelete(PublicEntityComponent.UsersDynamicDeltails.Reviews reviews) {
		// Deleting someone else's comment uses the same request as deleting one's own.
		selfDelete(reviews);
	}

	/**
	 * Applies the entries under maps key 1 to the main text view, or to the original's text view
	 * when zhuan is true; keys 2 and 3 are read but no case handles them.
	 */
	private void setPubItem(Map<Integer, List<Object>> maps, String content, boolean zhuan) {
		if (maps != null)
			for (int i = 1; i < 4; i++) {
				List<Object> listInfo = (List) maps.get(Integer.valueOf(i));
				if ((listInfo == null) || (listInfo.size() <= 0))
					continue;
				switch (i) {
				case 1:
					List<String> info = new ArrayList();
					for (int k = 0; k < listInfo.size(); k++) {
						// An entry that is not a String ends the whole method, so the text stays
						// as it was already set.
						if (!(listInfo.get(k) instanceof String))
							return;
						info.add((String) listInfo.get(k));
					}
					if (zhuan)
						new PublishTextShow().setPubItem(content, this, this._mTvBusinessInfoContent_ZF, info);
					else
						new PublishTextShow().setPubItem(content, this, this._mTvBusinessInfoContent, info);
				}
			}
	}

	/**
	 * State 1 shows the praised look and 0 the unpraised look. The detail button gets its icon on
	 * the right and text, and both counter views get the same left icon.
	 */
	private void setPrase(int praiseState) {
		int dra = 0;
		int iddr = R.drawable.hi_zan;
		if (praiseState == 1) {
			iddr = R.drawable.zan_after;
			dra = R.drawable.detai_priase_have;
			this.priasebox.setText(getString(R.string.have_zan_text));
		} else if (praiseState == 0) {
			iddr = R.drawable.hi_zan;
			dra = R.drawable.detail_priase_no;
			this.priasebox.setText(getString(R.string.zan_text));
		}
		Drawable drawable = this.context.getResources().getDrawable(dra);
		// Bounds are set from the drawable's minimum size because setCompoundDrawables draws with
		// the bounds already on the drawable.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		this.priasebox.setCompoundDrawables(null, null, drawable, null);
		Drawable drawa = this.context.getResources().getDrawable(iddr);
		drawa.setBounds(0, 0, drawa.getMinimumWidth(), drawa.getMinimumHeight());
		this.topPraise.setCompoundDrawables(drawa, null, null, null);
		this.middlePraise.setCompoundDrawables(drawa, null, null, null);
	}

	/**
	 * Chooses the tag label from the subtype and widens blankTitel to fit it. Repost subtypes, a
	 * titled 1001, 8012, 8005/9004, 8013, 8004 and 8014 each have a label; any other subtype hides
	 * the label.
	 */
	private void setTitelTag() {
		// Starts from two spaces on each call, so repeated loads do not keep widening the padding.
		this.blankTitel = "  ";
		TextView text = (TextView) findViewById(R.id.detail_tag_h);
		String subtype = this.usersDynamicDeltails.subtype;
		String title = this.usersDynamicDeltails.title;
		text.setVisibility(View.VISIBLE);
		if ((this.usersDynamicDeltails.subtype.equals("8008")) || (this.usersDynamicDeltails.subtype.equals("1201"))
				|| (this.usersDynamicDeltails.subtype.equals("1202"))) {
			String title1 = getString(R.string.havevein_publish_fommentsforwarding);
			text.setText(title1);
		} else if ((this.usersDynamicDeltails.title != null) && (!this.usersDynamicDeltails.title.equals(""))
				&& (subtype.equals("1001"))) {
			// Subtype 1001 shows the post's own title, but only when the title is non-empty; an
			// empty title falls through to the next checks.
			text.setText(this.usersDynamicDeltails.title);
		} else if (subtype.equals("8012")) {
			text.setText(getString(R.string.pub_tag_dream));
		} else if ((this.usersDynamicDeltails.subtype.equals("8005"))
				|| (this.usersDynamicDeltails.subtype.equals("9004"))) {
			text.setText(getString(R.string.pub_tag_activities));
		} else if (this.usersDynamicDeltails.subtype.equals("8013")) {
			text.setText(getString(R.string.pub_tag_project));
		} else if (this.usersDynamicDeltails.subtype.equals("8004")) {
			text.setText(getString(R.string.pub_tag_job));
		} else if (this.usersDynamicDeltails.subtype.equals("8014")) {
			text.setText(getString(R.string.havevein_publish_raise_public));
		} else {
			text.setVisibility(View.GONE);
		}
		// 按标签文字长度在正文前留出空白，避免被标签遮挡
		String te = text.getText().toString();
		// Adds four spaces per character of the label text. For example a 3-character tag makes
		// two plus twelve, 14 spaces in all.
		if ((te != null) && (te.length() > 0))
			for (int i = 0; i < te.length(); i++) {
				String blankTitel = this.blankTitel;
				this.blankTitel = new StringBuilder(String.valueOf(blankTitel)).append("    ").toString();
			}
	}

	/**
	 * Opens the same comment dialog as the comment counter.
	 */
	public void recDmMyFeed() {
		showComment();
	}

	@Override
	public void reload() {
		onRefresh();
	}

	@Override
	public void dynamicShare() {
		// Opens the same recommend/share dialog as the repost counter.
		this._mRecShareDialog = new RecommendShareDialog(this.context,
				RecommendShareDialog.SHARE_TYPE.NEW_HUODONG);
		this._mRecShareDialog.setTitle(this.context
				.getString(R.string.recommend_title));
		this._mRecShareDialog.setListener(this);
		this._mRecShareDialog.show();
	}

	// ==============================================================================
	public class DeleteCommentDialog extends BaseLoadingDialog<String, String> {
		public DeleteCommentDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public String doInBackground(String... params) {
			String paramObject = "";
			try {
				if (HaveveinsUsersDynamicDetailsActivity.this.appContext.isNetworkConnected()) {
					RequestVo vo = new RequestVo();
					vo.context = HaveveinsUsersDynamicDetailsActivity.this.context;
					vo.requestUrl = "http://api.service.example/api";
					RequestVo.RequestStringFactory stringFactory = new RequestVo.RequestStringFactory();
					Map<String, Object> cqparaMap = new HashMap<String, Object>();
					cqparaMap.put("id", new StringBuilder(String.valueOf(UUID.randomUUID().hashCode())).toString());
					cqparaMap.put("method", "delCommentBussi");
					cqparaMap.put("params", params);
					stringFactory.setParaMap(cqparaMap);
					vo.requestStringFactory = stringFactory;
					paramObject = (String) HttpUtil.postWithId(vo);
				}
			} catch (Exception localException) {
				LogUtils.d(TAG, localException.getMessage());
			}
			return paramObject;
		}

		@Override
		public void doStuffWithResult(String result) {
			try {
				if (BaseParser.checkRresult(result)) {
					boolean res = JSONUtils.getBoolean(result, "result", Boolean.valueOf(false));
					if (res) {
						UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
								R.string.operating_del_suc);
						// On success only the remembered review is removed from the adapter; the
						// post is not reloaded.
						HaveveinsUsersDynamicDetailsActivity.this._mAdapter
								.updateRemoveReviews(HaveveinsUsersDynamicDetailsActivity.this._mReviews);
					} else {
						UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
								R.string.operating_del_failed);
					}
				} else {
					UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
							R.string.network_not_connected);
				}
			} catch (JSONException e) {
				UIHelper.showToastRes(HaveveinsUsersDynamicDetailsActivity.this.context,
						R.string.operating_del_failed);
				LogUtils.d(TAG, e.getMessage());
			}
		}
	}

	// ==============================================================================
	public class WeiboDialog extends BaseLoadingDialog<String, String[]> {

		/**
		 * Captures the screen as an image and shares it to Weibo with the params from
		 * onWeiboShare.
		 */
		public WeiboDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		/** 截取当前屏幕保存为图片后分享到新浪微博 */
		@Override
		public String[] doInBackground(String... params) {
			// The single result slot stays null when the file cannot be opened.
			String[] res = new String[1];
			try {
				// A fixed file name, so each share overwrites the previous screenshot in the share
				// directory.
				String fileName = "1234567890abx.png";
				File file = FileUtils.createFile(Constants.GFile.shareImgDir, fileName);
				View view = HaveveinsUsersDynamicDetailsActivity.this.getWindow().getDecorView();
				// Draws the window's decor view into a bitmap of screen size and saves it as PNG
				// at quality 100.
				Bitmap bmp = Bitmap.createBitmap(
						DeviceInfoUtils.getScreenWidth((Activity) HaveveinsUsersDynamicDetailsActivity.this.context),
						DeviceInfoUtils.getScreenHeight((Activity) HaveveinsUsersDynamicDetailsActivity.this.context),
						Bitmap.Config.ARGB_8888);

				view.draw(new Canvas(bmp));
				bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
				// Uploads the saved file with the share params and keeps the raw reply in res[0].
				res[0] = ShareUitls.uploadAndShare(params, new StringBuilder(String.valueOf(
						Constants.GFile.shareImgDir)).append(fileName)
						.toString());
			} catch (FileNotFoundException e) {
				LogUtils.d(TAG, e.getMessage());
			}
			return res;
		}

		@Override
		public void doStuffWithResult(String[] result) {
			try {
				// The reply's "result" field holds another JSON object as text; only its msg is
				// shown, while code and type are read but not used.
				JSONObject j = new JSONObject(new JSONObject(result[0]).getString("result"));
				String code = JSONUtils.getString(j, "code", "");
				String type = JSONUtils.getString(j, "type", "");
				String msg = JSONUtils.getString(j, "msg", "");

				UIHelper.showToast(mActivity, msg);
			} catch (JSONException e) {
				LogUtils.d(TAG, e.getMessage());
			}
		}
	}

	/**
	 * SMS, QQ, Qzone and copy-link choices from the share dialog do nothing on this screen.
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
}
