/*
 * Wraps the comment and review notices for a feed item as a list of NotifyBean entries, which
 * stays null until setData is called.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态的评论通知和审核通知bean
 */
public class DynamicNotifyBean implements Serializable {

	private List<NotifyBean> data;

	public List<NotifyBean> getData() {
		return data;
	}

	public void setData(List<NotifyBean> data) {
		this.data = data;
	}

}
