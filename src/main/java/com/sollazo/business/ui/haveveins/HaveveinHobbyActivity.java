/*
 * Lets the user pick hobby tags from a server list plus their own entries, and saves the choice to
 * the card field "mytag". selectedTags holds every tag shown and chosenTags the ones picked.
 * initListener requests the server list, LoadTagsCallback merges it with tags passed in the
 * intent, and fillTags draws one view per tag plus an add view. Tapping a tag toggles it in
 * chosenTags. The add view opens an editor whose returned text is appended to both lists. Done
 * returns chosenTags and saves them joined with pipes.
 */
package com.sollazo.business.ui.haveveins;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.MyLinkedView;
import com.sollazo.business.widget.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HaveveinHobbyActivity extends BaseActivity {
	/**
	 * Every tag displayed, in order; it is replaced by the merged list once the server reply is
	 * loaded.
	 */
	ArrayList<String> selectedTags = new ArrayList<String>();
	/**
	 * The picked subset of selectedTags; the toggle and add listeners keep it at no more than 50
	 * entries.
	 */
	ArrayList<String> chosenTags = new ArrayList<String>();
	private int from;
	MyLinkedView tagLayout;
	int flag = 0;

	void fillTags(MyLinkedView tagLayout, ArrayList<String> list) {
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
			// The index equal to list.size() is the add view. Example: three tags give four views,
			// with indexes 0 to 2 as tags and 3 as the add button.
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
				// The TextView is stored as the view's tag so TagToggleListener can read the label
				// and recolor it.
				tag.setTag(tv);
				tag.setOnClickListener(new TagToggleListener(this));
			} else {
				tv.setText(getString(R.string.ppage_add_tag));
				tag.setBackgroundResource(R.drawable.information_add);
				tv.setTextColor(getResources().getColor(
						R.color.add_friend_gray_txt));
				// The displayed list is handed to the editor as its "list" extra.
				tag.setOnClickListener(new AddTagClickListener(this, list));
			}
			tagLayout.addView(tag);
		}
		// Pins the container height after layout; see PinHeightListener.
		tagLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new PinHeightListener(this, tagLayout));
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
		requestData(requestVo, new LoadTagsCallback(this));
	}

	@Override
	protected void initData() {
		setContentView(R.layout.haveveins_add_hobby_tag_layout);
		Intent inTag = getIntent();
		from = inTag.getIntExtra("from", 0);
		// Preselected tags are read from the intent only when "from" is 2. A missing extra makes
		// selectedTags null, which LoadTagsCallback checks for.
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
				new CloseClickListener(this));

		TextView editTag = (TextView) findViewById(R.id.btn_edit_location);
		editTag.setVisibility(View.VISIBLE);
		editTag.setText(getString(R.string.haveveins_done));
		editTag.setTextColor(getResources().getColor(R.color.yellow_color));
		editTag.setOnClickListener(new DoneClickListener(this));
	}

	@Override
	protected void initListener() {
		// The reply is drawn into tagLayout, so that view must already have been found in
		// initView.
		requestTags();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is treated as an added tag, whatever the request or result code, and
		// a tag already shown is ignored. Example: adding "Hiking" when it is absent appends it to
		// both lists and redraws it as chosen.
		if (data != null) {
			String addTag = data.getStringExtra("text");
			if (!selectedTags.contains(addTag)) {
				selectedTags.add(addTag);
				chosenTags.add(addTag);
				fillTags(tagLayout, selectedTags);
			}
		}
	}

	private static class CloseClickListener implements View.OnClickListener {

		final HaveveinHobbyActivity activity;

		CloseClickListener(HaveveinHobbyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			this.activity.finish();
		}

	}

	private static class DoneClickListener implements View.OnClickListener {

		final HaveveinHobbyActivity activity;

		DoneClickListener(HaveveinHobbyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Done does nothing when more than 50 tags are chosen.
			if (this.activity.chosenTags != null && this.activity.chosenTags.size() <= 50) {
				Intent in = new Intent();
				in.putExtra("data", this.activity.chosenTags);
				this.activity.setResult(RESULT_OK, in);
				// The result intent is set and the card field edit is started before the screen
				// finishes.
				new InfoMethod().editCardField(this.activity, this.activity, "mytag",
						new InfoMethod().joinWithPipe(this.activity.chosenTags));
				this.activity.finish();
			}
		}
	}

	private static class LoadTagsCallback implements BaseActivity.DataCallback<String> {

		final HaveveinHobbyActivity activity;

		LoadTagsCallback(HaveveinHobbyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(String data, boolean isCache) {
			// A null or empty reply leaves the screen unchanged.
			if (data == null || data.equals(""))
				return;
			HaveveinHobbyActivity$LoginTagBean tagBean = GsonUtils.fromJson(data, HaveveinHobbyActivity$LoginTagBean.class);
			if (tagBean.success == 1 && tagBean.list != null) {
				ArrayList<String> list = tagBean.list;
				// Preselected tags start as chosen, replacing any earlier choice.
				if (this.activity.selectedTags != null) {
					this.activity.chosenTags.clear();
					this.activity.chosenTags.addAll(this.activity.selectedTags);
				}
				// append selected tags the server list does not contain
				if (this.activity.selectedTags != null && list != null) {
					for (int i = 0; i < this.activity.selectedTags.size(); i++) {
						if (list.contains(this.activity.selectedTags.get(i)) == false) {
							list.add(this.activity.selectedTags.get(i));
						}
					}
				}
				// The merged list, not the intent list, becomes selectedTags before the tags are
				// drawn.
				this.activity.selectedTags = StringUtils.normalizeList(list);
				this.activity.fillTags(this.activity.tagLayout, this.activity.selectedTags);
			}
		}
	}

	private static class TagToggleListener implements View.OnClickListener {

		final HaveveinHobbyActivity activity;

		TagToggleListener(HaveveinHobbyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// Views whose tag is not set are ignored.
			TextView textView = (TextView) view.getTag();
			if (textView != null) {
				String text = textView.getText().toString().trim();
				if (text == null) {
					return;
				}
				// A tap removes and dims a chosen tag; otherwise it adds and highlights the tag,
				// unless 50 are already chosen.
				if (this.activity.chosenTags.contains(text)) {
					this.activity.chosenTags.remove(text);
					textView.setTextColor(this.activity.getResources().getColor(R.color.info_tag_dim_color));
					view.setBackgroundResource(R.drawable.info_tag_normal_tag_bg);
				} else {
					if (this.activity.chosenTags.size() < 50) {
						this.activity.chosenTags.add(text);
						textView.setTextColor(this.activity.getResources().getColor(R.color.white_color));
						view.setBackgroundResource(R.drawable.info_tag_chosen_tag_bg);
					} else {
						ToastHelper
								.makeToastText(this.activity, this.activity.getString(R.string.max_10_tags), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

	private static class AddTagClickListener implements View.OnClickListener {

		final HaveveinHobbyActivity activity;
		private final ArrayList tagList;

		AddTagClickListener(HaveveinHobbyActivity activity, ArrayList tagList) {
			this.activity = activity;
			this.tagList = tagList;
		}

		@Override
		public void onClick(View v) {
			// Uses the same 50-tag limit as tapping; onActivityResult does not check request code
			// 10.
			if (this.activity.chosenTags.size() < 50) {
				this.activity.startActivityForResult(new Intent(this.activity,
						EditTravelItemActivity.class)
						.putExtra("from", 9).putExtra("list", tagList),
						10);
			} else {
				ToastHelper
						.makeToastText(this.activity, this.activity.getString(R.string.max_10_tags), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Fixes the tag container's height to its measured height after a layout pass.
	 */
	private static class PinHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

		final HaveveinHobbyActivity activity;
		private final MyLinkedView view;

		PinHeightListener(HaveveinHobbyActivity activity, MyLinkedView view) {
			this.activity = activity;
			this.view = view;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// Removes itself first so it runs once per registration; each fillTags call registers
			// a new one.
			view.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// The new params copy the existing ones, and only the height is replaced.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(lp);
			llp.height = view.getMeasuredHeight();
			view.setLayoutParams(llp);
		}

	}
}
