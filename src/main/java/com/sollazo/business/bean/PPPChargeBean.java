/*
 * Holds the order number and amount of a payment.
 */
package com.sollazo.business.bean;

/**
 * 支付结果中校验用的订单号与金额
 */
public class PPPChargeBean {
	public String amount;
	public String order_no;
}
