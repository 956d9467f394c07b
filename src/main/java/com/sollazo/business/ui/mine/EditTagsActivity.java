/*
 * Shows the tags passed in as removable chips and returns what remains. Tapping a chip records its
 * name in removedTagNames, drops it from tagBeans and redraws the whole set. Complete posts the
 * accumulated removed names to the attentionlabel endpoint with type 0 and returns the remaining
 * tagBeans as the result. The back button and the cancel text close the screen without setting a
 * result.
 */
package com.sollazo.business.ui.mine;

import android.app.Dialog;
import android.content.Intent;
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
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.widget.MyLinkedView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标签编辑
 */
public class EditTagsActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Read from the "from" extra; the value 6 gives chips the main attached background.
	 */
	private int fromType = 0;

	public EditTagsActivity() {
	}

	/**
	 * 调整标签布局
	 */
	final void rebuildTags() {
		// Each removal rebuilds every chip from tagBeans, so the views always mirror the list.
		container.removeAllViews();
		container.topOffset = 24;
		container.bottomOffset = 24;
		container.setSpacing(30, 24);
		int size = tagBeans.size();
		// Unlike the hot-tag picker, there is no trailing create chip; exactly one view is added
		// per tag.
		for (int i = 0; i < size; i++) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.new_item_tag_add_text, null);
			TextView text = (TextView) itemView.findViewById(R.id.tv_tag_title);
			ImageView cancle = (ImageView) itemView.findViewById(R.id.iv_tag_add);
			ViewGroup.LayoutParams params = cancle.getLayoutParams();
			// The cancel icon is forced to a 12dp square.
			params.width = DeviceInfoUtils.dip2px(EditTagsActivity.this, 12.0F);
			params.height = params.width ;
			cancle.setLayoutParams(params);
			if (i < tagBeans.size()) {
				if (fromType == 6) {
					itemView.setBackgroundResource(R.drawable.tag_attached_main);
				}
				cancle.setVisibility(View.VISIBLE);
				cancle.setImageResource(R.drawable.new_tag_ic_cancle);
				cancle.setTag(Integer.valueOf(i));
				// A tag whose name fails the validity check still gets a chip, but with no text
				// and no click handler, so it cannot be removed.
				if (InfoMethod.isValidString(tagBeans.get(i).name)) {
					text.setText(tagBeans.get(i).name);
					itemView.setTag(tagBeans.get(i));
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SearchTagBean.TagDetailBean tag = (SearchTagBean.TagDetailBean) v.getTag();
							// The name is recorded before removal; the chip disappears on redraw,
							// so the same tag cannot be recorded twice from one chip.
							removedTagNames.add(tag.name);
							tagBeans.remove(tag);
							rebuildTags();
						}
					});
				}

			}
			container.addView(itemView);
		}

		// Same one-shot height pinning as in the hot-tag picker, re-registered on every rebuild.
		final ViewTreeObserver vto = container.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutParams);
				layoutParams1.height = container.getMeasuredHeight();
				container.setLayoutParams(layoutParams1);
			}
		});
	}

	/**
	 * 提交标签
	 */
	private void submitTagNames(ArrayList<String> result) {
		// Names are joined with a trailing comma, e.g. x and y give "x,y,".
		String labels = "";
		if (result != null && result.size() > 0) {
			for (String detailBean : result) {
				labels += detailBean + ",";
			}
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.tempBase + "attentionlabel";
			HashMap<String, Object> params = new HashMap<>();
			params.put("apptoken", channelId);
			params.put("uid", deviceId);
			params.put("client_info", RequestVo.getClientInfos());
			params
					.put("label", labels);
			params.put("type", 0);
			requestVo.requestDataMap = params;
			requestData(requestVo, new DataCallback() {
				@Override public void onResult(Object result, boolean paramBoolean) {
				}
			});
		}
	}

	MyLinkedView container;
	ArrayList<SearchTagBean.TagDetailBean> tagBeans = new ArrayList<SearchTagBean.TagDetailBean>();
	/**
	 * Collects names across taps and is sent only when Complete is pressed.
	 */
	ArrayList<String> removedTagNames = new ArrayList<String>();
	private Dialog dialog;

	@Override
	protected void initData() {
		setContentView(R.layout.activity_tag_edit);
		if (getIntent() != null) {
			fromType = getIntent().getIntExtra("from", 0);
			tagBeans = (ArrayList<SearchTagBean.TagDetailBean>) getIntent().getSerializableExtra("list");
		}
		// A missing "list" extra leaves an empty list, so rebuildTags draws nothing instead of
		// failing.
		if (tagBeans == null) {
			tagBeans = new ArrayList<SearchTagBean.TagDetailBean>();
		}
	}

	@Override
	protected void initView() {
		container = (MyLinkedView) findViewById(R.id.tag_list);
		TextView textViewTitle = (TextView) findViewById(R.id.hint);
		textViewTitle.setText("编辑我的标签");
		TextView btnRight = (TextView) findViewById(R.id.tv_info);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(getString(R.string.action_cancel));
		btnRight.setTextColor(getResources().getColor(R.color.theme_secondary_color));
		btnRight.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		TextView button = (TextView) findViewById(R.id.tv_complete);
		button.setText(getString(R.string.action_complete));
		button.setVisibility(View.VISIBLE);
		button.setTextColor(getResources().getColor(R.color.theme_secondary_color));
		button.setOnClickListener(this);
		findViewById(R.id.tv_mark_tip).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		// Drawing happens here because container is assigned in initView.
		rebuildTags();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
			case R.id.tv_info:
				finish();
				break;
			
			case R.id.cancelbtn:
				dialog.dismiss();
				break;
			// The post is fire-and-forget and its response is ignored; the result intent is set
			// before finish.
			case R.id.tv_complete:
				submitTagNames(removedTagNames);
				Intent intent = new Intent();
				intent.putExtra("list", tagBeans);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}

}
