/*
 * Serializable result of a tryst payment. isSuccess holds SUCCESS (1) or FAILURE (0, the default),
 * and id names the related item.
 */
package com.sollazo.business.event;

import java.io.Serializable;

public class TrystPayEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int FAILURE = 0;
	public static final int SUCCESS = 1;
	public int isSuccess = FAILURE;
	public String id;
	public TrystPayEvent(int isSuccess, String id) {
		this.isSuccess = isSuccess;
		this.id = id;
	}

}
