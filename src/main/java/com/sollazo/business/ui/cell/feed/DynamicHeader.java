package com.sollazo.business.ui.cell.feed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 动态详情的头部: 与链接头部同样展示发布人, 转发, 热度, 文字和图片块, 地址
 */
public class DynamicHeader extends LinkHeader {

	public DynamicHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
