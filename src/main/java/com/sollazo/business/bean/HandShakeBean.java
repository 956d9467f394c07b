/*
 * Holds retry settings for a handshake: trynum sets how many times to repeat a request, and
 * sleeptime sets the gap between attempts.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class HandShakeBean implements Serializable {

	/**
	 * 重复请求的次数
	 */
	public int trynum;

	/**
	 * 间隔的时间
	 */
	public int sleeptime;

}
