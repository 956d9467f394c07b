/*
 * Shows the signed-in user's profile tab and sends each row tap to its own screen. On every resume
 * it clears userResult, reads the cached profile JSON from moreuserinfo.data and draws it if it
 * parses. It then asks the server for fresh profile data. A reply with success == 1 is written
 * back to that same file, redrawn, and followed by a config request that decides whether the
 * profile-completeness banner shows. A broadcast receiver registered in createView and removed in
 * onDestroy refreshes the recent-visitor dot from a per-device preference counter.
 */
package com.sollazo.business.ui.mine;

import com.sollazo.business.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.AppConfig;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.ConfigBean;
import com.sollazo.business.bean.MineUserResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.config.Constants.BroadcastType;
import com.sollazo.business.config.Constants.GFile;
import com.sollazo.business.ui.group.GroupCodeActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.main.BaseFragment.DataCallback;
import com.sollazo.business.ui.messages.AttFunStarFragmentActivity;
import com.sollazo.business.ui.mine.skill.MySkillActivity;
import com.sollazo.business.ui.supercard.EditSuperCardActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.ui.supercard.edit.ShowPhotosActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.FileUtils.SharePrefrenceUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 我的首页
 */
public class MineActivity01 extends BaseFragment implements View.OnClickListener
{
	/**
	 * Profile currently on screen. It is null from the reset in onResume until a cached or network
	 * copy parses, so click cases that read it check for null first, and requestConfig reads its
	 * integrity field.
	 */
	MineUserResult userResult;
	View rootView;
	/**
	 * Set true only by updateVisitTip when the visitor counter is above zero, and cleared when the
	 * visitor list is opened.
	 */
	private boolean hasNewVisitors;
	private ImageView visitTipView;
	/**
	 * Filled in updateUserViews from the app's config preferences, falling back to "2.18" when the
	 * key has never been stored.
	 */
	private String appVersion;
	private InfoMethod infoMethod2 = new InfoMethod();
	private int pageOffset = 0;
	private TextView collectionCountView;
	private SharedPreferencesUtil prefs;
	/**
	 * Reacts only to remindAction broadcasts whose data_type extra is "number_tips", and then
	 * re-reads the visitor counter to show or hide the dot.
	 */
	private BroadcastReceiver numberTipReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(BroadcastType.remindAction))
			{
				String dataType = intent.getStringExtra("data_type");
					if ("number_tips".equals(dataType))
					{
						updateVisitTip();
					}
				
			}
		}
	};
	private List<DBMobileListinfo> mobileList = ListUtils.newArrayList();
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

		}
	};
	private boolean isFirstShow = true;
	long startTime = 0L;
	long endTime = 0L;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) 
	{
		// Inflated without a parent; the returned view becomes rootView, which every later lookup
		// in this fragment uses.
		rootView = inflater.inflate(R.layout.mine_activity02, null);
		prefs = new SharedPreferencesUtil(context);
		
		// 红点提示
		IntentFilter filter = new IntentFilter(BroadcastType.remindAction);
		// Registered against context for the fragment's whole life; the matching
		// unregisterReceiver call is in onDestroy.
		context.registerReceiver(numberTipReceiver, filter);
		return rootView;
	}

	@Override
	protected void initData() {
		
	}
	@Override
	protected void initViews(View view) 
	{
		// 隐藏返回键
		getView().findViewById(R.id.main_head_title_ll_left).setVisibility(View.GONE);
		TextView title = (TextView) rootView.findViewById(R.id.main_head_title_text);
		title.setText(context.getString(R.string.tab_mine));
		// Kept as a field so updateUserViews can write the collection count without looking the
		// view up again.
		collectionCountView = (TextView) rootView.findViewById(R.id.collect_info_num);
		rootView.findViewById(R.id.mine_edit_info_layout).setOnClickListener(this);
		// 技能
		rootView.findViewById(R.id.mine_edit_skill_layout).setOnClickListener(this);
		// 关注我的
		rootView.findViewById(R.id.mine_contact_layout).setOnClickListener(this);
		// 超级名片
		rootView.findViewById(R.id.mine_super_card_layout).setOnClickListener(this);
		rootView.findViewById(R.id.rl_set_privacy).setOnClickListener(this);
		// 最近访客
		rootView.findViewById(R.id.mine_look_layout).setOnClickListener(this);
		rootView.findViewById(R.id.mine_tags_layout).setOnClickListener(this);
		//收藏列表
		rootView.findViewById(R.id.mine_collect_layout).setOnClickListener(this);
		rootView.findViewById(R.id.my_buy_list).setOnClickListener(this);
		rootView.findViewById(R.id.mine_waitpay_order).setOnClickListener(this);
		rootView.findViewById(R.id.mine_waitserve_order).setOnClickListener(this);
		rootView.findViewById(R.id.mine_waitping_order).setOnClickListener(this);
		rootView.findViewById(R.id.mine_all_order).setOnClickListener(this);
		//最近访客气泡提示
		visitTipView = (ImageView) rootView.findViewById(R.id.mine_look_img);
	}
	/**
	 * Writes userResult into the header, avatar, name, badge text and the three counters, and
	 * wires the clicks that only make sense once a profile exists. Precondition: userResult must
	 * be non-null, since it is dereferenced with no check. Both callers, the cache branch and the
	 * network callback in onResume, test for null first.
	 */
	private void updateUserViews(boolean fromNet)
	{
		rootView.findViewById(R.id.mine_top_tip_layout).setOnClickListener(this);
		// 更新二维码
		ImageView imageCode = (ImageView) rootView
				.findViewById(R.id.main_head_publish);
		imageCode.setImageResource(R.drawable.mine_zxing_icon);
		imageCode.setVisibility(View.VISIBLE);
		imageCode.setOnClickListener(this);
		rootView.findViewById(R.id.main_head_title_publish)
				.setVisibility(View.GONE);
		// 我的收藏
		collectionCountView.setText(""+userResult.collection_count);
		FrescoImageView imageAvatar = (FrescoImageView) rootView
				.findViewById(R.id.mine_img);
		imageAvatar.setOnClickListener(this);
		FrescoImageHelper.getAvatar(
				URLs.buildFaceUrl(userResult.uid, "s"), imageAvatar);
		TextView nameView = (TextView) rootView
				.findViewById(R.id.mine_tv_name);
		nameView.setText(userResult.name);
		// The mine_badge_count format string receives resources_star as text, so the format must
		// take a string placeholder.
		String badgeText = String.format(getString(R.string.mine_badge_count),
				userResult.resources_star + "");
		TextView badgeView = (TextView) rootView
				.findViewById(R.id.mine_tv_demai_num);
		badgeView.setText(badgeText);
		rootView.findViewById(R.id.mine_collect_layout).setOnClickListener(this);
		
		TextView tcollect = (TextView) rootView.findViewById(R.id.collect_info_num);
		tcollect.setText(userResult.collection_count+"");
		rootView.findViewById(R.id.mine_publish_layout).setOnClickListener(this);
		TextView feedCount = (TextView) rootView
				.findViewById(R.id.publish_info_num);
		feedCount.setText(userResult.post_topic_num+"");
		TextView albumCount = (TextView) rootView
				.findViewById(R.id.pub_tags_num);
		albumCount.setText(userResult.meettag_num+"");
		rootView.findViewById(R.id.mine_setting_layout).setOnClickListener(this);
		// 设置
		rootView.findViewById(R.id.mine_setting_layout).setOnClickListener(this);
		rootView.findViewById(R.id.mine_pub_active_layout).setOnClickListener(this);
		rootView.findViewById(R.id.mine_wallet).setOnClickListener(this);
		// 当前版本
		SharedPreferences sharedata1= context.getSharedPreferences(AppConfig.spConfigName, 0);
		// Read last so the version is refreshed on every redraw, from cache or from network.
		appVersion = sharedata1.getString(AppConfig.serverVersionCodeKey, "2.18");
	
	}
	/**
	 * Posts apptoken, uid and client info to tempBase + "configure". The banner shows only when
	 * config.list.super_card_perfect_tip is 1 and the profile integrity is below
	 * super_card_perfect_tip_level. For example, integrity "60%" becomes 60 once the percent sign
	 * is stripped, and with level 80 the check 60 < 80 makes the banner visible. A null or empty
	 * reply leaves the banner as it was. integrity must be digits with an optional "%" for
	 * parseInt to succeed.
	 */
	private void requestConfig() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase+"configure";
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("apptoken", StringUtils.getAppToken(context));
		dataMap.put("uid", StringUtils.getUid(context));
		dataMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = dataMap;
		this.sendRequest(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean isCache) {
				dismissProgressDialog();
				// 更新数据
				if (result != null && !result.equals("")) {
					ConfigBean config=GsonUtils.fromJson(result, ConfigBean.class);
					if(config!=null&&config.list!=null&&config.list.super_card_perfect_tip==1 ){
						if(Integer.parseInt(userResult.integrity.replace("%", ""))<config.list.super_card_perfect_tip_level)
						rootView.findViewById(R.id.mine_top_tip_layout).setVisibility(View.VISIBLE);
						else{
							rootView.findViewById(R.id.mine_top_tip_layout).setVisibility(View.GONE);
						}
					}else{
						rootView.findViewById(R.id.mine_top_tip_layout).setVisibility(View.GONE);
					}
				}
			}
		});
	}
	/**
	 * The counter lives under "MineLook" + deviceId and defaults to 0. Any positive value shows
	 * the dot, and zero hides it.
	 */
	final void updateVisitTip()
	{
		int visitCount = (Integer) SharePrefrenceUtil.get(context,
				"MineLook" + deviceId, 0);
		if (visitCount > 0)
		{
			hasNewVisitors = true;
			visitTipView.setVisibility(View.VISIBLE);
		}
		else
		{
			visitTipView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) 
	{
		// Some cases end with return and others with break; both simply leave onClick, because
		// nothing follows the switch.
		switch (v.getId())
		{
			case R.id.mine_edit_info_layout:
			// The edit-info row and the completeness banner both open the card editor.
			case R.id.mine_top_tip_layout:
			{
				startActivity(new Intent(context,
						EditSuperCardActivity.class));
				return;
			}
			case R.id.mine_super_card_layout:
			{
				StatService.onEvent(context, "my_viewsc", "pass", 1);
				// The user's own card is opened by passing UIUtils.getUid() as the "uid" extra.
				startActivity(new Intent(context,
						SuperCardActivity.class).putExtra(
						"uid", UIUtils.getUid()));
				break;
			}
			case R.id.mine_img:
			{
				startActivity(new Intent(context,
						ShowPhotosActivity.class));
				return;
			}
			case R.id.mine_acount_manage:
			{
				StatService.onEvent(context, "my_editsc", "pass", 1);
				startActivity(new Intent(context,
						SuperCardActivity.class).putExtra(
						"uid", deviceId));
				break;
			}
			// 关注我的
			case R.id.mine_contact_layout:
			{
				startActivity(new Intent(hostActivity,
						AttFunStarFragmentActivity.class));
			}
				break;
			case R.id.main_head_publish: {
				// The QR screen needs the profile name, so a tap before any profile has loaded
				// does nothing.
				if (userResult != null) {

					Intent intent = new Intent(context, GroupCodeActivity.class)
							.putExtra("from", 1)
							.putExtra("tip", getString(R.string.mine_qrcode_tip))
							.putExtra("name", userResult.name);
					startActivity(intent);
				}
			}
			break;
			case R.id.mine_edit_skill_layout: {
				// 技能
				startActivity(new Intent(context,
						MySkillActivity.class).putExtra("target",deviceId));
			}
				break;
			case R.id.mine_look_layout: {
				StatService.onEvent(context, "my_visit", "pass", 1);
				// 最近访客
				SharePrefrenceUtil.put(context, "MineLook" + deviceId, 0);
				if (hasNewVisitors) {
					hasNewVisitors = false;
				}

				startActivity(new Intent(context,
						MinePeopleListActivity.class).putExtra("tag", 2)
						.putExtra("uid", deviceId));
			}
				break;
			case R.id.my_buy_list: {
				// Order rows pass a list index: 0 for mine_waitpay_order, 1 for
				// mine_waitserve_order and 2 for mine_waitping_order. The value 3 is shared by
				// my_buy_list, mine_all_order and mine_pub_active_layout.
				NavigationUtil.startMyActiveList(context, 3);
			}
				break;
			case R.id.mine_waitping_order: {
				NavigationUtil.startMyActiveList(context, 2);
			}
				break;
			case R.id.mine_all_order: {
				NavigationUtil.startMyActiveList(context, 3);
			}
				break;
			case R.id.mine_waitpay_order: {
				NavigationUtil.startMyActiveList(context, 0);
			}
				break;
			case R.id.mine_waitserve_order: {
				NavigationUtil.startMyActiveList(context, 1);
			}
				break;
			case R.id.rl_set_privacy: {
				startActivity(new Intent(context,
						MinePrivacyActivity.class).putExtra("tag", 1));
			}

				break;
			case R.id.mine_tags_layout:
				NavigationUtil.startMyTopics(getActivity());
				break;
			case R.id.mine_collect_layout: {
				CollectionListActivity.start(getActivity(),"FROM_ID_MINE");
			}
				break;
			case R.id.mine_publish_layout:
			{
				// 我的动态
				if (userResult != null)
				{
					StatService.onEvent(context, "my_viewmyfeeds", "pass",
							1);
					// When deviceId equals the profile uid, the type-4 feed opens and the inner
					// break leaves the switch. Otherwise the general feed opens with that uid and
					// name.
					if (deviceId
							.equals(userResult.uid))
					{
						NavigationUtil.startUserFeedType4(context);
						break;
					}
					NavigationUtil.startUserFeed(context,
							userResult.uid, userResult.name);
				}

			}
				break;
			// 设置
			case R.id.mine_setting_layout:
			{
				if (userResult != null)
				{
					// Passes the profile's flag and status to the settings screen, so this tap
					// needs a loaded profile.
					startActivity(new Intent(context,
							MineNewSettingActivity.class).putExtra(
							"flag", userResult.flag).putExtra("status",
							userResult.status));
				}

				break;
			}
			case R.id.mine_pub_active_layout:
			{
				NavigationUtil.startMyActiveList(context, 3);
			}
				break;
			case R.id.mine_wallet:
			{
				NavigationUtil.startJiyuWallet(context);
			}
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// 红点提示
		context.unregisterReceiver(numberTipReceiver);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Order matters here. userResult is cleared and refilled from the cache file, then the
		// network request runs. Cached data is drawn at once and the reply overwrites it later;
		// the config request follows the reply, whose integrity it reads.
		pageOffset = 0;
		// 是否浏览个人首页
		updateVisitTip();
		// 更新用户界面
		userResult = null;
		// Same path as the file written in the network callback: GFile.getUrlsPath(context) +
		// "/moreuserinfo.data".
		String jsonString = FileUtils.read(context, GFile
				.getUrlsPath(context)
				+ "/"
				+ "moreuserinfo"
				+ ".data");
		// An empty or invalid read skips parsing, so no cached view is drawn.
		if (InfoMethod.isValidString(jsonString)) {
			userResult = GsonUtils.fromJson(jsonString,
					MineUserResult.class);
			if(userResult!=null){
				updateUserViews(false);
				}
			}
		// 请求网络
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase+"moreuserinfo";
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("apptoken", StringUtils.getAppToken(context));
		dataMap.put("uid", StringUtils.getUid(context));
		dataMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = dataMap;
		this.sendRequest(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String result, boolean isCache) {
				dismissProgressDialog();
				// 更新数据
				if (result != null && !result.equals("")) {
					userResult = GsonUtils.fromJson(result,
							MineUserResult.class);

					// Only replies with success == 1 are cached and drawn. Any other reply leaves
					// the screen showing whatever was drawn from cache.
					if (userResult != null && userResult.success == 1) {
						FileUtils.writeFile(context, result.getBytes(), GFile.getUrlsPath(context), "moreuserinfo.data", false);

						updateUserViews(true);
						// Called after the redraw because requestConfig reads userResult.integrity
						// from this fresh reply.
						requestConfig();
						}
				}
			}
		});

	}
	
	

}
