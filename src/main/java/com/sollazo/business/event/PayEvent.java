/*
 * Event reporting a payment result: a success flag read through getSuccess and a public code, both
 * set once.
 */
package com.sollazo.business.event;

public class PayEvent {
	private boolean success;

	public PayEvent(boolean success,int code) {
		super();
		this.success = success;
		this.code = code;
	}

	public boolean getSuccess() {
		return success;
	}
	
	public final int code;
}
