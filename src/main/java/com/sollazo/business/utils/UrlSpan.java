/*
 * Clickable span that holds the matched URL text and hands it to the listener when tapped, doing
 * nothing if there is no listener. With isMsg set it draws white underlined text; otherwise it
 * uses the ClickableSpan default styling.
 */
package com.sollazo.business.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class UrlSpan extends ClickableSpan {

    private final PatternUtil.OnUrlClickListener listener;
    private final String text;
    private final boolean underlined;

    UrlSpan(PatternUtil.OnUrlClickListener listener, String text, boolean isMsg) {
        this.listener = listener;
        this.text = text;
        this.underlined = isMsg;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onUrlClick(this.text);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (underlined) {
            textPaint.setColor(Color.WHITE);
            textPaint.setUnderlineText(true);
        } else {
            super.updateDrawState(textPaint);
        }
    }
}
