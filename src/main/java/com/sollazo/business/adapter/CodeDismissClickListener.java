package com.sollazo.business.adapter;

import android.view.View;
import android.widget.PopupWindow;

class CodeDismissClickListener implements View.OnClickListener {
	private String code;
	private PopupWindow popupWindow;

	@Override
	public void onClick(View v) {
		if ("9001".equals(code))
			;
		// The popup closes for any code. code may be null.
		if (popupWindow != null)
			popupWindow.dismiss();
	}

}
