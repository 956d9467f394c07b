package com.sollazo.business.component;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sollazo.business.utils.NavigationUtil;

/**
 * Span drawn in fixed red without underline that opens the red pocket detail for its id.
 */
public class ChatAdapterService$RedpackageClickSpan extends ClickableSpan {
    int redpackageId = 0;

    public ChatAdapterService$RedpackageClickSpan(int redpackageId) {
        this.redpackageId = redpackageId;
    }

    @Override
    public void onClick(View widget) {
        // Ids of zero or below never navigate.
        if (this.redpackageId > 0) {
            NavigationUtil.startRedPocketDetail(widget.getContext(), this.redpackageId);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(Color.parseColor("#ffdd594d"));
        paint.setUnderlineText(false);
    }
}
