/*
 * Holds the fields of one payment request. The amount and the other values are kept as strings.
 */
package com.sollazo.business.bean;

/**
 * 支付请求：type 1、2为红包，3为付款给某人；channel 0:无需支付 1、2:第三方支付 3:余额
 */
public class PChargeBean {
	public int type;
	public int channel;
	public String amount;
	public String num;
	public String ruid;
	public String gid;
	public String tip;
	public String balance;
	public String target;
	public String content;
}
