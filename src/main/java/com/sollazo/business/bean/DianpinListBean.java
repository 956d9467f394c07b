/*
 * Carries a list response of DianpinContent items with success, action, uid and return_time
 * fields, each behind a plain getter and setter; unlike DetailBean, uid here is an int and there
 * is no total field.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class DianpinListBean implements Serializable {

	private int success;

	private String action;

	private int uid;

	/**
	 * Null until setList is called, because no default list is created here.
	 */
	private List<DianpinContent> list;

	private double return_time;
	public String getAction() {
		return action;
	}
	public List<DianpinContent> getList() {
		return list;
	}
	public double getReturn_time() {
		return return_time;
	}
	public int getSuccess() {
		return success;
	}
	public int getUid() {
		return uid;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setList(List<DianpinContent> list) {
		this.list = list;
	}
	public void setReturn_time(double return_time) {
		this.return_time = return_time;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}

	
	
}
