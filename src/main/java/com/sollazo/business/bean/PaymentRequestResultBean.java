/*
 * Holds a payment request's reply: a success flag, data, signature, message and return time.
 */
package com.sollazo.business.bean;

/**
 * 支付请求的返回，data为加密内容，signature为加密签名
 */
public class PaymentRequestResultBean {
	public int success;
	public String data;
	public String msg;
	public String signature;
	public String return_time;
}
