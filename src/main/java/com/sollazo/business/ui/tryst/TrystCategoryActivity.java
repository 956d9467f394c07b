/*
 * Lets the user pick categories from a list fetched from the server. initView adapts a shared
 * tag-chooser layout, and initListener sends the category request. The reply's names go to
 * fillTags, which marks the ones passed in the "taglist" extra as selected. The save control
 * collects the selected tag texts and returns them under "taglist".
 */
package com.sollazo.business.ui.tryst;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.tagcells.TagCells;
import com.sollazo.business.widget.tagcells.TagObj;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择技能分类：分类取自服务端技能分类列表，传入的"taglist"为已选，保存时以"taglist"返回所选分类
 */
public class TrystCategoryActivity extends BaseActivity implements View.OnClickListener {
	private TagCells tagCells;

	@Override
	protected void initData() {
		setContentView(R.layout.common_choose_tags);
	}

	@Override
	protected void initView() {
		// The shared layout is adapted here: its edit and confirm controls are hidden, and
		// header_text becomes the save button handled in onClick.
		findViewById(R.id.common_head_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.edit_btn).setVisibility(View.GONE);
		findViewById(R.id.potential_sneces_confirm).setVisibility(View.GONE);
		tagCells = (TagCells) findViewById(R.id.common_choose_tags_cells);
		TextView saveBtn = (TextView) findViewById(R.id.header_text);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setText("保存");
		saveBtn.setTextColor(getResources().getColor(R.color.save_btn_default));
		saveBtn.setOnClickListener(this);
		findViewById(R.id.header_back).setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		// The category list is fetched here rather than in initData; click listeners are set in
		// initView.
		RequestVo rv = new RequestVo();
		rv.requestUrl = URLs.feedBase + "feed/skill/category";
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", deviceId);
		map.put("apptoken", channelId);
		map.put("client_info", RequestVo.getClientInfos());
		rv.requestDataMap = map;
		requestData(rv, new DataCallback<String>() {
			@Override
			public void onResult(String data, boolean isCache) {
				try {
					if (data != null) {
						JSONObject json = new JSONObject(data);
						// Only success equal to 1 fills the grid, and any other reply leaves it
						// empty without a message. A missing data array still calls fillTags, with
						// an empty list.
						if (json.optInt("success") == 1) {
							JSONArray array = json.optJSONArray("data");
							ArrayList<String> names = new ArrayList<String>();
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									// Only each element's name is kept; fillTags works with names
									// alone.
									names.add(array.optJSONObject(i).optString("name"));
								}
							}
							fillTags(names);
						}
					}
				} catch (JSONException e) {
					// A malformed reply ends here, leaving the grid empty.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A tag is preselected when its name exactly equals an entry of the taglist extra; with no
	 * extra nothing is preselected. For example, taglist [A] with server names [A, B] selects A
	 * only. Every tag gets id 0, so names are the only identity.
	 */
	void fillTags(ArrayList<String> names) {
		ArrayList<String> selectedList = getIntent().getStringArrayListExtra("taglist");
		ArrayList<TagObj> tags = new ArrayList<TagObj>();
		for (String name : names) {
			tags.add(new TagObj(0, name, selectedList != null && selectedList.contains(name)));
		}
		tagCells.setTags(tags);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_text:
			// The returned list is never null. With nothing selected it is empty, and the caller
			// still gets RESULT_OK.
			ArrayList<String> returnlist = new ArrayList<String>();
			ArrayList<TagObj> selectedTags = tagCells.getSelectedTags();
			if (selectedTags != null) {
				for (TagObj selected : selectedTags) {
					returnlist.add(selected.text);
				}
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("taglist", returnlist);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.header_back:
			// Back finishes without setResult, so the caller gets Android's default
			// RESULT_CANCELED and no taglist.
			finish();
			break;
		}
	}

	@Override
	protected String getTitleText() {
		return "技能分类";
	}
}
