/*
 * Request fields for a top-up: channel, user id, app token, amount.
 */
package com.sollazo.business.bean;

/**
 * 充值请求
 */
public class RechargeBean {
	public String channel;
	public String uid;
	public String apptoken;
	public String amount;
}
