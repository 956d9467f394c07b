/*
 * Lets the user pick tags from a server-fetched hot-tag list and report how the selection changed
 * since the screen opened. initData copies the incoming "list" extra into chosenTags and into the
 * baseline initialTags. initListener then calls loadHotTags, whose response is merged with
 * chosenTags, kept in allTags and drawn by renderTagChips. Chip clicks toggle membership in
 * chosenTags up to 50, and the trailing create chip opens EditTravelItemActivity, whose returned
 * name onActivityResult adds as a new chosen tag. The done button returns chosenTags as the result
 * and posts the differences against initialTags to the attentionlabel endpoint before finishing.
 */
package com.sollazo.business.ui.mine;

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

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.widget.MyLinkedView;
import com.sollazo.business.widget.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签编辑
 */
public class EditMyTagsActivity extends BaseActivity {

	class LoginTagBean implements Serializable {

		public int success;
		public ArrayList<String> list;
	}

	public EditMyTagsActivity() {
	}

	/**
	 * 调整标签布局
	 */
	private void renderTagChips(final MyLinkedView container,
			final ArrayList<SearchTagBean.TagDetailBean> tags) {
		// Old chips are cleared because this is called again after a created tag arrives, and each
		// call rebuilds the whole set from the list.
		container.removeAllViews();
		container.topOffset = 24;
		container.bottomOffset = 24;
		container.setSpacing(30, 24);
		// The loop runs one past the end on purpose: indices 0 to size-1 become tag chips and
		// index size becomes the create chip, so 3 tags give 4 views.
		for (int i = 0; i <= tags.size(); i++) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.new_item_tag_add_text, null);
			TextView text = (TextView) itemView.findViewById(R.id.tv_tag_title);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_tag_add);
			imageView.setVisibility(View.GONE);
			if (i < tags.size()) {
				// contains matches by the bean's equals, so a chip starts highlighted only when an
				// equal bean is already in chosenTags.
				if(chosenTags.contains(tags.get(i))) {
					itemView.setBackgroundResource(R.drawable.tags_added);
					text.setTextColor(getResources().getColor(R.color.info_color_white));
				}else{
					itemView.setBackgroundResource(R.drawable.tag_unadded);
					text.setTextColor(getResources().getColor(R.color.info_color_blue));
				}
				text.setText(tags.get(i).name);
				// The bean is stored on the view so the shared click logic can recover it from v
				// instead of capturing the loop index.
				itemView.setTag(tags.get(i));
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView text = (TextView) v.findViewById(R.id.tv_tag_title);
						SearchTagBean.TagDetailBean tagInfo = (SearchTagBean.TagDetailBean) v.getTag();
						if(tagInfo != null && tagInfo.name != null) {
							// Membership is tested by name here, while the removal on the next
							// line goes through List.remove, which matches by equals.
							if(containsTagNamed(chosenTags, tagInfo.name)) {
								chosenTags.remove(tagInfo);
								text.setTextColor(getResources().getColor(R.color.info_color_blue));
								v.setBackgroundResource(R.drawable.tag_unadded);
							}else{
								// Selection is capped at 50; at the cap a new pick only shows a
								// toast, but deselecting still works.
								if(chosenTags.size() < 50) {
									chosenTags.add(tagInfo);
									text.setTextColor(getResources().getColor(R.color.info_color_white));
									v.setBackgroundResource(R.drawable.tags_added);
								}else{
									ToastHelper.makeToastText(EditMyTagsActivity.this, getString(R.string.info_maximum_tag_number), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
			} else {
				text.setText(getString(R.string.action_create));
				itemView.setBackgroundResource(R.drawable.tag_attachable);
				text.setTextColor(getResources().getColor(R.color.info_color_personal_friend_header));
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(chosenTags.size() < 50) {
							// Passes the list currently shown with request code 10; the name typed
							// there comes back through onActivityResult.
							startActivityForResult(new Intent(EditMyTagsActivity.this, EditTravelItemActivity.class).putExtra("from", 9).putExtra("list", tags), 10);
						}else{
							ToastHelper.makeToastText(EditMyTagsActivity.this, getString(R.string.info_maximum_tag_number), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			container.addView(itemView);
		}

		// After the chips are laid out, the container's height is pinned to its measured height;
		// the listener removes itself, so it runs once per render.
		final ViewTreeObserver vto = container.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
				// The copied params are LinearLayout.LayoutParams, so the container is expected to
				// sit inside a LinearLayout.
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutParams);
				layoutParams1.height = container.getMeasuredHeight();
				container.setLayoutParams(layoutParams1);
			}
		});
	}

	/**
	 * Linear search by name; a null list or null name returns false, and an element with a null
	 * name throws NullPointerException at equals.
	 */
	private boolean containsTagNamed(List<SearchTagBean.TagDetailBean> result, String name) {
		if (result != null && name != null) {
			for (SearchTagBean.TagDetailBean detailBean : result) {
				if(detailBean.name.equals(name))
					return true;
			}
		}
		return false;
	}

	/**
	 * 提交标签（type 为 0）
	 */
	private void submitTagsAdded(ArrayList<SearchTagBean.TagDetailBean> result) {
		// Names are joined with a trailing comma, e.g. tags a and b give "a,b,".
		String labels = "";
		// A null or empty list sends no request at all.
		if (result != null && result.size() > 0) {
			for (SearchTagBean.TagDetailBean detailBean : result) {
				labels += detailBean.name + ",";
			}
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.tempBase + "attentionlabel";
			HashMap<String, Object> params = new HashMap<>();
			params.put("apptoken", channelId);
			params.put("uid", deviceId);
			params.put("client_info", RequestVo.getClientInfos());
			params.put("label", labels);
			params.put("type", 0);
			requestVo.requestDataMap = params;
			// The response is ignored, so a failed post leaves no trace on screen.
			requestData(requestVo, new DataCallback() {
				@Override public void onResult(Object result, boolean paramBoolean) {
				}
			});
		}
	}

	/**
	 * 提交标签（type 为 1）
	 */
	private void submitTagsRemoved(ArrayList<SearchTagBean.TagDetailBean> result) {
		// Same request as submitTagsAdded except that type is 1.
		String labels = "";
		if (result != null && result.size() > 0) {
			for (SearchTagBean.TagDetailBean detailBean : result) {
				labels += detailBean.name + ",";
			}
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.tempBase + "attentionlabel";
			HashMap<String, Object> params = new HashMap<>();
			params.put("apptoken", channelId);
			params.put("uid", deviceId);
			params.put("client_info", RequestVo.getClientInfos());
			params.put("label", labels);
			params.put("type", 1);
			requestVo.requestDataMap = params;
			requestData(requestVo, new DataCallback() {
				@Override public void onResult(Object result, boolean paramBoolean) {
				}
			});
		}
	}

	private void loadHotTags() {
		// The location pair is sent below as element 1, a comma, then element 0.
		final double[] lnglat = LocationUtils.getInstance(this).getLocalJingWei();
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.feedBase + "tag/secondHotTag";
		HashMap<String, Object> params = new HashMap<>();
		params.put("apptoken", channelId);
		params.put("uid", deviceId);
		// Location is added only when the screen was opened with from equal to 1.
		if(fromType == 1) {
			params.put("latlng", lnglat[1] + "," + lnglat[0]);
		}
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		requestData(requestVo, new DataCallback<String>() {
			@Override
			public void onResult(String result, boolean success) {
				// A null or empty response leaves the tag area undrawn.
				if (result != null && !result.equals("")) {
					SearchTagBean.SearchHotTags addTagBean = GsonUtils.fromJson(result, SearchTagBean.SearchHotTags.class);
					if (addTagBean.success == 1 && addTagBean.data != null) {
						SearchTagBean.SearchMainData mainData = addTagBean.data;
						// Only type 0 payloads are drawn; mainData.data is serialized back to JSON
						// and parsed with a TypeToken to get a typed list of TagDetailBean.
						if (mainData != null && mainData.type == 0) {
							String labelStr = GsonUtils.toJson(mainData.data);
							TypeToken<java.util.List<SearchTagBean.TagDetailBean>> type = new TypeToken<java.util.List<SearchTagBean.TagDetailBean>>() {
							};
							ArrayList<SearchTagBean.TagDetailBean> tags =
									(ArrayList<SearchTagBean.TagDetailBean>) GsonUtils.fromJson(labelStr, type);
							// Chosen tags missing from the hot list are appended so each one gets
							// a chip, e.g. hot [A, B] and chosen [B, C] give [A, B, C].
							if(chosenTags != null && tags != null) {
								for (int i = 0; i < chosenTags.size(); i++) {
									if(!tags.contains(chosenTags.get(i))) {
										tags.add(chosenTags.get(i));
									}
								}
							}
							// allTags is the list that onActivityResult later extends and
							// re-renders.
							allTags = tags;
							renderTagChips(tagLayout, tags);
						}
					}
				}
			}
		}, false);
	}

	MyLinkedView tagLayout;
	int requestCount = 0;
	ArrayList<SearchTagBean.TagDetailBean> allTags = new ArrayList<SearchTagBean.TagDetailBean>();
	/**
	 * Replaced in initData by the intent's list, so it can become null when that extra is absent,
	 * which is why the code guards for null.
	 */
	ArrayList<SearchTagBean.TagDetailBean> chosenTags = new ArrayList<SearchTagBean.TagDetailBean>();
	/**
	 * Baseline for the add/remove differences; it is filled once and never changed by chip clicks.
	 */
	private ArrayList<SearchTagBean.TagDetailBean> initialTags = new ArrayList<SearchTagBean.TagDetailBean>();
	private int fromType;

	/**
	 * Returns the tags present at start that are no longer chosen, compared by equals.
	 */
	final ArrayList<SearchTagBean.TagDetailBean> getRemovedTags() {
		ArrayList<SearchTagBean.TagDetailBean> removedTagList =
				new ArrayList<SearchTagBean.TagDetailBean>();
		for(int i = 0; i < initialTags.size(); i++)
		{
			if(!chosenTags.contains(initialTags.get(i)))
			{
				removedTagList.add(initialTags.get(i));
			}
		}
		return removedTagList;
	}

	/**
	 * Returns the chosen tags that were not present at start, compared by equals.
	 */
	final ArrayList<SearchTagBean.TagDetailBean> getAddedTags() {
		ArrayList<SearchTagBean.TagDetailBean> addedTagList =
				new ArrayList<SearchTagBean.TagDetailBean>();

		for(int i = 0; i < chosenTags.size(); i++)
		{
			if(!initialTags.contains(chosenTags.get(i)))
			{
				addedTagList.add(chosenTags.get(i));
			}
		}

		return addedTagList;
	}

	@Override
	protected void initData() {
		// Any exception is swallowed; if the cast fails, chosenTags keeps its empty list and
		// initialTags stays empty.
		try {
			setContentView(R.layout.activity_tag_edit_my);
			fromType = getIntent().getIntExtra("from", 0);
			chosenTags = (ArrayList<SearchTagBean.TagDetailBean>) getIntent().getSerializableExtra("list");
			// Copies rather than aliases, so later toggles on chosenTags leave the baseline
			// intact.
			if(chosenTags != null && initialTags != null) {
				initialTags.addAll(chosenTags);
			}
		}catch (Exception e){

		}
	}

	@Override
	protected void initView() {
		tagLayout = (MyLinkedView)findViewById(R.id.flow_tag);
		Button btnLeft = (Button) findViewById(R.id.btn_back);
		btnLeft.setText(R.string.action_close);
		btnLeft.setVisibility(View.VISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.hint);
		textViewTitle.setText(R.string.info_edit_tag);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finish();
			}
		});

		final TextView btnRight = (TextView)findViewById(R.id.tv_complete);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(getString(R.string.action_done));
		btnRight.setTextColor(getResources().getColor(R.color.theme_secondary_color));
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null chosenTags makes the button do nothing.
				if(chosenTags != null && chosenTags.size() <= 50) {
					Intent intent = new Intent();
					intent.putExtra("list", chosenTags);
					setResult(RESULT_OK, intent);
					// Tags dropped since opening are posted with type 0 and newly chosen ones with
					// type 1; both lists are computed before finish.
					submitTagsAdded(getRemovedTags());
					submitTagsRemoved(getAddedTags());
					ArrayList<String> addedTagList = new ArrayList<String>();
					for(SearchTagBean.TagDetailBean bean : chosenTags)
					{
						addedTagList.add(bean.name);
					}

					finish();
				}
			}
		});
	}

	@Override
	protected void initListener() {
		// Loading starts here, after initView has assigned tagLayout, which the response callback
		// renders into.
		loadHotTags();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result is taken regardless of request or result code; a name already in
		// allTags is ignored, otherwise a name-only bean is added to both lists and redrawn.
		if (data != null) {
			String name = data.getStringExtra("text");
			if(!containsTagNamed(allTags, name)) {
				SearchTagBean.TagDetailBean tagDetailBean = new SearchTagBean.TagDetailBean();
				tagDetailBean.name = name;
				allTags.add(tagDetailBean);
				chosenTags.add(tagDetailBean);
				renderTagChips(tagLayout, allTags);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only chosenTags is replaced; initialTags and the drawn chips keep their earlier
			// state.
			chosenTags = (ArrayList<SearchTagBean.TagDetailBean>) intent.getSerializableExtra("list");
		}
	}
}
