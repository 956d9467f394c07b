/*
 * A numeric keypad container that, once its XML children are inflated, makes itself the click
 * listener for eleven key views. It turns each tap into an int passed to the registered callback:
 * digits 0–9 as themselves and the delete key as -1. Because binding happens in onFinishInflate,
 * the keys must be children declared in the inflated layout. With no callback set, taps are
 * dropped.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sollazo.business.R;

public class KeyBoardView extends LinearLayout implements View.OnClickListener {
    /**
     * Receives every key press. It may be null, in which case onClick drops the event.
     */
    private KeyBoardViewCallback callback;

    public KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each key id must exist among the inflated children. Otherwise findViewById returns null and
     * the setOnClickListener call throws.
     */
    private void bindKeys(Context context) {
        findViewById(R.id.key_0).setOnClickListener(this);
        findViewById(R.id.key_1).setOnClickListener(this);
        findViewById(R.id.key_2).setOnClickListener(this);
        findViewById(R.id.key_3).setOnClickListener(this);
        findViewById(R.id.key_4).setOnClickListener(this);
        findViewById(R.id.key_5).setOnClickListener(this);
        findViewById(R.id.key_6).setOnClickListener(this);
        findViewById(R.id.key_7).setOnClickListener(this);
        findViewById(R.id.key_8).setOnClickListener(this);
        findViewById(R.id.key_9).setOnClickListener(this);
        findViewById(R.id.key_del).setOnClickListener(this);
    }

    public void setCallback(KeyBoardViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so a click from a view whose id matches no case is reported the same as the
        // zero key.
        int key = 0;
        switch (v.getId()) {
            case R.id.key_del:
                // Delete is encoded as -1 so one int can carry either a digit or the delete
                // action.
                key = -1;
                break;
            case R.id.key_0:
                key = 0;
                break;
            case R.id.key_1:
                key = 1;
                break;
            case R.id.key_2:
                key = 2;
                break;
            case R.id.key_3:
                key = 3;
                break;
            case R.id.key_4:
                key = 4;
                break;
            case R.id.key_5:
                key = 5;
                break;
            case R.id.key_6:
                key = 6;
                break;
            case R.id.key_7:
                key = 7;
                break;
            case R.id.key_8:
                key = 8;
                break;
            case R.id.key_9:
                key = 9;
                break;
        }

        if (callback != null) {
            callback.onKeyPressed(key);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until inflation finishes because the key views are not children of this
        // layout before then.
        bindKeys(getContext());
    }

    /**
     * The key value is 0–9 for a digit, or -1 for delete.
     */
    public interface KeyBoardViewCallback {
        void onKeyPressed(int key);
    }
}
