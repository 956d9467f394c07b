/*
 * Carries the request fields for creating a vote. Its constructor pre-fills client_info with a
 * fixed client type and version, plus the device identifier read from AppContext.
 */
package com.sollazo.business.bean;

import com.sollazo.business.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddVoteBean implements Serializable {
	
	public long uid;
	public String apptoken;
	public String subject;
	public String clientid;
	public Map<String, String> client_info = new HashMap<String, String>();
	public long deadline;
	public long cid;
	public List<String> options = new ArrayList<String>();
	public int option_type = 1;
	public double sendtime;
	public long id;
	
	/**
	 * AppContext's singleton and its device info must be ready before this runs, because the
	 * device id is read here.
	 */
	public AddVoteBean(){
		client_info.put("type", "android");
		client_info.put("version", "6.0");
		String deviceId = AppContext.getInstance().getDeviceInfo().mIMEI;
		client_info.put("device_id", deviceId);
	}

	@Override
	public String toString() {
		// client_info is left out of this text.
		return "AddVoteBean [uid=" + uid + ", apptoken=" + apptoken
				+ ", subject=" + subject + ", clientid=" + clientid
				+ ", deadline=" + deadline + ", cid=" + cid + ", options="
				+ options + ", option_type=" + option_type + ", sendtime="
				+ sendtime + ", id=" + id + "]";
	}
	
	
	
}
