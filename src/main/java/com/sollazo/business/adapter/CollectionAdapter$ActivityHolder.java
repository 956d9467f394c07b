package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 活动Holder
 *
 */
public class CollectionAdapter$ActivityHolder{
	/**
	 * Filled once per inflated row by getActivityView, then kept in the row's tag.
	 */
	public ImageView image;//活动图标
	public TextView title;//活动标题
	public TextView subtitle;//活动副标题
	public TextView timeText;//时间
	public TextView address;//地点
}
