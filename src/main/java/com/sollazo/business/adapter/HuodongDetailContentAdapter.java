/*
 * Lists an activity's rich description as a mix of text rows and image rows, one per KeyValuePair.
 * getItemViewType picks the row kind from whether the entry has text. loadView then sends the row
 * to setText or setPic, so each builder only ever receives a convertView of its own kind. Image
 * rows are sized to the screen width minus side padding, with the height scaled from dimensions
 * parsed from the image URI, before loading starts.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.OpportunityPostBean.KeyValuePair;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.List;

/**
 * 活动详情的图文
 */
public class HuodongDetailContentAdapter extends ModeBaseAdapter<KeyValuePair> {

	/**
	 * Must match the number of distinct values getItemViewType returns (TEXT 0 and PIC 1), since
	 * the list recycles views per type index.
	 */
	private int viewTypeCount = 2;

	private final int TEXT = 0;
	private final int PIC = 1;

	private Activity activity;

	public HuodongDetailContentAdapter(Context context,
			List<KeyValuePair> data) {
		super(context, data);
		// The context must be an Activity; the cast fails otherwise, and setPic needs the Activity
		// for screen width and resources.
		activity = (Activity) context;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		KeyValuePair entity = mList.get(position);
		// Non-empty text wins. An entry with both text and pic becomes a text row, and an entry
		// with empty text becomes a picture row even if pic is empty.
		return (!TextUtils.isEmpty(entity.text)) ? TEXT : PIC;
	}

	@Override
	public View loadView(int position, View convertView, ViewGroup parent) {

		KeyValuePair entity = mList.get(position);
		// Uses the same type method the list uses for recycling, so convertView here always comes
		// from the matching builder.
		switch (getItemViewType(position)) {
		case TEXT:
			convertView = setText(parent, convertView, entity);
			break;
		case PIC:
			convertView = setPic(parent, convertView, entity);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 设置文本信息
	 */
	private View setText(ViewGroup parent, View convertView, KeyValuePair entity) {
		// Holder cached in the tag, so recycled text rows skip findViewById.
		TextHolder textHolder;
		if (convertView == null) {
			textHolder = new TextHolder();
			convertView = inflater.inflate(R.layout.huodong_text, parent, false);

			textHolder.textView = (TextView) convertView
					.findViewById(R.id.tv_huodong);

			convertView.setTag(textHolder);
		} else {
			textHolder = (TextHolder) convertView.getTag();
		}
		textHolder.textView.setText(entity.text);

		return convertView;
	}

	/**
	 * 获得最大行的高度
	 */
	private float getMaxLineHeight(TextView textView, String text) {
		// 屏幕宽度
		float screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		// Available width is the screen width minus the parent's left and right padding. The
		// TextView's parent must be a LinearLayout or the cast fails.
		float paddingLeft = ((LinearLayout) textView.getParent()).getPaddingLeft();
		float paddingReft = ((LinearLayout) textView.getParent()).getPaddingRight();

		// 行数
		int line =  (int) Math.ceil((textView.getPaint().measureText(text)) / (screenW - paddingLeft - paddingReft)) + 2;

		// Before layout, the line count is estimated from the measured text width plus 2. For
		// example, 1500 px of text in 1000 px gives ceil(1.5) + 2 = 4. Once a Layout exists, its
		// real line count replaces the estimate.
		Layout layout = textView.getLayout();
		if (layout != null) {
			line = layout.getLineCount();
			LogUtil.d("ZsxActivity", "----line set:" + line + ","+ "descent");
		}

		LogUtil.d("ZsxActivity", "----line:" + line + ","+ "descent");
		LogUtil.d("ZsxActivity", "----descent:"+ textView.getPaint().getFontMetrics().descent);
		LogUtil.d("ZsxActivity", "----ascent:"+ textView.getPaint().getFontMetrics().ascent);

		// 行高
		float height = textView.getPaint().getFontMetrics().descent - textView.getPaint().getFontMetrics().ascent;

		// The per-line height is descent minus the negative ascent, so with descent 10 and ascent
		// -40 each line is 50 px, and 4 lines give 200.
		float maxLineHeight = height * line;

		LogUtil.d("ZsxActivity", "----height :" + maxLineHeight);
		return maxLineHeight;
	}

	/**
	 * 设置图片信息
	 */

	private View setPic(ViewGroup parent, View convertView, KeyValuePair entity) {
		PicHolder picHolder;
		if (convertView == null) {
			picHolder = new PicHolder();
			convertView = inflater.inflate(R.layout.huodong_pic, parent, false);

			picHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(picHolder);
		} else {
			picHolder = (PicHolder) convertView.getTag();
		}

		// 图片
		int[] imgSize = StringUtils.getImgSizeFromUri(entity.pic);

		// 左右2个padding边距
		float padding = activity.getResources().getDimension(
				R.dimen.huodong_detail_simple_info_paddingleft);

		ViewGroup.LayoutParams params = picHolder.imageView.getLayoutParams();

		// For example, a 1080 px screen with 30 px padding gives a 1020 px wide image. The height
		// is scaled from that width and the two values StringUtils parsed from the URI.
		int picWidth = DeviceInfoUtils.getScreenWidth(activity);
		params.width = (int) (picWidth - padding * 2);
		params.height = (int) DemaiDensityUtils.getRatioHeight((int) (picWidth - padding * 2), imgSize[0], imgSize[1]);

		picHolder.imageView.setLayoutParams(params);
		// The placeholder is set first so a recycled row does not keep showing the previous image
		// while the new one loads.
		picHolder.imageView.setImageResource(R.drawable.ic_image_default);
		UniversalImageLoadTool.disPlayImg(entity.pic, picHolder.imageView);
		return convertView;
	}

	/**
	 * 文本
	 * 
	 */
	class TextHolder {
		TextView textView;
	}

	/**
	 * 图片
	 * 
	 */
	class PicHolder {
		ImageView imageView;
	}
}
