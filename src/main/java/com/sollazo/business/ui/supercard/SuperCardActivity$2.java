/*
 * Receives the outcome of a permission request. When permission is granted, it starts the
 * background contact lookup for the card's phone numbers.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.ui.main.BaseActivity$PermissionRequestObj;

import java.util.List;

class SuperCardActivity$2 extends BaseActivity$PermissionRequestObj {
    final SuperCardActivity activity;

    SuperCardActivity$2(SuperCardActivity activity, List permissions) {
        super(permissions);
        this.activity = activity;
    }

    @Override
    public void onResult(boolean granted, List<String> list, BaseActivity$PermissionRequestObj o) {
        // On denial nothing runs, so the contact label keeps its current text.
        if (granted) {
            // The two passed strings are not read; MyContact takes both numbers from cardInfo
            // itself.
            new SuperCardActivity$MyContact(activity).execute(new String[]{this.activity.cardInfo.mobile, this.activity.cardInfo.mobile});
        }
    }
}
