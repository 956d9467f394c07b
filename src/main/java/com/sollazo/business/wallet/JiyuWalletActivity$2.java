package com.sollazo.business.wallet;

import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;

class JiyuWalletActivity$2 implements MyDialog.OnActionSheetSelected {

	JiyuWalletActivity$2(JiyuWalletActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
			case 0: // 修改密码
				NavigationUtil.startResetPayPwd(activity.context);
				break;
			default:
				break;
		}
	}

	final JiyuWalletActivity activity;
}
