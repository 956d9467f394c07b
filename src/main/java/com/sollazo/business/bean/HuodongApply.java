/*
 * Holds a code, a privacy flag and a list of title/value rows.
 */
package com.sollazo.business.bean;

import java.util.ArrayList;

/**
 * 活动报名页面信息
 */
public class HuodongApply {
	
	public static class TitleValue{
		public String title;
		public String value;
	}
	
	public String code;
	public int privateflag; //	1为私密 0为公开
	
	public ArrayList<TitleValue> data; 	//信息对应列表
	
	/**
	 * Starts data as an empty list, not null.
	 */
	public HuodongApply(){
		data = new ArrayList<TitleValue>();
	}
	
}
