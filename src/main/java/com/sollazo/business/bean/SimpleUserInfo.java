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
		// uid must be numeric text within int range, or hashing throws NumberFormatException.
		return Integer.valueOf(uid);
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
