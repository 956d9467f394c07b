package com.sollazo.business.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SimpleUserInfo implements Serializable{

	public String uid = "0";
	public String name;

    public SimpleUserInfo(){

    }

    public SimpleUserInfo(String uid){
        this.uid = uid;
    }

	@Override
	public int hashCode() {
		// Numeric uid within int range hashes to its int value; other text uses the string hash.
		if (uid == null) {
			return 0;
		}
		try {
			return Integer.valueOf(uid);
		} catch (NumberFormatException e) {
			return uid.hashCode();
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof SimpleUserInfo){
			if(TextUtils.equals(uid, ((SimpleUserInfo)o).uid)){
				return true;
			}
		}
		return false;
	}
}
