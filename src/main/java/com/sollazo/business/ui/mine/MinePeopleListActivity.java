/*
 * Shows one of several user lists, chosen by the intent's "tag" extra. initData maps the tag to an
 * API name, a header title, a listType and, for tags 2, 4, 6 and 7 only, a SearchUsersAdapter.
 * initView then wires the header, back button, empty view and pull layout, and it relies on the
 * title and adapter that initData set. initListener fires the first load. Pull-to-refresh calls
 * loadData(false), which starts again from offset 0, and load-more calls loadData(true), which
 * skips past the users already held. UserListCallback writes each page back through applyListData,
 * which keeps users and the adapter in step.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.SearchUsersAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.GaoUsersBean;
import com.sollazo.business.bean.MineReviewMe;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.widget.cobe.CodePullHandler;
import com.sollazo.business.widget.cobe.PtrListLayout;
import com.sollazo.business.widget.cobe.loadmore.LoadMoreContainer;
import com.sollazo.business.widget.cobe.ptr.PtrDefaultHandler;
import com.sollazo.business.widget.cobe.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CodePullHandler so that pullLayout sends refresh and load-more events to this
 * activity.
 */
public class MinePeopleListActivity extends BaseActivity implements
		CodePullHandler {
	/**
	 * Read by RemoveReviewCallback as one more than the index of the review to remove.
	 */
	int position;

	/**
	 * The header text, with "(num)" added when num is above zero. RemoveReviewCallback rebuilds it
	 * after a removal.
	 */
	String title;
	private ListView listView;
	private View emptyView;
	/**
	 * Left package-visible so that UserListCallback can end refresh and load-more on it.
	 */
	PtrListLayout pullLayout;

	/**
	 * Stays -1 when there is no intent or no "tag" extra, which matches no case in initData.
	 */
	int tag = -1;
	int num = 0;
	private String apiName;

	/**
	 * Passed to openSuperCardFrom when a row is tapped; it stays 0 unless the tag is 2, 6 or 7.
	 */
	int listType = 0;

	List<MineReviewMe> reviews = new ArrayList<MineReviewMe>();
	public List<GaoUsersBean.GaoUsersItem> users = new ArrayList<GaoUsersBean.GaoUsersItem>();
	public SearchUsersAdapter adapter;

	/**
	 * Set by UserListCallback to whether the last page was non-empty.
	 */
	boolean hasMore = false;

	/**
	 * Only the tags that created an adapter take data, so other tags never reach a null adapter.
	 * Appending adds to both users and the adapter, and replacing clears users before adding.
	 * Because of this, users.size() always equals the number of loaded items, which the next load
	 * uses as its skip offset.
	 */
	void applyListData(boolean isLoadMore, List<GaoUsersBean.GaoUsersItem> result) {
		if (tag == 2 || tag == 4 || tag == 6 || tag == 7) {
			if (isLoadMore) {
				users.addAll(result);
				adapter.addGaoUsers(result);
			} else {
				users.clear();
				users.addAll(result);
				adapter.setGaoUsers(result);
			}
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Checks whether listView itself can still scroll up, rather than the content view passed
		// in.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	@Override
	public void onLoadMore(LoadMoreContainer container) {
		// The blacklist (tag 4) never requests more pages.
		if (tag != 4) {
			loadData(true);
		}
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Resetting lastId makes a tag 7 refresh start again from the first page.
		lastId = 0;
		loadData(false);
	}

	/**
	 * The id of the last repost item received; tag 7 sends it as "lastId".
	 */
	int lastId;

	private int topicId;

	private String targetUid;

	/**
	 * The token and uid come from channelId and deviceId. Tag 6 adds the target uid, and tag 7
	 * adds the topic id and lastId.
	 */
	private void loadData(final boolean isLoadmore) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + apiName;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		if (tag == 6) {
			params.put("target", targetUid);
		}
		if (tag == 7) {
			params.put("tid", topicId);
			params.put("lastId", lastId);
		}

		params.put("limit", pageSize);

		// For example, with 20 users loaded, a load-more sends skip 20, while a refresh always
		// sends 0.
		if (isLoadmore) {
			params.put("skip", users.size());
		} else {
			params.put("skip", 0);
		}
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		// isLoadmore becomes the callback's append flag.
		requestData(requestVo, new MinePeopleListActivity$UserListCallback(this, isLoadmore));
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_abouttrystcall);
		showProgressDialog();
		Intent intent = getIntent();
		if (intent != null) {
			tag = intent.getIntExtra("tag", -1);
			targetUid = intent.getStringExtra("uid");
			num = intent.getIntExtra("num", 0);
		}
		switch (tag) {
		case 1:
			apiName = "GetPraise";
			title = (getString(R.string.conment_people) + "").trim();
			break;
		case 2:
			apiName = "whosee";
			listType = 11;
			title = "看过我的人";
			adapter = new SearchUsersAdapter(this);
			// Opening the visitors list also posts the "new_visitors" notice request.
			loadNewVisitors();
			break;
		case 3:
			apiName = "TopicMsgList";
			title = (getString(R.string.folow_me) + "").trim();
			break;
		case 4:
			apiName = "BlackList";
			title = getString(R.string.black_list);
			adapter = new SearchUsersAdapter(this);
			break;
		// Tag 5 sets only an API name: it has no title and no adapter, so its results are never
		// shown.
		case 5:
			apiName = "CollectionList";
			break;
		case 6:
			listType = 43;
			title = getString(R.string.circle_friends);
			apiName = "commonfriends";
			adapter = new SearchUsersAdapter(this);
			break;
		case 7:
			listType = 65;
			topicId = getIntent().getIntExtra("tid", 0);
			title = getString(R.string.reposters);
			apiName = "feedrepostlist";
			adapter = new SearchUsersAdapter(this);
			break;
		default:
			break;
		}
		// For example, a num of 5 gives "title(5)".
		if (num > 0) {
			title = title + "(" + num + ")";
		}
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.head_text)).setText(title);
		findViewById(R.id.qq_back).setVisibility(View.VISIBLE);
		// The back button sets RESULT_OK before finishing, just as the back key does.
		findViewById(R.id.qq_back).setOnClickListener(new MinePeopleListActivity$BackClickListener(this));
		listView = (ListView) findViewById(R.id.my_publist);
		emptyView = LayoutInflater.from(context).inflate(
				R.layout.message_empty_view, null, false);
		pullLayout = (PtrListLayout) findViewById(R.id.ptr_fram);
		pullLayout.setPullHandler(this);
		// The empty view is added to the ListView's parent with -1 (MATCH_PARENT) in both
		// directions, so it fills the same container. setEmptyView then shows it whenever the list
		// has no items.
		ViewGroup group = (ViewGroup) listView.getParent();
		group.addView(emptyView, new ViewGroup.LayoutParams(-1, -1));

		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new MinePeopleListActivity$UserItemClickListener(this));
		// Only these tags attach the adapter, and setMode receives the tag so the adapter can tell
		// the lists apart.
		if (tag == 4 || tag == 2 || tag == 6 || tag == 7) {
			adapter.setMode(tag);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void initListener() {
		// The first page is requested here, after initData and initView have set up the tag, API
		// name and pullLayout.
		loadData(false);
	}

	/**
	 * Builds a JSON body with the device's client info, uid, token and type "new_visitors", and
	 * posts it asynchronously. A JSONException is only logged, and the request is still sent with
	 * the fields put so far.
	 */
	public void loadNewVisitors() {
		String url = URLs.chatNoticeRemoveUrl;
		JSONObject json = new JSONObject();
		try {
			json.put("client_info", RequestVo.getClientInfoJson());
			json.put("uid", deviceId);
			json.put("apptoken", channelId);
			json.put("type", "new_visitors");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtil.postJsonAsync(url, json, new MinePeopleListActivity$NewVisitorsCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results that return RESULT_OK are handed on.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// request code handled by the Sina Weibo helper
			case 32973:
				SinaWeiboHelper.onActivityResult(this, requestCode,
						resultCode, data);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Setting RESULT_OK before the default handling means the caller receives it when the
		// activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
}
