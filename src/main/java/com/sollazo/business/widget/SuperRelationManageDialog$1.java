package com.sollazo.business.widget;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity.PermissionRequestObj;
import com.sollazo.business.utils.UIUtils;

import java.util.List;

class SuperRelationManageDialog$1 extends PermissionRequestObj {
	final SuperRelationManageDialog dialog;

	private final String name;
	private final String phoneNum;

	SuperRelationManageDialog$1(SuperRelationManageDialog dialog, List permissions,String name,String phoneNum) {
		super(permissions);
		this.dialog = dialog;
		this.name=name;
		this.phoneNum=phoneNum;
	}

	@Override
	public void onResult(boolean allGranted, List<String> permissions, PermissionRequestObj requestObj) {
		// When any permission is refused, nothing is inserted and no toast is shown.
		if (allGranted) {
			// insertContact returns false on any exception. The toast reports which way it went.
			if (dialog.insertContact(name, phoneNum)) {
				UIUtils.showToast(R.string.saved_to_mobile);
			} else {
				UIUtils.showToast(R.string.save_to_mobile_exception);
			}
		}
	}
}
