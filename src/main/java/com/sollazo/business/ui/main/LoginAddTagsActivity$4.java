package com.sollazo.business.ui.main;

import com.sollazo.business.R;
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
                label.setTextColor(activity.getResources().getColor(R.color.text_dark));
                view.setBackgroundResource(R.drawable.chen2_btn_i);
            } else {
                activity.selectedTags.add(tag);
                label.setTextColor(activity.getResources().getColor(R.color.selected_blue));
                view.setBackgroundResource(R.drawable.chen2_blue_btn);
            }
        }
        // At five or more selections the button becomes clickable. Below that it is made
        // unclickable.
        if (activity.selectedTags.size() >= 5) {
            activity.submitButton.setText(activity.getString(R.string.login_tags_done));
            activity.submitButton.setBackgroundResource(R.drawable.chen2_green_button);
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.selected_blue));
            activity.submitButton.setClickable(true);
        } else {
            activity.submitButton.setClickable(false);
            activity.submitButton.setBackgroundResource(R.drawable.chen2_gray_btn);
            activity.submitButton.setTextColor(activity.getResources().getColor(R.color.button_disabled_text));
            if ((activity.selectedTags.size() > 0) && (activity.selectedTags.size() < 5)) {
                // With 1 to 4 selected, shows how many are still needed. For example, 2 selected
                // gives 3.
                activity.submitButton.setText(String.format(activity.getString(R.string.login_tags_remain), new StringBuilder(String.valueOf(5 - activity.selectedTags.size())).toString()));
            } else if (activity.selectedTags.size() == 0) {
                // With nothing selected, the initial prompt returns.
                activity.submitButton.setText(activity.getString(R.string.login_tags_hint));
            }
        }
    }
}
