/*
 * Turns bracketed segments of a post's text into tappable location links shown in a TextView. Each
 * of the first six "[...]" segments is paired by position with a JSON array of doubles in loc;
 * tapping the link opens LocationActivity with that array and the bracket text.
 */
package com.sollazo.business.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.GsonUtils;

import java.util.List;

public class PublishTextShow {

//文本转换

    public void setPubItem(String text, final Context context, TextView contentTextView, List<String> loc) {

        if (text != null) {
            int temp = 0;
            SpannableString ss = new SpannableString(text);
            String edn;
            int posi = 0;
            // At most six bracket pairs are examined; further segments stay plain text.
            for (int i = 0; i < 6; i++) {

                int start = text.indexOf("[", temp);
                if (start == -1) {
                    break;
                }
                // The next search starts just after this "[", so segments are found left to right.
                temp = start + 1;
                int end = text.indexOf("]", start);
                if (end == -1) {
                    break;
                }
                if (loc != null) {
                    // The i-th segment uses loc entry i; for example with only two entries, a
                    // third segment gets no link.
                    if (loc.size() > i) {
                        edn = text.substring(start + 1, end);
                        // Each entry is parsed as a double array such as "[31.2,121.5]"; an entry
                        // that parses to null leaves that segment unlinked.
                        final double[] db = GsonUtils.fromJson(loc.get(posi), double[].class);
                        posi++;
                        if (db != null) {
                            final String finalEdn = edn;
                            ss.setSpan(new URLSpan(edn) {
                                public void onClick(View widget) {
                                    context.startActivity(new Intent(context, LocationActivity.class).
                                            putExtra("lat", db).putExtra("name", finalEdn));
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(context.getResources().getColor(R.color.blue_sign_in));
                                    ds.setUnderlineText(true);
                                }
                            }, start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

            }

            contentTextView.setText(ss);
            // Links only respond to taps once this movement method is set, which happens only when
            // loc is given.
            if (loc != null)
                contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
