/*
 * Opens the blur overlay screen once the background blur finishes, passing the card owner's uid
 * and tag.
 */
package com.sollazo.business.ui.supercard;

import android.content.Intent;

import com.sollazo.business.widget.BlurBehind$OnBlurCompleteListener;

class SuperCardActivity$9 implements BlurBehind$OnBlurCompleteListener {
    final SuperCardActivity activity;

    SuperCardActivity$9(SuperCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlurComplete() {
        Intent intent = new Intent(this.activity, BlurActivity.class);
        intent.putExtra("uid", this.activity.userId);
        intent.putExtra("mytag", this.activity.cardInfo.mytag);
        // setFlags replaces any flags already on the intent with exactly 0x10000, rather than
        // adding to them.
        intent.setFlags(0x10000);
        this.activity.startActivity(intent);
    }
}
