/*
 * Shows a blurred overlay of tag chips. Tapping a tag calls
 * NavigationUtil.startTrystReversePublish with the uid and that tag and closes the overlay;
 * tapping the background closes it. initData reads the "mytag" and "uid" extras. initView then
 * shows the tags parsed from "mytag" if there are any, or else requests the list from the server,
 * and MeetTagsCallback puts the reply into topics and redraws. populateTags rebuilds the chips and
 * then fixes the view's height to its measured height after the next layout.
 */
package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.BlurBehind;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;

public class BlurActivity extends BaseActivity {

	private MyLinkedView linkedView;
	/**
	 * Taken from the "uid" extra and handed to each chip's click listener.
	 */
	private String uid;
	/**
	 * Package-visible because MeetTagsCallback replaces the whole list from the server reply.
	 */
	ArrayList<String> topics = new ArrayList<String>();

	private void requestTopics() {
		RequestVo info = new RequestVo();
		info.requestUrl = URLs.tempBase + "meettag";
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("apptoken", StringUtils.getAppToken(context));
		paramsMap.put("uid", StringUtils.getUid(context));
		paramsMap.put("client_info", RequestVo.getClientInfos());
		info.requestDataMap = paramsMap;
		// MeetTagsCallback handles both cached and network replies, so the tags may be drawn twice.
		requestData(info, new MeetTagsCallback(this), true);
	}

	/**
	 * Redraws from whatever list topics holds now; it is called after each replacement of that
	 * list.
	 */
	final void showTopics() {
		populateTags(BlurActivity.this,linkedView,topics,uid);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_blur);
		BlurBehind.getInstance().withAlpha(95).withFilterColor(Color.parseColor("#666666")).setBackground(BlurActivity.this); // 设置半透明
		String parent = getIntent().getStringExtra("mytag");
		// selectedTags is replaced only when the extra passes isValidString. Otherwise it stays
		// the empty list declared below, and initView falls back to the server request.
		if (InfoMethod.isValidString(parent)) {
			selectedTags = new InfoMethod().splitPipeValues(parent);
		}
		uid = getIntent().getStringExtra("uid");
	}

	/**
	 * Field initializers run at construction, before initData, so the assignment made there is not
	 * overwritten.
	 */
	private ArrayList<String> selectedTags = new ArrayList<String>();

	public void populateTags(Activity activity, final MyLinkedView linkedView,
							 ArrayList<String> content, final String uid) {
		// dp to pixels: 16 dp between chips horizontally, and 10 dp vertically and as the top and
		// bottom offsets.
		int padding = DeviceInfoUtils.dip2px(activity, 16.0F);
		int v_padding = DeviceInfoUtils.dip2px(activity, 10.0F);
		// Clearing first lets populateTags run again, for a cached and then a network reply,
		// without doubling the chips. Each call also adds one layout listener, which removes
		// itself after its first run.
		linkedView.removeAllViews();

		linkedView.topOffset = v_padding;
		linkedView.bottomOffset = v_padding;
		linkedView.setSpacing(padding, v_padding);

		for (int i = 0 ; i < content.size() ; i++) {
			View tagView = LayoutInflater.from(activity).inflate(R.layout.item_tag, null);
			TextView texttitle = (TextView) tagView.findViewById(R.id.text);
			texttitle.setText(content.get(i));
			ImageView imgview = (ImageView)tagView.findViewById(R.id.img);
			imgview.setVisibility(View.GONE);//将叉去掉
			// The text is the TextView's tag, and the TextView is the item's tag. TagClickListener
			// reads them in that order.
			texttitle.setTag(content.get(i));
			tagView.setTag(texttitle);

			// Each chip gets its own listener, carrying the uid argument rather than the field.
			tagView.setOnClickListener(new TagClickListener(this, activity, uid));

			linkedView.addView(tagView);
		}
		// 布局完成后按内容高度固定标签区域
		linkedView.getViewTreeObserver().addOnGlobalLayoutListener(new FixHeightLayoutListener(this, linkedView));
	}

	@Override
	protected void initView() {
		linkedView = (MyLinkedView) findViewById(R.id.linkedview);

		findViewById(R.id.view_parent).setOnClickListener(new CloseOnTapListener(this));
		// Tags from the intent are shown directly with no request, and topics then refers to the
		// same list object.
		if(selectedTags !=null && selectedTags.size() >0){
			topics = selectedTags;
			showTopics();
		} else {
			requestTopics();
		}

	}

	@Override
	protected void initListener() {

	}

	private static class CloseOnTapListener implements View.OnClickListener {
		final BlurActivity activity;

		CloseOnTapListener(BlurActivity _activity) {
			activity = _activity;
		}

		@Override
		public void onClick(View view) {
			activity.finish();

		}
	}

	private static class MeetTagsCallback implements BaseActivity.DataCallback<String> {
		final BlurActivity activity;

		MeetTagsCallback(BlurActivity _activity) {
			activity = _activity;
		}

		@Override
		public void onResult(String response, boolean isFromCache) {
			if (isFromCache) {
				// A cached reply is drawn whenever it parses to a non-null list.
				if (response != null && response.contains("\"success\":1")) {
					BlurActivity$ChooseTopic info = GsonUtils.fromJson(response,
							BlurActivity$ChooseTopic.class);
					if (info != null && info.data != null) {
						activity.topics = info.data;
						activity.showTopics();
					}
				}
			} else {
				// ArrayList.equals compares elements in order, so a network reply that matches the
				// cached list does not rebuild the chips.
				if (response != null && response.contains("\"success\":1")) {
					BlurActivity$ChooseTopic info = GsonUtils.fromJson(response,
							BlurActivity$ChooseTopic.class);
					if (activity.topics.equals(info.data) == false) {
						activity.topics = info.data;
						activity.showTopics();
					}
				}
			}

		}
	}

	private static class TagClickListener implements View.OnClickListener {
		final BlurActivity activity;
		private final Activity hostActivity;
		private final String uid;

		TagClickListener(BlurActivity _activity, Activity activity, String uid) {
			this.activity = _activity;
			this.hostActivity = activity;
			this.uid = uid;
		}

		@Override
		public void onClick(View view) {
			// The item's tag is the TextView set in populateTags, and that TextView's tag is the
			// tag text.
			TextView textView = (TextView) view.getTag();

			if (textView != null) {
				textView.setTextColor(this.hostActivity.getResources().getColor(
						R.color.white));// 变成白色
				view.setBackgroundResource(R.drawable.bg_sug_item_pressed);
				String tag = (String) textView.getTag();
				// Navigation happens only for a valid tag, but the overlay closes whenever the
				// TextView was found.
				if (InfoMethod.isValidString(tag)) {
					NavigationUtil.startTrystReversePublish(this.hostActivity,
							uid, tag);
				}
				this.hostActivity.finish();
			}
		}
	}

	private static class FixHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final BlurActivity activity;
		private final MyLinkedView linkedView;

		FixHeightLayoutListener(BlurActivity _activity, MyLinkedView _linkedView) {
			activity = _activity;
			linkedView = _linkedView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// Removing itself first makes this run once, so later layouts keep the fixed height.
			linkedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			ViewGroup.LayoutParams millout_params = linkedView.getLayoutParams();
			// Copies the current params into LinearLayout.LayoutParams and pins the height, e.g. a
			// block measured at 240 px stays 240 px tall.
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					millout_params);
			layoutparams.height = linkedView.getMeasuredHeight();
			linkedView.setLayoutParams(layoutparams);
		}
	}
}
