/*
 * Composes a post from an ordered list of text and photo items, plus a title, location, visibility
 * setting and share toggles, all kept in one shared DynamicInfo. initData takes a copy of an edit
 * bean from the intent, or the stored draft, and initView binds the views and a drag-sort list
 * whose adapter is built over dynamicInfo.content. onActivityResult merges results from the text
 * editor, photo picker, camera, location and privacy screens back into that object. The title is
 * synced from its view and the draft is written to the DynamicQueue save queue after each merged
 * result and on pause. Publishing filters out empty items, checks limits and opens a preview
 * screen; an OK result from the preview finishes the activity.
 */
package com.sollazo.business.ui.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.PublishAdapter;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.DynamicQueue;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.FullScrollController;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.dragsortlistview.DragSortController;
import com.sollazo.business.widget.dragsortlistview.DragSortListView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener {

	private TextView titleText;
	private ScrollView scrollView;
	private ImageView wxIcon;
	private ImageView weiboIcon;
	private TextView addressText;
	private TextView privacyText;
	private DragSortListView contentList;

	/**
	 * Built over dynamicInfo.content in initView; every change to that list here is followed by
	 * notifyDataSetChanged.
	 */
	PublishAdapter adapter;

	private DragSortController dragController;

	private InfoMethod photoPicker;

	private FullScrollController scrollController;

	/**
	 * The item that a pending editor, picker or camera result should overwrite; when null, the
	 * result is appended as a new item instead.
	 */
	private PublishContentInfo currentContent;

	/**
	 * The post being composed; every handler reads and writes it, and it is the object saved as
	 * the draft.
	 */
	public DynamicInfo dynamicInfo;

	/**
	 * Cleared only when the user discards in the exit dialog, so onPause does not write back the
	 * draft that was just removed.
	 */
	boolean saveOnPause = true;

	private IWXAPI wxApi;

	/**
	 * Receives focus at the start of every click and activity result, which moves focus off the
	 * title field.
	 */
	private View focusView;

	/**
	 * 刷新所在位置
	 */
	private void updateAddress() {
		// An empty address shows the placeholder label.
		if (StringUtils.isEmpty(dynamicInfo.address)) {
			addressText.setText("所在位置");
		} else {
			addressText.setText(dynamicInfo.address);
		}
	}

	/**
	 * 刷新动态可见度
	 */
	private void updatePrivacy() {
		// Values of private_ other than 0 and 1 leave the label unchanged.
		switch (dynamicInfo.private_) {
		case 0:
			privacyText.setText("公开");
			break;
		case 1:
			privacyText.setText("私密");
			break;
		}
	}

	private void enableWxShare() {
		// The wx flag is set only when the WeChat client is installed; otherwise a toast is shown
		// and the flag stays false.
		if (!wxApi.isWXAppInstalled()) {
			UIHelper.showToast(PublishActivity.this, getString(R.string.no_weixinclient));
		} else {
			dynamicInfo.wx = true;
			updateShareIcons();
		}
	}

	public static DynamicInfo loadDraft(Context act) {
		// initDraft treats a null result as having no draft.
		DynamicInfo info = DynamicQueue.getInstance(act).getSaveQueue().getDT();
		return info;
	}

	/**
	 * 去掉无效的文本
	 */
	private DynamicInfo buildValidInfo(DynamicInfo dynamicInfo) {

		// The JSON round trip builds new objects, so filtering below never changes the list the
		// adapter shows.
		DynamicInfo info = GsonUtils.fromJson(GsonUtils.toJson(dynamicInfo), DynamicInfo.class); // 深拷贝

		if (info == null) {
			return null;
		}
		// remove invalid item
		List<PublishContentInfo> validList = new ArrayList<PublishContentInfo>();
		// Keeps only items whose value string is non-empty, in their original order.
		for (int i = 0; i < info.content.size(); i++) {
			String value = info.content.get(i).value.toString();
			if (!StringUtils.isEmpty(value)) {
				validList.add(info.content.get(i));
			}
		}

		info.content.clear();
		info.content.addAll(validList);

		// For example, a post whose only item is a blank text item ends up empty here and is
		// rejected.
		if (info.content.size() == 0) {
			UIHelper.showToast(PublishActivity.this, "动态内容不能为空");
			return null;
		}

		// The 31st photo or the 31st text item fails the whole build with a toast; a null return
		// makes publishDynamic stop without opening the preview.
		int pic_count = 0;
		int text_count = 0;
		int content_len = 0;
		for (int i = 0; i < info.content.size(); i++) {
			PublishContentInfoType type = PublishContentInfoType.getType(info.content.get(i).type);
			switch (type) {
			case CARD:

				break;
			case PIC:
				pic_count++;
				if (pic_count > 30) {
					UIHelper.showToast(PublishActivity.this, "最多可以添加30张照片");
					return null;
				}
				break;
			case TEXT:
				text_count++;

				if (text_count > 30) {
					UIHelper.showToast(PublishActivity.this, "最多可以添加30段文字");
					return null;
				}

				String value = info.content.get(i).value.toString();
				content_len += StringUtils.length(value);

				break;
			}
		}
		return info;
	}

	public static void saveDraft(Context context, DynamicInfo info) {
		// Null or empty drafts are never written, so an untouched screen leaves the queue
		// unchanged.
		if (info == null || DynamicQueue.isEmptyDraft(info)) {
			return;
		}
		DynamicQueue.getInstance(context).getSaveQueue().saveDraft(info, context);
		LogUtils.d("PublishActivity", "save");
	}

	/**
	 * The new item gets this type string and the default empty value.
	 */
	private void addContentItem(PublishContentInfoType type) {
		PublishContentInfo item = new PublishContentInfo();
		item.type = type.type;
		dynamicInfo.content.add(item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化草稿箱
	 */
	private void initDraft() {

		// An edit bean from the intent takes priority; only without one is the stored draft
		// loaded, with its id reset to 0.
		if (dynamicInfo == null) {
			dynamicInfo = loadDraft(this);
			if (dynamicInfo != null) {
				dynamicInfo.id = 0;
			}
		}

		if (dynamicInfo == null) {
			dynamicInfo = new DynamicInfo();
		}

		if (dynamicInfo.content == null) {
			dynamicInfo.content = new ArrayList<PublishContentInfo>();
		}

		// cid is the key the save queue uses to remove a draft. With id 0 it is deviceId plus the
		// current time in seconds; otherwise deviceId plus id, e.g. deviceId "123" and id 42 give
		// "12342".
		if (TextUtils.isEmpty(dynamicInfo.cid)) {
			if (dynamicInfo.id == 0) {
				dynamicInfo.cid = deviceId + (System.currentTimeMillis() / 1000);
			} else {
				dynamicInfo.cid = deviceId + dynamicInfo.id;
			}
		}

		// Forced to the same fixed value that syncFromViews writes.
		dynamicInfo.type = 20001;
	}

	private DynamicInfo readEditBean() {
		DynamicInfo info = null;
		Intent intent = getIntent();
		if (intent != null) {
			// Copied through JSON, as buildValidInfo does; the result stays null when there is no
			// intent or no edit bean.
			DynamicInfo temp = (DynamicInfo) intent.getSerializableExtra("edite_bean");
			if (temp != null) {
				info = GsonUtils.fromJson(GsonUtils.toJson(temp), DynamicInfo.class);
			}
		}
		return info;
	}

	/**
	 * 确认退出
	 */
	private void confirmExit() {
		// Syncing first makes the emptiness check and any save see the current title.
		syncFromViews();
		if (!DynamicQueue.isEmptyDraft(dynamicInfo)) {
			MyDialog.showAlertDialog(PublishActivity.this, "是否保存信息?", "取消", "保存", new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					// Clicking btn_dialog_l saves the draft and exits. Any other button discards:
					// the draft is removed by cid and saveOnPause is cleared, so onPause does not
					// write it again.
					case R.id.btn_dialog_l:
						saveDraft(PublishActivity.this, dynamicInfo);
						finish();
						break;
					default:
						saveOnPause = false;
						DynamicQueue.getInstance(context).getSaveQueue().remove(dynamicInfo.cid, PublishActivity.this);
						finish();
					}
				}
			});

		} else {
			// With nothing worth saving, any stored draft under this cid is removed; the screen
			// closes only when cid is non-empty.
			if (dynamicInfo != null && !StringUtils.isEmpty(dynamicInfo.cid)) {
				DynamicQueue.getInstance(context).getSaveQueue().remove(dynamicInfo.cid, PublishActivity.this);
				finish();
			}
		}

	}

	/**
	 * 刷新布局
	 */
	private void refreshUi() {

		// 绑定标题
		titleText.setText(dynamicInfo.title);

		// 绑定地址
		updateAddress();

		// 绑定可见度
		updatePrivacy();

		// 绑定分享按钮
		updateShareIcons();

		// 添加一个默认的文本项
		if (dynamicInfo.content.size() == 0) {
			// An empty post starts with one blank text item, which buildValidInfo drops if it is
			// still blank at publish time.
			addContentItem(PublishContentInfoType.TEXT);
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 失去焦点效果
	 */
	private void focusTitle() {
		focusView.requestFocus();
	}

	/**
	 * 更新分享按钮
	 */
	private void updateShareIcons() {
		// Enabled share targets are fully opaque; disabled ones are dimmed to 30% alpha.
		wxIcon.setAlpha(dynamicInfo.wx ? 1.0f : 0.3f);
		weiboIcon.setAlpha(dynamicInfo.wb ? 1.0f : 0.3f);
	}

	/**
	 * 进入发布预览
	 */
	private void publishDynamic() {

		syncFromViews();

		// 重置照片数量
		dynamicInfo.pic_num = 0;
		// Counts items that the adapter reports with view type 1, the same test the photo button
		// uses. The count runs before buildValidInfo removes empty items.
		for (int i = 0; i < contentList.getAdapter().getCount(); i++) {
			if (contentList.getAdapter().getItemViewType(i) == 1) {
				dynamicInfo.pic_num += 1;
			}
		}
		DynamicInfo info = buildValidInfo(dynamicInfo);

		if (info != null) {
			User user = appContext.getLoginInfo();
			info.setName(user.getName());
			info.setPost(user.getCompany() + " " + user.getPost());
			// A non-empty deviceId must parse as an int, or Integer.parseInt throws.
			info.topic_uid = TextUtils.isEmpty(deviceId) ? 0 : Integer.parseInt(deviceId);
			// Opened for result with code 20008; onActivityResult finishes this screen when the
			// preview returns RESULT_OK.
			NavigationUtil.startArticlescrapDetailType1ForResult(PublishActivity.this, info, 20008);
		}

	}

	/**
	 * 把界面数据更新到内存变量
	 */
	private void syncFromViews() {
		if (dynamicInfo != null) {
			// Only the title is read from a view; the other fields are written into dynamicInfo
			// directly by their handlers.
			dynamicInfo.type = 20001;
			dynamicInfo.title = titleText.getText().toString();
		}
	}

	/**
	 * Builds the drag-sort controller for the content list.
	 */
	public DragSortController createDragController(DragSortListView listView) {

		DragSortController controller = new DragSortController(listView);
		// Items are dragged by their drag_handle view and removed by clicking iv_del, which goes
		// through removeListener.
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.iv_del);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		controller.setDragInitMode(0);
		controller.setRemoveMode(0);

		return controller;
	}

	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Moves the same object by removing it and inserting it at the target index. For
			// example, [A,B,C] with drop(0,2): removing A gives [B,C], then inserting at 2 gives
			// [B,C,A].
			if (from != to) {
				PublishContentInfo item = dynamicInfo.content.get(from);
				dynamicInfo.content.remove(item);
				dynamicInfo.content.add(to, item);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {
			// Keeps the backing list in step with the row the list widget removed.
			dynamicInfo.content.remove(which);
		}
	};

	@Override
	protected void initData() {
		setContentView(R.layout.activity_publish);
		activity = this;
		photoPicker = new InfoMethod();

		// A non-null edit bean becomes the working post before initDraft fills in the defaults.
		dynamicInfo = readEditBean();

		initDraft();

	}

	@Override
	protected void initView() {

		// 设置导航布局
		TextView title = (TextView) findViewById(R.id.tv_navigation);
		title.setText("发布动态");
		findViewById(R.id.tv_navigation).setVisibility(View.VISIBLE);
		TextView btn_op = (TextView) findViewById(R.id.btn_op);
		btn_op.setText("发布预览");
		btn_op.setTextColor(getResources().getColor(R.color.orange_border));

		titleText = (TextView) findViewById(R.id.topic_title);
		findViewById(R.id.btn_op).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navi_back).setVisibility(View.VISIBLE);

		findViewById(R.id.btn_navi_back).setOnClickListener(this);
		findViewById(R.id.btn_op).setOnClickListener(this);

		findViewById(R.id.btn_postphoto).setOnClickListener(this);
		findViewById(R.id.btn_addtext).setOnClickListener(this);
		findViewById(R.id.ll_invite_setting).setOnClickListener(this);
		findViewById(R.id.btn_share2wx).setOnClickListener(this);
		findViewById(R.id.btn_share2weibo).setOnClickListener(this);
		findViewById(R.id.ll_address).setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		wxIcon = (ImageView) findViewById(R.id.btn_share2wx);
		weiboIcon = (ImageView) findViewById(R.id.btn_share2weibo);
		addressText = (TextView) findViewById(R.id.cross_city_text);
		privacyText = (TextView) findViewById(R.id.invitation_setting_text);
		contentList = (DragSortListView) findViewById(R.id.list_view);

		focusView = findViewById(R.id.linear_postaction);

		// 拖放排序
		contentList.setOnItemClickListener(this);
		contentList.setDropListener(dropListener);
		contentList.setRemoveListener(removeListener);

		dragController = createDragController(contentList);
		contentList.setFloatViewManager(dragController);
		contentList.setOnTouchListener(dragController);

		scrollController = new FullScrollController(scrollView, contentList);

		// Relies on dynamicInfo and its content list having been set up by initData.
		adapter = new PublishAdapter(getApplicationContext(), dynamicInfo.content);
		contentList.setAdapter(adapter);

		refreshUi();
	}

	@Override
	protected void initListener() {

		// enableWxShare uses wxApi, so it must be created here before the WeChat toggle is used.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		WXShareHelper.getApi(this);

	}

	public void enableWeiboShare() {
		if (!SinaWeiboHelper.isWeiboInstalled(this)) {
			UIHelper.showToast(this, "你没有安装新浪微博");
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		User user = AppContext.getInstance().getLoginInfo();
		// A stored Sina token, saved by onAuthSuccess under these keys, is reused while its
		// session is valid. If the token is expired or missing, the login flow runs and
		// onAuthSuccess turns the flag on.
		if (!StringUtils.isEmpty(user.getSinaJson())) {
			map = GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<String, String>>() {
			});
			Oauth2AccessToken tempToken = new Oauth2AccessToken();
			tempToken.setToken(map.get("platToken"));
			tempToken.setExpiresTime(Long.valueOf(map.get("platExpiresIn")));
			tempToken.setUid(map.get("platId"));
			if (tempToken.isSessionValid()) {
				dynamicInfo.wb = true;
				updateShareIcons();
			} else {
				SinaWeiboHelper.login(this, this);
			}
		} else {
			SinaWeiboHelper.login(this, this);
		}
	}

	@Override
	public void onAuthSuccess() {
		// The flag and icon are updated before the token is read, so they change even when the
		// persisting below throws, because any exception there is swallowed.
		dynamicInfo.wb = true;
		updateShareIcons();
		Oauth2AccessToken tempToken = AccessTokenKeeper.readAccessToken(this);
		String uid = "";
		String token = "";
		String expires = "";
		try {
			uid = tempToken.getUid();
			token = tempToken.getToken();
			expires = String.valueOf(tempToken.getExpiresTime());
			// Saved under the same keys that enableWeiboShare reads back.
			Map<String, String> map = new HashMap<String, String>();
			map.put("platId", uid);
			map.put("platToken", token);
			map.put("platExpiresIn", expires);
			User user = appContext.getLoginInfo();
			user.setSinaJson(GsonUtils.toJson(map));
			appContext.saveLoginInfo(user);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		focusTitle();

		// Set only by branches that changed dynamicInfo, and those trigger a draft save at the
		// end. A non-OK result in those branches returns early, skipping both the save and
		// super.onActivityResult.
		boolean updated = false;
		switch (requestCode) {
		// Picker results carry paths under "uris". Each accepted path is appended as a new photo
		// item. If currentContent is set, the first accepted path overwrites it and the loop
		// stops.
		case 9999:
			if (resultCode == RESULT_OK && data != null) {
				updated = true;

				List<String> uriList = data.getStringArrayListExtra("uris");
				if (uriList != null && uriList.size() > 0) {
					try {
						int count = 0;
						for (String uri : uriList) {
							try {
								if (!StringUtils.isEmpty(uri)) {
									// 只接受本地文件路径
									boolean validUri = uri.startsWith("/storage/") || uri.startsWith("/system") || uri.startsWith("/mnt") || uri.startsWith("file:/");

									// A rejected path shows a toast and stops the loop only when
									// an existing item is being replaced; when appending, it is
									// skipped without a message.
									if (!validUri) {

										if (currentContent != null) {
											UIHelper.showToastRes(PublishActivity.this, R.string.upload_photo_failed_system);
											break;
										}

									} else {
										if (currentContent == null) {
											currentContent = new PublishContentInfo();
											currentContent.type = PublishContentInfoType.PIC.type;
											currentContent.value = uri;
											dynamicInfo.content.add(currentContent);
											count++;
											// Reset after each append, so the next path also
											// becomes its own item instead of overwriting this
											// one.
											currentContent = null;
										} else {
											currentContent.value = uri;
											adapter.notifyDataSetChanged();
											break;
										}
									}
								} else {
									// An empty entry ends the loop, and any entries after it are
									// ignored.
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						scrollController.attach();
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				return;
			}
			break;
		// Reads the URI the camera flow saved and applies the same rule: append a new photo item,
		// or overwrite currentContent.
		case 9998:
			if (resultCode == RESULT_OK) {
				updated = true;
				try {
					if (photoPicker != null && InfoMethod.getSavedCameraUri(this) != null) {
						if (currentContent == null) {
							currentContent = new PublishContentInfo();
							currentContent.type = PublishContentInfoType.PIC.type;
							dynamicInfo.content.add(currentContent);
							currentContent.value = InfoMethod.getSavedCameraUri(this).toString();
							scrollController.attach();
							adapter.notifyDataSetChanged();
						} else {
							currentContent.value = InfoMethod.getSavedCameraUri(this).toString();
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return;
			}
			break;
		case 10:

			// "No location" clears the address and coordinates. Otherwise the name is stored, and
			// the "lat" extra sets latitude and longitude only when it has exactly two values; in
			// any other case the previous coordinates stay.
			if (resultCode == RESULT_OK && data != null) {
				updated = true;
				boolean noLocal = data.getBooleanExtra("EXTRA_KEY_NO_LOCATION", false);
				if (noLocal) {
					dynamicInfo.address = "";
					dynamicInfo.lat = 0;
					dynamicInfo.lng = 0;
				} else {
					String poiName = data.getStringExtra("name");
					dynamicInfo.address = poiName;

					double[] dl = data.getDoubleArrayExtra("lat");
					if (dl != null && dl.length == 2) {
						dynamicInfo.lat = dl[0];
						dynamicInfo.lng = dl[1];
					}
				}
				updateAddress();
			} else {
				return;
			}

			break;
		case 10033:
			if (resultCode == RESULT_OK) {
				updated = true;

				Bundle bundle = data.getExtras();
				// A missing privilege defaults to 0, which updatePrivacy shows as public.
				int privilege = bundle.getInt("privilege", 0);

				dynamicInfo.private_ = privilege;
				updatePrivacy();
			} else {
				return;
			}
			break;
		case 10035:
			if (resultCode == RESULT_OK && data.getExtras() != null) {
				updated = true;
				Bundle bundle = data.getExtras();
				// Text from the editor follows the same append-or-overwrite rule, decided by
				// currentContent.
				String content = bundle.getString("content", "");

				if (currentContent == null) {
					currentContent = new PublishContentInfo();
					currentContent.type = PublishContentInfoType.TEXT.type;
					dynamicInfo.content.add(currentContent);
					currentContent.value = content;
					scrollController.attach();
					adapter.notifyDataSetChanged();
				} else {
					currentContent.value = content;
					adapter.notifyDataSetChanged();
				}
			} else {
				return;
			}
			break;
		case 32973:
			// Passed to the Weibo helper, which leads to onAuthSuccess on success; no draft save
			// happens here.
			SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
			break;
		case 20008:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
		// Syncs the title and saves the draft once for any branch that changed the post.
		if (updated) {
			syncFromViews();
			PublishActivity.saveDraft(this, dynamicInfo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		focusTitle();

		switch (view.getId()) {
		case R.id.ll_invite_setting:
			// 邀请设置
			NavigationUtil.startGroupInviteSettingPrivilege(context, dynamicInfo.private_, 10033);
			break;
		case R.id.btn_navi_back:
			confirmExit();
			break;
		case R.id.btn_cancel:
			syncFromViews();
			saveDraft(this, dynamicInfo);
			finish();
			break;
		case R.id.btn_op:
			publishDynamic();
			break;
		case R.id.btn_postphoto:
			// Cleared so that picked photos are appended rather than replacing an item.
			currentContent = null;

			int pic_count = 0;
			for (int i = 0; i < contentList.getAdapter().getCount(); i++) {
				if (contentList.getAdapter().getItemViewType(i) == 1) {
					pic_count++;
				}
			}

			// The picker may return at most 30 minus the current count, e.g. 12 photos allow up to
			// 18 more.
			if (pic_count >= 30) {
				UIUtils.showToast("最多可以添加30张照片");
				return;
			}

			photoPicker.buildPhotoDialog(PublishActivity.this, 9998, 30 - pic_count).show();

			break;

		case R.id.btn_share2wx:
			// 朋友圈
			if (dynamicInfo.wx) {
				dynamicInfo.wx = false;
				updateShareIcons();
				return;
			}

			enableWxShare();
			break;

		case R.id.btn_share2weibo:
			// Same toggle as WeChat; turning Weibo on goes through enableWeiboShare's install and
			// token checks.
			if (dynamicInfo.wb) {
				dynamicInfo.wb = false;
				updateShareIcons();
				return;
			}

			enableWeiboShare();
			break;

		case R.id.btn_addtext:
			int text_count = 0;
			PublishContentInfo lastTextItem = null;
			// Looks for the first text item (view type 2) with an empty value to reuse.
			// lastTextItem is reset for each non-empty text item, so it is null when none is
			// found.
			for (int i = 0; i < contentList.getAdapter().getCount(); i++) {
				if (contentList.getAdapter().getItemViewType(i) == 2) {
					text_count++;
					lastTextItem = (PublishContentInfo) contentList.getAdapter().getItem(i);
					if (lastTextItem != null && lastTextItem.value == null || "".equals(lastTextItem.value)) {
						break;
					} else {
						lastTextItem = null;
					}
				}
			}

			if (lastTextItem != null) {
				currentContent = lastTextItem;
				NavigationUtil.startGroupModifyType4(this,
						currentContent.value == null ? "" : currentContent.value.toString());
			} else {

				// A new text module is refused only when both the total item count and the text
				// count have reached 30.
				if (contentList.getAdapter().getCount() >= 30 && text_count >= 30) {

					UIUtils.showToast("最多只能插入30个文字模块");
					return;
				}

				// A null currentContent makes the editor's result be appended as a new text item.
				currentContent = null;
				NavigationUtil.startGroupModifyType4(this, "");
			}

			break;
		case R.id.btn_addartical:
			finish();
			break;
		case R.id.ll_address:

			NavigationUtil.startLocationForResult(PublishActivity.this, 10, 1, true);

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked item becomes currentContent, so the editor or camera result overwrites it
		// instead of being appended.
		currentContent = adapter.getContentInfo(position);
		PublishContentInfoType type = PublishContentInfoType.getType(currentContent.type);
		if (PublishContentInfoType.TEXT == type) {
			NavigationUtil.startGroupModifyType4(this, currentContent.value.toString());
		} else if (PublishContentInfoType.PIC == type) {
			photoPicker.createPhotoDialog(PublishActivity.this, 9998).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through the same save-or-discard prompt as the back button, and the
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The draft is saved on every pause unless the user chose to discard it.
		if (saveOnPause) {
			try {
				syncFromViews();
				saveDraft(this, dynamicInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Rebuilds only when dynamicInfo is null; after a normal initData it is already set
			// and nothing happens here.
			if (dynamicInfo == null) {
				initDraft();
				if (adapter == null) {
					adapter = new PublishAdapter(getApplicationContext(), dynamicInfo.content);
					contentList.setAdapter(adapter);
				} else {
					// Points the existing adapter at the newly created content list.
					adapter.data = dynamicInfo.content;
				}
				refreshUi();
				LogUtils.d("PublishActivity", "onResume Load & setData");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * type holds one of the PublishContentInfoType strings; value holds a photo path or URI
	 * string, or the text of a text item.
	 */
	public static class PublishContentInfo implements Serializable {
		public String type = "";
		public Object value = "";
	}

	public static enum PublishContentInfoType {

		PIC("pic"), TEXT("text"), CARD("card");

		public final String type;

		private PublishContentInfoType(String type) {
			this.type = type;
		}

		/**
		 * Matches case-insensitively; unknown strings return null.
		 */
		public static PublishContentInfoType getType(String type) {
			if (PIC.type.equalsIgnoreCase(type)) {
				return PIC;
			} else if (TEXT.type.equalsIgnoreCase(type)) {
				return TEXT;
			} else if (CARD.type.equalsIgnoreCase(type)) {
				return CARD;
			}
			return null;
		}
	}

}
