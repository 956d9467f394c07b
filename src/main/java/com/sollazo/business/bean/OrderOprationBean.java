package com.sollazo.business.bean;

/**
 * 订单操作的返回
 */
public class OrderOprationBean extends BaseDataBean {
}
