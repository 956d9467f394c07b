/*
 * Caches the child views of one appointment row: avatar, badge, name, post, location marker,
 * status and time texts.
 */
package com.sollazo.business.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 约会Holder
 *
 */
public class CollectionAdapter$AppointmentHolder {
	public ImageView image;
	public ImageView badge;//角标
	public TextView name;
	public TextView post;//职务
	public TextView extra;//地点标志符
	public TextView statusText;//约会状态
	public TextView timeText;//约会时间
}
