/*
 * Shows the user's followed tags as a flow of tappable chips followed by a trailing edit chip.
 * initListener sets the followed-tags URL and fetches the list, and the parsed tags land in
 * tagList. rebuildTags then clears the container and inflates every chip again from tagList. A tag
 * chip opens the tag search detail for that name. The trailing chip and the header edit text open
 * editors for a result, and onActivityResult replaces tagList with the returned list and rebuilds.
 */
package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchTagBean.TagDetailBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.search.SearchTagDetailActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineTagsActivity extends BaseActivity implements View.OnClickListener{

	public MyLinkedView tagLayout;
	
	private String tagsUrl;

	private TextView titleText, editText;

	private String tagKey;

	/**
	 * Holds the data behind every chip; the whole list is also passed to the editors as a
	 * Serializable intent extra.
	 */
	ArrayList<TagDetailBean> tagList = new ArrayList<TagDetailBean>();

	/**
	 * Read from the launching intent; addTags has its own from parameter, which rebuildTags always
	 * sets to 0.
	 */
	private int from = 0;
	
	/**
	 * Inflates list.size()+1 chips into the flow layout, one per tag and then a final edit chip.
	 * For example, 3 tags give 4 children: indices 0 to 2 are tags and index 3 is the edit chip.
	 * The 12dp value sets the top and bottom offsets and, with 15dp, the spacing.
	 */
	private void addTags(final MyLinkedView flowLayout, final ArrayList<TagDetailBean> list, final int from) {
		int hspacing = DeviceInfoUtils.dip2px(this, 12.0F);
		int vspacing = DeviceInfoUtils.dip2px(this, 15.0F);
		flowLayout.topOffset = hspacing;
		flowLayout.bottomOffset = hspacing;
		flowLayout.setSpacing(vspacing, hspacing);
		ViewGroup.LayoutParams current = flowLayout.getLayoutParams();
		// The height is reset to wrap content so the layout can size itself to the new chips; the
		// one-shot listener below then fixes that measured height.
		current.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		flowLayout.setLayoutParams(current);
		// The bound is inclusive, so the extra last pass builds the edit chip.
		for (int i = 0; i <= list.size(); i++) {
			View item = LayoutInflater.from(this).inflate(R.layout.item_search_tags, null);
			TextView tagTextView = (TextView) item.findViewById(R.id.tagTextView);
			ImageView tagImgView = (ImageView) item.findViewById(R.id.tagImgView);
			if (i < list.size()) {
				item.setBackgroundResource(R.drawable.btn_mytag_big_bg_selector);
				tagTextView.setTextColor(getResources().getColor(R.color.EditMyTagsActiviy_Content_TextColor));
				tagTextView.setText(list.get(i).name);
				if (InfoMethod.isValidString(list.get(i).icon)) {
					FrescoImageHelper.getAvatar(list.get(i).icon, tagImgView);
				} else {
					tagImgView.setVisibility(View.GONE);
				}
				final String name = list.get(i).name;
				// Only names accepted by InfoMethod.isValidString get a click handler, so other
				// chips stay inert.
				if (InfoMethod.isValidString(name)) {
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, SearchTagDetailActivity.class).putExtra("tagName", name));
						}
					});
				}
			} else {
				tagImgView.setVisibility(View.GONE);
				tagTextView.setText(getString(R.string.edit_my_tags));
				item.setBackgroundResource(R.drawable.add_tag_selector);
				tagTextView.setTextColor(getResources().getColor(R.color.add_tag_text_color));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only from == 0 opens EditMyTagsActivity, with from reused as the request
						// code; any other value leaves the edit chip doing nothing.
						switch (from) {
						case 0:
							startActivityForResult(new Intent(MineTagsActivity.this, EditMyTagsActivity.class)
							.putExtra("from", from)
							.putExtra("list", list), from);
							break;
						default:
							break;
						}
					}
				});
			}
			flowLayout.addView(item);
		}
		// Removes itself on the first layout pass, then replaces the wrap-content height with the
		// measured pixel height as new LinearLayout params.
		flowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				flowLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams lp = flowLayout.getLayoutParams();
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lp);
				lp2.height = flowLayout.getMeasuredHeight();
				flowLayout.setLayoutParams(lp2);
			}
		});
	}

	/**
	 * Adds to tagList and redraws all chips; callers that want a replacement clear tagList first.
	 */
	private void appendTags(List<TagDetailBean> list) {
		tagList.addAll(list);
		rebuildTags();
	}

	private void rebuildTags() {
		// Clearing first matters because addTags only adds views, so without this the chips would
		// appear twice after each rebuild.
		tagLayout.removeAllViews();
		addTags(tagLayout, tagList, 0);
	}
	
	/**
	 * 关注标签
	 */
	private void loadTags() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = tagsUrl;
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("apptoken", channelId);
		para.put("uid", deviceId);
		para.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = para;
		
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String data, boolean isFromCache) {
				if (data != null && !data.isEmpty()) {
					try {
						JSONObject json = new JSONObject(data);
						int success = json.optInt("success", 0);
						// Only a reply whose success is 1 changes anything; a missing key reads as
						// 0 and is ignored.
						if (success == 1) {
							JSONArray array = json.optJSONArray("labels");
							List<TagDetailBean> list = new ArrayList<TagDetailBean>();
							// A non-empty labels array replaces tagList. An empty or missing array
							// clears nothing and adds nothing, but the chips are still rebuilt
							// from the old list.
							if (array != null && array.length() > 0) {
								tagList.clear();
								for (int index = 0; index < array.length(); index++) {
									// Each label object maps its "icon" and "label" fields into
									// the icon and name of a TagDetailBean.
									JSONObject obj = array.optJSONObject(index);
									TagDetailBean info = new TagDetailBean();
									info.icon = obj.optString("icon");
									info.name = obj.optString("label");
									list.add(info);
								}
							}
							appendTags(list);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, true);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_mine_tags);
		if (getIntent() != null) {
			from = getIntent().getIntExtra("from", 0);
			tagKey = getIntent().getStringExtra("key");
		}
	}

	@Override
	protected void initView() {
		tagLayout = (MyLinkedView) findViewById(R.id.MineTagsActivity_TagContainer);
		findViewById(R.id.HeadBar_LeftBtn).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.HeadBar_LeftBtn)).setText(getString(R.string.account_back));
		findViewById(R.id.backLayout).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.HeadBar_Title);
		titleText.setText(getString(R.string.my_tags));
		findViewById(R.id.layoutAddTag).setVisibility(View.VISIBLE);
		editText = (TextView) findViewById(R.id.txtAddTag);
		editText.setText("编辑");
		editText.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		// tagsUrl must be set before loadTags reads it; the title set in initView is overwritten
		// here with the followed-tags title.
		tagsUrl = URLs.attentionLabelUrl;
		titleText.setText(getString(R.string.tag_follow));
		loadTags();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from both editors are handled the same way, whatever the request code. A
		// cancelled result or one without data leaves the tags unchanged; otherwise the returned
		// list replaces tagList.
		if (resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<TagDetailBean> list = (ArrayList<TagDetailBean>) data.getSerializableExtra("list");
			tagList.clear();
			appendTags(list);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backLayout:
			finish();
			break;
		case R.id.txtAddTag:
			// The header edit opens only when at least one tag exists; with none, the trailing
			// chip is the only way into an editor.
			if (tagList.size() > 0) {
				Intent intent = new Intent(MineTagsActivity.this, EditTagsActivity.class);
				intent.putExtra("list", tagList);
				startActivityForResult(intent, 11);
			}
			break;
		default:
			break;
		}
	}
}
