package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.main.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls fillTags only when success is 1 and a "list" object exists. A missing or empty
 * service_address_type still fills with an empty list. Null data or bad JSON leaves the tags
 * unset.
 */
class TrystSneceActivity$3 implements BaseActivity.DataCallback<String> {
	final TrystSneceActivity activity;

	TrystSneceActivity$3(final TrystSneceActivity sActivity) {
		activity = sActivity;
	}

	@Override
	public void onResult(final String data, final boolean sdCache) {
		try {
			if (data != null) {
				final JSONObject param = new JSONObject(data);
				final int suc = param.optInt("success");
				if (suc == 1) {
					final JSONObject listObj = param.optJSONObject("list");
					if (listObj != null) {
						final JSONArray addressList = listObj.optJSONArray("service_address_type");

						final ArrayList<String> addressStrList = new ArrayList<String>();
						if ((addressList != null) && (addressList.length() > 0)) {
							for (int i = 0; i < addressList.length(); i++) {
								final String address = addressList.optString(i);
								addressStrList.add(address);
							}
						}
						this.activity.fillTags(addressStrList);
					}
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}
}
