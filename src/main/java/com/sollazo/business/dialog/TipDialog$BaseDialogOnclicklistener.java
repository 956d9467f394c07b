package com.sollazo.business.dialog;

import android.app.Dialog;

/**
 * Button callbacks from TipDialog. Each runs after the dialog has been dismissed.
 */
public interface TipDialog$BaseDialogOnclicklistener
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
