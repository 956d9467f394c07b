/*
 * Opens the photo viewer at a fixed photo index for the card owner, and expects a result back
 * under request code 0x29.
 */
package com.sollazo.business.ui.supercard;

import android.content.Intent;
import android.view.View;

import com.sollazo.business.ui.supercard.edit.ShowPhotosActivity;

class SuperCardActivity$10 implements View.OnClickListener {
    final SuperCardActivity activity;
    /**
     * Captured at construction, so each thumbnail's listener opens its own photo rather than
     * whatever index is current later.
     */
    private final int position;

    SuperCardActivity$10(SuperCardActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivityForResult(new Intent(this.activity, ShowPhotosActivity.class)
                .putExtra("position", this.position)
                .putExtra("uid", this.activity.userId)
                .putExtra("show", true), 0x29);
    }
}
