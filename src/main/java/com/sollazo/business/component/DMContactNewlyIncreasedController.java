/*
 * Keeps two per-user counters of newly added contacts in shared preferences, one under the
 * "mobile_count" prefix and one under "contact_count". Each key ends with the logged-in uid, read
 * at call time, so each account keeps its own totals. The add methods read the stored value, which
 * is 0 when absent, add count and write the sum back. The clear methods reset the value to 0 and
 * broadcast contractClickedAction with demai_contract_hasClicked set to true.
 */
package com.sollazo.business.component;

import android.content.Intent;

import com.sollazo.business.AppContext;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.SharedPreferencesUtil;

public class DMContactNewlyIncreasedController {

	public static int getMobileCount(){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
		String key = "mobile_count" + AppContext.getInstance().getLoginUid();
		return spUtil.get(key, 0);
		
	}
	
	public static void addMobileCount(int count){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
		String key = "mobile_count" + AppContext.getInstance().getLoginUid();
		// For example, a stored value of 3 with count 2 writes 5; a negative count lowers the
		// total.
		int mobileCount = spUtil.get(key, 0);
		mobileCount = mobileCount + count;
		spUtil.put(key, mobileCount);
		
	}
	
	public static int getContactCount(){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
		String key = "contact_count" + AppContext.getInstance().getLoginUid();
		return spUtil.get(key, 0);
	}
	
	public static void addContactCount(int count){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
		String key = "contact_count" + AppContext.getInstance().getLoginUid();
		int contactCount = spUtil.get(key, 0);
		contactCount = contactCount + count;
		spUtil.put(key , contactCount);
	}
	
	public static void clearMobileCount(){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
		String key = "mobile_count" + AppContext.getInstance().getLoginUid();
		spUtil.put(key, 0);
		// Both clear methods send the same broadcast, so a listener cannot tell which counter was
		// reset.
		AppContext.getInstance().sendBroadcast(new Intent().setAction(Constants.BroadcastType.contractClickedAction).putExtra("demai_contract_hasClicked", true));
	}
	
	public static void clearContactCount(){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(AppContext.getInstance());
		String key = "contact_count" + AppContext.getInstance().getLoginUid();
		spUtil.put(key, 0);
		AppContext.getInstance().sendBroadcast(new Intent().setAction(Constants.BroadcastType.contractClickedAction).putExtra("demai_contract_hasClicked", true));
	}
}
