/*
 * Shows a set of tags in a linked view: hot tags when the "from" extra is 0 (the default), or tags
 * related to a keyword when it is 1, each from its own feed endpoint. initData has to run before
 * initListener, because fromType chooses both the endpoint and the title there, and then loadTags
 * sends the request. The response goes to parseResult, which decodes it into tagList according to
 * fromType. refreshList then redraws the whole view from that list, and the cancel button closes
 * the screen.
 */
package com.sollazo.business.ui.search;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.bean.SearchTagBean.SearchHotTags;
import com.sollazo.business.bean.SearchTagBean.SearchMainData;
import com.sollazo.business.bean.SearchTagBean.TagDetailBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 热门标签 / 相关标签页面
 */
public class SearchHotTagActivity extends BaseActivity implements OnClickListener {

	public MyLinkedView linkedView;
	private TextView titleView;
	// 当前载入的标签列表
	private List<TagDetailBean> tagList = new ArrayList<TagDetailBean>();

	@Override
	protected void initData() {
		setContentView(R.layout.activity_search_hottag);
		if (getIntent() != null) {
			fromType = getIntent().getIntExtra("from", 0);
			keyword = getIntent().getStringExtra("key");
		}
	}

	@Override
	protected void initView() {
		linkedView = (MyLinkedView) findViewById(R.id.linkedView);
		findViewById(R.id.searchCircleBtn).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.searchCircleBtn)).setText(getString(R.string.search_tags_title));
		findViewById(R.id.searchBarCancel).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.searchBarTitle);
		titleView.setText(getString(R.string.search_hot_tags_2));
		findViewById(R.id.rlSearchPart).setVisibility(View.VISIBLE);
	}

	private int fromType = 0;
	private String url;

	@Override
	protected void initListener() {
		// Any fromType other than 0 or 1 leaves url unset and keeps the title set in initView.
		switch (fromType) {
		case 0:// 热门标签
			url = "tag/secondHotTag";
			titleView.setText(getString(R.string.search_hot_tags_2));
			break;
		case 1:// 相关标签
			url = "tag/relativeTag";
			titleView.setText(getString(R.string.tag_search_result));
			break;
		}
		loadTags();
	}

	private String keyword;

	private void loadTags() {
		// The location is read for every request but is only sent for related tags.
		double[] ds = LocationUtils.getInstance(this).getLocalJingWei();
		RequestVo vo = new RequestVo();
		vo.requestUrl = URLs.feedBase + url;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("apptoken", channelId);
		map.put("uid", deviceId);
		if (fromType == 1) {
			// The pair is sent with the array's second element first, joined by a comma.
			map.put("latlng", ds[1] + "," + ds[0]);
		}
		if (keyword != null && !keyword.equals("")) {
			map.put("keyword", keyword);
		}
		map.put("client_info", RequestVo.getClientInfos());
		vo.requestDataMap = map;
		requestData(vo, new DataCallback<String>() {

			@Override
			public void onResult(String jsonInfo, boolean error) {
				// loadmore is always false here, so each response replaces tagList rather than
				// appending to it.
				parseResult(jsonInfo, false);
			}
		}, true);
	}

	/**
	 * 解析Json，第一个参数是Json字符串，第二个参数是是否是点击更多后的刷新操作， 用于区分 点击更多时的加载后的数据追加 和第一次请求时的setdata操作
	 */
	private void parseResult(String jsonInfo, boolean loadmore) {
		if (jsonInfo != null && !jsonInfo.equals("")) {
			// 热门标签Json解析
			if (fromType == 0) {
				// Hot tags come wrapped: the response must report success 1 and its inner data
				// must have type 0 before any tags are taken.
				SearchHotTags tagResult = GsonUtils.fromJson(jsonInfo, SearchHotTags.class);
				if (tagResult != null && tagResult.success == 1 && tagResult.data != null) {
					SearchMainData mainData = tagResult.data;
					if (mainData != null && mainData.type == 0) {
						if (!loadmore) {
							tagList.clear();
						}
						// The inner data is held in a general form, so it is written back to JSON
						// and parsed again as a list of tag beans.
						List<TagDetailBean> tagBeans = GsonUtils.fromJson(GsonUtils.toJson(mainData.data),
								new TypeToken<List<TagDetailBean>>() {
								});
						tagList.addAll(tagBeans);
					}
				}
			} else if (fromType == 1) {// 相关标签的Json解析
				// Related tags are read straight from the top-level data list, with no success or
				// type check.
				SearchTagBean tagResult = GsonUtils.fromJson(jsonInfo, SearchTagBean.class);
				if (tagResult != null) {
					if (tagResult.data != null) {
						if (!loadmore) {
							tagList.clear();
						}
						tagList.addAll(tagResult.data);
					}
				}
			}
			// This runs even when nothing was parsed, so the view is then rebuilt from the tags
			// already in the list.
			if (tagList != null) {
				refreshList(loadmore);
			}
		}
	}

	/**
	 * 刷新数据
	 * 
	 */
	private void refreshList(boolean refresh) {
		// The refresh flag is not used; the view is always cleared and every tag in tagList is
		// drawn again through InfoMethod.
		linkedView.removeAllViews();
		new InfoMethod().showSearchTags(this, linkedView, tagList);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchBarCancel:
			finish();
			break;
		default:
			break;
		}
	}
}
