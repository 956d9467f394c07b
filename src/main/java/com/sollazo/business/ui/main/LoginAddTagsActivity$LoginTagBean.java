/*
 * Plain holder for a recommended-tags reply: a success code and a list of tag names, parsed from
 * JSON through GsonUtils.
 */
package com.sollazo.business.ui.main;

import java.io.Serializable;
import java.util.List;

class LoginAddTagsActivity$LoginTagBean implements Serializable {
    public List<String> list;
    public int success;
    final LoginAddTagsActivity activity;

    LoginAddTagsActivity$LoginTagBean(LoginAddTagsActivity activity1) {
        activity = activity1;
    }
}
