package com.sollazo.business.ui.supercard;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.BlurBehind;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows tags over a blurred background. Tapping a tag opens publishing with that tag, and tapping
 * outside closes the screen.
 */
public class BlurActivity extends BaseActivity {

	private MyLinkedView linkedView;
	private String uid;
	/**
	 * Package-visible because BlurActivity$2 replaces the whole list from the server reply.
	 */
	ArrayList<String> topics = new ArrayList<String>();

	private void onSmsShare() {
		RequestVo info = new RequestVo();
		info.requestUrl = URLs.tempBase + "meettag";
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("apptoken", StringUtils.getAppToken(context));
		paramsMap.put("uid", StringUtils.getUid(context));
		paramsMap.put("client_info", RequestVo.getClientInfos());
		info.requestDataMap = paramsMap;
		// BlurActivity$2 handles both cached and network replies, so the tags may be drawn twice.
		requestData(info, new BlurActivity$2(this), true);
	}

	final void showTopics() {
		populateTags(BlurActivity.this,linkedView,topics,uid);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_blur);
		BlurBehind.getInstance().withAlpha(95).withFilterColor(Color.parseColor("#666666")).setBackground(BlurActivity.this); // 设置半透明
		// "mytag" holds pipe-separated tags. When it is valid, those tags are shown and no request
		// is made.
		String parent = getIntent().getStringExtra("mytag");
		if (InfoMethod.isValidString(parent)) {
			selectedTags = new InfoMethod().splitPipeValues(parent);
		}
		uid = getIntent().getStringExtra("uid");
	}

	/**
	 * This initializer runs at construction, before initData, so the list is never null when
	 * initView checks it.
	 */
	private ArrayList<String> selectedTags = new ArrayList<String>();

	public void populateTags(Activity activity, final MyLinkedView linkedView,
							 ArrayList<String> content, final String uid) {
		int padding = DeviceInfoUtils.dip2px(activity, 16.0F);
		int v_padding = DeviceInfoUtils.dip2px(activity, 10.0F);
		// Clearing first keeps repeated calls from stacking duplicate tags.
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
			// The text is the TextView's tag, and the TextView is the item's tag. BlurActivity$3
			// reads them in that order.
			texttitle.setTag(content.get(i));
			tagView.setTag(texttitle);

			tagView.setOnClickListener(new BlurActivity$3(this, activity, uid));

			linkedView.addView(tagView);
		}
		// 布局完成后按内容高度固定标签区域
		linkedView.getViewTreeObserver().addOnGlobalLayoutListener(new BlurActivity$4(this, linkedView));
	}

	@Override
	protected void initView() {
		linkedView = (MyLinkedView) findViewById(R.id.linkedview);

		findViewById(R.id.view_parent).setOnClickListener(new BlurActivity$1(this));
		if(selectedTags !=null && selectedTags.size() >0){
			// Shares the same list object rather than copying it.
			topics = selectedTags;
			showTopics();
		} else {
			onSmsShare();
		}

	}

	@Override
	protected void initListener() {

	}

}
