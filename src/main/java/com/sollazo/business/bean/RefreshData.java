/*
 * A two-int event object whose constructor sets count and type together.
 */
package com.sollazo.business.bean;

/**
 * 删除后刷新列表的事件，type为1时count是被删除的id，-1表示无
 */
public class RefreshData {
	public int count;
	public int type;

	public RefreshData(int count, int type) {
		this.count = count;
		this.type = type;
	}
}
