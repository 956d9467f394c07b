package com.sollazo.business.widget;

import android.content.ContentValues;

import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity.DataCallback;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;

class SuperRelationManageDialog$2 implements DataCallback<String>{
	SuperRelationManageDialog dialog;
	@Override
	public void onResult(String string, boolean isSuccess) {
		if (InfoMethod.isValidString(string)) {
			FirstRequest two = GsonUtils.fromJson(string, FirstRequest.class);
			// The local table is changed only when the server returns a true Boolean. attention 0
			// deletes the uid's row, attention 2 rewrites it to 1, and other states leave it
			// alone.
			if (two.result!=null&&two.result instanceof Boolean) {
				Boolean result = (Boolean) two.result;
				if (result) {
					FinalDBDemai aDemai = new FinalDBDemai(dialog.context, "demaiThree.db");
					if (dialog.attention == 0) {
						aDemai.delete("T_FRIENDSRELATIONS", "uid=?", new String[]{dialog.uid});
					}else if (dialog.attention == 2) {
						ContentValues values = new ContentValues();
						values.put("attention", "1");
						aDemai.updateWithValues("T_FRIENDSRELATIONS", "uid=?", new String[]{dialog.uid}, values);
					}
				}
			}
		}
	}
}
