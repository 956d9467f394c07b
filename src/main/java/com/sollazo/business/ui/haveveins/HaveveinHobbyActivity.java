package com.sollazo.business.ui.haveveins;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * selectedTags is every tag shown. chosenTags is the ticked subset, capped at 50, and it is what
 * "done" returns.
 */
public class HaveveinHobbyActivity extends BaseActivity {
	ArrayList<String> selectedTags = new ArrayList<String>();
	ArrayList<String> chosenTags = new ArrayList<String>();
	private int from;
	MyLinkedView tagLayout;
	int flag = 0;

	void fillTags(MyLinkedView tagLayout, ArrayList<String> list) {
		// Everything is rebuilt each call, so the ticked state lives in chosenTags, not in the
		// views.
		tagLayout.removeAllViews();
		tagLayout.topOffset = 24;
		tagLayout.bottomOffset = 24;
		tagLayout.setSpacing(30, 24);

		// one view per tag, plus a trailing "add tag" view
		for (int i = 0; i <= list.size(); i++) {
			View tag = LayoutInflater.from(context).inflate(
					R.layout.layout_search_topic_item, null);
			TextView tv = (TextView) tag.findViewById(R.id.txt_tagitem);
			ImageView imageview = (ImageView) tag
					.findViewById(R.id.image_tag_selectedtag);
			imageview.setVisibility(View.GONE);
			// Index list.size() is the add tile. For example, 3 tags give 4 views, and only the
			// last opens the add screen.
			if (i < list.size()) {
				if (chosenTags.contains(list.get(i))) {
					tag.setBackgroundResource(R.drawable.info_tag_chosen_tag_bg);
					tv.setTextColor(getResources().getColor(R.color.white_color));
				} else {
					tag.setBackgroundResource(R.drawable.info_tag_normal_tag_bg);
					tv.setTextColor(getResources().getColor(
							R.color.info_tag_dim_color));
				}
				tv.setText(list.get(i));
				tag.setTag(tv);
				tag.setOnClickListener(new HaveveinHobbyActivity$4(this));
			} else {
				tv.setText(getString(R.string.ppage_add_tag));
				tag.setBackgroundResource(R.drawable.information_add);
				tv.setTextColor(getResources().getColor(
						R.color.add_friend_gray_txt));
				tag.setOnClickListener(new HaveveinHobbyActivity$5(this, list));
			}
			tagLayout.addView(tag);
		}
		// Pins the container height after layout; see HaveveinHobbyActivity$6.
		tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new HaveveinHobbyActivity$6(this, tagLayout));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Replaces selectedTags without redrawing. It is kept as is when the extra is absent.
			ArrayList<String> list = intent.getStringArrayListExtra("list");
			if (list != null) {
				selectedTags = list;
			}
		}
	}

	private void requestTags() {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "tags";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		requestData(requestVo, new HaveveinHobbyActivity$3(this));
	}

	@Override
	protected void initData() {
		setContentView(R.layout.haveveins_add_hobby_tag_layout);
		Intent inTag = getIntent();
		from = inTag.getIntExtra("from", 0);
		// Only from == 2 preloads an earlier selection. Otherwise nothing is ticked until the user
		// picks.
		if (from == 2) {
			selectedTags = getIntent().getStringArrayListExtra("list");
		}
	}

	@Override
	protected void initView() {
		tagLayout = (MyLinkedView) findViewById(R.id.linear_have_tags);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setText(R.string.haveveins_goback);
		backBtn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textView)).setText(R.string.haveveins_add_hobby);
		findViewById(R.id.btn_search).setOnClickListener(
				new HaveveinHobbyActivity$1(this));

		TextView editTag = (TextView) findViewById(R.id.btn_edit_location);
		editTag.setVisibility(View.VISIBLE);
		editTag.setText(getString(R.string.haveveins_done));
		editTag.setTextColor(getResources().getColor(R.color.yellow_color));
		editTag.setOnClickListener(new HaveveinHobbyActivity$2(this));
	}

	@Override
	protected void initListener() {
		// Tags are fetched once, here; the reply draws the layout.
		requestTags();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new tag from the add screen is both shown and ticked. A tag already listed is ignored.
		if (data != null) {
			String addTag = data.getStringExtra("text");
			if (!selectedTags.contains(addTag)) {
				selectedTags.add(addTag);
				chosenTags.add(addTag);
				fillTags(tagLayout, selectedTags);
			}
		}
	}
}
