/*
 * Main-looper Handler that holds its controller, which posts listener result runnables through it.
 */
package com.sollazo.business.message;

import android.os.Handler;
import android.os.Looper;

class MessageHandler extends Handler {
	final MessageController controller;

	MessageHandler(MessageController controller, Looper looper) {
		super(looper);
		this.controller = controller;
	}
}
