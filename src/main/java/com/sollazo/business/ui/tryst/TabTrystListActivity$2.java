package com.sollazo.business.ui.tryst;

import com.sollazo.business.ui.main.BaseActivity.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TabTrystListActivity$2
    implements DataCallback<String>
{

     final TabTrystListActivity activity;

    TabTrystListActivity$2(TabTrystListActivity tabtrystlistactivity)
    {
        activity = tabtrystlistactivity;
    }

    @Override
    public void onResult(String data, boolean flag)
    {
        try {
			// A null body, success other than 1, or an empty or missing data array leaves the
			// screen with no tabs.
			if (data != null) {
				JSONObject json = new JSONObject(data);
				if (json.optInt("success") == 1) {
					JSONArray array = json.optJSONArray("data");
					if (array != null && array.length() > 0) {
						List list = new ArrayList();
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = array.optJSONObject(i);
							// optString gives "" when an item has no name.
							list.add(temp.optString("name"));
						}
						// In category mode "全部" is put first, so tab i shows data item i-1.
						if (list.size() > 0 && activity.tabType == 0)
							list.add(0, "全部");
						activity.populateTabs(list);
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors are only logged, and no tabs are built.
			e.printStackTrace();
		}
    }
}
