package com.sollazo.business.ui.main;

import android.view.View;
import android.widget.TextView;

/**
 * Toggles a tag in selectedTags and restyles the tag and the submit button around the five-tag
 * threshold.
 */
class LoginAddTagsActivity$4 implements View.OnClickListener {
    final LoginAddTagsActivity activity;
    private final TextView label;

    LoginAddTagsActivity$4(LoginAddTagsActivity tagsActivity, TextView labelView) {
        activity = tagsActivity;
        label = labelView;
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        if (tag != null) {
            // The tag name is the toggle key. contains and remove compare by equals, so equal
            // names share one selection.
            if (activity.selectedTags.contains(tag)) {
                activity.selectedTags.remove(tag);
                label.setTextColor(activity.getResources().getColor(2131230736));
                view.setBackgroundResource(2130837549);
            } else {
                activity.selectedTags.add(tag);
                label.setTextColor(activity.getResources().getColor(2131230783));
                view.setBackgroundResource(2130837543);
            }
        }
        // At five or more selections the button becomes clickable. Below that it is made
        // unclickable.
        if (activity.selectedTags.size() >= 5) {
            activity.submitButton.setText(activity.getString(2131296278));
            activity.submitButton.setBackgroundResource(2130837567);
            activity.submitButton.setTextColor(activity.getResources().getColor(2131230783));
            activity.submitButton.setClickable(true);
        } else {
            activity.submitButton.setClickable(false);
            activity.submitButton.setBackgroundResource(2130837566);
            activity.submitButton.setTextColor(activity.getResources().getColor(2131230738));
            if ((activity.selectedTags.size() > 0) && (activity.selectedTags.size() < 5)) {
                // With 1 to 4 selected, shows how many are still needed. For example, 2 selected
                // gives 3.
                activity.submitButton.setText(String.format(activity.getString(2131296840), new StringBuilder(String.valueOf(5 - activity.selectedTags.size())).toString()));
            } else if (activity.selectedTags.size() == 0) {
                // With nothing selected, the initial prompt returns.
                activity.submitButton.setText(activity.getString(2131296839));
            }
        }
    }
}
