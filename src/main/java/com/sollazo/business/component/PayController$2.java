package com.sollazo.business.component;

import android.app.Dialog;
import android.text.TextUtils;

import com.sollazo.business.bean.GetRedPackage;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.MyDialog;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.jjsonkit.JJSONKit;

import java.text.DecimalFormat;

class PayController$2
	implements RedpackageEncapsulationController.RPCallback
{
	private final BaseActivity activity;
	private final int payType;
	private final boolean flag;
	private final String bizId;
	private final String sceneId;
	private final String remark;

	PayController$2(BaseActivity activity, int payType, boolean flag, String bizId, String sceneId, String remark) {
		this.activity = activity;
		this.payType = payType;
		this.flag = flag;
		this.bizId = bizId;
		this.sceneId = sceneId;
		this.remark = remark;
	}

	@Override
	public void onResult(String result, String sign) {
		this.activity.dismissProgressDialog();
		if (TextUtils.isEmpty(result))
			return;
		GetRedPackage getRedPackage = GsonUtils.fromJson(result, GetRedPackage.class);
		if (getRedPackage == null)
			return;
		if (1 != getRedPackage.success) {
			MyDialog.showMessage(MyDialog.createRedPackageDialog(this.activity, this.payType, this.flag, this.bizId, this.sceneId, this.remark), TextUtils.isEmpty(getRedPackage.msg) ? "手慢了，红包已领完" : getRedPackage.msg);
			return;
		}
		if (getRedPackage.data == null) {
			getRedPackage.data = "";
		}
		JJSONKit jk = new JJSONKit();
		String sign2 = jk.decodeSignature(getRedPackage.signature);
		String callBackMsg = jk.decode(getRedPackage.data, sign);
		if ((callBackMsg != null) && (callBackMsg.equalsIgnoreCase(sign2))) {
			String[] paras = callBackMsg.split("_");
			float currentMoney = StringUtils.toNumber((Object) paras[2]) / 100.0F;
			DecimalFormat myFormat = new DecimalFormat("##0.00");
			String cMoney = myFormat.format(currentMoney);
			if ((paras.length >= 4) && (StringUtils.toInt(paras[3], 0) == 1)) {
				NavigationUtil.startRedPocketDetail(this.activity, this.payType);
			} else {
				Dialog dialog = MyDialog.createRedPackageDialog(this.activity, this.payType, this.flag, this.bizId, this.sceneId, this.remark);
				if (currentMoney > 0)
					MyDialog.showAmount(dialog, cMoney);
				else
					MyDialog.showMessage(dialog, TextUtils.isEmpty(getRedPackage.tip) ? "手慢了，红包已领完" : getRedPackage.tip);
			}
		}
	}
}
