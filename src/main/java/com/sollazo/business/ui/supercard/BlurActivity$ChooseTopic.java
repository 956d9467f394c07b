/*
 * Holds the topic strings that Gson parses from the meettag reply into data; the transient
 * activity field is left out of that mapping.
 */
package com.sollazo.business.ui.supercard;

import java.io.Serializable;
import java.util.ArrayList;

class BlurActivity$ChooseTopic implements Serializable {
	final transient BlurActivity activity;

	public ArrayList<String> data;

	BlurActivity$ChooseTopic(BlurActivity _activity) {
		activity = _activity;

		data = new ArrayList<String>();
	}
}
