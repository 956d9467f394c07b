/*
 * Routes taps on the impression list to the card screen. On another user's card, any row but the
 * last opens that impression through the activity, with a one-based index. The last row starts the
 * travel-item editor for a result unless the card's attention is -3, in which case a toast is
 * shown.
 */
package com.sollazo.business.ui.supercard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.utils.UIUtils;

class ImpressionItemClickListener implements AdapterView.OnItemClickListener {
    final SuperCardActivity activity;

    ImpressionItemClickListener(SuperCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Reduces to "not self, or last row", so on the user's own card only the last row reacts.
        // For example, with impressList size 4, position 3 gives 3 + 1 == 4 and is the last row.
        if (!this.activity.isSelf() || this.activity.isSelf() && position + 1 == this.activity.impressList.size()) {
            if (position + 1 != this.activity.impressList.size()) {
                // Passes position + 1, so the first row arrives as 1, not 0.
                this.activity.onImpressionClick(position + 1);
            } else if (activity.cardInfo.attention != -3) {
                // The editor opens with from=6 and the card owner's uid; request code 11 routes
                // its reply to the activity's result handling.
                this.activity.startActivityForResult(
                        new Intent(this.activity.context, EditTravelItemActivity.class).putExtra("from", 6).putExtra("uid", activity.userId), 11);
            } else {
                UIUtils.showToast("您在TA的黑名单中，不能做此操作！");
            }
        }
    }
}
