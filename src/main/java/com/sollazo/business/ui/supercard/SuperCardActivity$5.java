/*
 * Opens a tryst detail screen for whichever view was clicked, taking the id from the view's tag.
 */
package com.sollazo.business.ui.supercard;

import android.view.View;

import com.sollazo.business.utils.NavigationUtil;

class SuperCardActivity$5 implements View.OnClickListener {
    final SuperCardActivity activity;

    SuperCardActivity$5(SuperCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an Integer. A tag of another type fails the cast, and a null tag fails
        // the unboxing.
        NavigationUtil.startTrystDetailById(this.activity.context, ((Integer) view.getTag()).intValue());
    }
}
