/*
 * Holds one paged response of detail entries: a success code, action, which, uid, a list of
 * DynamicDetailBean items, a total and return_time. Each field has only a plain getter and setter,
 * with no checks and no derived values.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class DetailBean implements Serializable{


	private int success;
	private String action;
	private int which;
	private String uid;
	private List<DynamicDetailBean> list;
	private int total;
	private double return_time;

	public String getAction() {
		return action;
	}
	public List<DynamicDetailBean> getList() {
		return list;
	}
	public double getReturn_time() {
		return return_time;
	}
	public int getSuccess() {
		return success;
	}
	public int getTotal() {
		return total;
	}
	public String getUid() {
		return uid;
	}
	public int getWhich() {
		return which;
	}
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getList; the field stays null until this is called.
	 */
	public void setList(List<DynamicDetailBean> list) {
		this.list = list;
	}
	public void setReturn_time(double return_time) {
		this.return_time = return_time;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setWhich(int which) {
		this.which = which;
	}
}
