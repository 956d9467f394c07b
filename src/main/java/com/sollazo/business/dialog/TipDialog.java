/*
 * Builds a fixed-width confirmation dialog with a title, a message and positive and negative
 * buttons, which are filled in through the setters after construction. The constructor inflates
 * the layout, sizes the window and finds the views before attaching the click handlers. Back and
 * outside touches are disabled, so only a button closes the dialog; the button first dismisses it
 * and then reports the click to the optional listener.
 */
package com.sollazo.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

public class TipDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private LinearLayout positiveButton;
    private TextView positiveText;
    private LinearLayout negativeButton;
    private TextView negativeText;
    BaseDialogOnclicklistener listener;

    public TipDialog(Context context) {
        super(context, R.style.commonbase_mydialog);
        // context must be an Activity, or this cast throws ClassCastException.
        setOwnerActivity((Activity) context);
        setCancelable(false);//false:不可以用"返回键"取消,true:可以用"返回键"取消
        setCanceledOnTouchOutside(false); //默认为true，在dialog以为的地方点击dialog取消dialog,false:不可以
        this.setContentView(R.layout.tip_style);

        WindowManager.LayoutParams window = this.getWindow().getAttributes();
        // The width is three quarters of the screen width, truncated to an int; for example, a
        // 1080-pixel screen gives 810.
        window.width = (int) (DeviceInfoUtils.getScreenWidth(context) * 0.75);
        window.gravity = Gravity.CENTER;
        this.onWindowAttributesChanged(window);

        // initViews must run before the two setOnClickListener calls, which would otherwise hit
        // null fields; the setters below rely on it too.
        initViews();
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.messageView = (TextView) this.findViewById(R.id.message);
        this.positiveButton = (LinearLayout) this.findViewById(R.id.positive_button);
        this.positiveText = (TextView) this.findViewById(R.id.positive_text);
        this.negativeButton = (LinearLayout) this.findViewById(R.id.negative_button);
        this.negativeText = (TextView) this.findViewById(R.id.negative_text);
    }

    public void setListener(BaseDialogOnclicklistener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle to write into the layout's own title view and make it visible,
        // instead of using the window title.
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        this.messageView.setText(message);
    }

    public void setPositiveText(CharSequence positiveText) {
        this.positiveText.setText(positiveText);
    }

    public void setNegativeText(CharSequence negativeText) {
        this.negativeText.setText(negativeText);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_button:
                // dismiss runs before the callback, so the listener sees a closed dialog; with no
                // listener set, a click just closes it.
                this.dismiss();
                if (this.listener != null) {
                    this.listener.onPositiveClick(this);
                }
                break;
            case R.id.negative_button:
                this.dismiss();
                if (this.listener != null) {
                    this.listener.onNegativeClick(this);
                }break;
            default:break;
        }
    }

	/**
	 * Receives the TipDialog itself as dialog, which is already dismissed when either method is
	 * called.
	 */
	public interface BaseDialogOnclicklistener
	{	  

		/**
		 * 反向按钮的点击事件
		 * @param dialog
		 */
		public void onNegativeClick(Dialog dialog);

		/**
		 * 正向按钮的点击事件
		 * @param dialog
		 */
		public void onPositiveClick(Dialog dialog);
	}
}
