/*
 * Turns a text span into a link that opens the people list for a result. It keeps URLSpan's click
 * handling but swaps the visual style: a transparent background, the card link colour, and no
 * underline.
 */
package com.sollazo.business.ui.supercard;

import com.sollazo.business.R;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.View;

import com.sollazo.business.ui.mine.MinePeopleListActivity;

class SuperCardActivity$1 extends URLSpan {
    final SuperCardActivity activity;

    SuperCardActivity$1(SuperCardActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public CharacterStyle getUnderlying() {
        // Colour 0 is fully transparent ARGB, so the underlying style adds no visible background.
        return new BackgroundColorSpan(0);
    }

    @Override
    public void onClick(View view) {
        // Ignores the span's URL entirely; tag 4 and request code 14 decide what opens and how the
        // reply is matched.
        this.activity.startActivityForResult(new Intent(this.activity, MinePeopleListActivity.class).putExtra("tag", 4), 14);

    }

    @Override
    public void updateDrawState(TextPaint textpaint) {
        // Super runs first because URLSpan sets its own link colour and underline there. The two
        // lines after it must override those values, not be overwritten by them.
        super.updateDrawState(textpaint);
        textpaint.setColor(this.activity.context.getResources().getColor(R.color.card_link_text));
        textpaint.setUnderlineText(false);
    }

}
