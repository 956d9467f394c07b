/*
 * A title bar layout that, once its XML children are inflated, looks up the back, title and action
 * views by id. Taps on the back view, action text and action image go to one listener, which is
 * null by default, in which case taps are ignored.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;

public class NavigatorView extends RelativeLayout implements View.OnClickListener {

    public interface OnNavigatorEventLisnter {
        void onBackClick();

        void onActionTextClick();

        void onActionViewClick();
    }

    /**
     * Receives the three tap events. It is never set in this class, so it stays null unless
     * assigned from the same package.
     */
    OnNavigatorEventLisnter listener = null;

    View backView = null;
    ImageView backIcon = null;
    TextView titleView = null;
    TextView actionText = null;
    View actionView = null;
    ImageView actionIcon = null;
    TextView actionLabel = null;

    public NavigatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public NavigatorView(Context context) {

        super(context);
    }

    public NavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Only the three registered ids are handled. Clicks from any other view using this
        // listener do nothing.
        switch (v.getId()) {
            case R.id.navigator_back:
                if (listener != null)
                    listener.onBackClick();
                break;
            case R.id.navigator_action_image:
                if (listener != null)
                    listener.onActionViewClick();
                break;
            case R.id.navigator_action_text:
                if (listener != null)
                    listener.onActionTextClick();
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The ids navigator_back, navigator_action_text and navigator_action_image must exist in
        // the inflated layout. Otherwise findViewById returns null and setOnClickListener throws.
        // The icon, title and label views are only cached.
        backView = findViewById(R.id.navigator_back);
        backView.setOnClickListener(this);

        backIcon = (ImageView) findViewById(R.id.navigator_back_icon);
        titleView = (TextView) findViewById(R.id.navigator_title);
        actionText = (TextView) findViewById(R.id.navigator_action_text);
        actionText.setOnClickListener(this);

        actionView = findViewById(R.id.navigator_action_image);
        actionView.setOnClickListener(this);

        actionIcon = (ImageView) findViewById(R.id.navigator_action_icon);
        actionLabel = (TextView) findViewById(R.id.navigator_action_label);
    }
}
