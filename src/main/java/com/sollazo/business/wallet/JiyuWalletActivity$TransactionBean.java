/*
 * Holds one wallet transaction parsed from a JSON object; the amounts are whole numbers that the
 * views divide by 100 for display. It is Serializable so it can travel in an Intent to the detail
 * screen.
 */
package com.sollazo.business.wallet;

import com.sollazo.business.utils.TimeUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class JiyuWalletActivity$TransactionBean
		implements Serializable {

	public String name;
	public String note;
	public String time;
	public long amount;
	public long newamount;
	public String sn;
	public int paymethod;

	public JiyuWalletActivity$TransactionBean() {
	}

	public JiyuWalletActivity$TransactionBean(JSONObject jo) {
		// A null object leaves every field at its default: null strings and zero numbers.
		if (jo == null) {
			return;
		} else {
			name = jo.optString("name");
			note = jo.optString("note");
			// addtime 为秒, 转为毫秒
			time = TimeUtil.formatTime(String
					.valueOf(jo.optLong("addtime") * 1000L));
			amount = jo.optLong("amount");
			newamount = jo.optLong("newamount");
			sn = jo.optString("sn");
			paymethod = jo.optInt("paymethod");
			return;
		}
	}
}
