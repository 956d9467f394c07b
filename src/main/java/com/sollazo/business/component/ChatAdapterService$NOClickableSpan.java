package com.sollazo.business.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span drawn in the paint's link color without underline; clicking only prints its text.
 */
public class ChatAdapterService$NOClickableSpan extends ClickableSpan {
    public String text;

    @Override
    public void onClick(View widget) {
        System.out.println("==" + this.text);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);
    }
}
