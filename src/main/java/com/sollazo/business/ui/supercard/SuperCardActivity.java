/*
 * Shows one user's profile card, either the signed-in user's own or another user's, in a list
 * header, and handles every action on it. initData reads the uid extra, falling back to deviceId
 * when it is missing. It requests relation and privacy settings and clears old cached files once.
 * initListener calls loadData, which binds any cached card JSON at once and then binds again from
 * the "cardinfo" response. bindViews hands cardInfo to the bind* methods, which show or hide each
 * header section. One onClick switch handles every click by view id, expand toggles keep their
 * state in view tags, and results from launched screens come back to onActivityResult by request
 * code.
 */
package com.sollazo.business.ui.supercard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.TextAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DianpinContent.MeetInfo;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.ErrorBean;
import com.sollazo.business.bean.MobileContactUploads;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperCardFirstResult.AppraiseBean;
import com.sollazo.business.bean.SuperCardFirstResult.CommenFeature;
import com.sollazo.business.bean.SuperCardFirstResult.CompanyInfo;
import com.sollazo.business.bean.SuperCardFirstResult.ImpressionList;
import com.sollazo.business.bean.SuperCardFirstResult.SchoolInfo;
import com.sollazo.business.bean.SuperCardFirstResult.SkillDetail;
import com.sollazo.business.bean.SuperCardFirstResult.TopicBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.ShareController;
import com.sollazo.business.component.ShareController.ShareBean;
import com.sollazo.business.component.ShareController.ShareContentType;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.huodong.DianpinActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.mine.MinePeopleListActivity;
import com.sollazo.business.ui.mine.skill.MySkillActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper.WeiboSinaAuthCallBackLisener;
import com.sollazo.business.ui.supercard.edit.EditImpressActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.ui.supercard.edit.ShowPhotosActivity;
import com.sollazo.business.ui.tryst.TrystAddTimeActivity;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.BlurBehind;
import com.sollazo.business.widget.ListViewFillHeight;
import com.sollazo.business.widget.MyGridView;
import com.sollazo.business.widget.MyLinkedView;
import com.sollazo.business.widget.SuperRelationManageDialog;
import com.sollazo.business.widget.XListView;
import com.sollazo.business.widget.XListView.IXListViewListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;


import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SuperCardActivity extends BaseActivity implements View.OnClickListener, WeiboSinaAuthCallBackLisener, IXListViewListener {
	/**
	 * Created and registered in initListener; it is passed to the share dialog so a card can be
	 * shared through WeChat.
	 */
	private IWXAPI wxApi;

	/**
	 * The title bar background and the title text colour are faded by the scroll listener as the
	 * header scrolls away.
	 */
	View titleBar;
	TextView titleText;
	XListView listView;

	/**
	 * Like the header fields below, this view is looked up in headerView, the layout added as the
	 * list header, not in the activity layout.
	 */
	private FrescoImageView avatarImage;
	private TextView nameText;
	private ImageView sexIcon;
	private TextView areaText;
	private ListViewFillHeight companyList;
	private TextView sequenceText;
	private TextView signText;
	private LinearLayout photoLayout;

	private TextView topicContentText;
	private TextView topicTitleText;
	private TextView topicCountText;
	private LinearLayout topicLayout;
	private FrescoImageView topicCoverImage;

	private LinearLayout skillLayout;
	private TextView skillCountText;
	private TextView skillMoreText;
	private TextView addSkillText;

	private TextView groupCountText;
	private LinearLayout groupLayout;

	private TextView birthdayText;
	private TextView homeText;

	/**
	 * Each linked view is filled by bindFeatures from a pipe-separated string split by
	 * splitPipeValues. Its expand state lives on the toggle view tied to it by initToggleView.
	 */
	private MyLinkedView tagView;
	private MyLinkedView bookView;
	private MyLinkedView videoView;
	private MyLinkedView wantGoView;
	private MyLinkedView goView;
	private MyLinkedView personMarkView;
	private MyLinkedView professionView;

	private TextView tagCountText;
	private TextView bookCountText;
	private TextView videoCountText;
	private TextView wantGoCountText;
	private TextView goCountText;
	private TextView personMarkCountText;
	private TextView professionCountText;

	private TextView companyText;
	private TextView schoolText;
	private TextView companyCountText;
	private TextView schoolCountText;

	private RelativeLayout cpWebsiteRow;
	private TextView cpWebsiteText;
	private RelativeLayout cpAddressRow;
	private TextView cpAddressText;
	private RelativeLayout telRow;
	private TextView telText;
	private RelativeLayout faxRow;
	private TextView faxText;
	private RelativeLayout cpEmailRow;
	private TextView cpEmailText;

	private RelativeLayout qqRow;
	private TextView qqText;
	private RelativeLayout addressRow;
	private TextView addressText;
	private RelativeLayout wechatRow;
	private TextView wechatText;
	private RelativeLayout emailRow;
	private TextView emailText;
	private RelativeLayout mobileRow;
	private TextView mobileText;
	private RelativeLayout weiboRow;
	private TextView weiboText;
	private RelativeLayout otherMobileRow;
	private TextView otherMobileText;

	View headerView;

	/**
	 * 关注相关
	 */
	private TextView attentionText;
	/**
	 * Found in the activity layout, like attentionText, and restyled by applyAttentionState for
	 * each attention value.
	 */
	private ImageView attentionIcon;

	/**
	 * Reassigned for each appraise row in bindAppraises, so after binding it points at the label
	 * of the last row added.
	 */
	private TextView appraiseLabelText;

	/**
	 * Taken from the "fromId" extra, 0 when absent, and sent as "from" in the cardinfo request.
	 */
	private int fromId;
	/**
	 * Helper for impressions, approvals, dialing, cropping and filling linked views; some of its
	 * helpers are called statically on InfoMethod instead.
	 */
	private InfoMethod infoMethod = new InfoMethod();

	/**
	 * Uid of the card being shown. It falls back to deviceId when the extra is missing or invalid,
	 * so an empty extra shows the viewer's own card.
	 */
	String userId;
	/**
	 * While false, initToggleView leaves a toggle view that has no tag yet untagged, so its first
	 * bind uses the default mode passed in.
	 */
	boolean showTags = false;
	/**
	 * Set from the generalget response, 0 until it arrives. canChat and startChat choose their
	 * branch from it.
	 */
	int relationMode = 0;
	/**
	 * Set from the generalget response. On the user's own card, bindContactInfo appends a
	 * visibility label to the other mobile number for values 0, 1 and 4.
	 */
	int privacyMode = 0;

	/**
	 * Must run before initView, because initView looks up every header field in the headerView
	 * inflated here.
	 */
	@Override
	protected void initData() {
		setContentView(R.layout.activity_user_superresult);

		listView = (XListView) findViewById(R.id.xlistview);
		headerView = getLayoutInflater().inflate(R.layout.header_supercard, null);
		titleBar = findViewById(R.id.titlebar);
		titleText = (TextView) findViewById(R.id.titletitle);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// cardWidth becomes four fifths of the screen width; for a 1080 px display that is 864 px.
		listView.setCoverWidth(dm.widthPixels);
		cardWidth = (int) (dm.widthPixels / 5.0f * 4);
		// The header is added before setAdapter because older ListView versions reject a header
		// added after the adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(new UserPhotoAdapter(this));
		// 禁用下拉刷新
		listView.setPullRefreshEnable(false);
		// 禁用底部更多
		listView.setPullLoadEnable(false);
		// Pull refresh and load more are both disabled, so onRefresh and onLoadMore, which do
		// nothing, are not reached through these gestures.
		listView.setXListViewListener(this);

		setScrollListener();
		listView.mHeaderView.hide();

		if (getIntent() != null) {
			userId = getIntent().getStringExtra("uid");
			fromId = getIntent().getIntExtra("fromId", 0);
		}
		// isValidString rejects a missing extra, so the card shown is the viewer's own.
		if (!InfoMethod.isValidString(userId)) {
			userId = deviceId;
		}
		// The response arrives asynchronously. A card bound before it lands reads relationMode and
		// privacyMode as 0.
		requestGeneralInfo();
		clearCache();
	}

	/**
	 * Runs once per deviceId. The shared preference key deviceId + "clearsupercard" reads 0 until
	 * the files are removed and is then set to 100. The folder is the one loadData reads cached
	 * cards from, so the first run drops any earlier cache there. File.delete only removes files
	 * and empty folders, so a subfolder that holds files stays.
	 */
	private void clearCache() {
		int clearCached = (Integer) FileUtils.SharePrefrenceUtil.get(appContext, deviceId + "clearsupercard", 0);
		if (clearCached == 0) {
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.GFile.getUrlsPath(this));
			if (file != null) {
				// listFiles returns null when the path is not a directory or cannot be read, which
				// is why the loop is guarded.
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File f = files[i];
						if (f != null) {
							f.delete();
						}
					}
				}
			}
			FileUtils.SharePrefrenceUtil.put(appContext, deviceId + "clearsupercard", 100);
		}
	}

	@Override
	protected void initView() {

		// Single shared controller; this activity uses it for isBlankValue, which decides which
		// rows are shown.
		controller = SuperCardController.getInstance();
		findViewById(R.id.imgbtn_back).setOnClickListener(this);

		avatarImage = (FrescoImageView) headerView.findViewById(R.id.image);
		nameText = (TextView) headerView.findViewById(R.id.text_superresult_name);
		sexIcon = (ImageView) headerView.findViewById(R.id.image_superresult_sex);
		areaText = (TextView) headerView.findViewById(R.id.text_superresult_address);
		companyList = (ListViewFillHeight) headerView.findViewById(R.id.user_select_listview);
		sequenceText = (TextView) headerView.findViewById(R.id.text_superresult_machine);
		signText = (TextView) headerView.findViewById(R.id.text_superresult_sign);
		photoLayout = (LinearLayout) headerView.findViewById(R.id.llayout_superresult_photo);

		topicContentText = (TextView) headerView.findViewById(R.id.text_superresult_topic_title);
		topicTitleText = (TextView) headerView.findViewById(R.id.text_superresult_topic_name);
		topicCountText = (TextView) headerView.findViewById(R.id.text_superresult_topic_num);
		topicLayout = (LinearLayout) headerView.findViewById(R.id.topic_content);
		topicCoverImage = (FrescoImageView) headerView.findViewById(R.id.cover);

		skillLayout = (LinearLayout) headerView.findViewById(R.id.llayout_superresult_skill);
		skillCountText = (TextView) headerView.findViewById(R.id.text_num);
		skillMoreText = (TextView) headerView.findViewById(R.id.text_superresult_skill_viewall);
		addSkillText = (TextView) headerView.findViewById(R.id.text_superresult_skill_add);

		groupCountText = (TextView) headerView.findViewById(R.id.text_superresult_choose);
		groupLayout = (LinearLayout) headerView.findViewById(R.id.llayout_superresult_choose_head);

		birthdayText = (TextView) headerView.findViewById(R.id.text_superresult_base_birthday);
		homeText = (TextView) headerView.findViewById(R.id.text_superresult_base_address);

		tagView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_base_hobbies);
		bookView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_base_books);
		videoView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_base_videos);
		wantGoView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_base_undo);
		goView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_base_done);
		personMarkView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_base_personSign);
		professionView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_base_manage);

		tagCountText = (TextView) headerView.findViewById(R.id.text_superresult_base_hobbies_counts);
		bookCountText = (TextView) headerView.findViewById(R.id.text_superresult_base_book_counts);
		videoCountText = (TextView) headerView.findViewById(R.id.text_superresult_base_video_counts);
		wantGoCountText = (TextView) headerView.findViewById(R.id.text_superresult_base_undo_counts);
		goCountText = (TextView) headerView.findViewById(R.id.text_superresult_base_done_counts);
		personMarkCountText = (TextView) headerView.findViewById(R.id.text_superresult_base_personSign_counts);
		professionCountText = (TextView) headerView.findViewById(R.id.text_superresult_base_manage_counts);

		schoolText = (TextView) headerView.findViewById(R.id.text_superresult_edu_experience);
		companyText = (TextView) headerView.findViewById(R.id.text_superresult_work_experience);
		companyCountText = (TextView) headerView.findViewById(R.id.text_superresult_work_number);
		schoolCountText = (TextView) headerView.findViewById(R.id.text_superresult_edu_number);

		cpWebsiteRow = (RelativeLayout) headerView.findViewById(R.id.row_cp_website);
		cpWebsiteText = (TextView) headerView.findViewById(R.id.text_cp_website_content);
		cpAddressRow = (RelativeLayout) headerView.findViewById(R.id.row_cp_address);
		cpAddressText = (TextView) headerView.findViewById(R.id.text_cp_address_content);
		telRow = (RelativeLayout) headerView.findViewById(R.id.row_company_phone);
		telText = (TextView) headerView.findViewById(R.id.text_tel_content);
		faxRow = (RelativeLayout) headerView.findViewById(R.id.row_cp_fax);
		faxText = (TextView) headerView.findViewById(R.id.text_cp_fax_content);
		cpEmailRow = (RelativeLayout) headerView.findViewById(R.id.row_cp_mail);
		cpEmailText = (TextView) headerView.findViewById(R.id.text_cp_mail_content);
		qqRow = (RelativeLayout) headerView.findViewById(R.id.row_qq);
		qqText = (TextView) headerView.findViewById(R.id.text_qq_content);

		addressRow = (RelativeLayout) headerView.findViewById(R.id.row_address);
		addressText = (TextView) headerView.findViewById(R.id.text_address_content);
		wechatRow = (RelativeLayout) headerView.findViewById(R.id.row_wechat);
		wechatText = (TextView) headerView.findViewById(R.id.text_wechat_content);
		emailRow = (RelativeLayout) headerView.findViewById(R.id.row_mail);
		emailText = (TextView) headerView.findViewById(R.id.text_mail_content);
		mobileRow = (RelativeLayout) headerView.findViewById(R.id.row_phone);
		mobileText = (TextView) headerView.findViewById(R.id.text_phone_content);

		weiboRow = (RelativeLayout) headerView.findViewById(R.id.row_weibo);
		weiboText = (TextView) headerView.findViewById(R.id.text_weibo_content);

		otherMobileRow = (RelativeLayout) headerView.findViewById(R.id.row_other_phone);
		otherMobileText = (TextView) headerView.findViewById(R.id.text_other_phone_content);

		/**
		 * 关注相关
		 */
		attentionText = (TextView) findViewById(R.id.text_supercard_dynamic_guanzhu);
		attentionIcon = (ImageView) findViewById(R.id.image_supercard_dynamic_guanzhu);

		TextView titleText = (TextView) findViewById(R.id.titletitle);
		// isSelf compares the login uid with userId, which initData has already set, so the title
		// picks the own-card or other-user wording.
		if (this.isSelf()) {
			titleText.setText(getString(R.string.text_dynamic_person_0));
		} else {
			titleText.setText(getString(R.string.text_dynamic_person_0_other));
		}
	}

	@Override
	protected void initListener() {

		// The WeChat API is registered before loadData so it is ready when the share dialog is
		// opened from the bound card.
		wxApi = WXAPIFactory.createWXAPI(SuperCardActivity.this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		WXShareHelper.getApi(this);

		loadData();
	}

	private SuperCardController controller;
	/**
	 * Replaced as a whole whenever cached or network JSON parses. It stays null until one of them
	 * does, and every bind* method reads it.
	 */
	public SuperCardFirstResult cardInfo;

	/**
	 * 加载数据
	 */
	private void loadData() {

		// The own card uses "supercardinfo.data". Another user's card adds the uid, so uid "42"
		// reads "supercardinfo42.data" from the cached-files folder.
		final String fileName = isSelf() ? "supercardinfo" : "supercardinfo" + userId;
		String cache = FileUtils.read(this, Constants.GFile.getUrlsPath(this) + "/" + fileName + ".data");
		cardInfo = GsonUtils.fromJson(cache, SuperCardFirstResult.class);
		// A cache that is missing, fails to parse or carries success other than 1 is skipped, and
		// only the network result binds.
		if (cardInfo != null && cardInfo.success == 1) {
			bindViews();
		}

		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "cardinfo";
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("apptoken", channelId);
		// "uid" is always the viewer's deviceId. The viewed user goes in "otherId" only when
		// userId differs from it.
		requestMap.put("uid", deviceId);
		requestMap.put("from", fromId);
		// This check compares with deviceId, while isSelf compares with the login uid.
		if (!userId.equals(deviceId)) {// 请求他人名片时需要传要查看的uid
			requestMap.put("otherId", userId);
		}
		requestMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = requestMap;

		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String s, boolean isCache) {
				SuperCardFirstResult newCard = GsonUtils.fromJson(s, SuperCardFirstResult.class);
				// An unparsable response keeps the previous cardInfo and its views.
				if (newCard == null) {
					return;
				}
				// A parsed response whose success is not 1 still replaces cardInfo, so later
				// clicks read it, but the views keep their previous binding.
				cardInfo = newCard;
				if (newCard.success == 1) {
					bindViews();
				}
			}
		});
	}

	/**
	 * Display strings "label total" that match cardInfo.impression index by index after the sort
	 * below. Code that removes an entry must remove it from both lists at the same index.
	 */
	ArrayList<String> impressList = new ArrayList<String>();

	/**
	 * A null impression list returns early and leaves the section as it was. Otherwise the section
	 * is shown, and the edit icon appears only on the user's own card with at least one
	 * impression.
	 */
	public void bindImpressionData() {
		if (cardInfo.impression == null) {
			return;
		}

		headerView.findViewById(R.id.ll_impression).setVisibility(View.VISIBLE);
		if (isSelf() && cardInfo.impression.size() > 0) {
			headerView.findViewById(R.id.iv_impression).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.iv_impression).setOnClickListener(this);
		} else {
			headerView.findViewById(R.id.iv_impression).setVisibility(View.GONE);
		}
		impressList.clear();
		// Uses the Comparable order of ImpressionList, and impressList is built after it so both
		// lists share that order.
		Collections.sort(cardInfo.impression);
		for (int i = 0; i < cardInfo.impression.size(); i++) {
			ImpressionList imp = cardInfo.impression.get(i);
			// An impression labelled "A" with total 3 becomes "A 3".
			impressList.add(imp.label + " " + imp.total);
		}
		refreshImpressionView();

	}

	/**
	 * Created on the first refresh and reused later. It reads impressList directly, so a refresh
	 * only needs notifyDataSetChanged.
	 */
	MyImpressAdapter impressAdapter;

	/**
	 * 刷新印象视图信息
	 */
	private void refreshImpressionView() {
		final View impressView = headerView.findViewById(R.id.ll_impression);
		LinearLayout xiangqingLayout = (LinearLayout) impressView.findViewById(R.id.llayout_superresult_label);
		impressView.findViewById(R.id.relayout_impress_advice_state).setVisibility(View.GONE);
		TextView useradviceText = (TextView) impressView.findViewById(R.id.input_for_phone_destance);
		xiangqingLayout.setGravity(Gravity.CENTER);
		final MyGridView impresView = (MyGridView) impressView.findViewById(R.id.gv_impress);

		// The adapter is set only the first time. Later calls tell the existing adapter that
		// impressList has changed.
		if (impressAdapter == null) {
			impressAdapter = new MyImpressAdapter(this);
			impresView.setAdapter(impressAdapter);
		} else {
			impressAdapter.notifyDataSetChanged();
		}

		if (impressList.size() > 0) {
			// Matches the four cells the adapter shows while collapsed; the show-more toggle
			// appears only beyond that.
			int maxShow = 4;
			if (impressList.size() > maxShow) {
				impressView.findViewById(R.id.iv_showmore).setVisibility(View.VISIBLE);
				impressView.findViewById(R.id.iv_showmore).setOnClickListener(this);
			} else {
				impressView.findViewById(R.id.iv_showmore).setVisibility(View.GONE);
			}
			xiangqingLayout.setBackgroundResource(R.drawable.page_item_selector);
			useradviceText.setText(impressList.get(0));
			useradviceText.setTextColor(context.getResources().getColor(R.color.c_6));

			UserDynamicMtthod method = new UserDynamicMtthod();
			// The grid sits inside the list header, so its height is fixed by this helper rather
			// than by scrolling.
			method.setGridViewHeight(impresView, 2);
			impresView.setOnItemClickListener(new ImpressionItemClickListener(this));
			impresView.setVisibility(View.VISIBLE);
		} else {
			xiangqingLayout.setBackgroundResource(R.drawable.add_impress_selector);
			useradviceText.setText(context.getString(R.string.text_no_impression_info));
			useradviceText.setTextColor(context.getResources().getColor(R.color.c_9));
			impresView.setVisibility(View.GONE);
		}

		// On the user's own card with entries, no listener is set here, so only a listener set by
		// an earlier call would remain.
		if (!isSelf() || impressList.size() == 0) {
			xiangqingLayout.setOnClickListener(this);
		}
	}

	/**
	 * The position indexes cardInfo.impression and impressList alike, and out-of-range positions
	 * are ignored. A null id marks an entry added locally in onActivityResult, which is removed
	 * from both lists. A stored entry is sent with the opposite of its status: status 0 sends 1,
	 * anything else sends 0.
	 */
	public void onImpressionClick(int position) {
		if (position < 0 || position >= cardInfo.impression.size()) {
			return;
		}

		// 点击印象
		final ImpressionList impress = cardInfo.impression.get(position);

		if (impress.id == null) {
			cardInfo.impression.remove(position);
			impressList.remove(position);
			refreshImpressionView();
		} else {
			if (impress.status == 0) {
				infoMethod.sendImpression(this, this, 1, impress, position);
			} else {
				infoMethod.sendImpression(this, this, 0, impress, position);
			}
		}
	}

	/**
	 * An appraise value that serialises to "[]" counts as no appraisals and shows only the invite
	 * button. Otherwise the value goes through JSON and back into a typed AppraiseBean list, and
	 * one row is inflated for each bean. The rows are added after removeAllViews, so binding again
	 * does not duplicate them.
	 */
	private void bindAppraises() {

		if (cardInfo.appraise == null || GsonUtils.toJson(cardInfo.appraise).equals("[]")) {
			// 未被评价
			headerView.findViewById(R.id.btn_appraise).setVisibility(View.GONE);
			headerView.findViewById(R.id.btn_invite).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.btn_invite).setOnClickListener(this);
			// Own cards show the invite text with a trailing ">"; other users' cards use the
			// wording for inviting on their behalf.
			if (isSelf()) {
				((TextView) headerView.findViewById(R.id.btn_invite)).setText(getString(R.string.text_dianping_invite) + ">");
			} else {
				((TextView) headerView.findViewById(R.id.btn_invite)).setText(getString(R.string.text_dianping_invite_other));
			}
			return;
		}

		if (isSelf()) {
			headerView.findViewById(R.id.tv_appraise).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.tv_appraise).setOnClickListener(this);
		}
		headerView.findViewById(R.id.btn_invite).setVisibility(View.GONE);
		headerView.findViewById(R.id.btn_appraise).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.btn_appraise).setOnClickListener(this);

		final LinearLayout appraiseLayout = (LinearLayout) headerView.findViewById(R.id.appraise_content);
		appraiseLayout.removeAllViews();
		List<AppraiseBean> appraises = GsonUtils.fromJson(GsonUtils.toJson(cardInfo.appraise), new TypeToken<List<AppraiseBean>>() {
		});
		if (appraises != null) {
			for (int i = 0; i < appraises.size(); i++) {
				AppraiseBean appraiseBean = appraises.get(i);

				// For another user's card, the count text is overwritten on each pass, so it ends
				// up showing the last bean's total.
				if (!isSelf()) {
					headerView.findViewById(R.id.tv_card_app_num).setVisibility(View.VISIBLE);
					((TextView) headerView.findViewById(R.id.tv_card_app_num)).setText(String.valueOf(appraiseBean.total));
				}

				View itemView = LayoutInflater.from(appContext).inflate(R.layout.uao_appraises_item, null);
				// The reviewer details row is kept only on the viewer's own card, judged by
				// deviceId.
				if (!userId.equals(deviceId)) {
					itemView.findViewById(R.id.rl_appraisesInfo).setVisibility(View.GONE);
				}
				FrescoImageView img_header = (FrescoImageView) itemView.findViewById(R.id.ao_image);
				FrescoImageHelper.getAvatar(URLs.buildFaceUrl(appraiseBean.uid + "", "s"), img_header);
				((TextView) itemView.findViewById(R.id.tv_city)).setText(appraiseBean.name);
				((TextView) itemView.findViewById(R.id.tv_company)).setText(appraiseBean.post);
				itemView.findViewById(R.id.tv_appraises_layout).setVisibility(View.VISIBLE);
				appraiseLabelText = (TextView) itemView.findViewById(R.id.tv_appraises_label);
				appraiseLabelText.setEllipsize(TextUtils.TruncateAt.END);
				appraiseLabelText.setText(appraiseBean.label);
				if (appraiseBean.meetInfo != null) {
					itemView.findViewById(R.id.item_meeting).setVisibility(View.VISIBLE);
					MeetInfo meet = appraiseBean.meetInfo;
					((TextView) itemView.findViewById(R.id.title)).setText(InfoMethod.nullToEmpty(meet.title));
					FrescoImageHelper.getImage(meet.cover, (ImageView) itemView.findViewById(R.id.iv_dianping_meeting));
					// The date range is built from meetDates and datetype. Any exception while
					// formatting leaves the date text unset and the row is still added.
					if (meet.meetDates != null && meet.meetDates.size() > 0) {
						try {
							String date = MeetingPublishActivity.formatDateRange(
									TrystAddTimeActivity.buildPeriods(meet.meetDates, meet.datetype), meet.datetype, false);
							((TextView) itemView.findViewById(R.id.tv_meet_date)).setText(date);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					((TextView) itemView.findViewById(R.id.tv_meet_location)).setText(InfoMethod.nullToEmpty(meet.address));

					// The tid is stored as the tag and cast back to Integer on click to open that
					// meeting's detail.
					itemView.findViewById(R.id.item_meeting).setTag(meet.tid);
					itemView.findViewById(R.id.item_meeting).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							NavigationUtil.startTrystDetailById(SuperCardActivity.this, (Integer) arg0.getTag());
						}
					});
				}
				appraiseLayout.addView(itemView);
			}
		}
	}

	/**
	 * 显示技能信息
	 */
	private void bindSkills() {
		skillCountText.setText(cardInfo.skill_num + "");

		if (cardInfo.skill_num <= 0 || cardInfo.skill_list == null || cardInfo.skill_list.size() <= 0) {
			if (userId.equals(deviceId)) {
				headerView.findViewById(R.id.ll_supercard_skill_info).setVisibility(View.VISIBLE);
				addSkillText.setVisibility(View.VISIBLE);
				skillMoreText.setVisibility(View.GONE);
				skillLayout.setVisibility(View.GONE);
				addSkillText.setOnClickListener(this);
			} else {
				headerView.findViewById(R.id.ll_supercard_skill_info).setVisibility(View.GONE);
			}
			return;
		}
		headerView.findViewById(R.id.ll_supercard_skill_info).setVisibility(View.VISIBLE);
		addSkillText.setVisibility(View.GONE);
		skillLayout.setVisibility(View.VISIBLE);
		if (cardInfo.skill_num > 3 || cardInfo.skill_list.size() > 3) {
			skillMoreText.setVisibility(View.VISIBLE);
			skillMoreText.setOnClickListener(this);
		} else {
			skillMoreText.setVisibility(View.GONE);
		}
		skillLayout.removeAllViews();
		for (int i = 0; i < cardInfo.skill_list.size(); i++) {
			final SkillDetail skillDetail = cardInfo.skill_list.get(i);
			if (skillDetail != null) {
				View itemSkillView = LayoutInflater.from(appContext).inflate(R.layout.layout_supercard_skill_item, null);
				itemSkillView.findViewById(R.id.ll_supercard_pri).setVisibility(View.GONE);
				FrescoImageView imageView = (FrescoImageView) itemSkillView.findViewById(R.id.cover);
				TextView skillTitle = (TextView) itemSkillView.findViewById(R.id.text_superresult_topic_name);
				itemSkillView.findViewById(R.id.text_superresult_topic_title).setVisibility(View.GONE);
				itemSkillView.findViewById(R.id.ll_supercard_contact).setVisibility(View.VISIBLE);
				TextView price = (TextView) itemSkillView.findViewById(R.id.text_supercard_skill_price);
				TextView currency = (TextView) itemSkillView.findViewById(R.id.text_supercard_skill_currency);

				skillTitle.setText(skillDetail.title);
				// A price of 0 or less shows the fixed free label and hides the currency sign.
				if (skillDetail.price > 0) {
					price.setText(StringUtils.formatMoney(skillDetail.price));
					currency.setVisibility(View.VISIBLE);
				} else {
					price.setText("免费");
					currency.setVisibility(View.GONE);
				}

				if (InfoMethod.isValidString(skillDetail.cover)) {
					FrescoImageHelper.getImage(skillDetail.cover, imageView);
				}
				itemSkillView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				skillLayout.addView(itemSkillView);
			}
		}
	}

	/**
	 * Empty topics are detected from the toString of the raw value ("[]" or "[[]]"), and the
	 * section is hidden. Otherwise the value goes through JSON into TopicBean objects, only the
	 * first topic is shown, and the layout becomes clickable.
	 */
	private void bindTopic() {

		if (cardInfo.topic == null || cardInfo.topic.toString().equals("[[]]") || cardInfo.topic.toString().equals("[]")) {
			topicLayout.setVisibility(View.GONE);
			return;
		}
		List<TopicBean> topics = GsonUtils.fromJson(GsonUtils.toJson(cardInfo.topic), new TypeToken<List<TopicBean>>() {
		});
		if (topics != null) {
			if (topics.size() > 0) {
				TopicBean topic = topics.get(0);
				if (topic != null) {
					topicCountText.setText(topic.total + "");
					if (InfoMethod.isValidString(topic.cover)) {
						FrescoImageHelper.getImage(topic.cover, topicCoverImage);
					} else {
						topicCoverImage.setVisibility(View.GONE);
					}
					topicTitleText.setText(InfoMethod.nullToEmpty(topic.title));

					// A null content keeps the previous text, while a non-null but invalid content
					// clears it to "".
					if (topic.content != null) {
						String content = "";
						if (InfoMethod.isValidString(topic.content)) {
							content = topic.content;
						}
						topicContentText.setText(content);
					}
				}
				topicLayout.setOnClickListener(this);
			}
		}
	}

	/**
	 * At most 5 group logos are drawn as bordered circles, and the count shows groupnum from the
	 * server, not the list size. With 8 groups, 5 logos appear next to groupnum. The total passed
	 * is 0, so no "+" overlay is drawn on a group logo.
	 */
	private void bindGroups() {
		if (cardInfo.grouplist != null && cardInfo.grouplist.size() > 0) {
			int length = cardInfo.grouplist.size();
			int maxLength = 5;
			if (length > maxLength) {
				length = maxLength;
			}

			groupLayout.removeAllViews();
			for (int i = 0; i < length; i++) {
				View photoView = createBorderedPhotoItem(cardInfo.grouplist.get(i).logo, true, i, 0, true);
				groupLayout.addView(photoView);
			}
			groupCountText.setText(cardInfo.groupnum + "");
			headerView.findViewById(R.id.llayout_superresult_choose).setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.addGroups).setOnClickListener(this);
		} else {
			headerView.findViewById(R.id.llayout_superresult_choose).setVisibility(View.GONE);
		}
	}

	/**
	 * Both month and day must be positive. Month 3 and day 7 give "3月7日". Home is shown in the
	 * same block, so a missing birthday hides it as well.
	 */
	private void bindBirthday() {
		if (cardInfo.month > 0 && cardInfo.day > 0) {
			birthdayText.setText(cardInfo.month + "月" + cardInfo.day + "日");
			homeText.setText(cardInfo.home);
			headerView.findViewById(R.id.ll_base_info).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_info).setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the visible sub-sections in showCount and hides the outer details block when none are
	 * visible. Each list gets its expand mode from initToggleView. The common-character list
	 * defaults to 1, the others to 3 through initToggleViewDefault. The toggle clicks call this
	 * method again so each list is refilled in the mode stored on its toggle.
	 */
	private void bindFeatures() {
		int showCount = 0;
		if (cardInfo.common_feature != null) {
			CommenFeature commonFea = cardInfo.common_feature;
			// This local view is the common-character list; it hides the hobbies field tagView
			// only inside this block.
			MyLinkedView tagView = (MyLinkedView) headerView.findViewById(R.id.linkedview_tag_superresult_derail_character);
			if (commonFea.tags != null && commonFea.tags.size() > 0) {
				int toggleMode = initToggleView(tagView, R.id.text_superresult_derail_more_character, 1);
				infoMethod.fillLinkedView(this, tagView, commonFea.tags, toggleMode);
				showCount++;
			}
		}

		if (InfoMethod.isValidString(cardInfo.mytag)) {
			List<String> valueList = infoMethod.splitPipeValues(cardInfo.mytag);
			if (valueList != null) {
				tagCountText.setText(valueList.size() + "");
				int toggleMode = initToggleViewDefault(tagView, R.id.text_superresult_base_hobbies_more);
				infoMethod.fillLinkedView(this, tagView, valueList, toggleMode);

				// Only the hobbies row checks for an empty split result. The rows below stay
				// visible whenever their string is valid, even when the split returns null and
				// showCount is not raised.
				if (valueList.size() <= 0) {
					headerView.findViewById(R.id.ll_base_hobbies).setVisibility(View.GONE);
				} else {
					showCount++;
					headerView.findViewById(R.id.ll_base_hobbies).setVisibility(View.VISIBLE);
				}
			}
		} else {
			headerView.findViewById(R.id.ll_base_hobbies).setVisibility(View.GONE);
		}

		if (InfoMethod.isValidString(cardInfo.booklist)) {
			List<String> valueList = infoMethod.splitPipeValues(cardInfo.booklist);
			if (valueList != null) {
				showCount++;
				bookCountText.setText(valueList.size() + "");
				int toggleMode = initToggleViewDefault(bookView, R.id.text_superresult_base_book_more);
				infoMethod.fillLinkedView(this, bookView, valueList, toggleMode);
			}
			headerView.findViewById(R.id.ll_base_book).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_book).setVisibility(View.GONE);
		}

		if (InfoMethod.isValidString(cardInfo.videolist)) {
			List<String> valueList = infoMethod.splitPipeValues(cardInfo.videolist);
			if (valueList != null) {
				showCount++;
				videoCountText.setText(valueList.size() + "");
				int toggleMode = initToggleViewDefault(videoView, R.id.text_superresult_base_video_more);
				infoMethod.fillLinkedView(this, videoView, valueList, toggleMode);
			}
			headerView.findViewById(R.id.ll_base_video).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_video).setVisibility(View.GONE);
		}

		if (InfoMethod.isValidString(cardInfo.traveltagwantgo)) {
			List<String> valueList = infoMethod.splitPipeValues(cardInfo.traveltagwantgo);
			if (valueList != null) {
				showCount++;
				wantGoCountText.setText(valueList.size() + "");
				int toggleMode = initToggleViewDefault(wantGoView, R.id.text_superresult_base_undo_more);
				infoMethod.fillLinkedView(this, wantGoView, valueList, toggleMode);
			}
			headerView.findViewById(R.id.ll_base_undo).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_undo).setVisibility(View.GONE);
		}

		if (InfoMethod.isValidString(cardInfo.traveltaggo)) {
			List<String> valueList = infoMethod.splitPipeValues(cardInfo.traveltaggo);
			if (valueList != null) {
				showCount++;
				goCountText.setText(valueList.size() + "");
				int toggleMode = initToggleViewDefault(goView, R.id.text_superresult_base_done_more);
				infoMethod.fillLinkedView(this, goView, valueList, toggleMode);
			}
			headerView.findViewById(R.id.ll_base_done).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_done).setVisibility(View.GONE);
		}

		if (InfoMethod.isValidString(cardInfo.personmark)) {
			List<String> valueList = infoMethod.splitPipeValues(cardInfo.personmark);
			if (valueList != null) {
				showCount++;
				personMarkCountText.setText(valueList.size() + "");
				int toggleMode = initToggleViewDefault(personMarkView, R.id.text_superresult_base_personSign_more);
				infoMethod.fillLinkedView(this, personMarkView, valueList, toggleMode);
			}
			headerView.findViewById(R.id.ll_base_personSign).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_personSign).setVisibility(View.GONE);
		}

		if (InfoMethod.isValidString(cardInfo.profession)) {
			List<String> valueList = infoMethod.splitPipeValues(cardInfo.profession);
			if (valueList != null) {
				showCount++;
				professionCountText.setText(valueList.size() + "");
				int toggleMode = initToggleViewDefault(professionView, R.id.text_superresult_base_manage_more);
				infoMethod.fillLinkedView(this, professionView, valueList, toggleMode);
			}
			headerView.findViewById(R.id.ll_base_manage).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_manage).setVisibility(View.GONE);
		}

		if (showCount > 0) {
			headerView.findViewById(R.id.ll_base_derail).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_base_derail).setVisibility(View.GONE);
		}
	}

	/**
	 * Each company becomes "start-end", company, post and intro on separate lines, and entries are
	 * separated by a blank line. Two companies give eight text lines plus one empty line between
	 * them. Schools follow the same pattern with school and type. The toggle tag starts at 0,
	 * which onClick reads as collapsed.
	 */
	private void bindWorkEducation() {
		if (cardInfo.companys != null && cardInfo.companys.size() > 0) {
			headerView.findViewById(R.id.ll_work_experience).setVisibility(View.VISIBLE);
			companyCountText.setText(cardInfo.companys.size() + "");
			String companys = "";
			CompanyInfo company = null;
			for (int j = 0; j < cardInfo.companys.size(); j++) {
				company = cardInfo.companys.get(j);

				// Plain string concatenation in a loop; company lists are short, so the repeated
				// copying stays small.
				companys += company.start + "-" + company.end + "\n" + company.company + "\n" + company.post + "\n" + company.intro;

				if (j < cardInfo.companys.size() - 1) {
					companys += "\n\n";
				}
			}
			companyText.setText(companys);
			// getLineCount reflects the last layout pass and returns 0 before the text is laid
			// out, so it is read once the text just set is laid out. The 12-line toggle appears
			// only when measured over 12. Collapsed shows 12 lines, expanded shows 100.
			companyText.post(new Runnable() {
				@Override
				public void run() {
					if (companyText.getLineCount() > 12) {
						headerView.findViewById(R.id.iv_more_work).setVisibility(View.VISIBLE);
						headerView.findViewById(R.id.iv_more_work).setOnClickListener(SuperCardActivity.this);
						// Tag 0 is read by onClick as collapsed and switches the text to 100
						// lines.
						headerView.findViewById(R.id.iv_more_work).setTag(0);
					} else {
						headerView.findViewById(R.id.iv_more_work).setVisibility(View.GONE);
					}
				}
			});
		} else {
			headerView.findViewById(R.id.ll_work_experience).setVisibility(View.GONE);
		}

		if (cardInfo.schools != null && cardInfo.schools.size() > 0) {
			headerView.findViewById(R.id.ll_edu_experience).setVisibility(View.VISIBLE);
			schoolCountText.setText(cardInfo.schools.size() + "");
			String schools = "";
			SchoolInfo school = null;
			for (int j = 0; j < cardInfo.schools.size(); j++) {
				school = cardInfo.schools.get(j);

				// Each school adds three lines: the date range, the school and its type.
				schools += school.start + "-" + school.end + "\n" + school.school + "\n" + school.type;

				if (j < cardInfo.schools.size() - 1) {
					schools += "\n\n";
				}
			}
			schoolText.setText(schools);
			// As for the work history, the line count is read once the text is laid out.
			schoolText.post(new Runnable() {
				@Override
				public void run() {
					if (schoolText.getLineCount() > 12) {
						headerView.findViewById(R.id.iv_more_education).setVisibility(View.VISIBLE);
						headerView.findViewById(R.id.iv_more_education).setOnClickListener(SuperCardActivity.this);
						headerView.findViewById(R.id.iv_more_education).setTag(0);
					} else {
						headerView.findViewById(R.id.iv_more_education).setVisibility(View.GONE);
					}
				}
			});
		} else {
			headerView.findViewById(R.id.ll_edu_experience).setVisibility(View.GONE);
		}
	}

	private void bindCompanyInfo() {
		// Counts visible rows so the company details block is hidden when all five fields are
		// blank.
		int showCount = 0;
		// Blank fields hide their row, filled ones show it.
		if (!controller.isBlankValue(cardInfo.cpemail)) {
			showCount++;
			cpEmailRow.setVisibility(View.VISIBLE);
			cpEmailText.setText(cardInfo.cpemail);
		} else {
			cpEmailRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.cpaddress)) {
			showCount++;
			cpAddressRow.setVisibility(View.VISIBLE);
			cpAddressText.setText(cardInfo.cpaddress);
		} else {
			cpAddressRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.cpwebsite)) {
			showCount++;
			cpWebsiteRow.setVisibility(View.VISIBLE);
			cpWebsiteText.setText(cardInfo.cpwebsite);
		} else {
			cpWebsiteRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.tel)) {
			showCount++;
			telRow.setVisibility(View.VISIBLE);
			telText.setText(cardInfo.tel);
			// Only the phone text is made clickable here. onClick reads the number back from this
			// tag and opens the call dialog.
			telText.setTag(cardInfo.tel);
			telText.setOnClickListener(this);
		} else {
			telRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.fax)) {
			showCount++;
			faxRow.setVisibility(View.VISIBLE);
			faxText.setText(cardInfo.fax);
		} else {
			faxRow.setVisibility(View.GONE);
		}

		if (showCount > 0) {
			headerView.findViewById(R.id.ll_more_details).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_more_details).setVisibility(View.GONE);
		}
	}

	/**
	 * Same row scheme as the company block, but the mobile row appears only on other users' cards.
	 * A number with a space after its first character is shown with a leading "+" and gets no
	 * click listener. For example, "86 123" shows "+86 123", while "123" has no space and stays
	 * clickable. The row tag always keeps the raw number for dialing.
	 */
	private void bindContactInfo() {
		int showCount = 0;
		if (!controller.isBlankValue(cardInfo.wxnumber)) {
			showCount++;
			wechatRow.setVisibility(View.VISIBLE);
			wechatText.setText(cardInfo.wxnumber + "");
		} else {
			wechatRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.weibo)) {
			showCount++;
			weiboRow.setVisibility(View.VISIBLE);
			weiboText.setText(cardInfo.weibo + "");
		} else {
			weiboRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.address)) {
			showCount++;
			addressRow.setVisibility(View.VISIBLE);
			addressText.setText(cardInfo.address);
		} else {
			addressRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.mobile) && !isSelf()) {
			showCount++;
			mobileRow.setVisibility(View.VISIBLE);
			String mobile = cardInfo.mobile;
			if (mobile.indexOf(" ") > 0 && mobile.indexOf(" ") < mobile.length()) {
				mobile = "+" + mobile;
			} else {
				mobileRow.setOnClickListener(this);
			}
			mobileText.setText(mobile);
			mobileRow.setTag(cardInfo.mobile);
		} else {
			mobileRow.setVisibility(View.GONE);
		}

		if (!controller.isBlankValue(cardInfo.othermobile)) {
			showCount++;
			otherMobileRow.setVisibility(View.VISIBLE);
			String otherMobile = cardInfo.othermobile;
			if (otherMobile.indexOf(" ") > 0 && otherMobile.indexOf(" ") < otherMobile.length()) {
				otherMobile = "+" + otherMobile;
			} else {
				otherMobileRow.setOnClickListener(this);
			}
			// On the user's own card, privacyMode 0 adds the only-me label, 1 the public label and
			// 4 the mutual-relation label; other values add nothing.
			if (isSelf()) {
				switch (privacyMode) {
					case 0:
						otherMobile += "（仅自己可见）";
						break;
					case 1:
						otherMobile += "（公开）";
						break;
					case 4:
						otherMobile += "（双向关系可见）";
						break;
				}
			}
			otherMobileText.setText(otherMobile);
			otherMobileRow.setTag(cardInfo.othermobile);
		} else {
			otherMobileRow.setVisibility(View.GONE);
		}

		if (!controller.isBlankValue(cardInfo.email)) {
			showCount++;
			emailRow.setVisibility(View.VISIBLE);
			emailText.setText(cardInfo.email);
		} else {
			emailRow.setVisibility(View.GONE);
		}
		if (!controller.isBlankValue(cardInfo.qq)) {
			showCount++;
			qqRow.setVisibility(View.VISIBLE);
			qqText.setText(cardInfo.qq);
		} else {
			qqRow.setVisibility(View.GONE);
		}

		if (showCount > 0) {
			headerView.findViewById(R.id.ll_other_details).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.ll_other_details).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs for the cached card and again for the network card, so every bind* method resets or
	 * rebuilds what it touches. Setting cardInfo.uid to userId first means later shares and
	 * relation dialogs carry the uid being viewed. The order matches the sections in the header,
	 * from the top block to the action buttons.
	 */
	final void bindViews() {
		if (cardInfo == null) {
			return;
		}

		cardInfo.uid = userId;
		findViewById(R.id.text_completesuperresult).setOnClickListener(this);
		bindHeader();
		bindSkills();
		bindTopic();
		bindAppraises();
		bindImpressionData();
		bindGroups();
		bindBirthday();
		bindFeatures();
		bindWorkEducation();
		bindCompanyInfo();
		bindContactInfo();
		bindActions();
	}

	/**
	 * Counters get fixed suffixes, so a heat of 36 shows "36℃" and 12 views shows "12次". On the
	 * user's own card the bottom bar narrows to 234 dp and only share and edit stay. For another
	 * user it spans the full width and applyAttentionState sets the attention and chat buttons.
	 */
	private void bindActions() {

		((TextView) headerView.findViewById(R.id.tv_heat)).setText(cardInfo.heat + "℃");
		headerView.findViewById(R.id.ll_heat).setOnClickListener(this);
		((TextView) headerView.findViewById(R.id.tv_views)).setText(cardInfo.viewnum + "次");
		((TextView) headerView.findViewById(R.id.tv_report)).setText(cardInfo.praisenumber + "次");
		((TextView) headerView.findViewById(R.id.tv_forward)).setText(cardInfo.repostnum + "次");
		findViewById(R.id.btn_share).setOnClickListener(this);
		headerView.findViewById(R.id.btn_approval).setOnClickListener(this);
		// The contact permissions are requested on every bind, and the result callback takes no
		// action.
		requestContactPermissions();
		final RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		if (isSelf()) {
			lp.width = DeviceInfoUtils.dip2px(this, 234.0F);
			findViewById(R.id.btn_attention).setVisibility(View.GONE);
			findViewById(R.id.btn_get_skill).setVisibility(View.GONE);
			findViewById(R.id.btn_chat).setVisibility(View.GONE);
			findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit).setOnClickListener(this);
		} else {
			// The get-skill button is hidden for system users or when attention is -3, but its
			// listener is still attached.
			if (cardInfo.is_sys_user == 1 || cardInfo.attention == -3) {
				findViewById(R.id.btn_get_skill).setVisibility(View.GONE);
			}

			findViewById(R.id.btn_get_skill).setOnClickListener(this);
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			applyAttentionState(cardInfo.attention);
		}
		root.setLayoutParams(lp);

		updateApprovalState();
	}


	/**
	 * Only state 1 changes the look. A state of 0 leaves whatever background the button already
	 * has.
	 */
	private void updateApprovalState() {
		if (cardInfo.approval_state == 1) {
			((RelativeLayout) headerView.findViewById(R.id.btn_approval)).setBackgroundResource(R.drawable.btn_approval_selected);
			((ImageView) headerView.findViewById(R.id.iv_approval)).setBackgroundResource(R.drawable.ic_supercard_thumbuped);
		}
	}

	private void requestContactPermissions() {
		List<String> permissions = new ArrayList<String>();
		permissions.add(Manifest.permission.READ_CONTACTS);
		permissions.add(Manifest.permission.WRITE_CONTACTS);
		requestPermissions(new PermissionRequestObj(permissions) {
			@Override
			public void onResult(boolean all, List<String> permissions, PermissionRequestObj self) {
			}
		});
	}

	/**
	 * Both avatar sizes are evicted from the Fresco cache before loading, so an avatar replaced
	 * under the same URL is fetched again. Company and post pairs fill a fixed-height list, since
	 * it sits inside the list header. Sex 0 hides the icon, 1 and 2 pick the icons, and other
	 * values leave it unchanged.
	 */
	private void bindHeader() {
		if (cardInfo == null) {
			return;
		}

		FrescoImageHelper.getImage(new FrescoParam(cardInfo.cover), listView.coverImage);
		if (isSelf()) {
			listView.coverImage.setOnClickListener(this);
		}
		avatarImage.setOnClickListener(this);

		FrescoImageHelper.evictFromCache(new FrescoParam(URLs.buildFaceUrl(userId, "s")));
		FrescoImageHelper.evictFromCache(new FrescoParam(URLs.buildFaceUrl(userId)));

		FrescoImageHelper.getAvatar(URLs.buildFaceUrl(userId, "s"), avatarImage);
		nameText.setText(cardInfo.name);
		// An area "X" with constellation "Y" shows as "X · Y".
		areaText.setText(cardInfo.area + " · " + cardInfo.constellation);
		sequenceText.setText("机遇号:" + cardInfo.sequence);

		List<String> companys = new ArrayList<String>();
		if (cardInfo.company_post != null && cardInfo.company_post.size() > 0) {
			for (int j = 0; j < cardInfo.company_post.size(); j++) {
				// nullToEmpty keeps a missing company or post from adding text of its own, so each
				// row reads "company post".
				String company = StringUtils.nullToEmpty(cardInfo.company_post.get(j).company);
				String post = StringUtils.nullToEmpty(cardInfo.company_post.get(j).post);
				companys.add(company + " " + post);
			}
			companyList.setAdapter(new TextAdapter(this, companys, false));
			UserDynamicMtthod method = new UserDynamicMtthod();
			method.setListViewHeight(companyList);
		}

		switch (cardInfo.sex) {
			case 0:
				sexIcon.setVisibility(View.INVISIBLE);
				break;
			case 1:
				sexIcon.setImageResource(R.drawable.boy_face);
				break;
			case 2:
				sexIcon.setImageResource(R.drawable.girl_face);
				break;
		}

		ImageView bigrelationImg = (ImageView) headerView.findViewById(R.id.image_superresult_big_relatiosn);
		ImageView centerrelationImg = (ImageView) headerView.findViewById(R.id.image_superresult_center_relations);
		ImageView detailrelationImg = (ImageView) headerView.findViewById(R.id.image_superresult_detail_relations);

		// Three bits of flag each switch on one badge: bit 0 (odd flag), bit 9 (flag / 512 odd)
		// and bit 17 (flag >> 17 odd). For example, flag 513 sets bits 0 and 9 and shows the first
		// two badges, while 131072 sets only bit 17.
		int flag = cardInfo.flag;
		if (flag > 0 && flag % 2 == 1) {
			centerrelationImg.setBackgroundResource(R.drawable.infor_img_activity_flags);
		}
		int second = flag / 512;
		if (second > 0 && second % 2 == 1) {
			detailrelationImg.setImageDrawable(getResources().getDrawable(R.drawable.tag_line));
		}

		int big = flag >> 17;
		if (big > 0 && big % 2 == 1) {
			bigrelationImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_blueman));
		}

		bindPhotos();

		// The sign title is only ever shown here, never hidden again on a later bind.
		if (InfoMethod.isValidString(cardInfo.signtitle)) {
			((TextView) headerView.findViewById(R.id.text_superresult_sign_title)).setText(cardInfo.signtitle);

			headerView.findViewById(R.id.text_superresult_sign_title).setVisibility(View.VISIBLE);
		}

		if (InfoMethod.isValidString(cardInfo.sign)) {
			signText.setText(cardInfo.sign);
			// setTextIsSelectable exists from API level 11, so it is only called there.
			if (Build.VERSION.SDK_INT >= 11) {
				signText.setTextIsSelectable(true);
			}
		}
		final int lineLength = 5;
		// A sign longer than 5 lines gets new layout params, with margins in raw pixels, and an
		// expand toggle tagged 0 (collapsed). Its line count is read once the text is laid out.
		signText.post(new Runnable() {
			@Override
			public void run() {
				if (signText.getLineCount() > lineLength) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(24, 6, 24, 0);
					signText.setLayoutParams(layoutParams);
					headerView.findViewById(R.id.btn_supercard_sign_expand).setVisibility(View.VISIBLE);
					headerView.findViewById(R.id.btn_supercard_sign_expand).setOnClickListener(SuperCardActivity.this);
					headerView.findViewById(R.id.btn_supercard_sign_expand).setTag(0);
				} else {
					headerView.findViewById(R.id.btn_supercard_sign_expand).setVisibility(View.GONE);
				}
			}
		});

		if (cardInfo.common_feature != null) {// 绑定共同点头像
			CommenFeature common_feature = cardInfo.common_feature;
			headerView.findViewById(R.id.llayout_superresult_common_relatiosn).setVisibility(View.VISIBLE);
			// The click handler reads the feature total from this tag and forwards it as "num".
			headerView.findViewById(R.id.llayout_superresult_common_relatiosn).setTag(common_feature.total);
			TextView title = (TextView) headerView.findViewById(R.id.text_superresult_common_relations);
			TextView title2 = (TextView) headerView.findViewById(R.id.text_superresult_common_relations2);
			if (common_feature.tip != null) {
				String string = common_feature.tip;
				String string2 = common_feature.tip2;
				// For types 1 and 3, tip and tip2 merge into the first title: "A" and "B" become
				// "A;B", and a single valid one is used alone. Other types show them in separate
				// titles.
				if (common_feature.type == 3 || common_feature.type == 1) {
					if (InfoMethod.isValidString(string)) {
						if (InfoMethod.isValidString(string2)) {
							string = string + ";" + string2;
						}
					} else if (InfoMethod.isValidString(string2)) {
						string = string2;
					} else {
						string = "";
					}
					title.setText(string);
				} else {
					title.setText(string);
					title2.setText(string2);
				}
				LinearLayout linear = (LinearLayout) headerView.findViewById(R.id.linear_common_relations);
				// Clearing the container detaches both titles so they can be added back first,
				// followed by the avatars.
				linear.removeAllViews();
				linear.addView(title);
				linear.addView(title2);
				if (common_feature.uids != null && common_feature.uids.size() > 0) {
					headerView.findViewById(R.id.llayout_superresult_common_relatiosn).setOnClickListener(this);
					int maxShow = 2;
					// At most 2 avatars are built. Type 1 appends them after both titles. Type 2
					// inserts avatar i at index i+1, giving title, avatar 0, avatar 1, title2. For
					// type 3 the avatars are built but not added.
					int length2 = common_feature.uids.size() > maxShow ? maxShow : common_feature.uids.size();
					for (int i = 0; i < length2; i++) {
						String uid = common_feature.uids.get(i);
						View photoView = createPhotoItem(URLs.buildFaceUrl(uid, "s"), true, i, common_feature.total);
						if (common_feature.type == 1) {
							linear.addView(photoView);
						} else if (common_feature.type == 2) {
							linear.addView(photoView, i + 1);
						}
					}
				}
			}
		} else {
			findViewById(R.id.llayout_superresult_common_relatiosn).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows up to 6 thumbnails and passes the full count for the overlay. With 9 photos, 6 are
	 * shown and the sixth is labelled "9+".
	 */
	private void bindPhotos() {
		if (cardInfo.photos != null && cardInfo.photos.size() > 0) {
			photoLayout.setVisibility(View.VISIBLE);
			photoLayout.removeAllViews();
			int length = cardInfo.photos.size() <= 6 ? cardInfo.photos.size() : 6;
			for (int i = 0; i < length; i++) {
				String photo = cardInfo.photos.get(i);
				View photoView = createPhotoItem(photo, false, i, cardInfo.photos.size());
				photoLayout.addView(photoView);
			}
		} else {
			photoLayout.setVisibility(View.GONE);
		}
	}

	int cardWidth;

	/**
	 * Plain thumbnail without a border; only the border flag differs from createBorderedPhotoItem.
	 */
	private View createPhotoItem(String photo, boolean circle, int i, int totalPhotos) {
		return createBorderedPhotoItem(photo, circle, i, totalPhotos, false);
	}

	/**
	 * Builds one square thumbnail sized from the screen width minus a 12 px margin on each side.
	 * On a 1080 px screen the surplus is 1056: plain items are 176 wide, bordered ones (1056−60)/5
	 * = 199, and circles (1056−60)/6 = 166. The image side is that width minus 12 dp, which is 36
	 * px at density 3, giving 140, 163 and 130. The last visible slot gets a "total+" overlay when
	 * more exist.
	 */
	private View createBorderedPhotoItem(String photo, boolean circle, final int i, final int totalPhotos, boolean border) {
		final View imgLayout = LayoutInflater.from(this).inflate(R.layout.layout_image, null, true);
		FrescoImageView img = (FrescoImageView) imgLayout.findViewById(R.id.img);
		TextView cardCity = (TextView) imgLayout.findViewById(R.id.card_city);
		TextView cardCompany = (TextView) imgLayout.findViewById(R.id.card_company);
		int left = 12;
		int surplus = DeviceInfoUtils.getScreenWidth(this) - left * 2;
		int width = (int) (surplus / 6f);
		if (border) {
			width = (int) ((surplus - 60f) / 5f);
		} else if (circle) {
			width = (int) ((surplus - 60f) / 6f);
		}

		FrescoParam uri = new FrescoParam();
		uri.setRoundAsCircle(circle);

		int length = width - DeviceInfoUtils.dip2px(this, 12.0F);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		if (border) {
			uri.setBorde(getResources().getColor(R.color.purple), 2);
		}
		params.height = params.width = length;
		cardCompany.setVisibility(View.GONE);
		cardCity.setVisibility(View.GONE);

		img.setLayoutParams(params);
		String url;
		if (!circle) {
			// Non-circle items load the "_s" variant of the photo URL with 8 dp rounded corners.
			// Circle items use the URL they were given unchanged.
			url = StringUtils.getImgUrl(photo, "_s");
			uri.setRoundedCornerRadius(DeviceInfoUtils.dip2px(appContext, 8.0F));
		} else {
			url = photo;
		}
		uri.setURI(url);
		FrescoImageHelper.getImage(uri, img, null);

		int photoMaxShow = 6;
		int circleMaxShow = 2;
		// The overlay goes on slot 6 (index 5) of photos when there are more than 6, or on slot 2
		// (index 1) of circles when there are more than 2.
		if (totalPhotos > photoMaxShow && i == photoMaxShow - 1 && !circle || totalPhotos > circleMaxShow && i == circleMaxShow - 1 && circle) {
			TextView photonumText = (TextView) imgLayout.findViewById(R.id.img_cover);
			if (!circle) {
				photonumText.setBackgroundResource(R.drawable.mc_foregroud);
			}
			ViewGroup.LayoutParams photonumLp = photonumText.getLayoutParams();
			photonumLp.height = photonumLp.width = length;
			photonumText.setLayoutParams(photonumLp);
			photonumText.setText(totalPhotos + "+");
			photonumText.setVisibility(View.VISIBLE);
		}
		if (!circle) {
			// Only photos open the viewer. Request 41 brings back the position of a deleted photo,
			// which onActivityResult removes.
			imgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentCard = new Intent(SuperCardActivity.this, ShowPhotosActivity.class);
					intentCard.putExtra("position", i);
					intentCard.putExtra("uid", userId);
					startActivityForResult(intentCard, 41);
				}
			});
		}
		return imgLayout;
	}

	/**
	 * Fades the title bar as the header scrolls. The baseline firstScrollY is reset whenever item
	 * 0 is first visible, which gives y = 0 and clamps alpha to 25, so the bar stays at 230.
	 * Later, y is measured from that baseline. For example, with a baseline of 600, a measured
	 * height of 0 and a range of 732 px (244 dp at density 3), the progress is 0.82, alpha is 204
	 * and the bar is 51.
	 */
	private void setScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int headerMaxHeight;
			private int startScroll;
			private int firstScrollY;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (headerMaxHeight <= 0) {
					headerMaxHeight = DeviceInfoUtils.dip2px(SuperCardActivity.this, 244.0F);
				}
				ViewGroup childView = (ViewGroup) listView.getChildAt(0);
				int height = 0;
				// Only a first child with at least 8 children gives a height; any other child
				// counts as 0.
				if (childView != null && childView.getChildCount() >= 8) {
					height = childView.getChildAt(0).getHeight();
				}

				if (firstVisibleItem == 0) {
					startScroll = 1;
					firstScrollY = height;
				}

				float y = firstScrollY - height;
				float progress = y / headerMaxHeight;
				int alpha = (int) (255 * progress);
				if (alpha > 255) {
					alpha = 255;
				} else if (alpha < 25) {
					alpha = 25;
				}
				// Nothing is faded until item 0 has been seen once, which sets startScroll.
				if (startScroll == 1) {
					titleBar.getBackground().setAlpha(255 - alpha);
					titleText.setTextColor(Color.argb(255 - alpha, 255, 255, 255));
				}
			}

		});
	}

	/**
	 * Wires the toggle view and stores it as the linked view's tag. A toggle with no tag yet
	 * returns the expandMode passed in. Once onClick has tagged it, the stored Integer wins, so
	 * rebinding keeps the user's expanded or collapsed choice. A missing toggle view returns the
	 * default.
	 */
	private int initToggleView(MyLinkedView requestView, int clickId, int expandMode) {
		View clickView = headerView.findViewById(clickId);
		if (clickView != null) {
			clickView.setOnClickListener(this);
			requestView.setTag(headerView.findViewById(clickId));// relate clickview with
			// linkedview
			if (clickView.getTag() == null) {
				if (showTags) {
					clickView.setTag(expandMode);// save the current toggle
					// mode to clickview
				}
			} else {
				expandMode = tagToInt(clickView.getTag(), 0);
			}
		}

		return expandMode;
	}

	/**
	 * 转换
	 *
	 * @param tag
	 * @param defaultInt
	 * @return
	 */
	private int tagToInt(Object tag, int defaultInt) {
		if (tag != null && tag instanceof Integer) {
			return (Integer) tag;
		} else {
			return defaultInt;
		}
	}

	/**
	 * Mode 3 is the default shared by every list in bindFeatures except the common-character list.
	 */
	private int initToggleViewDefault(MyLinkedView requestView, int clickId) {
		return initToggleView(requestView, clickId, 3);
	}

	/**
	 * Created on first use and reused. Each showOptionDialog call replaces its content view, and
	 * btn_modify and btn_cancel dismiss it.
	 */
	private Dialog dialog;

	private void callPhone(String phone) {
		showOptionDialog(phone, 0);
	}

	/**
	 * The tag on btn_modify carries the action. Type 0 stores the phone String, which onClick
	 * dials. Types 1 and 2 store an Integer, which onClick turns into cancel (requestAttention(1))
	 * or follow (requestAttention(0)). For type 0, characters from index 6 to the end are greyed,
	 * so the call prefix is expected to be 6 characters long.
	 */
	private void showOptionDialog(String phone, int type) {
		View optionView = LayoutInflater.from(this).inflate(R.layout.layout_select_options, null);
		optionView.findViewById(R.id.btn_modify).setOnClickListener(this);
		optionView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		TextView title = (TextView) optionView.findViewById(R.id.lbl_title);
		if (type == 0) {
			optionView.findViewById(R.id.btn_modify).setTag(phone);
			String str = getString(R.string.dialog_call) + phone;
			SpannableString value = new SpannableString(str);
			value.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_9)), 6, str.length(), 0);
			title.setText(value);
			((TextView) optionView.findViewById(R.id.btn_modify)).setText(getString(R.string.btn_call));
		} else if (type == 1) {
			optionView.findViewById(R.id.btn_modify).setTag(type);
			title.setText(getString(R.string.text_unattention_teacher));
		} else if (type == 2) {
			optionView.findViewById(R.id.btn_modify).setTag(type);
			title.setText(getString(R.string.app_converation_yourself));
			((TextView) optionView.findViewById(R.id.btn_modify)).setText(getString(R.string.app_converation));
		}
		if (dialog == null) {
			dialog = new Dialog(this, R.style.soup_dialog_style);
		}
		dialog.setContentView(optionView);
		dialog.show();
	}

	/**
	 * 根据手机号在通讯录中查找联系人姓名
	 */
	public String getContactName(String phone) {
		if (phone == null || phone.equals("")) {
			return null;
		}
		Cursor cursor = null;
		try {
			Uri uri = Uri.parse("content://com.android.contacts/contacts");
			ContentResolver contentResolver = context.getContentResolver();
			cursor = contentResolver.query(uri, new String[]{"_id"}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				Cursor dataCursor = contentResolver.query(
						Uri.parse("content://com.android.contacts/contacts/" + cursor.getInt(0) + "/data"),
						new String[]{"mimetype", "data1", "data2", "data_version"}, null, null, null);
				try {
					MobileContactUploads uploads = new MobileContactUploads();
					while (dataCursor != null && dataCursor.moveToNext()) {
						String data = dataCursor.getString(dataCursor.getColumnIndex("data1"));
						String mimeType = dataCursor.getString(dataCursor.getColumnIndex("mimetype"));
						if ("vnd.android.cursor.item/name".equals(mimeType)) {
							if (!TextUtils.isEmpty(data)) {
								uploads.name = data;
							}
							continue;
						}
						if ("vnd.android.cursor.item/phone_v2".equals(mimeType)
								&& !TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)
								&& (data.equals(phone) || data.replace("+86", "").equals(phone)
								|| phone.replace("+86", "").equals(data))) {
							uploads.mobileList.add(data);
						}
					}
					if (uploads.mobileList.size() > 0) {
						return uploads.name;
					}
				} finally {
					StringUtils.closeCursor(dataCursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StringUtils.closeCursor(cursor);
		}
		return null;
	}

	/**
	 * The option dialog's confirm button carries either an Integer or a String tag; see
	 * showOptionDialog. It dismisses dialog, which only exists after a showOptionDialog call.
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.btn_modify: {
				Object tag = view.getTag();
				if (tag instanceof Integer) {
					int ch = (Integer) tag;
					if (1 == ch) {
						requestAttention(1);
					} else if (2 == ch) {
						requestAttention(0);
					}
				} else {
					infoMethod.dialPhone((Context) this, (String) view.getTag());
				}
				dialog.dismiss();
				break;
			}
			case R.id.btn_cancel:
				dialog.dismiss();
				break;
			case R.id.topic_content:
				if (isSelf()) {
					NavigationUtil.startMyTopics(context);
				} else {
					NavigationUtil.startUserFeed(context, userId, "TA");
				}
				break;
			// Opens the photo viewer in "show" mode without a result, unlike thumbnail clicks,
			// which use request 41.
			case R.id.image: {
				Intent intentCard = new Intent(SuperCardActivity.this, ShowPhotosActivity.class);
				intentCard.putExtra("uid", userId);
				intentCard.putExtra("show", true);
				startActivity(intentCard);
				break;
			}
			case R.id.text_completesuperresult:
				new SuperRelationManageDialog(SuperCardActivity.this, this, userId, cardInfo, listView).show();
				break;
			// Tag 0, or no tag, means collapsed and expands the sign to 50 lines; other values
			// collapse it back to 5. bindFeatures then refills the feature lists from their stored
			// toggle modes.
			case R.id.btn_supercard_sign_expand:
				if (tagToInt(view.getTag(), 0) == 0) {
					view.setTag(1);
					((ImageView) view.findViewById(R.id.btn_supercard_sign_expand_icon)).setBackgroundResource(R.drawable.icon_arrow_up);
					signText.setMaxLines(50);
					((TextView) view.findViewById(R.id.btn_supercard_sign_expand_text)).setText(getResources().getString(R.string.tv_collapse));
				} else {
					view.setTag(0);
					((ImageView) headerView.findViewById(R.id.btn_supercard_sign_expand_icon)).setBackgroundResource(R.drawable.icon_arrow_down);
					signText.setMaxLines(5);
					((TextView) view.findViewById(R.id.btn_supercard_sign_expand_text)).setText(getResources().getString(R.string.tv_expand));
				}
				bindFeatures();
				break;
			case R.id.llayout_superresult_common_relatiosn: {
				int featureCount = tagToInt(view.getTag(), 0);
				Intent intent = new Intent(this, MinePeopleListActivity.class);
				intent.putExtra("tag", 6);
				intent.putExtra("num", featureCount);
				intent.putExtra("uid", userId);
				startActivity(intent);
				break;
			}
			case R.id.btn_share:
				shareToContact();
				break;
			case R.id.btn_get_skill:
				// With no skills the screen is blurred first and the skill page opens in the blur
				// callback; otherwise it opens at once with the same extras.
				if (cardInfo.skill_num == 0) {
					BlurBehind.getInstance().execute(this, new BlurBehind.OnBlurCompleteListener() {
						@Override
						public void onBlurComplete() {
							Intent intent = new Intent(SuperCardActivity.this, MySkillActivity.class);
							intent.putExtra("target", userId);
							intent.putExtra("mytag", cardInfo.mytag);
							startActivity(intent);
						}
					});
				} else {
					Intent intent = new Intent(SuperCardActivity.this, MySkillActivity.class);
					intent.putExtra("target", userId);
					intent.putExtra("mytag", cardInfo.mytag);
					startActivity(intent);
				}

				break;
			case R.id.addGroups:
				NavigationUtil.startRecMoreCircle(this, userId, "参与" + getString(R.string.text_group));
				break;
			case R.id.text_superresult_skill_viewall: {
				Intent intent = new Intent(this, MySkillActivity.class);
				intent.putExtra("target", userId);
				intent.putExtra("mytag", cardInfo.mytag);
				startActivity(intent);
				break;
			}
			case R.id.text_superresult_skill_add:
				NavigationUtil.startMeetingPublish((Context) this, (DynamicInfo) null);
				break;
			// Request 13 reloads the whole card in onActivityResult once the appraisal screen
			// returns OK.
			case R.id.tv_appraise:
			case R.id.btn_appraise:
				startActivityForResult(new Intent(this, DianpinActivity.class).putExtra("target", StringUtils.toInt(userId))
						.putExtra("attention", cardInfo.attention), 13);
				break;
			case R.id.btn_invite:
				// On the user's own card, hashCode() is sent as the picker's sender id, and
				// onEventMainThread matches it. Other users can be appraised only when attention
				// is 2; any other value shows a toast.
				if (isSelf()) {
					NavigationUtil.startSearchFriendsWithGroupForResult(this, "选择机友", hashCode(), false, false, 1);
				} else if (cardInfo.attention == 2) {
					startActivityForResult(new Intent(this, AddDianpingActivity.class).putExtra("requestCode", 13)
							.putExtra("tid", StringUtils.toInt(userId)), 13);
				} else {
					UIUtils.showToast("互相关注的好友才能评价");
				}
				break;
			case R.id.iv_impression: {
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<String> ids = new ArrayList<String>();
				// Labels and ids are sent as parallel lists. Request 12 returns the deleted ids
				// and the added labels.
				for (int i = 0; i < cardInfo.impression.size(); i++) {
					labels.add(cardInfo.impression.get(i).label);
					ids.add(cardInfo.impression.get(i).id);
				}
				startActivityForResult(new Intent(this, EditImpressActivity.class).putExtra("list", labels)
						.putExtra("ids", ids).putExtra("from", 6).putExtra("uid", userId), 12);
				break;
			}
			case R.id.btn_chat:
				startChat();
				break;
			case R.id.row_phone:
			case R.id.row_cp_phone:
			case R.id.row_company_phone:
			case R.id.text_tel_content:
			case R.id.row_other_phone: {
				// The number comes from the row's tag and falls back to cardInfo.mobile when the
				// tag is not a valid string; nothing happens when neither is valid.
				String phone = (String) view.getTag();
				if (!InfoMethod.isValidString(phone)) {
					phone = cardInfo.mobile;
				}
				if (InfoMethod.isValidString(phone)) {
					callPhone(phone);
				}
				break;
			}
			case R.id.btn_approval:
				// The state is set to 1 and the button redrawn before the server replies. Another
				// press then shows the already-approved toast.
				if (cardInfo.approval_state == 0) {
					infoMethod.sendApproval(this, this, userId, 4, cardInfo.approval_state, userId, null, null, 0);
					cardInfo.approval_state = 1;
					updateApprovalState();
				} else {
					UIUtils.showToast(R.string.text_approvaled);
				}
				break;
			// Tag 1 means collapsed and 0 expanded. An untagged view reads as 0, so its first
			// press stores 1 and shows the expand label.
			case R.id.text_superresult_derail_more_character:
				if (tagToInt(view.getTag(), 0) == 1) {
					view.setTag(0);
					((TextView) view).setText(getResources().getString(R.string.tv_collapse));
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_arrow_up);
				} else {
					view.setTag(1);
					((TextView) view).setText(getResources().getString(R.string.tv_expand));
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_arrow_down);
				}
				bindFeatures();
				break;
			case R.id.text_superresult_base_hobbies_more:
			case R.id.text_superresult_base_book_more:
			case R.id.text_superresult_base_video_more:
			case R.id.text_superresult_base_undo_more:
			case R.id.text_superresult_base_done_more:
			case R.id.text_superresult_base_personSign_more:
			case R.id.text_superresult_base_manage_more:
				// Tag 3 means collapsed and 0 expanded. An untagged view reads as 0 here, so its
				// first press takes the else branch and stores 3.
				if (tagToInt(view.getTag(), 0) == 3) {
					view.setTag(0);
					((TextView) view).setText(getResources().getString(R.string.tv_collapse));
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_arrow_up);
				} else {
					view.setTag(3);
					((TextView) view).setText(getResources().getString(R.string.tv_expand));
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_arrow_down);
				}
				bindFeatures();
				break;

			// Tag 0 is the collapsed state set in bindWorkEducation. Pressing switches between 12
			// and 100 lines and swaps the arrow.
			case R.id.iv_more_work:
				if (tagToInt(view.getTag(), 0) == 0) {
					view.setTag(1);
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_arrow_up));
					((TextView) view).setText(getResources().getString(R.string.tv_collapse));
					companyText.setMaxLines(100);
				} else {
					view.setTag(0);
					((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_arrow_down));
					((TextView) view).setText(getResources().getString(R.string.tv_expand));
					companyText.setMaxLines(12);
				}
				bindFeatures();
				break;
			case R.id.iv_more_education:
				if (tagToInt(view.getTag(), 0) == 0) {
					view.setTag(1);
					((ImageView) view).setImageResource(R.drawable.icon_arrow_up);
					schoolText.setMaxLines(100);
				} else {
					view.setTag(0);
					((ImageView) view).setImageResource(R.drawable.icon_arrow_down);
					schoolText.setMaxLines(12);
				}
				bindFeatures();
				break;

			case R.id.btn_edit:
				startActivity(new Intent(this, EditSuperCardActivity.class));
				break;
			case R.id.btn_attention: {
				// -1 and -3 block the action with a toast. 0 and 2 ask before cancelling the
				// follow. 1 and -2 follow at once. Any other value does nothing.
				int attention = cardInfo.attention;
				if (attention == -1) {
					UIUtils.showToast("此人在你黑名单中，不能添加");
				} else if (attention == 0 || attention == 2) {
					showOptionDialog("", 1);
				} else if (attention == 1 || attention == -2) {
					requestAttention(0);//关注对方
				} else if (attention == -3) {
					UIUtils.showToast("您在TA的黑名单中，不能关注对方");
				}
				break;
			}

			case R.id.imgbtn_back:
				finish();
				break;

			// With impressions present, the press acts on entry 0, the one shown in the label.
			// Otherwise it opens the add screen (request 11) unless attention is -3.
			case R.id.llayout_superresult_label:
				if (impressList != null && impressList.size() > 0) {
					onImpressionClick(0);
				} else if (cardInfo.attention != -3) {
					// 给好友添加印象
					Intent impIntent = new Intent(context, EditTravelItemActivity.class);
					impIntent.putExtra("from", 6);
					impIntent.putExtra("uid", userId);
					startActivityForResult(impIntent, 11);
				} else {
					UIUtils.showToast("您在TA的黑名单中，不能做此操作！");
				}
				break;
			case R.id.iv_showmore:
				if (impressAdapter != null) {
					// The label is flipped from the current state before toggleExpanded inverts it
					// and refreshes the grid.
					if (impressAdapter.expanded) {
						((TextView) view).setText(getResources().getString(R.string.tv_expand));
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_arrow_down);
					} else {
						((TextView) view).setText(getResources().getString(R.string.tv_collapse));
						((TextView) view).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_arrow_up);
					}
					impressAdapter.toggleExpanded();
				}
				break;
			case R.id.image_supercard_background_cover:
				// Request code 19 is the camera result that onActivityResult sends on to cropping.
				infoMethod.showPhotoChoiceDialog(this, 19, 2);
				break;
			default:
				break;
		}
	}

	/**
	 * Type 0 posts to "attention" and type 1 to "cancelattention"; any other type leaves
	 * requestUrl unset. The target is always userId, and a reply that is not valid JSON is only
	 * logged.
	 */
	public void requestAttention(final int type) {
		if (cardInfo == null) {
			return;
		}
		RequestVo vo = new RequestVo();
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (type == 0) {
			vo.requestUrl = URLs.tempBase + "attention";
		} else if (type == 1) {
			vo.requestUrl = URLs.tempBase + "cancelattention";
		}
		map.put("from", 4);
		map.put("apptoken", StringUtils.getAppToken(this));
		map.put("uid", StringUtils.getUid(this));
		map.put("client_info", RequestVo.getClientInfos());
		map.put("target", userId);
		vo.requestDataMap = map;
		requestData(vo, new DataCallback<String>() {
			@Override
			public void onResult(String s, boolean isCache) {
				try {
					JSONObject json = new JSONObject(s);
					if (json.optInt("success") == 1) {
						// After a success, follow (type 0) always sets attention to 2 and cancel
						// (type 1) sets it to -2, whatever the previous value was.
						cardInfo.attention = type == 0 ? 2 : -2;
						applyAttentionState(cardInfo.attention);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Value -1 shows the recovery text: from character 11 on, it is white and clickable and opens
	 * the relation dialog, so text_recover must be longer than 11 characters. It also hides the
	 * follow and chat buttons. Any other value shows both buttons and hides edit. The label is
	 * followed for 0, following-each-other for 2, and the chat label with the message icon for
	 * anything else, such as 1, -2 or -3.
	 */
	public void applyAttentionState(int relationType) {
		TextView black_state = (TextView) findViewById(R.id.text_super_chat_again);
		if (relationType == -1) {
			black_state.setVisibility(View.VISIBLE);
			String recoverString = getString(R.string.text_recover);
			Spannable spanTemp = new SpannableStringBuilder(recoverString);
			spanTemp.setSpan(new BackgroundColorSpan(Color.WHITE), 11, recoverString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanTemp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					new SuperRelationManageDialog(SuperCardActivity.this, SuperCardActivity.this, userId, cardInfo, listView).show();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.WHITE);
					ds.setUnderlineText(false);
				}
			}, 11, recoverString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			black_state.setText(spanTemp);
			black_state.setMovementMethod(LinkMovementMethod.getInstance());
			findViewById(R.id.btn_attention).setVisibility(View.GONE);
			findViewById(R.id.btn_chat).setVisibility(View.GONE);
		} else {
			black_state.setVisibility(View.GONE);
			findViewById(R.id.btn_attention).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_chat).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit).setVisibility(View.GONE);
			findViewById(R.id.btn_attention).setOnClickListener(this);
			findViewById(R.id.btn_chat).setOnClickListener(this);
			int imageId = R.drawable.ic_message;
			attentionText.setTextColor(getResources().getColor(R.color.c_6b6868));
			attentionText.setText(getString(R.string.text_chat));
			if (relationType == 0) {
				imageId = R.drawable.btn_main_bottom_tdf_friend;
				attentionText.setText(getString(R.string.text_attention_small));
				attentionText.setTextColor(getResources().getColor(R.color.c_8));
			} else if (relationType == 2) {
				imageId = R.drawable.ic_attentiond_tif;
				attentionText.setText(getString(R.string.text_attentioned_small));
				attentionText.setTextColor(getResources().getColor(R.color.c_8));
			}
			attentionIcon.setBackgroundResource(imageId);
		}
	}

	/**
	 * Opens the chat when canChat allows it or when userId is "1374". The uid is parsed with -3 as
	 * the fallback, and a blank name is sent as "". When refused, relation modes 0 and 1 offer to
	 * follow through dialog type 2, mode 2 shows a toast, and other modes do nothing.
	 */
	private void startChat() {
		if (cardInfo == null) {
			return;
		}
		if (canChat() || userId.equals("1374")) {
			Intent intent = new Intent(this, PointChatActivity.class);
			intent.putExtra("uid", StringUtils.toInt(userId, -3));
			if (cardInfo != null && !controller.isBlankValue(cardInfo.name)) {
				intent.putExtra("name", cardInfo.name);
			} else {
				intent.putExtra("name", "");
			}
			intent.putExtra("from", "super");
			startActivity(intent);
		} else {
			if (relationMode == 0 || relationMode == 1) {
				showOptionDialog("", 2);
			} else if (relationMode == 2) {
				UIUtils.showToast(R.string.converation_fail);
			}
		}
	}

	/**
	 * Modes 0 and 1 allow chat when attention is 0 or 2. Mode 2 allows it only at 2. Other modes,
	 * or a null card, refuse. For example, mode 2 with attention 0 returns false.
	 */
	private boolean canChat() {
		boolean go = false;

		if (cardInfo == null) {
			return false;
		}

		switch (relationMode) {
			case 0:
			case 1:
				if (cardInfo.attention == 0 || cardInfo.attention == 2) {
					go = true;
				}
				break;
			case 2:
				if (cardInfo.attention == 2) {
					go = true;
				}
				break;
		}
		return go;
	}

	/**
	 * Shares the whole cardInfo through the shared dialog, which also needs wxApi to share to
	 * WeChat.
	 */
	public void shareToContact() {
		ShareBean shareBean = new ShareBean();
		shareBean.superCard = cardInfo;
		ShareController.getInstance().showShareDialog(this, ShareContentType.SUPER_CARD, shareBean, RecommendShareDialog.SHARE_TYPE.SUPER_CONTACT, wxApi, this, 2);
	}

	/**
	 * 是否是登录用户自己
	 */
	final boolean isSelf() {
		boolean result = false;
		try {
			if (AppContext.getInstance().getLoginInfo().getUid().equals(userId)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled. Cancelled screens leave the card unchanged.
		if (resultCode == Activity.RESULT_OK) {
			boolean isChanged = false;
			switch (requestCode) {
				case 11:// 新增印象标签
					String impV = data.getStringExtra("text");
					if (impV != null) {
						if (cardInfo.impression == null) {
							cardInfo.impression = new ArrayList<ImpressionList>();
						}
						// A null id marks the impression as local; onImpressionClick removes such
						// entries instead of sending them.
						cardInfo.impression.add(new SuperCardFirstResult().new ImpressionList(null, impV, 1, 1));
						impressList.add(impV + " " + 1);
						refreshImpressionView();
					}
					break;
				case 12:// 编辑印象标签
					ArrayList<String> delData = data.getStringArrayListExtra("delData");
					ArrayList<String> addData = data.getStringArrayListExtra("addData");

					// Removes every impression whose id is in delData and rebuilds impressList
					// from the rest in the same order. Each removal steps jj back one place so the
					// next entry is not skipped. With ids a, b, c and b deleted, b is removed at
					// jj 1, jj returns to 0, and the next pass reads c.
					if (delData != null && delData.size() > 0) {
						impressList.clear();
						for (int jj = 0; jj < cardInfo.impression.size(); jj++) {
							ImpressionList imp = cardInfo.impression.get(jj);

							if (!delData.contains(imp.id)) {
								impressList.add(imp.label + " " + imp.total);
							} else {
								cardInfo.impression.remove(jj);
								jj--;
							}
						}

						isChanged = true;
					}
					// Added labels become local entries with a null id and count 1, which shows as
					// "label 1".
					if (addData != null && addData.size() > 0) {
						if (cardInfo.impression == null) {
							cardInfo.impression = new ArrayList<ImpressionList>();
						}

						for (int jj = 0; jj < addData.size(); jj++) {
							String imp = addData.get(jj);
							cardInfo.impression.add(new SuperCardFirstResult().new ImpressionList(null, imp, 1, 1));
							impressList.add(imp + " " + 1);
						}

						isChanged = true;
					}

					if (isChanged) {
						refreshImpressionView();
					}
					break;

				// Both codes reload the whole card from the server.
				case 13:
				case 14:
					loadData();
					break;
				case 18:// 设置封面
				case 20:
					if (InfoMethod.getSavedCameraUri((Context) this) != null) {
						String path = InfoMethod.getSavedCameraUri((Context) this).toString();
						if (path.startsWith("/storage/") || path.startsWith("/system") || path.startsWith("/mnt")) {
							path = "file://" + path;
						}
						FrescoImageHelper.getImage(new FrescoParam(path), listView.coverImage);
						Intent intent = new Intent();
						intent.setClass(this, PhotoUploadService.class);
						intent.putExtra("up", true);
						intent.putExtra("type", 7);
						intent.putExtra("uri", path);
						startService(intent);

						// A second start of the upload service with type 7 only, without the "up"
						// and "uri" extras.
						intent = new Intent();
						intent.setClass(this, PhotoUploadService.class);
						intent.putExtra("type", 7);
						startService(intent);
					}
					break;
				case 19:// 相机
					try {
						if (InfoMethod.getSavedCameraUri((Context) this) != null) {
							// The camera image is sent to cropping with a 1:1 aspect. The crop
							// returns as request 18 and becomes the cover.
							infoMethod.cropImage(InfoMethod.getSavedCameraUri((Context) this), this, 18, 1f);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 41:// 删除照片
					int index = data.getIntExtra("position", -1);

					// The index from the photo viewer is checked against the current list before
					// the photo is removed and the row rebuilt.
					if (index >= 0 && index < cardInfo.photos.size()) {
						cardInfo.photos.remove(index);
						bindPhotos();
					}
					break;
				case 32973:// 微博回调
					LogUtils.d("32937");
					SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Runs after Weibo sign-in succeeds and shares the current card again through the share
	 * controller.
	 */
	@Override
	public void onAuthSuccess() {
		ShareBean shareBean = new ShareBean();
		shareBean.superCard = cardInfo;
		ShareController.getInstance().shareAfterSinaAuth(this, ShareContentType.SUPER_CARD, shareBean, this);
	}

	/**
	 * Required by IXListViewListener; pull refresh is disabled in initData.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registering subscribes onEventMainThread to ChoseGroupEvent. onDestroy unregisters
		// before the base class tears down, so no event reaches a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ChoseGroupEvent event) {
		// Only events raised for this activity are handled. The sender hash matches the hashCode()
		// passed to startSearchFriendsWithGroupForResult from btn_invite.
		if (hashCode() == event.senderHashCode) {
			// A circle event shares to the group; otherwise a friend event shares to the friends,
			// after cardInfo.uid is set to userId. Actions 1 and 2 make the same call, and other
			// actions are ignored.
			if (event.circle != null) {
				if (1 == event.action) {
					ChatController.getInstance().shareCardToGroup(this, event, cardInfo);
				} else if (2 == event.action) {
					ChatController.getInstance().shareCardToGroup(this, event, cardInfo);
				}
			} else if (event.friend != null) {
				cardInfo.uid = userId;
				if (1 == event.action) {
					ChatController.getInstance().shareCardToFriends(this, event, cardInfo);
				} else if (2 == event.action) {
					ChatController.getInstance().shareCardToFriends(this, event, cardInfo);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			userId = intent.getStringExtra("uid");
			fromId = intent.getIntExtra("fromId", 0);
		}
		// As in initData: with no usable uid extra, the card shown is the user's own; the card
		// of the new uid is then loaded.
		if (!InfoMethod.isValidString(userId)) {
			userId = deviceId;
		}
		requestGeneralInfo();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * "target" is added only for another user's card. Fields missing from data default to 0, and a
	 * reply that is not valid JSON is only logged.
	 */
	private void requestGeneralInfo() {
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.tempBase + "generalget";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", StringUtils.getAppToken(context));
		map.put("uid", StringUtils.getUid(context));
		if (!isSelf()) {
			map.put("target", userId);
		}
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		requestData(vo, new DataCallback<String>() {
			@Override
			public void onResult(String s, boolean isCache) {
				try {
					JSONObject json = new JSONObject(s);
					if (json.optInt("success") == 1) {
						JSONObject data = json.optJSONObject("data");
						if (data != null) {
							relationMode = data.optInt("relationMode", 0);
							privacyMode = data.optInt("privacyMode", 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static class AttenRe implements Serializable {
		public int attention;
	}

	public static class CardLevel implements Serializable {
		public int level;
		public int min_level;

	}

	public static class Resu implements Serializable {
		public ErrorBean error;

	}

	/**
	 * Cell count: with fewer than 50 entries it shows 4 while collapsed when there are more than
	 * 4, otherwise all of them. With 50 or more it shows 4 while collapsed and 49 when expanded.
	 * So 3 entries give 3 cells, 10 give 4 or 10, and 60 give 4 or 49.
	 */
	static class MyImpressAdapter extends BaseAdapter {
		final SuperCardActivity activity;
		boolean expanded;

		MyImpressAdapter(SuperCardActivity activity) {
			super();
			this.activity = activity;
			this.expanded = false;
		}

		/**
		 * Flips the flag and redraws the grid; iv_showmore in onClick updates the label before
		 * calling this.
		 */
		final void toggleExpanded() {
			this.expanded = !this.expanded;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return activity.impressList.size() < 50 ? (activity.impressList.size() > 4 && !this.expanded ? 4 : activity.impressList.size()) : (!this.expanded ? 4 : 49);
		}

		@Override
		public Object getItem(int position) {
			return activity.impressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		/**
		 * A new view is inflated for every call and convertView is not reused. Cell p shows
		 * impressList entry p+1, because entry 0 is already in the label above the grid. The cell
		 * at size−1 shows the add label instead. With 3 entries, cells 0 and 1 show entries 1 and
		 * 2, and cell 2 is the add cell. With 60 entries expanded, the 49 cells show entries 1 to
		 * 49 and there is no add cell.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(this.activity).inflate(R.layout.search_tag_item_layout, null);
			TextView textview = (TextView) view.findViewById(R.id.search_tag_item_name);
			((ImageView) view.findViewById(R.id.search_tag_item_icon)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.search_tag_layout)).setGravity(Gravity.CENTER);
			if (position + 1 == activity.impressList.size()) {
				view.setBackgroundResource(R.drawable.chen2_bigcircle_blueline);
				textview.setText(this.activity.context.getString(R.string.impress_add));
				textview.setTextColor(this.activity.context.getResources().getColor(R.color.link_blue));
			} else {
				view.setBackgroundResource(R.drawable.chen2_blue_circle_btn);
				textview.setText((CharSequence) this.activity.impressList.get(position + 1));
				textview.setTextColor(this.activity.context.getResources().getColor(R.color.selected_blue));
			}
			return view;
		}
	}
}
