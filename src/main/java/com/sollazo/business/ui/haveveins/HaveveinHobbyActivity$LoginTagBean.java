/*
 * Holds the tags reply parsed by Gson; success of 1 marks a usable list, and the transient
 * activity field is skipped.
 */
package com.sollazo.business.ui.haveveins;

import java.io.Serializable;
import java.util.ArrayList;

class HaveveinHobbyActivity$LoginTagBean implements Serializable {
	public ArrayList<String> list;
	public int success;
    final transient HaveveinHobbyActivity activity;
    
    HaveveinHobbyActivity$LoginTagBean(HaveveinHobbyActivity activity) {
    	this.activity = activity;
    }
}
