/*
 * Routes incoming deep-link intents to in-app screens. If the user is not logged in, the intent is
 * stored in the static MainActivity.pendingIntent and the splash screen is started with share_type
 * "outLink". Otherwise the URI host is matched case-insensitively against LinkHost values, and the
 * matching screen is opened through NavigationUtil, UIHelper or a web view. Most branches then
 * finish and clear pendingIntent. Feed, meet-manager and group-chat links first call the server
 * (loadTopic, loadGroup) and navigate from the response callback, so the activity stays open until
 * that callback runs.
 */
package com.sollazo.business.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sollazo.business.AppContext;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.GroupInfo;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.observer.DBObserverChatVoiceUnloadMark;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.EngineStartSplashActivity;
import com.sollazo.business.ui.main.MainActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.PointChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LinkUtil.LinkHost;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.WebViewActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 外部链接入口，可以处理分享的链接
 * 此activity为中转，
 * 
 * @link LinkUtil.LinkHost
 */
public class OutLinkActivity extends BaseActivity {

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleOutLink();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleOutLink();
	}

	/**
	 * 分享进来，需要处理
	 */
	private void handleOutLink() {
		final Intent intent = getIntent();
		// A logged-out user never reaches the host dispatch: the whole intent is stored in the
		// shared static field, and this activity hands off to the splash screen and finishes.
		if (!AppContext.getInstance().isLogin()) {
			MainActivity.pendingIntent = intent;
			Intent startIntent = new Intent(this,
					EngineStartSplashActivity.class);
			startIntent.putExtra("share_type", "outLink");
			startActivity(startIntent);
			this.finish();
			return;
		}

		// With no data URI, no branch runs and the activity is not finished here.
		if (intent.getData() != null) {
			Uri data = intent.getData();
			String host = data.getHost();

			if (LinkHost.WEBVIEW.getHost().equalsIgnoreCase(host)) {
				// Uri.getQueryParameter already percent-decodes, so URLDecoder decodes the value a
				// second time: "%2520" becomes "%20" and then " ", and any "+" becomes a space.
				String originUrl = data.getQueryParameter("url");
				String type = data.getQueryParameter("type");
				if (originUrl != null) {
					try {
						originUrl = URLDecoder.decode(originUrl, "UTF-8");
						// Only type "browser" hands the URL to an external ACTION_VIEW handler;
						// any other or missing type opens it in the in-app WebViewActivity.
						if ("browser".equalsIgnoreCase(type)) {
							Intent webIntent = new Intent(
									Intent.ACTION_VIEW);
							webIntent.setData(Uri.parse(originUrl));
							context.startActivity(webIntent);
						} else {
							WebViewActivity.openWebPage(context, originUrl);
						}
					} catch (Exception e) {
						// Any exception is printed, for example an invalid escape from URLDecoder
						// or no activity to handle ACTION_VIEW, and the activity still finishes
						// below.
						e.printStackTrace();
					}
				}
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.BUSINESS_TRYST.getHost()
					.equalsIgnoreCase(host)) {
				String categTag = data.getQueryParameter("categTag");
				String areaTag = data.getQueryParameter("areaTag");
				String startTime = data.getQueryParameter("startTime");
				String stopTime = data.getQueryParameter("endTime");
				String keyword = data.getQueryParameter("keyword");
				// The link gives startTime and endTime in seconds, and the code converts them to
				// milliseconds: startTime=1500 gives st=1500000. If startTime is missing or not
				// numeric, both stay 0. If only endTime fails, st keeps its value and et stays 0.
				long st = 0, et = 0;
				try {
					st = Long.parseLong(startTime) * 1000;
					et = Long.parseLong(stopTime) * 1000;
				} catch (Exception e) {
				}
				NavigationUtil.startBusinessTryst(context, categTag,
						areaTag, st, et, keyword);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.TRYST.getHost().equalsIgnoreCase(host)) {
				String id = data.getQueryParameter("id");
				int nid = 0;
				try {
					// The id must parse to a positive int. A missing, non-numeric, zero or
					// negative id skips navigation without any message, but the activity still
					// finishes.
					nid = Integer.parseInt(id);
					if (nid > 0) {
						NavigationUtil.startTrystDetailById(context, nid);
					}
				} catch (Exception e) {
				}
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.SUPERCARD.getHost().equalsIgnoreCase(host)) {
				String uid = data.getQueryParameter("id");
				
				// The id query value is passed through as a string without a check, so it may be
				// null.
				UIHelper.openSuperCard(context, uid);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.ADDCONTACTS.getHost()
					.equalsIgnoreCase(host)) {
				// 默认进入手机联系人
				NavigationUtil.startMobileContacts(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.CHATGROUPINFO.getHost().equalsIgnoreCase(
					host)) {
				String gid = data.getQueryParameter("id");
				int ngid = 0;
				try {
					ngid = Integer.parseInt(gid);
					if (ngid > 0) {
						NavigationUtil.startGroupDetailById(context, ngid);
					}
				} catch (Exception e) {
				}
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.MYMEETS.getHost().equalsIgnoreCase(host)) {
				String type = data.getQueryParameter("type");
				// Only type "join" opens the joined-activities list; any other or missing type
				// opens the sale-order list.
				if ("join".equalsIgnoreCase(type)) {
					NavigationUtil.startMyActiveList(context, 3);
				} else {
					NavigationUtil.startMySaleOrderList(context, 3);
				}
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.INTERESTPERSON.getHost().equalsIgnoreCase(
					host)) {
				NavigationUtil.startSearchResultFeel(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.USERINTAG.getHost().equalsIgnoreCase(host)) {
				// 如果有指定的标签，跳转到标签结果页面
				String tagName = data.getQueryParameter("tag");
				// With an empty tag the activity only finishes.
				if (!StringUtils.isEmpty(tagName)) {
					NavigationUtil.startSearchTagDetail(context, tagName);
				}
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.SEARCHUSER.getHost().equalsIgnoreCase(host)) {
				// 如果有指定的检索关键字。
				String keyword = data.getQueryParameter("keyword");
				if (!StringUtils.isEmpty(keyword)) {
					NavigationUtil.startSearchResultList(context, keyword);
				}
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.ACCOUNTMANAGEMENT.getHost()
					.equalsIgnoreCase(host)) {
				NavigationUtil.startMineCountManage(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.MYTAGS.getHost().equalsIgnoreCase(host)) {
				NavigationUtil.startMineTags(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.FEED.getHost().equalsIgnoreCase(host)) {
				// With a valid id the activity is not finished here; loadTopic finishes it from
				// its callback. pendingIntent is cleared at once in both cases.
				String tId = data.getQueryParameter("id");
				if (InfoMethod.isValidString(tId)) {
					loadTopic(tId, false);
				} else {
					this.finish();
				}
				MainActivity.pendingIntent = null;
			} else if (LinkHost.CHAT.getHost().equalsIgnoreCase(host)) {
				String type = data.getQueryParameter("type");
				String tId = data.getQueryParameter("id");
				// For type "group", the group info is loaded, and loadGroup decides between the
				// chat and the detail page. For type "point", PointChatActivity opens with
				// from="out". For any other type nothing is started, the activity stays open and
				// pendingIntent keeps its value.
				if ("group".equalsIgnoreCase(type)) {
					// 跳转到圈子
					loadGroup(tId);
					MainActivity.pendingIntent = null;
				} else if ("point".equalsIgnoreCase(type)) {
					// 跳转到点对点聊天
					Intent intentChat = new Intent(this,
							PointChatActivity.class);
					intentChat.putExtra("uid", StringUtils.sliceFrom(tId, -3));
					intentChat.putExtra("name", "");
					intentChat.putExtra("from", "out");
					startActivity(intentChat);
					this.finish();
					MainActivity.pendingIntent = null;
				}
			}else if (LinkHost.NEWFRIENDS.getHost().equalsIgnoreCase(host)) {
				//新朋友页面
				NavigationUtil.startNewFriends(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.PRIVACYSETTINGS.getHost().equalsIgnoreCase(host)) {
				//隐私设置
				NavigationUtil.startMinePrivacy(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.APPSETTINGS.getHost().equalsIgnoreCase(host)) {
				//应用设置
				NavigationUtil.startMineSettingOrPrivacy(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.EDITSUPERCARD.getHost().equalsIgnoreCase(host)) {
				//修改个性名片
				NavigationUtil.startEditSuperCard(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.MYWALLET.getHost().equalsIgnoreCase(host)) {
				//进入钱包页面
				NavigationUtil.startJiyuWallet(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.PUBLISHDYNAMIC.getHost().equalsIgnoreCase(host)) {
				//发布动态
				NavigationUtil.startPublishNew(context);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.PUBLISHMEET.getHost().equalsIgnoreCase(host)) {
				//发布活动
				NavigationUtil.startMeetingPublishFromInfo(context,null);
				this.finish();
				MainActivity.pendingIntent = null;
			} else if (LinkHost.MEETMANAGER.getHost().equalsIgnoreCase(host)) {
				//活动管理
				String tId = data.getQueryParameter("id");
				// This matches the FEED branch, but passes manage mode so that the owner of a
				// 20008 topic reaches the management screen instead of the detail.
				if (InfoMethod.isValidString(tId)) {
					loadTopic(tId, true);
				} else {
					this.finish();
				}
				MainActivity.pendingIntent = null;
			} else {
				// Unknown hosts simply close the activity.
				this.finish();
				MainActivity.pendingIntent = null;
			}
		}
	}
	
	/**
	 * This fetches a topic by id, maps the server's field names onto DynamicInfo, and opens a
	 * detail screen chosen by info.type. It finishes the activity on every path of the callback.
	 */
	private void loadTopic(final String tId, final boolean isManageMode) {
		showProgressDialog();
		RequestVo requestVo = new RequestVo();
		StringBuilder builder = new StringBuilder();
		builder.append(URLs.tempBase).append("topicinfo");
		requestVo.requestUrl = builder.toString();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// apptoken and uid take the channelId and deviceId fields inherited from BaseActivity.
		paramsMap.put("apptoken", channelId);
		paramsMap.put("uid", deviceId);
		paramsMap.put("topic_id", tId);
		double[] latlng = LocationUtils.getInstance(activity).getLatLng();
		// getLatLng's array is read as longitude at index 0 and latitude at index 1.
		paramsMap.put("lat", latlng[1]);
		paramsMap.put("lng", latlng[0]);
		paramsMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramsMap;
		
		requestData(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String t, boolean hasErrorCode) {
				dismissProgressDialog();
				// The body is parsed only when it looks like a JSON object, meaning it starts with
				// "{" and ends with "}". Anything else, including null, shows the server-data
				// error toast.
				if (t != null && t.startsWith("{") && t.endsWith("}")) {
					Map map = GsonUtils.fromJson(t, Map.class);
					if (map != null) {
						// These steps copy server keys to the names DynamicInfo expects: topic_uid
						// to uid, comment_num to comments_num, cover to pic, and so on. heat
						// becomes its string form, or 0 when it is absent.
						map.put("uid", map.get("topic_uid"));
						map.put("hot", map.get("heat") == null ? 0
								: map.get("heat").toString());
						map.put(
								"comments_num",
								map.get("comment_num"));
						map.put(
								"repost_num",
								map.get("reposts_num"));
						map.put(
								"approval_state",
								map.get("has_approval"));
						map.put("pic", map.get("cover"));
						map.put("city",
								map.get("address"));
						map.put("private_",
								map.get("isprivate"));
						// post becomes "company post", with a null part left empty: company "A"
						// and post "B" give "A B", and both null give " ".
						map.put(
								"post",
								(map.get("company") == null ? ""
										: map.get("company")
												.toString())
										+ " "
										+ (map.get("post") == null ? ""
												: map.get("post")
														.toString()));
						// The map is serialized back to JSON so that Gson can bind the renamed
						// keys onto DynamicInfo. id is then set to the requested id, parsed as an
						// int.
						DynamicInfo info = GsonUtils.fromJson(
								GsonUtils.toJson(map), DynamicInfo.class);
						info.id = Integer.parseInt(tId);
						if (info.success == 1) {
							// Types 20001, 20002, 20008 and 20005 each open their own screen. Any
							// other type just finishes without navigating.
							if (info.type == 20001) {
								NavigationUtil.startDynamicDetail(OutLinkActivity.this, info);
							} else if (info.type == 20002) {
								NavigationUtil.startHuoDongDetail(OutLinkActivity.this, info);
							} else if (info.type == 20008) {
								// The management screen opens only in manage mode and only when
								// the logged-in user owns the topic. Every other 20008 case opens
								// the normal detail.
								if (isManageMode && info.topic_uid == AppContext.getInstance().getLoginUid()) {
									NavigationUtil.startDynamicDefault(OutLinkActivity.this, info);
								}else {
									NavigationUtil.startTrystDetail(OutLinkActivity.this, info);
								}
								
							} else if (info.type == 20005) {
								NavigationUtil.startFeedLinkDetail(OutLinkActivity.this, info);
							}
							finish();
						}else{
							// The server's error message is preferred. The fixed "deleted" text is
							// shown when the error or its message is null.
							UIUtils.showToast((info.error!=null&&info.error.message!=null?info.error.message:"你要查看的动态已删除！"));
							finish();
						}
					}else{
						UIUtils.showToast("你要查看的动态已删除！");
						finish();
					}

				}else{
					UIUtils.showToast("服务器返回数据有误！");
					finish();
				}
			}
		});
	}
	
	/**
	 * 通过请求服务器取得群组数据
	 * 
	 * @param groupId
	 */
	public void loadGroup(final String groupId) {
		RequestVo requestVo = new RequestVo();
		StringBuilder builder = new StringBuilder();
		builder.append(URLs.tempBase).append("groupinfo");
		requestVo.requestUrl = builder.toString();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("apptoken", channelId);
		paramsMap.put("uid", deviceId);
		paramsMap.put("gid", groupId);
		paramsMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramsMap;
		requestData(requestVo, new DataCallback<String>() {

			@Override
			public void onResult(String t, boolean hasErrorCode) {
				dismissProgressDialog();
				// A null or empty response returns early without finishing the activity.
				if (t == null || t.equals("")) {
					return;
				}
				
				GroupInfo info = GsonUtils.fromJson(t, GroupInfo.class);
				if (info == null) {
					finish();
				} else {
					switch (info.role) {

					case 0: // 已经是圈子成员
					case 1:
					case 2:
						Intent intent = new Intent(context,
								CircleChatActivity.class);
						intent.putExtra("cname", "");
						// groupId must be numeric here, because Integer.valueOf and
						// Integer.parseInt throw on anything else. In this member branch the
						// activity is not finished.
						intent.putExtra("cid", Integer.valueOf(groupId));
						startActivity(intent);
						
						// 清除圈子的语音未读记录
						DBObserverChatVoiceUnloadMark.unloadMarks(groupId);
						break;

					default:
						NavigationUtil.startGroupDetailById(context, Integer.parseInt(groupId));
						OutLinkActivity.this.finish();
						break;
					}
				}
			}
		});
	}
}
