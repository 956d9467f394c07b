/*
 * Handles a click that shows the profile of the user whose uid is held in an
 * InversionTryInviteBean, through UIHelper.showUserInfo.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.bean.InversionTryInviteBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;

class ChatAdapterService$50 implements View.OnClickListener {
	
	private final BaseActivity val$activity;
	
	private final InversionTryInviteBean val$bean;
	
	ChatAdapterService$50(final BaseActivity activity, final InversionTryInviteBean bean) {
		this.val$activity = activity;
		this.val$bean = bean;
	}
	
	@Override
	public void onClick(final View v) {
		UIHelper.showUserInfo(val$activity, val$bean.uid);
	}
	
}
