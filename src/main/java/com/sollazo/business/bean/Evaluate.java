/*
 * Plain holder for one evaluation entry by a user; unlike most beans here, it is not Serializable.
 */
package com.sollazo.business.bean;

public class Evaluate {
	public String id;
	public String text;
	public long time;
	public String company;
	public String post;
	public String name;
	public int uid;
}
