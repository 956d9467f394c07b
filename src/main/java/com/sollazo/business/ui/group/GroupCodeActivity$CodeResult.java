package com.sollazo.business.ui.group;

import java.io.Serializable;

/**
 * JSON shape of the QR code response. showCode reads only success and url.
 */
public class GroupCodeActivity$CodeResult implements Serializable {

	public int success;
	public int uid;
	public String url;

	final GroupCodeActivity activity;

	public GroupCodeActivity$CodeResult(GroupCodeActivity activity) {
		this.activity = activity;
	}
}
