/*
 * Red packet detail response: success and state flags, a type, sender id and name, texts, and a
 * list of Receiver entries, each with its own amount and time.
 */
package com.sollazo.business.bean;

import java.util.List;

/**
 * 红包详情：发红包的人、我领到的金额（分）及领取记录
 */
public class RedPocketDetial {
	public int success;
	public int state;
	public int type;
	public int amount;
	public String suid;
	public String sname;
	public String desc;
	public String tip;
	public List<Receiver> list;

	/**
	 * 一条领取记录
	 */
	public static class Receiver {
		public String uid;
		public String name;
		public int amount;
		public String time;
	}
}
