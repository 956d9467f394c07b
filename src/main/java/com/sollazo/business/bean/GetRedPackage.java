/*
 * Holds the reply to grabbing a red packet, with a success code, status data, a tip, a message and
 * a signature, all as public fields.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

/**
 * 抢红包接口返回Bean类
 */
public class GetRedPackage implements Serializable {

	public int success;

	/**
	 * @desription 红包状态：1领取成功，2领取失败
	 */
	public String data;

	public String tip;

	public String msg;

	public String signature;

}
