/*
 * Immutable event carrying the name, id and type of the category item tapped in the category
 * table.
 */
package com.sollazo.business.event;

/**
 * 分类表格中点击了一项
 */
public class TableViewItemClickEvent {
	public final String categoryName;
	public final String categoryId;
	public final String categoryType;

	public TableViewItemClickEvent(String categoryName, String categoryId, String categoryType) {
		this.categoryName = categoryName;
		this.categoryId = categoryId;
		this.categoryType = categoryType;
	}
}
