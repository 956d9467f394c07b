package com.sollazo.business.ui.main;

import com.sollazo.business.ui.supercard.InfoMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through recommended tags, adding each valid name to recommendTags and its id to tagIds.
 */
class LoginAddTagsActivity$2 implements BaseActivity.DataCallback {
    final LoginAddTagsActivity activity;

    LoginAddTagsActivity$2(LoginAddTagsActivity tagsActivity) {
        activity = tagsActivity;
    }

    @Override
    public void onResult(Object result, boolean flag) {
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result.toString());
                // When success is not 1, neither a next page nor onTagsLoaded follows, so the tag
                // layout is never filled.
                if (object.optInt("success") == 1) {
                    JSONArray array = object.optJSONArray("data");
                    if ((array != null) && (array.length() > 0)) {
                        for (int i = 0; ; i++) {
                            if (i >= array.length()) {
                                break;
                            }
                            JSONObject item = array.optJSONObject(i);
                            String name = item.optString("name");
                            if (InfoMethod.isValidString(name)) {
                                activity.recommendTags.add(name);
                                int id = item.optInt("id");
                                activity.tagIds.put(name, Integer.valueOf(id));
                            }
                        }
                    }
                    // A missing hasmore reads as 0, which ends paging.
                    if (object.optInt("hasmore") == 0) {
                        activity.onTagsLoaded();
                    } else {
                        LoginAddTagsActivity tagsActivity = activity;
                        // Must match the limit of 100 sent in loadRecommendTags, or pages would
                        // skip or repeat tags.
                        tagsActivity.pageSkip += 100;
                        activity.loadRecommendTags();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
