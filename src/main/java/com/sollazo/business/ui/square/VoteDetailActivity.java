/*
 * Shows one vote post with its author header, like, comment and recommend counters, vote options
 * and a paged comment list. It lets the user vote, like, collect, comment, delete, report, pin and
 * share the post. Two requests fill the screen: getListViewData loads the post and its comments
 * into usersDynamicDeltails, and getVoteDetail loads voteInfo and rebuilds the option rows. Both
 * run again on each onResume and each pull-to-refresh. Most actions read usersDynamicDeltails, so
 * onClick rejects them until the first topicDetail reply has arrived. Vote choices are kept in the
 * options' checked flags, which the row listeners update and the commit button reads.
 */
package com.sollazo.business.ui.square;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.HaveveinsUsersDynamicDetailsAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.HaveveinIndex.BlockData;
import com.sollazo.business.bean.PublicEntityComponent.UsersDynamicDeltails;
import com.sollazo.business.bean.PublicEntityComponent.UsersDynamicDeltails.Reviews;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.RequestVo.RequestJsonFactory;
import com.sollazo.business.bean.RequestVo.RequestStringFactory;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.VoteInfoBean;
import com.sollazo.business.bean.VoteResult;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.UsersDynamicDetailsService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.ConfirmDialog;
import com.sollazo.business.dialog.ConfirmDialog.OnDlgClickListener;
import com.sollazo.business.dialog.DynamicOperationDialog;
import com.sollazo.business.dialog.DynamicOperationDialog.DynOperationDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.dialog.RecommendShareDialog.SHARE_TYPE;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.haveveins.HaveveinCommentsForwardActivity;
import com.sollazo.business.ui.haveveins.HaveveinDynamicCommentReplyActivity;
import com.sollazo.business.ui.haveveins.HaveveinDynamicDetailsReportActivity;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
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
import com.sollazo.business.widget.VoteXListView;
import com.sollazo.business.widget.XListView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, click, comment-menu, post-menu, share-dialog, Weibo-auth and reload
 * callbacks itself, so it passes `this` to each dialog and helper as their listener.
 */
public class VoteDetailActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,
DynamicOperationDialog.ReplyOperationDialog.ReplyOperationListener, DynamicOperationDialog.SelfReplyOperationDialog.SelfReplyOperationListener,
RecommendShareDialog.RecommendListener, DynamicOperationDialog.DynOperationDialog.DynOperationListener,
SinaWeiboHelper.WeiboSinaAuthCallBackLisener, BusinessUtil.ReloadData
{
	
	 private static final java.lang.String TAG = "VoteDetailActivity";
	
	/**
	 * Popup from the last post menu. It is handed to the next DynOperationDialog and then replaced
	 * with that dialog's getPop().
	 */
	public PopupWindow popRight;
	/**
	 * Holds only the latest topicDetail page. Each reply replaces it and nothing is accumulated,
	 * so the size check in onLoadMore sees only the last page.
	 */
	public List<UsersDynamicDeltails.Reviews> _mListData;
	/**
	 * Offset of the next comment page. It is reset to 0 on resume and refresh, and onLoadMore
	 * raises it by 20.
	 */
	public int _mSkip;
	private View _mLVHeader;
	private LayoutInflater _mInflater;
	private TextView _mMain_head_title_text;// 【头文字】

	// Title
	private RelativeLayout _mRelativeLayoutLeft = null;

	/**
	 * Feed entry taken from the "entityudynamic" extra. Its mFeedDetail uid and id address nearly
	 * every request here, and a topicDetail reply may overwrite the id.
	 */
	private HaveveinIndex.BlockData entity = null;
	/**
	 * Stays null until the first topicDetail reply with a usable result; onClick uses that null as
	 * its "still loading" test.
	 */
	private UsersDynamicDeltails usersDynamicDeltails = null;
	/**
	 * Created on each header render for the author's uid. approvalAndCancel relies on it, so a
	 * render must have happened first.
	 */
	private UsersDynamicDetailsService uddService = null;

	/**
	 * Only getListViewData sets it to "0"; after that onClick rejects every view except back.
	 */
	private java.lang.String _mCForwarding = "1";//0: 已删除 1：正常显示

	// ListView
	private VoteXListView _mListView;

	private HaveveinsUsersDynamicDetailsAdapter _mAdapter;

	private ConfirmDialog _mAlertDialog;

	private RecommendShareDialog _mRecShareDialog = null;

	private DynOperationDialog _mDynOperationDialog = null;

	// Header (转发原文)
	private LinearLayout _mH_u_d_d_ll_zan_layout;// 图片容器的布局
	private TextView _mH_u_d_d_tvTime;// 时间
	private LinearLayout _mH_u_d_d_ll_zan_container;// 图片容器
	private TextView _mH_u_d_d_tv_zan_num;// 0人赞过
	private TextView _mH_u_d_d_tvComments_num;// 0条评论
	private TextView _mH_u_d_d_tvReposts_num;// 0人推荐
	private TextView _mH_u_d_d_tv_report;


	private ImageView _mMainHeadSupercard;
	private TextView _mMainHeadTitleSupercard;
	private TextView _mMainHeadTitlePublish;

	private TextView _mH_u_dynamic_detail_fxx;// 发消息
	private TextView _mH_u_dynamic_detail_tv_zan;// 赞一个
	private TextView _mH_u_dynamic_detail_c_w_f;// 评论/转发
	private TextView _mH_u_dynamic_detail_tv_tuijian;// 推荐
	private TextView _mH_u_dynamic_detail_tv_other_action;// 收藏

	private IWXAPI _mWxapi;
	
	private Integer _mRole=-1;//身份id(非身份=-1)

	/**
	 * Overwritten from the "cid" extra; dynamicZding is the only request that sends it.
	 */
	private Integer _mCid=0;//Cid(社区Cid)

	//new added
	private TextView priasebox,tv_username,tv_description,tv_vote_subject,tv_friendly_time,
	tv_deadline,tv_single_or_multi;
	private Button btn_commit_vote;
	private RelativeLayout rl_userinfo;
	private ImageView iv_icon,iv_phone,iv_card,iv_identifier;
	private LinearLayout ll_vote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a warning: each loader checks connectivity again and returns silently when offline.
		if (!appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}

		// These three calls use views bound in findViewById(), so that binding must already have
		// run inside super.onCreate.
		initVisibility();
		initOnClickListener();
		initViewData();
	}	
	
	@Override
    protected void loadViewLayout() {
		// Must run before findViewById(), which inflates the list header with _mInflater.
		setContentView( R.layout.activity_vote_detail );
        _mInflater = LayoutInflater.from(this);		
        // The extra is required: entity is dereferenced on the log line right away.
        entity = (BlockData)getIntent().getSerializableExtra("entityudynamic");
        // vote_id may be absent; getVoteDetail then asks by topic_id instead.
        vote_id = getIntent().getStringExtra("vote_id");//not topic_id but vote_id
		LogUtils.d(VoteDetailActivity.class.getCanonicalName(),"entity uid:"+entity.mFeedDetail.uid);

		_mRole=getIntent().getIntExtra("role",-1);
		// Without a "cid" extra the cid falls back to 10012805.
		_mCid=getIntent().getIntExtra("cid",10012805);
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only swaps in the new extras. The data reload happens in the onResume that follows.
        entity = (BlockData)intent.getSerializableExtra("entityudynamic");
        vote_id = intent.getStringExtra("vote_id");
        _mRole=intent.getIntExtra("role",-1);
		_mCid=intent.getIntExtra("cid",10012805);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground starts again from the first comment page and fetches the
		// vote again, so changes made in child screens show up.
		_mSkip = 0;
		getListViewData(false);
		getVoteDetail();
		// The WeChat API object is rebuilt on every resume. onWechatShare and onWechatMomentsShare
		// read _mWxapi, so sharing depends on a resume having run.
		_mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		_mWxapi.registerApp("YOUR_WX_APP_ID");
		WXShareHelper.getApi(this);
	}

	@Override
	protected void findViewById() {

		findViewById(R.id.main_head_title_publish).setVisibility(View.VISIBLE);//右上角的【更多】
		// The right header area opens the post menu through the main_head_title_ll_right case in
		// onClick.
		findViewById(R.id.main_head_title_ll_right).setOnClickListener(this);
		((TextView)findViewById(R.id.main_head_title_publish)).setText(getString(  R.string.more));//更多
		
		_mListView  = (VoteXListView) findViewById( R.id.h_u_dynamic_detail_xlv );//【页面内容】

		
		_mLVHeader = _mInflater.inflate(R.layout.vote_detail_header, null);
		_mListView.addHeaderView(_mLVHeader);
		// Both pull directions are enabled; the list calls onRefresh and onLoadMore on this
		// activity.
		_mListView.setPullLoadEnable(true);
		_mListView.setPullRefreshEnable(true);
		_mListView.setXListViewListener(this);

		// priasebox gets its click listener only in setUsersDynamicDeltailsData, so taps do
		// nothing until the post has loaded.
		priasebox=(TextView)findViewById(R.id.detail_check_priase_vo);

		rl_userinfo =(RelativeLayout) findViewById(R.id.rl_userinfo);
		iv_icon=(ImageView)findViewById( R.id.iv_icon);
		tv_username=(TextView)findViewById(R.id.tv_username);
		tv_description=(TextView)findViewById(R.id.tv_description);
		iv_phone=(ImageView)findViewById(R.id.iv_phone);
		iv_card=(ImageView)findViewById(R.id.iv_card);
		iv_identifier=(ImageView)findViewById(R.id.iv_identifier);
		tv_friendly_time=(TextView)findViewById(R.id.tv_friendly_time);
		tv_vote_subject=(TextView)findViewById(R.id.tv_vote_subject);
		_mH_u_d_d_ll_zan_layout = (LinearLayout) findViewById( R.id.h_u_d_d_ll_zan_layout );
		_mH_u_d_d_tvTime = (TextView) findViewById( R.id.h_u_d_d_tvTime );
		_mH_u_d_d_ll_zan_container  = (LinearLayout) findViewById( R.id.h_u_d_d_ll_zan_container );
		_mH_u_d_d_tv_zan_num  = (TextView) findViewById( R.id.h_u_d_d_tv_zan_num );
		_mH_u_d_d_tvComments_num = (TextView) findViewById( R.id.h_u_d_d_tvComments_num );
		_mH_u_d_d_tvReposts_num = (TextView) findViewById( R.id.h_u_d_d_tvReposts_num );


		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard =(TextView)findViewById(R.id.main_head_title_supercard);
		_mMainHeadTitlePublish = (TextView) findViewById(R.id.main_head_title_publish);

		_mMain_head_title_text=(TextView)findViewById( R.id.main_head_title_text );
		_mH_u_dynamic_detail_fxx=(TextView)findViewById( R.id.h_u_dynamic_detail_fxx);
		_mH_u_dynamic_detail_tv_zan=(TextView)findViewById( R.id.h_u_dynamic_detail_tv_zan);
		_mH_u_dynamic_detail_c_w_f=(TextView)findViewById( R.id.h_u_dynamic_detail_c_w_f);
		_mH_u_dynamic_detail_tv_tuijian=(TextView)findViewById( R.id.h_u_dynamic_detail_tv_tuijian);
		_mH_u_dynamic_detail_tv_other_action=(TextView)findViewById( R.id.h_u_dynamic_detail_tv_other_action);
		tv_deadline = (TextView)findViewById(R.id.tv_deadline);
		// getVoteDetail and the vote reply set this button's visibility, text and enabled state
		// from can_vote.
		btn_commit_vote = (Button)findViewById(R.id.btn_commit_vote);
		tv_single_or_multi = (TextView)findViewById(R.id.tv_single_or_multi);
		ll_vote = (LinearLayout)findViewById(R.id.ll_vote);
	}

	@Override
	protected void processLogic() {

	}

	
	@Override
	public void onRefresh() {

		// The spinners are stopped before the requests go out, so the indicators do not wait for
		// the replies.
		_mListView.stopLoadMore();
		_mListView.stopRefresh();
		_mListView.setFreshTime(context,"HaveveinUsersDynamicFrushTime");
		// Going back to offset 0 makes getListViewData(false) replace the adapter content instead
		// of appending to it.
		_mSkip = 0;
		this.getListViewData(false);
		this.getVoteDetail();
	}

	@Override
	public void onLoadMore() {

		// A full page is the only sign that more rows may exist. For example, 20 rows move the
		// offset from 0 to 20 and the next page is appended; 13 rows load nothing more.
		if (_mListData != null && _mListData.size() == 20) {// 上一页满20条时才加载下一页
			_mSkip += 20;
			this.getListViewData(true);
		}
	}

	/**
	 * 初始化控件的Visibility 可见性
	 */
	
	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		_mMain_head_title_text.setVisibility(View.VISIBLE);
	}


	/**
	 * 初始化OnClickListener
	 */
	private void initOnClickListener() {
		// Every listener is this activity, and onClick dispatches by view id. The right header and
		// priasebox are registered elsewhere.
		_mRelativeLayoutLeft.setOnClickListener(this);
		rl_userinfo.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		tv_username.setOnClickListener(this);
		tv_description.setOnClickListener(this);
		_mH_u_dynamic_detail_tv_zan.setOnClickListener(this);
		_mH_u_dynamic_detail_fxx.setOnClickListener(this);
		_mH_u_dynamic_detail_c_w_f.setOnClickListener(this);
		_mH_u_dynamic_detail_tv_tuijian.setOnClickListener(this);
		_mH_u_dynamic_detail_tv_other_action.setOnClickListener(this);
		btn_commit_vote.setOnClickListener(this);
	}

	/**
	 * 初始化控件的数据
	 */
	
	private void initViewData()
	{
		_mMainHeadSupercard.setImageResource( R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(  R.string.back);
		_mMain_head_title_text.setText(  R.string.havevein_dynamic_user_details_tite);
	}

	@Override
	public void onClick( View v ) {

		//判断点击的不是返回按钮，并且【供用户更新信息】和数据并没有初始化（或初始化失败）。
		if( v.getId() != R.id.main_head_title_ll_left && ( usersDynamicDeltails==null )) {
			UIHelper.showToastRes(context, R.string.please_wait_data_loading );//请等待数据加载……
			return;
		}

		// Once the post is flagged deleted, the same rule blocks every view except back.
		if( _mCForwarding.equals("0") && ( v.getId() != R.id.main_head_title_ll_left) ) {
			UIHelper.showToastRes( context, R.string.havevein_cf_deleted);//该转发已删除
			return;
		}

		switch ( v.getId() ) {
			case R.id.h_u_dynamic_detail_tv_zan://赞
			case R.id.detail_check_priase_vo:
				// "0" means not yet liked and likes at once. Any other value counts as liked and
				// asks for confirmation first: "1" leads to showAlertDlg, whose OK calls
				// approvalAndCancel.
				if("0".equals(usersDynamicDeltails.approval_state)) {
					approvalAndCancel();
				}
				else {
					showAlertDlg();
				}
				break;
			case R.id.h_u_dynamic_detail_fxx: {//发消息
				// Messaging is allowed when attention is "0" or "2", or when the post's uid equals
				// UID. Any other attention value only shows a reminder. After the chat starts,
				// this screen finishes.
				if ( !usersDynamicDeltails.attention.equals("0") && !usersDynamicDeltails.attention.equals("2")
						&& !usersDynamicDeltails.uid.equals(UID)) {
					UIHelper.showToast(this, getString(R.string.super_send_msg_remind));
					return;
				}
				Intent i = new Intent( context, PointChatActivity.class);
				i.putExtra("uid",entity.mFeedDetail.uid);
				i.putExtra("name", usersDynamicDeltails.name );
				context.startActivity(i);
				UIHelper.finishActivity((Activity)context );
				break;
			}
			case R.id.h_u_dynamic_detail_c_w_f: {//评论
				// Passes the feed id, author uid, subtype and "0" to the comment dialog, which is
				// anchored at the bottom of the window.
				java.lang.String[] params =new java.lang.String[]{entity.mFeedDetail.id + "",
						entity.mFeedDetail.uid + "",
						usersDynamicDeltails.subtype,
						"0"};
				Dialog dialog=new HaveveinCommentsForwardActivity( this ,this,params,this);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.show();
				break;
			}
			case R.id.h_u_dynamic_detail_tv_other_action://收藏、取消收藏
				collectAndCancel();
				break;
			case R.id.h_u_dynamic_detail_tv_tuijian://推荐
				// Points vote_id at the loaded vote and forces subtype "9003", so later share
				// callbacks such as recDmMyFeed describe the vote. Without voteInfo the fields
				// keep their loaded values.
				if (usersDynamicDeltails != null && null != voteInfo) {
					usersDynamicDeltails.vote_id = voteInfo.vote_id;
					usersDynamicDeltails.subtype ="9003";
				}
				_mRecShareDialog = new RecommendShareDialog(context, SHARE_TYPE.NEW_HUODONG);
				_mRecShareDialog.setTitle(context.getString(R.string.recommend_title));
				_mRecShareDialog.setListener(this);
				LogUtils.d(TAG,_mRecShareDialog.getListener().toString());
				_mRecShareDialog.show();
				break;
			case R.id.rl_userinfo:
				UIHelper.openSuperCard(context, entity.mFeedDetail.uid + "");
				finish();
				break;
			case R.id.main_head_title_ll_left:
				//返回
				this.finish();
				break;
			case R.id.main_head_title_ll_right:
				// The menu gets the role as a one-element string array plus the previous popup.
				// popRight is then replaced so the next tap passes on the current popup.
				_mDynOperationDialog = new DynOperationDialog(context,usersDynamicDeltails,new java.lang.String[]{_mRole+""},v,popRight);
				_mDynOperationDialog.setListener(this);
				popRight=_mDynOperationDialog.getPop();
				break;
			case R.id.btn_commit_vote://投票
				// isLoading stays true from creation until the first topicDetail reply, and no
				// vote is sent before then. optionIds is cleared first so repeated taps do not add
				// ids twice.
				if(!isLoading) {
					optionIds.clear();
					if(voteInfo == null || voteInfo.options == null || voteInfo.options.size() == 0)
					{
						Toast.makeText(this,R.string.text_choose_vote_item,Toast.LENGTH_SHORT).show();
						return;
					}
					// Reads the ids from the options' checked flags, which the row listeners in
					// getVoteDetail keep current. For example, rows one and three checked sends
					// those two option ids to vote().
					for (int i = 0; i < voteInfo.options.size(); i++) {
						if (voteInfo.options.get(i).checked) {
							optionIds.add(voteInfo.options.get(i).option_id);
						}
					}

					if(optionIds.size() > 0) {
						vote(optionIds);
					}
					else {
						Toast.makeText(this,R.string.text_choose_vote_item,Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this,R.string.text_data_loading,Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	

	/**
	 * 获取话题详情和评论列表
	 */
	private void getListViewData(final boolean addOrModify) {
		// When offline it returns without a request, so isLoading keeps its value.
		if ( !appContext.isNetworkConnected() ) {
			return;
		}

		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = "http://api.app.example/api";
		RequestJsonFactory jsonFactory = new RequestJsonFactory();
		jsonFactory.setMethod( "topicDetail" );
		LogUtils.d(TAG,"entity.mFeedDetail.id:"+entity.mFeedDetail.id);
		// Positional params for "topicDetail": client version, app, device IMEI, platform, token,
		// viewer uid, author uid, post id, page size 20 and offset _mSkip.
		java.lang.Object[] params= {
				"6.0",
				Constants.APP,
				getDeviceInfo().mIMEI,
				"android",
				appContext.getLoginInfo().getToken(),
				appContext.getLoginInfo().getUid(),
				entity.mFeedDetail.uid,
				entity.mFeedDetail.id,
				20,
				_mSkip,
		};
		jsonFactory.setParams( params);
		vo.requestJsonFactory = jsonFactory;
		// Gates the vote button. The callback clears it first, whatever the reply holds.
		isLoading = true;
		super.getDataFromServer(vo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				isLoading = false;
				LogUtils.d(HaveveinsUsersDynamicDetailsActivity.class.getName(), "paramObject:" + paramObject);
				try {
					if (BaseParser.checkRresult(paramObject)) {
						java.lang.String res = JSONUtils.getString(paramObject, "result", "");
						// An empty or "[]" result leaves the old content on screen and
						// usersDynamicDeltails unchanged.
						if (!res.equals("") && !res.equals("[]")) {
							usersDynamicDeltails = GsonUtils.fromJson(res,
									UsersDynamicDeltails.class);
							if (null != usersDynamicDeltails) {
								if (usersDynamicDeltails.id != null) {
									// The server's id replaces the feed id, so later likes,
									// collects, deletes and share links use the id the server
									// returned.
									entity.mFeedDetail.id = StringUtils.toLong(usersDynamicDeltails.id);
								}
								_mListData = usersDynamicDeltails.comments;
								//【转发原文】和【转发的转发】这个类型是可以被删除的 但被删除后页面还可以查看
								//_mCForwarding 默认为1:表示可以显示 0：已删除不显示
								if ((usersDynamicDeltails.subtype.equals("8008")
										|| usersDynamicDeltails.subtype.equals("1201"))
										&&
										(usersDynamicDeltails.origin_id == null
												|| usersDynamicDeltails.origin_id.equals("0")
										)
										) {
									_mCForwarding = "0";//已删除
									UIHelper.showToastRes(context, R.string.havevein_cf_deleted);
								} else {
									setUsersDynamicDeltailsData(usersDynamicDeltails);
									setListViewData(addOrModify);
									InfoMethod infoMethod = new InfoMethod();
									// If the server sent no usable id, the details take the feed
									// id so menu actions still carry one.
									if (!infoMethod.isValidString(usersDynamicDeltails.id))
										usersDynamicDeltails.id = entity.mFeedDetail.id + "";
								}
							}
						}
					}
				} catch (JSONException e) {
					LogUtils.d(VoteDetailActivity.class.getCanonicalName(), e.getMessage());
				}
			}
		});
	}

	
	/**
	 * Fills the header from a newly parsed post: counters, like and collect labels, author badges,
	 * avatar and subject. It then builds the strip of like avatars.
	 */
	private void setUsersDynamicDeltailsData(UsersDynamicDeltails uDDeltails ) {

		_mH_u_d_d_tv_zan_num.setText(getString(R.string.zan_text) + " " + uDDeltails.approval_num);// 赞
		_mH_u_d_d_tvComments_num.setText(getString(R.string.pinglun_text) + " " + uDDeltails.comments_num);// 评论
		_mH_u_d_d_tvReposts_num.setText(getString(R.string.havevein_dynamic_user_details_recommend) + " "
				+ uDDeltails.reposts_num);

		// Each counter hides when it is zero, negative or blank; see setGoneOrVisibility.
		setGoneOrVisibility(_mH_u_d_d_tvComments_num,uDDeltails.comments_num);
		setGoneOrVisibility(_mH_u_d_d_tvReposts_num,uDDeltails.reposts_num+"");
		setGoneOrVisibility(_mH_u_d_d_tv_zan_num,uDDeltails.approval_num+"");
		// priasebox becomes clickable only here, and onClick handles it like the like button.
		priasebox.setOnClickListener(this);
		if(!"0".equals(uDDeltails.approval_state))
		{
			setPrase(1);
			_mH_u_dynamic_detail_tv_zan.setText( getString(  R.string.zan_text_cancle));//取消赞
		}
		else
		{
			setPrase(0);
		}

		if("0".equals(uDDeltails.collection_state)) {//收藏
			_mH_u_dynamic_detail_tv_other_action.setText( R.string.havevein_dynamic_user_details_keep);
		}else{
			_mH_u_dynamic_detail_tv_other_action.setText( R.string.havevein_dynamic_user_details_keep_cal);
		}
		tv_username.setText(uDDeltails.name);
		tv_description.setText(uDDeltails.company+" "+uDDeltails.post);
		// A status above zero shows the card badge; a non-numeric status would throw from
		// parseInt.
		if(uDDeltails.status!=null&&Integer.parseInt(uDDeltails.status)>0)
			iv_card.setVisibility(View.VISIBLE);
		if(uDDeltails.flag!=null){
			// flag is read as bits: bit 0 shows the phone badge and bit 9 (512) shows the
			// identifier badge. For example, 513 gives 513%2=1 and 513/512=1, so both show; 1024
			// gives 1024/512=2, which is even, so neither shows.
			int id=Integer.parseInt(uDDeltails.flag);
			if(id>0&&id%2==1)
				iv_phone.setVisibility(View.VISIBLE);
			 if((id/512>0)&&((id/512)%2==1))
				iv_identifier.setVisibility(View.VISIBLE);
		}
		UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.mFeedDetail.uid+"", "s"), iv_icon);
		java.lang.String str=uDDeltails.text.replace("www.", "http://www.").replace("http://http://www.", "http://www.");
		tv_vote_subject.setText(getString(R.string.text_vote_subject_colon)+str);

		// A new service is made on each render; approvalAndCancel's avatar add and remove depend
		// on it.
		uddService = new UsersDynamicDetailsService(this, entity.mFeedDetail.uid+"");

		// The avatar strip is made visible here only when the post has approvals.
		if( uDDeltails.approval != null && uDDeltails.approval.size() > 0 ) {
			_mH_u_d_d_ll_zan_layout.setVisibility( View.VISIBLE );
			uddService.createZanView(uDDeltails.approval, _mH_u_d_d_ll_zan_layout, _mH_u_d_d_ll_zan_container );
		}
	}


	/**
	 * 初始化ListView的内容
	 *
	 */
	private void setListViewData(boolean addOrModify) {

		// The first call builds the adapter around the current page, with this activity as the
		// comment-menu listener. Later calls append (load more) or replace (refresh).
		if( _mAdapter == null ) {
			_mAdapter = new HaveveinsUsersDynamicDetailsAdapter( context, _mListData,this,this,usersDynamicDeltails );
			_mListView.setAdapter(_mAdapter);
		}
		else if(addOrModify){
			_mAdapter.add(_mListData);
		}else{
			_mAdapter.update(_mListData);
		}
	}
	
	/**
	 * Comment waiting to be deleted. selfDelete sets it before starting DeleteCommentDialog, whose
	 * result handler removes it from the adapter.
	 */
	public UsersDynamicDeltails.Reviews _mReviews=null;
	
	/**
	 * Sends "delCommentBussi" through BaseLoadingDialog: the request runs in doInBackground and
	 * the outcome is shown in doStuffWithResult.
	 */
	public class DeleteCommentDialog extends BaseLoadingDialog<java.lang.String, java.lang.String>{

		public DeleteCommentDialog(Activity mActivity, int loadingId,
				int errorId) {
			super(mActivity, loadingId, errorId);
		}

		@Override
		public java.lang.String doInBackground(java.lang.String... params) {
			java.lang.String response = "";
			try {
				if( appContext.isNetworkConnected() ) {
					RequestVo vo = new RequestVo();
					vo.context = context;	
		            vo.requestUrl = "http://api.app.example/api";
					RequestStringFactory stringFactory = new RequestStringFactory();
					Map<java.lang.String, Object> cqparaMap = new HashMap<java.lang.String, Object>();
					// The hash of a random UUID, as text, serves as the request id.
					cqparaMap.put( "id", UUID.randomUUID().hashCode() + "" );
					cqparaMap.put( "method", "delCommentBussi" );
					cqparaMap.put( "params", params );
					stringFactory.setParaMap(cqparaMap);
					vo.requestStringFactory = stringFactory;
					// When offline, or on any exception, response stays "" and doStuffWithResult
					// handles it through checkRresult.
					response=(java.lang.String) HttpUtil.postWithId( vo );
				}				
			}
			catch ( Exception e ) {
				LogUtils.d(TAG,e.getMessage());
			}
			return response;
		}

		@Override
		public void doStuffWithResult(java.lang.String result) {
			try {
				// A failed checkRresult is reported as a network problem. A passing reply still
				// needs result true before the comment leaves the list.
				if( BaseParser.checkRresult(result) ) {
                    boolean res = JSONUtils.getBoolean(result, "result", false);
                    if( res ) {
		    			UIHelper.showToastRes(context, R.string.operating_del_suc );
		    			_mAdapter.updateRemoveReviews(_mReviews);
                    }
                    else {
		    			UIHelper.showToastRes(context, R.string.operating_del_failed );
                    }
				}
				else {
	    			UIHelper.showToastRes(context, R.string.network_not_connected );
				}
	        }catch ( JSONException e ) {
    			UIHelper.showToastRes(context, R.string.operating_del_failed );
	        	LogUtils.d(TAG,e.getMessage());
	        }
		}
		
	}
	
	/**编辑操作**/
	@Override
	public void selfDelete(UsersDynamicDeltails.Reviews mReviews) {
		// Positional params for "delCommentBussi", ending with the comment's cid. _mReviews must
		// be set before execute so the result handler removes the right row.
		java.lang.String[] params = {
				"6.0",
				Constants.APP,
				getDeviceInfo().mIMEI,
				"android",
				appContext.getLoginInfo().getToken(),
				appContext.getLoginInfo().getUid(),
				mReviews.cid,
			};
		_mReviews=mReviews;
		new DeleteCommentDialog(this,R.string.operating_report_process,R.string.operating_del_failed).execute(params);

	}
	
	@Override
	public void selfCopy(UsersDynamicDeltails.Reviews mReviews) {
		StringUtils.copy(           // 将评论的内容复制到剪贴板
				mReviews.text, this);
		UIHelper.showToast(this, context.getString(R.string.operating_edit_suc));
	}
	
	@Override
	public void replySuperCards() {
	}
	
	@Override
	public void replyComment(Reviews mReviews) {
		//回复评论
		java.lang.String[] params={
				mReviews.cid,
				mReviews.c_uid,
				entity.mFeedDetail.id+"",
				usersDynamicDeltails.uid,
		};
		Intent intent=new Intent(VoteDetailActivity.this, HaveveinDynamicCommentReplyActivity.class);
		intent.putExtra("params", params);
		startActivityForResult(intent, REQUESTCODE_REPLYCOMMENT);
	}

	@Override
	public void replyReport(java.lang.String cid) {
		// "3" marks a comment report, while report() sends "2" for the post.
		java.lang.String type="3";// 类型：评论
		java.lang.String[] params = { cid, type };
		Intent intent = new Intent(VoteDetailActivity.this,HaveveinDynamicDetailsReportActivity.class);
		intent.putExtra("params", params);
		startActivityForResult(intent, REQUESTCODE_DYNDETAILSREPORT);
	}
	
	@Override
	public void replyDelete(Reviews mReviews) {
		// Deleting another user's comment uses the same request as deleting one's own.
		selfDelete(mReviews);//统一删除评论
	}
	
	/**
	 * 根据是否有评论，是否有推荐数据，是否有赞过数据，设置其Text并决定是否消失
	 * 
	 * @param tv
	 * @param num
	 */
	private void setGoneOrVisibility(TextView tv, java.lang.String num) {
		
		// Visible only for a positive number that StringUtils.StrTxt accepts: "5" is visible,
		// while "0" or "-2" is gone. A non-numeric value would throw from parseInt.
		if (StringUtils.StrTxt(num) && (!"0".equals(num)) && (!(Integer.parseInt(num)<=0))) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * 根据投票id（或话题id）获取投票详情
	 * */
	private void getVoteDetail() {
		// When offline it returns silently and voteInfo keeps its old value.
		if ( !appContext.isNetworkConnected() ) {
			return;
		}

		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = "https://service.app.example/api/voteinfo";
		vo.requestDataMap = new HashMap<java.lang.String ,Object>();
		vo.requestDataMap.put("client_info", RequestVo.getClientInfos());//{JSONObject|Required:客户端信息。}
		// Both the request id and sendtime come from the clock. sendtime is in seconds as a
		// double: 12345 ms gives 12.345.
		vo.requestDataMap.put("id", System.currentTimeMillis()+"");//{String:客户端请求编号}
		vo.requestDataMap.put("apptoken", appContext.getLoginInfo().getToken());//{String:应用标识}
		vo.requestDataMap.put("uid", appContext.getLoginInfo().getUid());//{String:用户id}
		vo.requestDataMap.put("vote_id", vote_id);//{String:投票id}
		// topic_id is sent empty unless vote_id is missing; then the post id identifies the vote.
		vo.requestDataMap.put("topic_id", "");//{String:话题id}
		if(!StringUtils.StrTxt(vote_id)) {
			vo.requestDataMap.put("topic_id", entity.mFeedDetail.id);//{String:话题id}
		}
		vo.requestDataMap.put("sendtime", System.currentTimeMillis()*1.0/1000);//{String:发送时间, unix时间戳}

		super.getDataFromServer(vo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				// The reply is parsed straight into VoteInfoBean, with no checkRresult envelope
				// check as in topicDetail.
				voteInfo = GsonUtils.fromJson(paramObject, VoteInfoBean.class);

				if (null != voteInfo) {
					option_type = voteInfo.option_type;
					wholeVoteNum =0;
					can_vote = voteInfo.can_vote;
					// Copying vote_id back lets vote() and the share fields work when the screen
					// was opened by topic id only.
					vote_id = voteInfo.vote_id;
					// The voter count is the size of uids, so the reply must carry a non-null uids
					// list.
					wholeVotePersonNum = voteInfo.uids.size();
					// 1 enables the button, 2 and 3 show it disabled with a reason, and 4 hides
					// it. Any other value leaves the button as it was.
					if (can_vote == CAN_VOTE )
					{
						btn_commit_vote.setText(R.string.text_commit_vote);
						btn_commit_vote.setVisibility(View.VISIBLE);
						btn_commit_vote.setEnabled(true);
					}
					else if (can_vote == EXPIRED_CAN_NOT_VOTE)
					{
						setCanNotVoteView(R.string.text_vote_expired);
					}
					else if (can_vote == VOTED_CAN_NOT_VOTE)
					{
						setCanNotVoteView(R.string.text_vote_voted);
					}
					else if (can_vote ==OUT_CIRCLE_CAN_NOT_VOTE)
					{
						btn_commit_vote.setVisibility(View.GONE);
					}

					// deadline is in seconds, hence the * 1000L. Zero or less shows the "none"
					// text.
					if (voteInfo.deadline > 0) {
						java.lang.String deadline_time = TimeUtil.dateFormatDeadline.format(new Date(voteInfo.deadline * 1000L));
						tv_deadline.setText(java.lang.String.format(getString(R.string.text_deadline), deadline_time));
					} else {
						tv_deadline.setText(java.lang.String.format(getString(R.string.text_deadline), getString(R.string.text_have_not)));
					}

					if (voteInfo.options != null && voteInfo.options.size() > 0) {
						// Rows are rebuilt from scratch on each fetch, so a refresh does not stack
						// duplicates.
						ll_vote.removeAllViews();
						final List<CheckBox> cb_item_circles = new ArrayList<CheckBox>();
						// The total is summed first so each row can show its share; counts 1, 2
						// and 0 give a total of 3.
						for (int i = 0; i < voteInfo.options.size(); i++) {
							VoteInfoBean.Options o = voteInfo.options.get(i);
							wholeVoteNum = wholeVoteNum + o.number;
						}
						voteInfo.wholeNum = wholeVoteNum;
						for(int i=0;i<voteInfo.options.size();++i) {
							final VoteInfoBean.Options o = voteInfo.options.get(i);
							View vItem = LayoutInflater.from(VoteDetailActivity.this).inflate(R.layout.vote_item, null);
							final CheckBox cb_item_circle = (CheckBox) vItem.findViewById(R.id.cb_item_circle);
							final RelativeLayout vote_item = (RelativeLayout) vItem.findViewById(R.id.vote_item);
							// The option id tag lets the single-choice loop skip the row that was
							// touched.
							cb_item_circle.setTag(o.option_id);
							cb_item_circles.add(cb_item_circle);
							final ProgressBar pb_vote = (ProgressBar) vItem.findViewById(R.id.pb_vote);
							TextView tv_item = (TextView) vItem.findViewById(R.id.tv_item);
							final TextView tv_each_item_vote_num = (TextView) vItem.findViewById(R.id.tv_each_item_vote_num);
							final TextView tv_each_item_vote_percent = (TextView) vItem.findViewById(R.id.tv_each_item_vote_percent);
							// With no votes, count and percent are hidden. Otherwise the bar's max
							// is the total and the percent uses integer division: 2*100/3 shows
							// "66%".
							if (wholeVoteNum <= 0) {
								tv_each_item_vote_num.setVisibility(View.INVISIBLE);
								tv_each_item_vote_percent.setVisibility(View.INVISIBLE);
							} else {
								pb_vote.setProgress(o.number);
								pb_vote.setMax(wholeVoteNum);
								tv_each_item_vote_num.setText(o.number + "");
								tv_each_item_vote_percent.setText(java.lang.String.format(getString(R.string.text_vote_percent), (o.number * 100 / wholeVoteNum) + "%"));
							}

							// Only a votable poll shows checkboxes, with the server's checked
							// state, and takes input. The other known states hide them.
							if (can_vote == CAN_VOTE) {
								cb_item_circle.setVisibility(View.VISIBLE);
								if (o.checked) {
									cb_item_circle.setChecked(true);
								} else {
									cb_item_circle.setChecked(false);
								}

								// Selection is driven by touches on the whole row and not by the
								// checkbox alone.
								vote_item.setOnTouchListener(new View.OnTouchListener() {
											@Override
											public boolean onTouch(View v, MotionEvent event) {
												LogUtils.d("rawx=" + java.lang.String.valueOf(event.getRawX()) + "rawy=" + java.lang.String.valueOf(event.getRawY()) + "\n");
												LogUtils.d("x=" + java.lang.String.valueOf(event.getX()) + "y=" + java.lang.String.valueOf(event.getY()) + "\n");
												LogUtils.d(":" + v.getId() +
														",event:" + event.getAction()
														+ ",option_type:" + option_type + ",isc:" + cb_item_circle.isChecked() + ",checkedNum:" + checkedNum);
												// 右侧区域的触摸不处理
												if (event.getX() > 400) {
													return false;
												}
												switch (event.getAction()) {
													case MotionEvent.ACTION_DOWN:
														// Single choice: touching an unchecked row while
														// another is checked unchecks every other box and
														// checks this one. Any other touch just toggles the
														// row. Multiple choice always toggles.
														if (option_type == OPTION_TYPE_SINGLE) {
															if (!cb_item_circle.isChecked() && checkedNum >= 1) {
																for (int i = 0; i < cb_item_circles.size(); ++i) {
																	java.lang.String checkbox_tag = (java.lang.String) cb_item_circles.get(i).getTag();
																	if (TextUtils.equals(checkbox_tag, o.option_id))
																		continue;
																	cb_item_circles.get(i).setChecked(false);
																}
																cb_item_circle.setChecked(true);
															} else {
																cb_item_circle.setChecked(!cb_item_circle.isChecked());
															}
														} else {
															cb_item_circle.setChecked(!cb_item_circle.isChecked());
														}

														// Copies the box state into the option, which the
														// commit button reads. Returning false lets the
														// row's own touch handling still run.
														o.checked = cb_item_circle.isChecked();
														if (cb_item_circle.isChecked()) {
															checkedNum++;
														} else {
															checkedNum--;
															if (checkedNum < 1) {
																checkedNum = 0;
															}
														}
														return false;
												}
												return false;
											}
										}

								);

								// Updates the option's checked flag and checkedNum whenever the
								// box changes, including changes made by setChecked in the touch
								// handler. checkedNum never drops below 0.
								cb_item_circle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										o.checked = isChecked;
										if (isChecked) {
											checkedNum++;
										} else {
											checkedNum--;
											if (checkedNum < 1) {
												checkedNum = 0;
											}
										}
									}
								});
							} else {
								if (can_vote == EXPIRED_CAN_NOT_VOTE || can_vote == VOTED_CAN_NOT_VOTE || can_vote == OUT_CIRCLE_CAN_NOT_VOTE) {
									cb_item_circle.setVisibility(View.INVISIBLE);
								}
							}

							tv_item.setText(o.value);
							ll_vote.addView(vItem);
						}
						// The post time and the single/multiple label with voter count are set
						// only when options exist. Literals 1 and 2 match OPTION_TYPE_SINGLE and
						// OPTION_TYPE_MULTI.
						tv_friendly_time.setText(TimeUtil.getFriendlyTime(voteInfo.addtime + "", false));
						if(option_type == 1)
						{
							tv_single_or_multi.setText(java.lang.String.format(getString(R.string.text_single_multi), getString(R.string.text_single), wholeVotePersonNum));
						}
						else if(option_type == 2)
						{
							tv_single_or_multi.setText(java.lang.String.format(getString(R.string.text_single_multi),getString(R.string.text_multi),wholeVotePersonNum));
						}
					}
				}
			}
		});
	}
	
	private void vote(List<java.lang.String> optionIds) {
		if ( !appContext.isNetworkConnected() ) {
			return;
		}

		// Sends the chosen option ids for vote_id. Unlike getVoteDetail, it builds client_info
		// inline from type and version.
		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = "https://service.app.example/api/vote";
		vo.requestDataMap = new HashMap<java.lang.String ,Object>();
		Map<java.lang.String, java.lang.String> client_info = new HashMap<java.lang.String, java.lang.String>();
		client_info.put("type", "android");
		client_info.put("version", "6.0");
		vo.requestDataMap.put("client_info", client_info);//{JSONObject|Required:客户端信息。}
		vo.requestDataMap.put("id", System.currentTimeMillis()+"");//{String:客户端请求编号}
		vo.requestDataMap.put("apptoken", appContext.getLoginInfo().getToken());//{String:应用标识}
		vo.requestDataMap.put("uid", appContext.getLoginInfo().getUid());//{String:用户id}
		vo.requestDataMap.put("vote_id", vote_id);//{String:投票id}
		vo.requestDataMap.put("sendtime", System.currentTimeMillis() * 1.0 / 1000);//{String:发送时间, unix时间戳}
		vo.requestDataMap.put("options", optionIds);

		super.getDataFromServer(vo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				java.lang.String voteResultTip = "";
				voteResult = GsonUtils.fromJson(paramObject, VoteResult.class);
				if (null != voteResult) {
					// success 1 reloads the vote so counts and can_vote update, and locks the
					// button. success 0 with an error shows the server message or a generic
					// failure. A reply that does not parse shows the generic failure, and any
					// other case shows an empty tip.
					if (1 == voteResult.success){
						getVoteDetail();
						voteResultTip = getString(R.string.text_vote_success);
						btn_commit_vote.setText(R.string.text_vote_voted);
						btn_commit_vote.setEnabled(false);
					}
					else if(voteResult.success == 0 && voteResult.error!=null)
					{
						if(TextUtils.isEmpty(voteResult.error.msg))
						voteResultTip = getString(R.string.text_vote_fail);
						else
							voteResultTip = voteResult.error.msg;
					}
				}
				else
				{
					voteResultTip = getString(R.string.text_vote_fail);
				}
				Toast.makeText(VoteDetailActivity.this,voteResultTip,Toast.LENGTH_SHORT).show();
			}
		});
	}

	private boolean isExpired(long deadline) {
		// deadline is in seconds, and 0 or less means no deadline. For example, a deadline of 100
		// counts as expired once the clock reaches 100000 ms.
		if (deadline > 0 && (System.currentTimeMillis() - deadline * 1000) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	private void setCanNotVoteView(int resId) {
		// Keeps the button visible but disabled, with the reason as its label.
		btn_commit_vote.setVisibility(View.VISIBLE);
		btn_commit_vote.setEnabled(false);
		btn_commit_vote.setText(resId);
	}

	/**
	 * 赞/取消赞
	 */
	public void approvalAndCancel() {
		// The label, state, counter and avatar strip change before the request, so the screen
		// flips at once. When offline the local flip stays and nothing is sent. For example,
		// approval_num "4" becomes "5" on a like and "3" on a cancel.
		java.lang.String objtype = "2";// 类型：动态
		java.lang.String action;// 动作类型（1添加 0取消）
		LogUtils.d(TAG,"usersDynamicDeltails.approval_state:"+usersDynamicDeltails.approval_state);
		if ("0".equals(usersDynamicDeltails.approval_state)) {

			_mH_u_dynamic_detail_tv_zan.setText(getString(R.string.zan_text_cancle));
			usersDynamicDeltails.approval_state = "1";// 赞

			addWriteLog("dynamicuserdetail_zan");
			action = "1";// 添加

			uddService.addZan(_mH_u_d_d_ll_zan_layout, _mH_u_d_d_ll_zan_container );
			usersDynamicDeltails.approval_num =(Integer.parseInt(usersDynamicDeltails.approval_num)+1)+"";
			_mH_u_d_d_tv_zan_num.setText(getString(R.string.zan_text) +" "+ usersDynamicDeltails.approval_num);
			setGoneOrVisibility(_mH_u_d_d_tv_zan_num, usersDynamicDeltails.approval_num +"");
		}
		else {

			_mH_u_dynamic_detail_tv_zan.setText(getString(R.string.zan_text));
			usersDynamicDeltails.approval_state = "0";// 取消赞

			addWriteLog("dynamicuserdetail_canclezan");
			action = "0";// 取消

			uddService.cancleZan( _mH_u_d_d_ll_zan_container );
			usersDynamicDeltails.approval_num =(Integer.parseInt(usersDynamicDeltails.approval_num)-1)+"";
			_mH_u_d_d_tv_zan_num.setText(getString(R.string.zan_text) +" "+ usersDynamicDeltails.approval_num);
			setGoneOrVisibility(_mH_u_d_d_tv_zan_num, usersDynamicDeltails.approval_num +"");
		}

		if ( !appContext.isNetworkConnected() ) {
			return;
		}

		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = "http://api.app.example/api";
		RequestJsonFactory jsonFactory = new RequestJsonFactory();
		jsonFactory.setMethod( "createapproval" );
		// Positional params for "createapproval": object type "2", then action "1" to add or "0"
		// to cancel, and the author uid last.
		java.lang.Object[] params= {
				"6.0",
				Constants.APP,
				getDeviceInfo().mIMEI,
				"android",
				appContext.getLoginInfo().getToken(),// 应用标识
				appContext.getLoginInfo().getUid(),// 用户ID
				entity.mFeedDetail.id,
				objtype,
				action,
				entity.mFeedDetail.uid,
		};
		jsonFactory.setParams( params);
		vo.requestJsonFactory = jsonFactory;
		super.getDataFromServer( vo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				try {
					if( BaseParser.checkRresult( paramObject ) ) {
						// The reply only resets the praise icon from the current local state; a
						// failed reply leaves the early change in place.
						if( usersDynamicDeltails.approval_state.equals("1") ) {
							setPrase(1);
							UIHelper.showToast( context, getString(R.string.havevein_dynamic_user_details_approve_suc_msg) );
						}
						else {
							setPrase(0);
						}
					}
				} catch ( JSONException e ) {
					LogUtils.d(TAG,e.getMessage());
				}
			}
		});

	}

	private void showAlertDlg() {
		// The dialog is created once and reused, and its listener is attached again on each show.
		// OK calls approvalAndCancel, which cancels because the state is not "0".
		if( _mAlertDialog == null ) {
			_mAlertDialog = new ConfirmDialog( this );
			_mAlertDialog.setTitle(getString( R.string.havevein_comments_uddetails));// 评论
			_mAlertDialog.setContent(getString( R.string.havevein_comments_dislike));// 不喜欢
			_mAlertDialog.createDlg();
		}
		else {
			_mAlertDialog.setTitle(getString( R.string.havevein_comments_uddetails));// 评论
			_mAlertDialog.setContent(getString( R.string.havevein_comments_dislike));// 不喜欢
		}
		//点击事件
		_mAlertDialog.setOnDlgClickListener(new OnDlgClickListener() {
			@Override
			public void onOk(int caller) {
				approvalAndCancel();
			}
			@Override
			public void onCancel(int caller) {
			}
		});
		
		_mAlertDialog.setShowBtnCancel(true);
		_mAlertDialog.show();
	}
	

	/**
	 * Deletes the whole post via "delTopicBussi". On success it closes the post menu, broadcasts
	 * "com.sollazo.data.Refresh" and finishes the screen.
	 */
	public class DeleteDynamicDeltailsDialog extends BaseLoadingDialog<java.lang.String, java.lang.String>{

		public DeleteDynamicDeltailsDialog(Activity activity, int loadingId, int errorId) {
			super(activity, loadingId, errorId);
		}

		@Override
		public java.lang.String doInBackground(java.lang.String... params) {
			java.lang.String response = "";
			try {
				if( appContext.isNetworkConnected() ) {
					RequestVo vo = new RequestVo();
					vo.context = context;
		            vo.requestUrl = "http://api.app.example/api";
					RequestStringFactory stringFactory = new RequestStringFactory();
					Map<java.lang.String, Object> cqparaMap = new HashMap<java.lang.String, Object>();
					cqparaMap.put( "id", UUID.randomUUID().hashCode() + "" );
					cqparaMap.put( "method", "delTopicBussi" );
					cqparaMap.put( "params", params );
					stringFactory.setParaMap(cqparaMap);
					vo.requestStringFactory = stringFactory;
					response=(java.lang.String) HttpUtil.postWithId( vo );
				}				
			}
			catch ( Exception e ) {
				LogUtils.d(TAG, e.getMessage());
			}
			return response;
		}

		@Override
		public void doStuffWithResult(java.lang.String result) {
			try {
				if( BaseParser.checkRresult(result) ) {
                    boolean res = JSONUtils.getBoolean(result, "result", false);
                    if( res ) {
                    	UIHelper.showToastRes(context, R.string.operating_del_suc);
						if(_mDynOperationDialog!=null){
							_mDynOperationDialog.dismiss();
						}
						sendBroadCast( "com.sollazo.data.Refresh");
		    			finish();
                    }
                    else {
		    			UIHelper.showToastRes(context, R.string.operating_del_failed );
                    }
				}
				else {
	    			UIHelper.showToastRes(context, R.string.network_not_connected );
				}
	        }catch ( JSONException e ) {
    			UIHelper.showToastRes(context, R.string.operating_del_failed );
	        	LogUtils.d(TAG, e.getMessage());
	        }
		}
		
	}
	/**编辑操作**/
	@Override
	public void dynamicDeltailsDelete() {
		// Positional params for "delTopicBussi", ending with the post id and its subtype.
		java.lang.String[] params = {
				"6.0",
				Constants.APP,
				getDeviceInfo().mIMEI,
				"android",
				appContext.getLoginInfo().getToken(),
				appContext.getLoginInfo().getUid(),
				entity.mFeedDetail.id+"",
				usersDynamicDeltails.subtype,
			};
		new DeleteDynamicDeltailsDialog(this,R.string.operating_report_process,R.string.operating_del_failed).execute(params);
	}
	@Override
	public void report() {
		// "2" marks a post report. The _mDynOperationDialog dismissed below exists, because this
		// callback is registered only on that menu.
		java.lang.String type="2";// 类型：动态
		java.lang.String[] params = { entity.mFeedDetail.id+"", type };
		Intent intent = new Intent(VoteDetailActivity.this,HaveveinDynamicDetailsReportActivity.class);
		intent.putExtra("params", params);
		startActivityForResult(intent, REQUESTCODE_DYNDETAILSREPORT);
		_mDynOperationDialog.dismiss();
	}
	
	@Override
	public void collect() {
		collectAndCancel();
	}
	@Override
	public void dynamicCopy() {
		StringUtils.copy(           // 将动态的内容复制到剪贴板
				usersDynamicDeltails.text, this);
		UIHelper.showToast(this, context.getString(R.string.operating_edit_suc));
	}
	@Override
	public void dynamicEdit() {
	}
	
	@Override
	public void dynamicZding() {

		// Sends "SetCircleThemeFlag" with the cid, post id and 1, with no connectivity check.
		// result 1 shows success; otherwise the second entry from StringUtils.getErrorMsg is shown
		// when present.
		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = "http://api.app.example/api";
		RequestJsonFactory jsonFactory = new RequestJsonFactory();
		jsonFactory.setMethod( "SetCircleThemeFlag" );
		java.lang.Object[] params= {
				"6.0",
				Constants.APP,
				getDeviceInfo().mIMEI,
				"android",
				appContext.getLoginInfo().getToken(),
				appContext.getLoginInfo().getUid(),
				_mCid,
				entity.mFeedDetail.id,
				1
		};
		jsonFactory.setParams( params);
		vo.requestJsonFactory = jsonFactory;
		super.getDataFromServer( vo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {

				if(!TextUtils.isEmpty(paramObject)){
					try {
						JSONObject jb=new JSONObject(paramObject);
						Integer result=JSONUtils.getInt(jb, "result", 0);
						LogUtils.d("paramObject:"+paramObject);
						if( result == 1 ) {
							UIHelper.showToastRes(context, R.string.operating_suczding);
						}
						else{
							java.lang.String[]str=StringUtils.getErrorMsg(paramObject);
							if(str!=null)
								UIHelper.showToast(context,str[1]);
						}
					} catch (JSONException e) {
						LogUtils.e(e.getMessage());

					}
				}
			}
		});
	
	}

	@Override
	public void dynamicShare() {
		// Points the share at the vote, the same way the recommend button does in onClick.
		if (usersDynamicDeltails != null && null != voteInfo) {
			usersDynamicDeltails.vote_id = voteInfo.vote_id;
			usersDynamicDeltails.subtype ="9003";
		}
		_mRecShareDialog = new RecommendShareDialog(context, SHARE_TYPE.NEW_HUODONG);
		_mRecShareDialog.setTitle(context.getString(R.string.recommend_title));
		_mRecShareDialog.setListener(this);
		LogUtils.d(TAG,_mRecShareDialog.getListener().toString());
		_mRecShareDialog.show();
	}

	@Override
	public void onWeiboShare() {

		Map<java.lang.String,java.lang.String> jsonData2=new HashMap<java.lang.String,java.lang.String>();
		User user = appContext.getLoginInfo();
		LogUtils.d(TAG, "user json:"+(user.getSinaJson()!=null));

		// With no stored Weibo credentials it starts a login with this activity as callback.
		// onAuthSuccess stores them and calls onWeiboShare again.
		if(user.getSinaJson()==null||user.getSinaJson().equals("")) {
			SinaWeiboHelper.login(this, this);
		}
		else
		{
			// The keys platToken, platExpiresIn and platId must match what onAuthSuccess writes.
			// An expired token starts a new login.
			Map<java.lang.String,java.lang.String> jsonData = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<java.lang.String, java.lang.String>>(){}); 
			Oauth2AccessToken token =new Oauth2AccessToken();
			token.setToken(jsonData.get("platToken"));
			token.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
			token.setUid(jsonData.get("platId"));
			LogUtils.d(TAG, "token.isSessionValid():"+token.isSessionValid());
			if(token.isSessionValid())
			{
				// Params are platId, platToken, "1", "2", author uid and post id.
				java.lang.String[]   params = new java.lang.String[]{jsonData.get("platId"),jsonData.get("platToken"),
				      "1","2",entity.mFeedDetail.uid+"",entity.mFeedDetail.id+""};
				
				new  WeiboDialog( this, R.string.recommend_are_sharing, R.string.recommend_are_sharing_failed ).execute(params);
			}
			else
			{
				SinaWeiboHelper.login(this, this);
			}
		}
	}
	/**新浪微博分享**/
	public class WeiboDialog extends BaseLoadingDialog<java.lang.String, java.lang.String[]>{

		   public WeiboDialog( Activity activity, int loadingId, int errorId ) {
				super( activity, loadingId, errorId );
			}

			@Override
			public java.lang.String[] doInBackground( java.lang.String... params ) {// platId,platToken,num
				
				// Draws the current window into a screen-sized ARGB_8888 bitmap, writes it as a
				// PNG with a fixed name under shareImgDir, and uploads it with the params. If the
				// file cannot be opened, result[0] stays null.
				java.lang.String[]result=new java.lang.String[1];
				try {

					java.lang.String imgFileStr="1234567890abx.png";
			        File file = FileUtils.createFile(Constants.GFile.shareImgDir, imgFileStr);
			        View view = getWindow().getDecorView();
					Bitmap b1 = Bitmap.createBitmap(DeviceInfoUtils.getScreenWidth((Activity)context),
							DeviceInfoUtils.getScreenHeight((Activity)context),
							Bitmap.Config.ARGB_8888);
			        view.draw(new Canvas(b1));
			        FileOutputStream fos = new FileOutputStream(file);
			        b1.compress(Bitmap.CompressFormat.PNG, 100, fos);
					result[0]=ShareUitls.uploadAndShare(params,Constants.GFile.shareImgDir+imgFileStr);					
				} catch (FileNotFoundException e) {
					LogUtils.d(TAG, e.getMessage());
				}
				return result;
			}

			@Override
			public void doStuffWithResult(java.lang.String[] result) {

		    	try {
					// The reply's "result" field is itself a JSON string holding code, type and
					// msg, and only msg is shown. A null or malformed reply is only logged.
					JSONObject jb = new JSONObject(new JSONObject(result[0]).getString("result"));
					java.lang.String code=JSONUtils.getString(jb, "code", "");
					java.lang.String type=JSONUtils.getString(jb, "type", "");
					java.lang.String msg=JSONUtils.getString(jb, "msg", "");						
					UIHelper.showToast(mActivity, msg);						
				} catch (JSONException e) {
					LogUtils.d(TAG, e.getMessage());
				}				
			}							
	}
	
	public void recDmContacts() {
		usersDynamicDeltails.chatType = "demai-growth";
		// The title is the resource text with "@name" replaced by the author's name. The thumbnail
		// is the first image, or the author's small avatar when there are none. Text longer than
		// 50 chars is cut: an 80-char text keeps its first 50. Empty text leaves content as it
		// was.
		java.lang.String texttitle = context.getString(R.string.text_recommend_demai_resource02).replace("@name", usersDynamicDeltails.name);
		usersDynamicDeltails.title = texttitle;
		if(null != usersDynamicDeltails.image && usersDynamicDeltails.image.size()>0)
			usersDynamicDeltails.thumb_url = usersDynamicDeltails.image.get(0);
		else
		usersDynamicDeltails.thumb_url = URLs.buildFaceUrl(usersDynamicDeltails.uid, "s");
		LogUtils.d(TAG,"usersDynamicDeltails.thumb_url:"+usersDynamicDeltails.thumb_url);

		if(usersDynamicDeltails.text!=null&&!usersDynamicDeltails.text.equals(""))
		{
			if (usersDynamicDeltails.text.length() > 50) {
				usersDynamicDeltails.content = usersDynamicDeltails.text.substring(0, 50);
			} else {
				usersDynamicDeltails.content = usersDynamicDeltails.text;
			}
		}
		UIHelper.showMoreContact( this, usersDynamicDeltails, "recommend",
				"demai-growth");

	}

	public void recDmMyCirlses() {
		// Same preparation as recDmContacts, but the post goes to UIHelper.showMoreMyCircle.
		usersDynamicDeltails.chatType = "demai-growth";
		java.lang.String texttitle = context.getString(R.string.text_recommend_demai_resource02).replace("@name", usersDynamicDeltails.name);
		usersDynamicDeltails.title = texttitle;
		if(null != usersDynamicDeltails.image && usersDynamicDeltails.image.size()>0)
			usersDynamicDeltails.thumb_url = usersDynamicDeltails.image.get(0);
		else
		usersDynamicDeltails.thumb_url = URLs.buildFaceUrl(usersDynamicDeltails.uid, "s");
		LogUtils.d(TAG,"usersDynamicDeltails.thumb_url:"+usersDynamicDeltails.thumb_url);

		if(usersDynamicDeltails.text!=null&&!usersDynamicDeltails.text.equals(""))
		{
			if (usersDynamicDeltails.text.length() > 50) {
				usersDynamicDeltails.content = usersDynamicDeltails.text.substring(0, 50);
			} else {
				usersDynamicDeltails.content = usersDynamicDeltails.text;
			}
		}
		UIHelper.showMoreMyCircle( this, usersDynamicDeltails, "recommend",
				"demai-growth");

	}

	@Override
	public void onWechatMomentsShare() {
		// Moments also requires the installed app's support API to reach the threshold; below it
		// nothing happens.
		if(!_mWxapi.isWXAppInstalled()) {
			UIHelper.showToast(context, getString(R.string.havevein_send_invite_wx_cf_no_install));
		} else if(_mWxapi.getWXAppSupportAPI() >= 0x21020001) {
			new WXShareDialog(mActivity, R.string.operating_report_process, R.string.operating_del_failed).execute(true);
		}
	}

	@Override
	public void onWechatShare() {
		if(!_mWxapi.isWXAppInstalled()) {
			UIHelper.showToast(context, getString(R.string.havevein_send_invite_wx_cf_no_install));
		} else {
			// Chat passes false and Moments passes true as shareWebpage's sendToOne, which is
			// forwarded to WXShareHelper.
			new WXShareDialog(mActivity, R.string.operating_report_process, R.string.operating_del_failed).execute(false);
		}
	}

	/**
	 * Runs shareWebpage in doInBackground; doStuffWithResult ignores the Boolean it returns.
	 */
	public class WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {

		public WXShareDialog(Activity activity, int loadingId, int errorId) {
			super(activity, loadingId, errorId);
		}

		@Override
		public Boolean doInBackground(Boolean... params) {
			return shareWebpage(params[0]);
		}

		@Override
		public void doStuffWithResult(Boolean result) {
	    }
	}

	public void collectAndCancel() {
		// Like the like button, it toggles early: label, state and log change first. The old state
		// picks Createcollection or Delcollection. When offline only the local toggle happens.
		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.requestUrl = "http://api.app.example/api";

		RequestJsonFactory jsonFactory = new RequestJsonFactory();					
		if("0".equals(usersDynamicDeltails.collection_state)) {// 未收藏
			_mH_u_dynamic_detail_tv_other_action.setText( getString(R.string.havevein_dynamic_user_details_keep_cal));
			usersDynamicDeltails.collection_state = "1";
			addWriteLog("dynamicuserdetail_collect");
			jsonFactory.setMethod( "Createcollection" );
		}
		else {
			_mH_u_dynamic_detail_tv_other_action.setText(getString( R.string.havevein_dynamic_user_details_keep));// 取消收藏
			usersDynamicDeltails.collection_state = "0";
			addWriteLog("dynamicuserdetail_canclecollect");
			jsonFactory.setMethod( "Delcollection" );
		}
		
		if( appContext.isNetworkConnected() ) {
			java.lang.Object[] params= {
					"6.0",
					Constants.APP,
					getDeviceInfo().mIMEI,
					"android",
					appContext.getLoginInfo().getToken(),
					appContext.getLoginInfo().getUid(),
					entity.mFeedDetail.id,
			};
			jsonFactory.setParams( params);
			vo.requestJsonFactory = jsonFactory;
			super.getDataFromServer( vo, new DataCallback<java.lang.String>() {
				@Override
				public void processData(java.lang.String paramObject, boolean paramBoolean) {
					try {
						if( BaseParser.checkRresult( paramObject ) ) {
		                    java.lang.String res = JSONUtils.getString(paramObject, "error", "");
		                    // Success means an empty, null or "null" error field; the toast then
		                    // follows the new state.
		                    if( res == null || res.equals("") || res.equals("null") ) {
								if( usersDynamicDeltails.collection_state.equals("1") ) {
									UIHelper.showToast( context, getString(R.string.havevein_dynamic_user_details_keep_suc) );
								}
								else {
									UIHelper.showToast( context, getString(R.string.havevein_dynamic_user_details_keep_cal_suc) );
								}
		                    }
		                    else {
		                    	UIHelper.showToast(context, getString(R.string.havevein_recommend_concern_failure) );
		                    }
						}
						else {
							UIHelper.showToast(context, getString(R.string.havevein_recommend_concern_failure) );
						}
					} catch ( JSONException e ) {
						LogUtils.d(TAG, e.getMessage());
					}
				}
			});
		}
	}
	
	@Override
	public void onAuthSuccess() {
		// Stores the Weibo uid, token and expiry as JSON on the login info, saves it, and calls
		// onWeiboShare again, which now finds the credentials.
		Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
		LogUtils.i(TAG, "onSinaWeiboAuthComplete platid:" + sinaToken.getUid());
		try {
			java.lang.String platId = sinaToken.getUid();
			java.lang.String platToken = sinaToken.getToken();
			java.lang.String platExpiresIn = sinaToken.getExpiresTime() + "";
			
			Map<java.lang.String, java.lang.String> jsonData = new HashMap<java.lang.String, java.lang.String>();
			jsonData.put("platId", platId);
			jsonData.put("platToken", platToken);
			jsonData.put("platExpiresIn", platExpiresIn);
			
			User user = appContext.getLoginInfo();
			LogUtils.i(TAG, "GsonUtils.toJson(jsonData) platid:" + platId);
			user.setSinaJson(GsonUtils.toJson(jsonData));
			appContext.saveLoginInfo(user);
			LogUtils.i(TAG, "recSinaWeibo 调用新浪分享");
			onWeiboShare();
		} catch (Exception e) {
			LogUtils.d(TAG,e.getMessage());
		}
	}
	
    protected boolean shareWebpage(boolean sendToOne) {

    	// The title puts the author's name between two resource strings; the description adds a
    	// further resource string to content, the post text cut to 50 chars.
    	java.lang.String mShareWechat=getString( R.string.havevein_demaishare )+usersDynamicDeltails.name+getString( R.string.havevein_have_share);
    	if(usersDynamicDeltails.text!=null&&!usersDynamicDeltails.text.equals(""))
		{
			if (usersDynamicDeltails.text.length() > 50) {
				usersDynamicDeltails.content = usersDynamicDeltails.text.substring(0, 50);
			} else {
				usersDynamicDeltails.content = usersDynamicDeltails.text;
			}
		}
    	java.lang.String detailContent=usersDynamicDeltails.content+getString( R.string.havevein_have_detaillook );
    	// The link is the share base plus the post id as a long. The thumbnail is the vote_logo
    	// drawable, and the last argument is "2,uid,id".
    	java.lang.String detailUrl="http://share.app.example/t"+StringUtils.toLong(entity.mFeedDetail.id+"");
		Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vote_logo);

		return WXShareHelper.shareWebpage(context, sendToOne, detailUrl,
				mShareWechat+detailContent, mShareWechat+detailContent, thumbBmp, "2,"+entity.mFeedDetail.uid+","+entity.mFeedDetail.id);
    }
    
    public void WXTongJiData()
    {
		// Posts the params "", "", "4", "2", author uid and post id to ShareUitls.shareToOther on
		// a pool thread.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
		    		java.lang.String[]   params = new java.lang.String[]{"","",
		  	   	      "4","2",entity.mFeedDetail.uid+"",entity.mFeedDetail.id+""};
		    		ShareUitls.shareToOther(params);
			}
		});
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case  REQUESTCODE_COMMENT_FROWARD:
					onRefresh();
					break;
				case REQUESTCODE_REPLYCOMMENT:
					// The returned reply is merged into the adapter, and the list jumps to
					// position 1 near the top.
					UsersDynamicDeltails.Reviews mReviews=(Reviews) data.getSerializableExtra("mReviews");
					UIHelper.showToast(this, requestCode+","+mReviews.text);
					if(_mAdapter!=null){
						_mAdapter.updateReviews(mReviews);
						_mListView.setSelection(1);
					}
					break;

				case 32973:// 新浪微博授权回调
					LogUtils.i(TAG, "weibo onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
					// Passes the result to SinaWeiboHelper so the login flow can finish.
					SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
					break;

				default:
					break;
			}
		}
	}

	/**新增 变量定义处****/
	private boolean isLoading = true;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public final int REQUESTCODE_COMMENT_FROWARD = 1000;
	public final int REQUESTCODE_DYNDETAILSREPORT = 1001;
	public final int REQUESTCODE_REPLYCOMMENT = 1002;

	private VoteInfoBean voteInfo = null;

	private int wholeVoteNum;
	private int wholeVotePersonNum;
	/**
	 * Values of can_vote taken from the voteinfo reply; getVoteDetail maps each to a button state.
	 */
	public static final int CAN_VOTE = 1;
	public static final int VOTED_CAN_NOT_VOTE = 2;
	public static final int EXPIRED_CAN_NOT_VOTE = 3;
	public static final int OUT_CIRCLE_CAN_NOT_VOTE = 4;

	/**
	 * Values of option_type; single choice turns on the uncheck-the-others logic in the row touch
	 * handler.
	 */
	private static final int OPTION_TYPE_SINGLE = 1;
	private static final int OPTION_TYPE_MULTI = 2;
	private static final int VOTE_FAIL = 0;
	private static final int VOTE_OK = 1;
	private java.lang.String vote_id;
	private VoteResult voteResult;
	/**
	 * 0 matches none of the states until voteinfo arrives.
	 */
	private int can_vote = 0;
	private List<java.lang.String> optionIds = new ArrayList<java.lang.String>();
	private int option_type = OPTION_TYPE_SINGLE;
	/**
	 * Count of checked boxes, kept by the row listeners and floored at 0. Single choice reads it
	 * to tell whether another row is already checked.
	 */
	private int checkedNum;

	private void setPrase(int praiseState)
	{
		int dra = 0;
		if (praiseState == 1) {
			dra = R.drawable.detai_priase_have;
			priasebox.setText(getString(R.string.have_zan_text));
		}
		else if (praiseState == 0)
		{
			dra = R.drawable.detail_priase_no;
			priasebox.setText(getString(R.string.zan_text));

		}
		Drawable	d = context.getResources().getDrawable(dra);
		// setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum size
		// before it is attached on the right.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

		priasebox.setCompoundDrawables(null, null, d, null);
	}

	public void recDmMyFeed() {
		// Uses the subtype and vote_id that the recommend paths set to "9003" and the vote id.
		BusinessUtil.shareNewHuodongToDemaiFeed(this, this, usersDynamicDeltails.subtype,
				usersDynamicDeltails.vote_id, usersDynamicDeltails.uid);
	}

	@Override
	public void reload() {
		// The BusinessUtil reload callback runs a full refresh of the comments and the vote.
		onRefresh();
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
