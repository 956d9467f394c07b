package com.sollazo.business.adapter;

import android.view.View;
import android.widget.PopupWindow;

class CodeDismissClickListener implements View.OnClickListener {
	private String code;
	private PopupWindow popupWindow;

	@Override
	public void onClick(View v) {
		if (code.equals("9001"))
			;
		// The popup closes for any code. code must not be null.
		popupWindow.dismiss();
	}

}
