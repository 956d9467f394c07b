package com.sollazo.business.ui.main;

import com.sollazo.business.utils.GsonUtils;

/**
 * Gson-based handler: replaces recommendTags with the whole list at once and adds nothing to
 * tagIds.
 */
class LoginAddTagsActivity$3 implements BaseActivity.DataCallback<String> {
    LoginAddTagsActivity activity;

    @Override
    public void onResult(String result, boolean flag) {
        if ((result != null) && (!result.equals(""))) {
            LoginAddTagsActivity$LoginTagBean bean = GsonUtils.fromJson(result, LoginAddTagsActivity$LoginTagBean.class);
            if ((bean.success == 1) && (bean.list != null)) {
                activity.recommendTags = bean.list;
                activity.onTagsLoaded();
            }
        }
    }
}
