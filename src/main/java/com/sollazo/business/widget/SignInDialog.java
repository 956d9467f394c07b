/*
 * Shows the result of a sign-in as a dialog. A non-null code fills a formatted message, and a null
 * code shows a fixed message and hides the cancel icon and the friend-look button. The close
 * button only dismisses. The friend-look button opens SearchFriendsActivity in "sign_in" mode with
 * an empty key. The OK button records an analytics event, then opens PublishActivity with a tag
 * built from local. Every button dismisses the dialog after acting.
 */
package com.sollazo.business.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.R;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.square.SearchFriendsActivity;

public class SignInDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String code, local;
    private TextView codeView;
    private TextView ok, friend;

    public SignInDialog(Context context, String code, String local) {
        super(context);
        this.context = context;
        this.code = code;
        this.local = local;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_layout);
        Window window = getWindow();
        // Replaces the window's default background with an empty drawable so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        codeView = (TextView) findViewById(R.id.sign_in_tittle_tv);
        if (code != null) {
            codeView.setText(String.format(context.getString(R.string.sign_in_result_1), code));
        } else {
            // A GONE view receives no clicks, so the listener set on sign_friend_look below has no
            // effect in this branch.
            findViewById(R.id.sign_in_cancle_iv).setVisibility(View.GONE);
            findViewById(R.id.sign_friend_look).setVisibility(View.GONE);
            codeView.setText(context.getString(R.string.sign_in_result_3));
        }
        findViewById(R.id.sign_friend_look).setOnClickListener(this);
        findViewById(R.id.sign_ok).setOnClickListener(this);
        findViewById(R.id.sign_close_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_close_button:
                dismiss();
                break;
            case R.id.sign_friend_look:
                context.startActivity(new Intent(context, SearchFriendsActivity.class).putExtra("title", context.getString(R.string.sign_in_title)).putExtra("type", "sign_in").putExtra("key", ""));
                dismiss();
                break;
            case R.id.sign_ok:
                // Logged before the activity starts, so the event is counted even if the launch
                // fails.
                StatService.onEvent(context, "gc_released_now", "pass", 1);
                // local is inserted into the pub_btn_location format string. A null local is
                // formatted as the text "null".
                context.startActivity(new Intent(context, PublishActivity.class).putExtra("tag", String.format(context.getString(R.string.pub_btn_location), local)));
                dismiss();
                break;
        }
    }
}
