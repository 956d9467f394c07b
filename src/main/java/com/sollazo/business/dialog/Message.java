/*
 * Holds the text to show when a background task is aborted.
 */
package com.sollazo.business.dialog;

/**
 * 后台任务中止时要提示的消息
 */
public class Message {
	private String message;

	public Message(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
