/*
 * Looks up the card's two phone numbers among local contacts on a background thread. It then
 * writes the resulting text, plus an optional note line, into a label in the header view.
 */
package com.sollazo.business.ui.supercard;

import android.os.AsyncTask;
import android.widget.TextView;

class SuperCardActivity$MyContact extends AsyncTask {
    final SuperCardActivity activity;

    SuperCardActivity$MyContact(SuperCardActivity activity) {
        this.activity = activity;
    }

    /**
     * The phones argument is ignored; the numbers come from cardInfo.mobile and
     * cardInfo.othermobile. Each number with a matching contact adds a segment: a string resource,
     * then the name, "-" and the number. If both match, the segments join in that order, for
     * example prefix + name1-mobile + prefix + name2-othermobile. If neither matches, the result
     * is an empty string.
     */
    protected String buildContactText(String... phones) {
        String s = "";
        String s1 = activity.findContactName(activity.cardInfo.mobile);
        String s2 = activity.findContactName(activity.cardInfo.othermobile);
        if (s1 != null) {
            s = new StringBuilder(String.valueOf(s)).append(activity.getString(2131296780)).append(s1).append("-").append(activity.cardInfo.mobile).toString();
        }
        if (s2 != null) {
            s = new StringBuilder(String.valueOf(s)).append(activity.getString(2131296780)).append(s2).append("-").append(activity.cardInfo.othermobile).toString();
        }
        return s;
    }

    protected void showContactText(String text) {
        super.onPostExecute(text);
        String s = text;
        // Null is treated as empty, so the label never shows the text "null".
        if (text == null) {
            s = "";
        }
        String s1 = s;
        // The label shows the contact text, plus the note line when notename is valid.
        // Otherwise it shows only the contact text.
        if (InfoMethod.isValidString(activity.cardInfo.notename)) {
            s1 = new StringBuilder(String.valueOf(s)).append("\n").append(String.format(activity.getString(2131297908), activity.cardInfo.notename)).toString();
        }
        ((TextView) activity.headerView.findViewById(2131427779)).setText(s1);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs off the main thread, so contact lookups do not block the UI.
        return this.buildContactText((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after the lookup, which is why the label can be set there.
        this.showContactText((String) result);
    }
}
