package com.sollazo.business.bean;

import java.io.Serializable;

public class HuodongDetail implements Serializable  {

	public String uid;
	public ErrorBean error;
	public HuodongDetail$HuodongDetailBean data;
	/**
	 * attention and success are primitive ints and default to 0 when unset.
	 */
	public int attention;
	public int success;
}
