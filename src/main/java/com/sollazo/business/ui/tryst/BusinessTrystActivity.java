/*
 * Shows a paged, filterable feed of appointment posts from the server, with pull-to-refresh and
 * load-more, and handles like, comment, reply, delete, report and share actions on its items. At
 * startup it reads search filters from the launch intent, loads the first page and then loads the
 * category and city options for the filter panel. The filter panel, the tabs and the search screen
 * all rewrite the shared filter fields, reset paging and reload. Comment actions take two steps:
 * an adapter callback stores the target item index, comment id and reply mode in fields, and a
 * later dialog callback sends the request using them. Like state and item removal also arrive as
 * EventBus events, which patch the in-memory list and refresh the adapter.
 */
package com.sollazo.business.ui.tryst;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicCommentsAdapter;
import com.sollazo.business.adapter.FeedListAdapter;
import com.sollazo.business.adapter.FeedListAdapter.ICooperationListener;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.Comments;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.RefreshData;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.ShareController;
import com.sollazo.business.component.ShareController.ShareBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.event.ChoseGroupEvent;
import com.sollazo.business.event.MsgActionEvent;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.huodong.AddDianpingActivity;
import com.sollazo.business.ui.haveveins.DynamicActivity.ALLFeedResult;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper.WeiboSinaAuthCallBackLisener;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.MyDialog.OnActionSheetSelected;
import com.sollazo.business.utils.MyDialog.OnDialogListener;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ToastHelper;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's item-click handler, the feed adapter's action listener, the Sina auth
 * callback, the action-sheet and comment-dialog listener, and the pull/load-more handler, so most
 * user actions come back into this one class.
 */
public class BusinessTrystActivity extends BaseActivity implements AdapterView.OnItemClickListener, ICooperationListener, WeiboSinaAuthCallBackLisener, OnActionSheetSelected,
		OnDialogListener, CodePullHandler {

	private String	searchHint	= "";

	/**
	 * Holds the id sent with comment requests. onCommentsExpand sets it to a dynamic id, and
	 * sendComment sends it as tid in reply mode 0. onSubItemClick sets it to a comment id, which
	 * is sent as comment_id for replies in mode 2 and for deletes, and as tid for reports.
	 */
	private int		commentId;

	private int		displayWidth;

	/**
	 * Passed with displayWidth to the comment dialog.
	 */
	private int		screenHeight;

	int		replyMode;				// 回复方式 - 0=评论动态;1=回复回复;2=回复评论

	/**
	 * Created and registered in initListener, then handed to the share dialog in shareDynamic.
	 */
	private IWXAPI			wxApi;

	private View			titleBar;
	
	/**
	 * Count of items already loaded, sent as the skip parameter. A value of 0 makes the next
	 * response replace the list instead of appending to it.
	 */
	int pageOffset = 0;
	/**
	 * Mirrors the server's hasmore flag. onLoadMore only fetches while this is true, and each
	 * first-page load sets it back to false.
	 */
	boolean hasMore = false;
	
	/**
	 * Backing list shared with feedAdapter. Every index that an adapter callback passes in points
	 * into this list.
	 */
	List<DynamicInfo> dynamics = new ArrayList<DynamicInfo>();
	/**
	 * Copy of the first page, taken only when that page was loaded with no filter or keyword.
	 */
	List<DynamicInfo> dynamicsCache = new ArrayList<DynamicInfo>();

	FeedListAdapter	feedAdapter;
	/**
	 * Adapter of the comment list most recently expanded. It is refreshed after a comment is added
	 * or deleted, and it can be null if no list was expanded.
	 */
	DynamicCommentsAdapter	commentsAdapter;
	/**
	 * Item picked for sharing. The ChoseGroupEvent handler reads it, sends it once, then clears
	 * it.
	 */
	private DynamicInfo shareInfo;
	
	/**
	 * Reply target name and uid, set in onSubItemClick and sent by onConfirm in reply mode 2.
	 */
	private String replyToName = "";
	private long replyToUid = 0;
	/**
	 * Stays null until loadTags succeeds. The tab click handler checks for null to load the
	 * options on demand.
	 */
	public ArrayList<BusinessTrystActivity.TObj> tagOptions = null;
	public ArrayList<BusinessTrystActivity.TObj> cityOptions = null;

	/**
	 * Filter state sent with every feed request. A null or empty tag means no filter, and times
	 * are in milliseconds with 0 meaning no date filter.
	 */
	String categoryTag = null;
	String areaTag = null;
	long startTime = 0;
	long endTime = 0;
	String keyword = null;
	
	/**
	 * Fetches the category and city option lists and builds a TObj for each JSON entry. The
	 * results are delivered only when both lists exist: to onDone if it is given, otherwise
	 * straight to filterView.
	 */
	private void loadTags(final Runnable onDone) {
		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		requestVo.requestUrl = URLs.feedBase + "feed/appointment/tag";
		paramsMap.put("apptoken", StringUtils.getAppToken(this.activity));
		paramsMap.put("uid", StringUtils.getUid(this.activity));
		paramsMap.put("latlng", LocationUtils.getInstance(this.activity).getLocationString());
		paramsMap.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = paramsMap;
		// The trailing true sits in the same slot that loadDynamics fills with its showSpinner
		// flag.
		super.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			
			@Override
			public void onResult(String result, boolean fromCache) {
				JSONObject json = null;
				// A body that is not valid JSON leaves json null, so the response is dropped with
				// no message.
				try {
					json = new JSONObject(result);
				} catch (Exception e) {
					
				}
				if (json != null && json.optInt("success") == 1) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						JSONArray tags = data.optJSONArray("meetTagMapList");
						if (tags != null) {
							// A successful response replaces the list. If the array is missing,
							// the previous list is kept, which can still satisfy the check below.
							tagOptions = new ArrayList<BusinessTrystActivity.TObj>();
							for (int i = 0; i < tags.length(); i++) {
								JSONObject obj = tags.optJSONObject(i);
								// A null array entry becomes a TObj with id 0 and an empty name.
								BusinessTrystActivity.TObj tobj = new BusinessTrystActivity.TObj(obj);
								tagOptions.add(tobj);
							}
						}
						JSONArray cities = data.optJSONArray("meetCityMapList");
						if (cities != null) {
							cityOptions = new ArrayList<BusinessTrystActivity.TObj>();
							for (int i = 0; i < cities.length(); i++) {
								JSONObject obj = cities.optJSONObject(i);
								BusinessTrystActivity.TObj tobj = new BusinessTrystActivity.TObj(obj);
								cityOptions.add(tobj);
							}
						}
						// With a callback the caller pushes the options. Without one they go
						// straight to filterView. Both lists must be there.
						if (tagOptions != null && cityOptions != null) {
							if (onDone != null) {
								onDone.run();
							} else {
								filterView.setItems(tagOptions, cityOptions);
							}
						}
					}
				}
			}
		}, true);
	}

	/**
	 * Deletes the comment whose id is in commentId. On success it removes the comment at
	 * subPosition from the comment list of item position, so both indexes must still point at the
	 * same comment when the response arrives.
	 */
	private void deleteComment(String url, final int position, final int subPosition) {
		
		Log.e("jiyu", "position  " + position + "   subPosition   " + subPosition);
		this.showProgressDialog();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = url;

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("apptoken", this.channelId);
		paramsMap.put("uid", this.deviceId);
		paramsMap.put("comment_id", this.commentId);
		paramsMap.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = paramsMap;
		Log.i("jiyu", "params:  " + requestVo.toString());
		super.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			
			@Override
			public void onResult(String result, boolean fromCache) {
				dismissProgressDialog();
				Log.i("jiyu", "jiyu111:  " + result.toString());
				// An empty response ends the call with no toast and no list refresh.
				if (!"".equals(result) && result != null) {
					// A missing success key reads as 0 and counts as a failure.
					int suc = Integer.valueOf(JSONUtils.getInt(result, "success", 0));
					if (suc > 0) {
						dynamics.get(position).comment_list.remove(subPosition);
						ToastHelper.makeToastText(appContext, "删除成功！", Toast.LENGTH_LONG).show();
					} else {
						ToastHelper.makeToastText(appContext, "删除失败！", Toast.LENGTH_LONG).show();
					}

					// The expanded comment list and the feed row both show the comments, so both
					// adapters are notified.
					if (commentsAdapter != null) {
						commentsAdapter.notifyDataSetChanged();
					}
					feedAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Index in dynamics of the item targeted by the current comment action. subPosition is the
	 * comment's index within that item's comment_list.
	 */
	int position;
	private int subPosition;
	/**
	 * Posts content to url and, on success, inserts a matching Comments object locally so the list
	 * updates without a reload. The dialog is dismissed only on success. replyto and replyToId are
	 * used only in reply mode 2.
	 */
	private void sendComment(final String content, final Dialog dialog, String url, final String replyto, final long replyToId) {
		this.showProgressDialog();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = url;

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("apptoken", this.channelId);
		paramsMap.put("uid", this.deviceId);
		// In mode 2 commentId holds a comment id. In the other modes it holds the dynamic id, set
		// by onCommentsExpand.
		if (replyMode == 2) {
			paramsMap.put("comment_id", this.commentId);
		} else {
			paramsMap.put("tid", this.commentId);
		}

		paramsMap.put("content", content);
		paramsMap.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = paramsMap;
		super.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			
			@Override
			public void onResult(String result, boolean fromCache) {
				dismissProgressDialog();
				Log.e("jiyu", "回复: " + result);
				try {
					if (result != null) {
						JSONObject obj = new JSONObject(result);
						if (obj.optInt("success") == 1) {
							if (dialog != null) {
								dialog.dismiss();
							}
							Comments comment = new Comments();
							comment.content = content;

							// Each reply mode maps to a comment type: mode 0 gives 1, mode 1 gives
							// 3 and mode 2 gives 2. onSubItemClick later reads this type to pick
							// the reply target.
							int commentType = 1;
							if (replyMode == 0) {
								// 回复动态
								UIHelper.showToastRes(activity, R.string.reply_success);
								comment.name = "" + appContext.getLoginInfo().getName();
								// deviceId must be a numeric string, or parseLong throws.
								comment.uid = Long.parseLong(deviceId);
							} else if (replyMode == 1) {
								// 回复回复
								commentType = 3;
								comment.replay_name = appContext.getLoginInfo().getName();
								comment.uid = Long.parseLong(deviceId);
							} else if (replyMode == 2) {
								// 回复评论
								UIHelper.showToastRes(activity, R.string.comment_success);
								comment.name = replyto;
								comment.replay_name = appContext.getLoginInfo().getName();
								comment.uid = replyToId;
								comment.replay_uid = Long.parseLong(deviceId);
								commentType = 2;
							}

							comment.type = commentType;
							comment.id = JSONUtils.getString(result, "comment_id", "");
							// return_time is read as a double and truncated. For example,
							// 1500000000.7 is stored as the string "1500000000".
							long time = (long) JSONUtils.getDouble(result, "return_time", 0.0);
							comment.time = "" + time;
							// The new comment goes in at index 0 so it shows first, and the item's
							// comment count rises by one to match.
							dynamics.get(position).comment_list.add(0, comment);

							int num = dynamics.get(position).getComment_num();
							dynamics.get(position).setComment_num(num + 1);

							if (commentsAdapter != null) {
								commentsAdapter.notifyDataSetChanged();
							}
							feedAdapter.notifyDataSetChanged();

						} else {
							// A server message under error.message is shown when present.
							// Otherwise the generic reply-cancel text is shown.
							JSONObject data = obj.optJSONObject("error");
							if (data != null) {
								UIHelper.showToast(activity, data.optString("message"));
							} else {
								UIHelper.showToastRes(activity, R.string.reply_cancel);
							}

						}
					} else {
						UIHelper.showToastRes(activity, R.string.reply_cancel);
					}
				} catch (JSONException e) {

				}
			}
		});
	}

	/**
	 * Requests one page of the feed with the current filters, skip set to pageOffset and limit set
	 * to pageSize. showSpinner is passed on to requestData. The callback may run for a cached
	 * result as well as a network one.
	 */
	private void loadDynamics(final boolean showSpinner) {
		RequestVo requestVo = new RequestVo();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		requestVo.requestUrl = URLs.feedBase + "feed/appointment";
		paramsMap.put("apptoken", StringUtils.getAppToken(this.activity));
		paramsMap.put("uid", StringUtils.getUid(this.activity));
		paramsMap.put("limit", this.pageSize);
		paramsMap.put("skip", this.pageOffset);
		paramsMap.put("latlng", LocationUtils.getInstance(this.activity).getLocationString());
		paramsMap.put("client_info", RequestVo.getClientInfos());
		paramsMap.put("categTag", categoryTag);
		paramsMap.put("areaTag", areaTag);
		paramsMap.put("startTime", startTime / 1000);
		paramsMap.put("endTime", endTime / 1000);
		paramsMap.put("keyword", keyword);

		requestVo.requestDataMap = paramsMap;

		// noParam is true only when no date, keyword, category or area is set. refreshDynamics is
		// therefore true only for an unfiltered first page.
		boolean noParam = startTime == 0 && endTime == 0 && StringUtils.isEmpty(keyword) && StringUtils.isEmpty(categoryTag) && StringUtils.isEmpty(areaTag);
		final boolean refreshDynamics = pageOffset == 0 && noParam;
		super.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			
			@Override
			public void onResult(String result, boolean fromCache) {
				// Ends the pull-to-refresh header before the result is handled, whatever the
				// result is.
				if (pullLayout.isRefreshing()) {
					pullLayout.refreshComplete();
				}
				if (TextUtils.isEmpty(result)) {
					// An empty body only closes the load-more footer with the existing hasMore,
					// and leaves pageOffset unchanged.
					pullLayout.loadMoreFinish(false, hasMore);
				} else {
					ALLFeedResult re = GsonUtils.fromJson(result, ALLFeedResult.class);
					if (re != null && re.data != null && re.data.size() > 0) {
						// Items with type 0 become 20008, and reposts (20003) whose original_type
						// is 0 get original_type 20008. The share handler routes 20008 to the
						// appointment share calls.
						for (int i = re.data.size() - 1; i >= 0; i--) {
							DynamicInfo dt = re.data.get(i);
							if (dt.type == 0) {
								dt.type = 20008;
							} else if (dt.type == 20003 && dt.original_type == 0) {
								dt.original_type = 20008;
							}
						}
					}
					if (re != null && re.success == 1) {
						hasMore = re.hasmore == 1;
						// A first page replaces the list, and later pages append to it.
						if (pageOffset == 0) {
							dynamics.clear();
						}
						if (re.data != null) {
							dynamics.addAll(re.data);
						}
						if (pageOffset == 0) {
							// After a first page the adapter is invalidated and the list jumps
							// back to the top.
							feedAdapter.notifyDataSetInvalidated();
							listView.setSelection(0);
						} else {
							feedAdapter.notifyDataSetChanged();
						}
						if (refreshDynamics) {
							dynamicsCache.clear();
							dynamicsCache.addAll(dynamics);
						}
						if (dynamics.size() > 0) {
							hideEmpty();
						} else {
							showEmpty();
						}
					} else {
						UIUtils.showToast("抱歉，没有获取到内容...");
					}
					pullLayout.loadMoreFinish(false, hasMore);
					// Sets the next skip to the number of rows now shown, so with 20 rows the next
					// request sends skip 20. A cached result sets it back to 0, so the next load
					// fetches the first page again.
					pageOffset = fromCache? 0 : feedAdapter.getCount();
				}
			}
		}, showSpinner);
	}

	/**
	 * Sets the layout and reads the screen size that the dialogs need later.
	 */
	@Override
	protected void initData() {
		setContentView(R.layout.tryst_list_activity);
		// displayWidth holds the full display width in pixels and is passed to the dialogs.
		displayWidth =activity.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight =activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	View categoryTab;
	View areaTab;
	View dateTab;
	private TextView categoryText;
	private TextView areaText;
	private TextView dateText;
	TrystFilterView filterView;
	private View emptyView;
	
	ListView listView;
	PtrListLayout pullLayout;

	/**
	 * The date label only shows whether a date is set, not which date.
	 */
	final void refreshFilterLabels() {
		categoryText.setText(StringUtils.isEmpty(categoryTag) ? "全部分类" : categoryTag);
		areaText.setText(StringUtils.isEmpty(areaTag) ? "全部地区" : areaTag);
		dateText.setText(startTime <= 0 ? "全部日期" : "指定日期");
	}

	/**
	 * Applies a choice from the filter panel. If nothing changed it returns early. Otherwise it
	 * stores the new filter, resets paging, reloads without a spinner, updates the tab labels and
	 * deselects all tabs.
	 */
	TrystFilterView.TrystFilterListener filterListener = new TrystFilterView.TrystFilterListener() {
		
		@Override
		public void onFilterChanged(TObj category, TObj area, long start, long end) {
			String oldCategoryTag = categoryTag;
			String oldAreaTag = areaTag;
			// For the change check, a missing option and an option with an empty name both count
			// as no filter.
			String newCategoryTag = category == null ? null : (StringUtils.isEmpty(category.name) ? null : category.name);
			String newAreaTag = area == null ? null : (StringUtils.isEmpty(area.name) ? null : area.name);
			long oldStartTime = startTime;
			long oldEndTime = endTime;
			if (!((oldCategoryTag != newCategoryTag) || (oldAreaTag != newAreaTag) || (oldStartTime != start) || (oldEndTime != end))) {
				// no change
				return;
			}
			// The stored tag is the option's raw name, so an empty name is stored as an empty
			// string rather than null.
			if (category != null) {
				categoryTag = category.name;
			} else {
				categoryTag = null;
			}
			if (area != null) {
				areaTag = area.name;
			} else {
				areaTag = null;
			}
			startTime = start;
			endTime = end;
			pageOffset = 0;
			hasMore = false;
			loadDynamics(false);
			refreshFilterLabels();
			areaTab.setSelected(false);
			categoryTab.setSelected(false);
			dateTab.setSelected(false);
		}
	};
	
	/**
	 * Opens, switches or closes the filter panel from a tab. Visibility is read before any change,
	 * so showFilter tells whether the panel was already open.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean showFilter = filterView.getVisibility() == View.VISIBLE;
			// When the panel is open but either option list is missing, the tap only starts
			// loading the options, and the click does nothing else.
			if (showFilter && (tagOptions == null || cityOptions == null)) {
				loadTags(new Runnable() {
					
					@Override
					public void run() {
						filterView.setItems(tagOptions, cityOptions);
					}
				});
				
				return;
			}
			// 筛选模式：257=分类，258=地区，259=日期
			switch (v.getId()) {
			case R.id.tab_filter_category:
				// Opens the panel in this tab's mode. A second tap on the tab whose mode is
				// already showing closes the panel instead.
				if (!showFilter || filterView.filterMode != 257) {
					filterView.setVisibility(View.VISIBLE);
					filterView.setFilterMode(257);
					categoryTab.setSelected(true);
					areaTab.setSelected(false);
					dateTab.setSelected(false);
				} else {
					// performClick runs the filterView click listener set in initView, which hides
					// the panel and deselects all tabs.
					filterView.performClick();
				}
				break;
			case R.id.tab_filter_area:
				if (!showFilter || filterView.filterMode != 258) {
					filterView.setVisibility(View.VISIBLE);
					filterView.setFilterMode(258);
					areaTab.setSelected(true);
					categoryTab.setSelected(false);
					dateTab.setSelected(false);
				} else {
					filterView.performClick();
				}
				break;
			case R.id.tab_filter_date:
				if (!showFilter || filterView.filterMode != 259) {
					filterView.setVisibility(View.VISIBLE);
					filterView.setFilterMode(259);
					dateTab.setSelected(true);
					categoryTab.setSelected(false);
					areaTab.setSelected(false);
				} else {
					filterView.performClick();
				}
				break;

			default:
				filterView.performClick();
				break;
			}

			
		}
	};

	/**
	 * Finds the views, wires the tabs, the title bar and the filter panel, and creates the feed
	 * adapter over the shared dynamics list. The adapter is attached to the list later, in
	 * initListener.
	 */
	@Override
	protected void initView() {

		titleBar = findViewById(R.id.rel_title);
		
		categoryTab = findViewById(R.id.tab_filter_category);
		areaTab = findViewById(R.id.tab_filter_area);
		dateTab = findViewById(R.id.tab_filter_date);
		categoryText = (TextView) findViewById(R.id.tab_filter_category_text);
		areaText = (TextView) findViewById(R.id.tab_filter_area_text);
		dateText = (TextView) findViewById(R.id.tab_filter_date_text);
		
		categoryTab.setOnClickListener(tabClickListener);
		areaTab.setOnClickListener(tabClickListener);
		dateTab.setOnClickListener(tabClickListener);
		
		filterView = (TrystFilterView) findViewById(R.id.filter_view);
		// The panel starts INVISIBLE. The tab handler and onKeyUp both test for VISIBLE to decide
		// whether it is open.
		filterView.setVisibility(View.INVISIBLE);
		
		emptyView = findViewById(R.id.empty_view);
		listView = (ListView) findViewById(R.id.lv_listview);
		pullLayout = (PtrListLayout) findViewById(R.id.pullToRefresh);
		
		pullLayout.setPullHandler(this);

		feedAdapter = new FeedListAdapter(this, dynamics, this);
		feedAdapter.setViewMode(6);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);


		findViewById(R.id.iv_create).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes the filter panel before leaving for the publish screen.
				filterView.performClick();
				
				NavigationUtil.startMeetingPublishFromInfo(BusinessTrystActivity.this, (DynamicInfo) null);
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("全部技能");
		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				filterView.performClick();
				
				Intent i = new Intent(activity, SearchTrystInputActivity.class);
				// Request code 17 is matched in onActivityResult to apply the search keyword.
				startActivityForResult(i, 17);
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("全部技能");
		// A tap on the title bar scrolls to the top, or refreshes if the list is already at the
		// top.
		findViewById(R.id.rel_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToTopOrRefresh();

			}
		});
		
		filterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filterView.setPanelVisible(View.GONE);
				areaTab.setSelected(false);
				categoryTab.setSelected(false);
				dateTab.setSelected(false);
			}
		});
		filterView.setListener(filterListener);
	}

	/**
	 * Applies the filters passed in the launch intent. Dates apply only when both start and end
	 * are positive, and restoreState then aligns the panel. It registers the app with WeChat,
	 * attaches the adapter, loads the first page with a spinner, and loads the tags with no
	 * callback so they go straight to filterView.
	 */
	@Override
	protected void initListener() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			String kw = getIntent().getStringExtra("EXTRA_SEARCH_KEYWORD");
			if (!StringUtils.isEmpty(kw)) {
				keyword = kw;
			}
			kw = getIntent().getStringExtra("EXTRA_SEARCH_TAG");
			if (!StringUtils.isEmpty(kw)) {
				categoryTag = kw;
			}
			kw = getIntent().getStringExtra("EXTRA_SEARCH_CITY");
			if (!StringUtils.isEmpty(kw)) {
				areaTag = kw;
			}
			long searchStart = getIntent().getLongExtra("EXTRA_SEARCH_STARTTIME", 0);
			long searchEnd = getIntent().getLongExtra("EXTRA_SEARCH_ENDTIME", 0);
			if (searchStart > 0 && searchEnd > 0) {
				startTime = searchStart;
				endTime = searchEnd;
			}
			filterView.restoreState(categoryTag, areaTag, startTime, endTime);
		}
		refreshFilterLabels();
		// 将该app注册到微信
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		WXShareHelper.getApi(activity);
		listView.setAdapter(feedAdapter);
		listView.setOnItemClickListener(this);

		// Paging is reset before the first load, so the response replaces the list.
		pageOffset = 0;
		hasMore = false;
		loadDynamics(true);
		
		loadTags(null);
	}

	private ShareBean shareBean;

	/**
	 * An id of 0 marks an item that has not been published yet. The like, comment and share
	 * actions all check this and skip such items.
	 */
	private boolean isUnsent(DynamicInfo dt) {
		return dt.id == 0;
	}
	
	/**
	 * Sends a like (type 1) or an unlike (type 0). For a repost the original's id is used, so the
	 * like lands on the original post.
	 */
	private void toggleApproval(final int type, int position) {
		RequestVo requestVo = new RequestVo();

		int topicid = 0;
		if (dynamics.get(position).getRepost_id() == 0) {
			topicid = dynamics.get(position).getId();
		} else {
			topicid = dynamics.get(position).getRepost_id();
		}
		final int id = topicid;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		requestVo.requestUrl = URLs.tempBase + "feedapproval";
		paramsMap.put("tid", id);
		paramsMap.put("type", type); // type为1代表点赞，为0代表取消点赞
		paramsMap.put("apptoken", this.channelId);
		paramsMap.put("uid", this.deviceId);
		paramsMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = paramsMap;

		super.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			
			@Override
			public void onResult(String rs, boolean fromCache) {
				if (!StringUtils.isEmpty(rs) && rs.contains("\"success\":1")) {
					if (type == 0) {
						ToastHelper.makeToastText(activity, activity.getString(R.string.liked_fail), Toast.LENGTH_SHORT).show();
					} else {
						ToastHelper.makeToastText(activity, activity.getString(R.string.zan_fail), Toast.LENGTH_SHORT).show();
					}
					feedAdapter.notifyDataSetChanged();
				} else {
					// A failed request posts the opposite action, which undoes the optimistic
					// event that onItemComment posted before calling this method.
					final MsgActionEvent msgActionEvent;
					if (type == 0) {
						msgActionEvent = new MsgActionEvent(id, com.sollazo.business.event.MsgActionEvent.MsgAction.Zan_add);
					} else {
						msgActionEvent = new MsgActionEvent(id, com.sollazo.business.event.MsgActionEvent.MsgAction.Zan_del);
					}
					EventBus.getDefault().post(msgActionEvent);
				}
			}
		});
	}
	

	/**
	 * Keeps shareBean so onAuthSuccess can resume the share after Sina login. Keeps shareInfo so a
	 * later ChoseGroupEvent can send the item to a chat.
	 */
	private void shareDynamic(int dynamicIndex) {

		shareBean = new ShareBean();
		shareBean.topicId = dynamics.get(dynamicIndex).getId();
		shareBean.dynamicInfo = dynamics.get(dynamicIndex);
		shareInfo = dynamics.get(dynamicIndex);
		ShareController.getInstance().shareWithDialog((BaseActivity)activity, ShareController.ShareContentType.PUBLISH, shareBean, this.wxApi, this);
	}

	/**
	 * Scrolls to the top if the list is scrolled down. When it is already at the top, this starts
	 * a pull-to-refresh, which calls onRefreshBegin.
	 */
	public void scrollToTopOrRefresh() {
		if (listView.getFirstVisiblePosition() > 0) {
			listView.setSelectionFromTop(0, 0);
		} else {
			pullLayout.autoRefresh();
		}
	}
	

	/**
	 * Resumes the pending share once Sina authorisation completes. It does nothing if no share was
	 * started.
	 */
	@Override
	public void onAuthSuccess() {
		if (shareBean != null) {
			ShareController.getInstance().shareAfterSinaAuth(this, ShareController.ShareContentType.PUBLISH, shareBean, this);
		}
	}
	/**
	 * Handles only RESULT_OK. Code 17 applies a search keyword, and code 32973 is passed on to
	 * SinaWeiboHelper.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 17: {
				// data is read without a null check, so a RESULT_OK for code 17 must include an
				// Intent.
				String searchKey = data.getStringExtra("searchkey");
				if (!TextUtils.isEmpty(searchKey)) {
					keyword = searchKey;
					resetFilter();
				}
				break;
			}
			case 32973: {
				SinaWeiboHelper.onActivityResult(activity, requestCode, resultCode, data);
				break;
			}
			}
		}
	}

	final void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
	}

	final void hideEmpty() {
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Runs only when a keyword is set. It clears the category, area and date filters but keeps the
	 * keyword, resets the panel and labels, then reloads the first page.
	 */
	private void resetFilter() {
		if (!StringUtils.isEmpty(keyword)) {
			categoryTag = null;
			areaTag = null;
			startTime = 0;
			endTime = 0;
			pageOffset = 0;
			hasMore = false;
			filterView.reset();
			refreshFilterLabels();
			loadDynamics(false);
		}
	}
	/**
	 * Opens the stats dialog for a published item. The call goes through this callback rather than
	 * through a like request.
	 */
	@Override
	public void onItemLike(int dynamicIndex) {
		DynamicInfo info = dynamics.get(dynamicIndex);
		if (!isUnsent(info)) {
			MyDialog.getInstance(activity).showDynamicStats(activity, info, displayWidth);
		}
	}

	/**
	 * Toggles the like on a published item. It first posts an event so every matching row updates
	 * right away, then sends the request, whose failure posts the reverse event.
	 */
	@Override
	public void onItemComment(int dynamicIndex) {
		DynamicInfo info = dynamics.get(dynamicIndex);
		if (isUnsent(info)) {
			return;
		}
		int dynamicId = info.id;
		int approvalid = dynamicId;
		boolean like = info.has_approval == 1;
		if (info.repost_id != 0) {
			approvalid = info.repost_id;
		}
		EventBus.getDefault().post(new MsgActionEvent(approvalid, like ? com.sollazo.business.event.MsgActionEvent.MsgAction.Zan_del : com.sollazo.business.event.MsgActionEvent.MsgAction.Zan_add));

		toggleApproval(like ? 0 : 1, dynamicIndex);
	}

	/**
	 * Stores the expanded comment adapter and the target dynamic, sets reply mode 0, and opens the
	 * comment dialog. onConfirm then sends the text as a new comment.
	 */
	@Override
	public void onCommentsExpand(int dynamicIndex, ListView commentsView, DynamicCommentsAdapter caadpter) {
		if (isUnsent(dynamics.get(dynamicIndex))) {
			return;
		}
		commentsAdapter = caadpter;
		position = dynamicIndex;
		this.commentId = dynamics.get(dynamicIndex).getId();
		this.replyMode = 0;
		MyDialog.getInstance(activity).showCommentDialog(activity, this.displayWidth, this.screenHeight, this);
	}

	@Override
	public void onDynamicDeleted(DynamicInfo info) {

	}

	/**
	 * Unpublished items only show a still-publishing toast. Published items open the share dialog.
	 */
	@Override
	public void onItemRepost(int index) {
		DynamicInfo di = dynamics.get(index);
		if (isUnsent(di)) {
			if (di.isDynamic()) {
				UIUtils.showToast("该动态正在发布中...");
			} else {
				UIUtils.showToast("该活动正在发布中...");
			}
		} else {
			shareDynamic(index);
		}
	}

	/**
	 * Picks the reply target by comment type and stores the item index, the comment index and the
	 * comment id for the dialog callbacks. It then shows an action sheet: delete only when the
	 * current user owns the comment, otherwise reply, report and delete.
	 */
	@Override
	public void onSubItemClick(int dynamicIndex, int subIndex) {
		int commentType = dynamics.get(dynamicIndex).comment_list.get(subIndex).type;

		if (commentType == 2) {
			replyToName = dynamics.get(dynamicIndex).comment_list.get(subIndex).name;
			replyToUid = dynamics.get(dynamicIndex).comment_list.get(subIndex).uid;
		} else if (commentType == 1) {
			replyToName = dynamics.get(dynamicIndex).comment_list.get(subIndex).replay_name;
			replyToUid = dynamics.get(dynamicIndex).comment_list.get(subIndex).replay_uid;
		} else if (commentType == 0) {
			replyToName = dynamics.get(dynamicIndex).comment_list.get(subIndex).name;
			replyToUid = dynamics.get(dynamicIndex).comment_list.get(subIndex).uid;
		}
		this.position = dynamicIndex;
		this.subPosition = subIndex;
		int comment_id = 0;
		String id = dynamics.get(dynamicIndex).comment_list.get(subIndex).id;
		long replay_uid = dynamics.get(dynamicIndex).comment_list.get(subIndex).replay_uid;
		long uuid = dynamics.get(dynamicIndex).comment_list.get(subIndex).uid;
		Log.e("jiyu", "UID:  " + this.deviceId + "  uuid:  " + uuid);
		if (id != null && !"".equals(id)) {
			// Comment ids arrive as strings. A non-numeric id makes Integer.valueOf throw.
			comment_id = Integer.valueOf(id);
			this.commentId = comment_id;
			String uid = "";
			// A replay_uid of 0 means the comment is not a reply, so the owner is uid. For
			// example, replay_uid 0 and uid 42 give owner "42", which is compared with deviceId.
			if (TextUtils.isEmpty("" + replay_uid) || "0".equals("" + replay_uid)) {
				uid = "" + uuid;
			} else {
				uid = "" + replay_uid;
			}
			if (this.deviceId.equals(uid)) {
				// 自己的评论只能删除；否则可回复、举报或删除
				MyDialog.showSimpleActionSheet(activity, new String[] { "删除" }, this);
			} else {
				// The name shown in the reply option is replay_name when it is valid, otherwise
				// name, and it also becomes the reply target name.
				String replayer = dynamics.get(dynamicIndex).comment_list.get(subIndex).name;
				if (InfoMethod.isValidString(dynamics.get(dynamicIndex).comment_list.get(subIndex).replay_name)) {
					replayer = dynamics.get(dynamicIndex).comment_list.get(subIndex).replay_name;
				}
				replyToName = replayer;
				MyDialog.showActionSheetWithOption(activity, new String[] { "回复" + replayer, "举报", "删除" }, this, true);
			}
		}
	}

	/**
	 * Does nothing when the server reported no more pages, so the footer stops requesting.
	 */
	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		if (hasMore) {
			loadDynamics(false);
		}
	}

	/**
	 * Resets a stored negative new-feed count to 0, then reloads the first page without a spinner.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

		int count = (Integer) FileUtils.SharePrefrenceUtil.get(activity, "NewDynamic" + this.deviceId, 0);
		if (count < 0) {
			FileUtils.SharePrefrenceUtil.put(activity, "NewDynamic" + StringUtils.getUid(this.activity), 0);

		}
		pageOffset = 0;
		hasMore = false;
		loadDynamics(false);
		
	}

	/**
	 * A pull starts a refresh only when the list is scrolled to its top.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	/**
	 * Reply mode 0 posts to addcomment and reply mode 2 posts to replycomment. Any other mode
	 * sends nothing.
	 */
	@Override
	public void onConfirm(String content, Dialog dialog) {
		if (this.replyMode == 0) {
			// 回复动态
			String repstUrl = URLs.tempBase + "addcomment";
			sendComment(content, dialog, repstUrl, "", 0);
		} else if (this.replyMode == 2) {
			// 回复评论
			String repstUrl = URLs.tempBase + "replycomment";
			sendComment(content, dialog, repstUrl, this.replyToName, this.replyToUid);
		}
	}

	/**
	 * Opens the detail screen for a published item and shows a still-sending toast for an
	 * unpublished one. A failed cast or lookup is caught and only logged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			((Adapter) parent.getAdapter()).getItemViewType(position);
			DynamicInfo dt = (DynamicInfo) ((Adapter) parent.getAdapter()).getItem(position);

			if (dt.id == 0) {
				UIUtils.showToast("内容正在发送中，请稍后...");
			} else {
				NavigationUtil.startTrystDetail(activity, dt);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(int which) {
		if (which == 4) { // 回复
			this.replyMode = 2;
			// Sets reply mode 2 so that onConfirm posts to replycomment, using the target stored
			// in onSubItemClick.
			MyDialog.getInstance(appContext).showCommentDialog(activity, this.displayWidth, this.screenHeight, this);
		} else if (which == 5) { // 举报
			Intent intent = new Intent(activity, AddDianpingActivity.class);
			intent.putExtra("requestCode", 11);
			// The comment id is passed as tid with type 3 to the report screen.
			intent.putExtra("tid", this.commentId);
			intent.putExtra("type", 3);
			startActivity(intent);
		} else if (which == 6) { // 删除
			// Deletes using the indexes stored by the last onSubItemClick.
			deleteComment(URLs.tempBase + "deletecomment", position, subPosition);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here and unregistering in onDestroy keeps the onEventMainThread handlers
		// active for the activity's whole lifetime.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// type 为 1 时移除 id 等于 count 的动态
	public void onEventMainThread(RefreshData refrshData) {
		// Only the first matching item is removed before the method returns, and a count of -1 is
		// ignored.
		if (refrshData.count != -1 && refrshData.type == 1) {
			for (int i = 0; i < dynamics.size(); i++) {
				if (dynamics.get(i).id == refrshData.count) {
					dynamics.remove(i);
					feedAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * 发送给好友/群
	 */
	public void onEventMainThread(ChoseGroupEvent event) {
		// Compares the activity's hashCode with the event's sender, so an event raised by another
		// screen is ignored.
		if (activity.hashCode() != event.senderHashCode) {
			return;
		}

		// A group target is checked first, then a single friend. Reposts are routed by their
		// original type, and any type other than the four handled ones sends nothing.
		if (event.circle != null) { // 群聊
			if (shareInfo != null) {
				int type = shareInfo.getType();
				// 20003 时取原始类型
				if (type == 20003) {
					type = shareInfo.getOriginal_type();
				}
				if (type == 20001) {
					ChatController.getInstance().shareDynamicToCircle(activity, event, shareInfo, shareInfo.id);
				} else if (type == 20002) {
					ChatController.getInstance().shareActivityToCircle(activity, event, shareInfo, shareInfo.id);
				} else if (type == 20008) {
					ChatController.getInstance().shareAppointmentToCircle(activity, event, shareInfo, shareInfo.id);	
				} 	else if (type == 20005) {
					ChatController.getInstance().shareOutsideToCircle(activity, event, shareInfo, shareInfo.id);	
				}
				// shareInfo is cleared even when no branch matched, so a later event cannot send
				// the same item again.
				shareInfo = null;
			}
		} else if (event.friend != null) {
			if (shareInfo != null) { // 个人聊天
				int type = shareInfo.getType();
				if (type == 20003) {
					type = shareInfo.getOriginal_type();
				}
				if (type == 20001) {
					ChatController.getInstance().shareDynamicToPoint(activity, event, shareInfo, shareInfo.id);
				} else if (type == 20002) {
					ChatController.getInstance().shareActivityToPoint(activity, event, shareInfo, shareInfo.id);
				} else if (type == 20008) {
					ChatController.getInstance().shareAppointmentToPoint(activity, event, shareInfo, shareInfo.id);	
				} 	else if (type == 20005) {
					ChatController.getInstance().shareOutsideToPoint(activity, event, shareInfo, shareInfo.id);	
				}
				shareInfo = null;
			}
		}
	}

	public void onEventMainThread(MsgActionEvent event) {
		// A msgId of 0 is ignored, so events about unpublished items never match.
		if (event.msgId == 0) {
			return;
		}
		boolean updated = false;

		for (int i = 0; i < dynamics.size(); i++) {
			// Matching on repost_id as well means reposts of the same post are updated too. The
			// loop does not stop at the first match.
			if (dynamics.get(i).id == event.msgId || dynamics.get(i).repost_id == event.msgId) {
				switch (event.action) {
				case Zan_add:
					dynamics.get(i).has_approval = 1;
					updated = true;
					break;
				case Zan_del:
					dynamics.get(i).has_approval = 0;
					updated = true;
					break;
				case Collect_no:
					dynamics.get(i).is_collection = 1;
					updated = true;
					break;
				case Collect_have:
					dynamics.get(i).is_collection = 0;
					updated = true;
					break;
				}

			}
		}
		// The adapter is refreshed only when some row changed.
		if (updated) {
			feedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds one filter option, an id and a name, parsed from a JSON entry. The name is what gets
	 * stored as the category or area tag.
	 */
	public static class TObj {
		public int id = 0;
		public String name = "";
		
		public TObj() {
			
		}

		public TObj(JSONObject jsonObj) {
			if (jsonObj != null) {
				id = jsonObj.optInt("id");
				name = jsonObj.optString("name");
			}
		}
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the filter panel is open, Back closes it and consumes the key instead of leaving
		// the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode && filterView.getVisibility() == View.VISIBLE) {
			filterView.performClick();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
