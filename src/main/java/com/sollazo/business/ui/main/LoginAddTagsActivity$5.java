package com.sollazo.business.ui.main;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class LoginAddTagsActivity$5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginAddTagsActivity activity;

    LoginAddTagsActivity$5(LoginAddTagsActivity tagsActivity) {
        activity = tagsActivity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the height is pinned only once. Setting the params triggers another
        // layout pass, which would call this again.
        activity.tagLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams layoutParams = activity.tagLayout.getLayoutParams();
        // Copies the current params into LinearLayout params, replacing the height with the
        // measured height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
        params.height = activity.tagLayout.getMeasuredHeight();
        activity.tagLayout.setLayoutParams(params);
    }
}
