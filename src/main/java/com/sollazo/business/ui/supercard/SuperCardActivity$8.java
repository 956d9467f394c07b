/*
 * Fades the title bar and title text in as the list scrolls. Once the first row leaves the top,
 * both are fully opaque.
 */
package com.sollazo.business.ui.supercard;

import android.graphics.Color;
import android.widget.AbsListView;

class SuperCardActivity$8 implements AbsListView.OnScrollListener {
    final SuperCardActivity activity;

    SuperCardActivity$8(SuperCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll past the header row jumps to full alpha, so no division is needed in that
        // case.
        if (firstVisibleItem != 0) {
            this.activity.titleBar.setBackgroundColor(Color.argb(0xff, 0x2e, 0x33, 0x41));
            this.activity.titleText.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        } else if (absListView.getChildCount() > 0) {
            // fade the title bar in as the header scrolls away
            int alpha = Math.min(Math.max(Math.abs(absListView.getChildAt(0).getTop()) * 0xff / this.activity.cardWidth, 0), 0xff);
            // Example: with cardWidth 600 and the header's top at -300, alpha is 300 * 255 / 600 =
            // 127. cardWidth must be positive because it is the divisor. An empty list changes
            // nothing.
            this.activity.titleBar.setBackgroundColor(Color.argb(alpha, 0x2e, 0x33, 0x41));
            this.activity.titleText.setTextColor(Color.argb(alpha, 0xff, 0xff, 0xff));
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
