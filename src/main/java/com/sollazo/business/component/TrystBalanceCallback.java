/*
 * Handles the balance reply that payTryst requests. The reply is parsed, and the signature and
 * payload are decoded with the key DataKEYCallback carried from the request. The tryst pay dialog
 * opens only when the payload's amount equals signature field 1, and that amount is passed on as
 * the account balance. Every failure, including empty data, shows a coded toast in debug builds
 * only, and the progress dialog from payTryst is dismissed on each path.
 */
package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.bean.PaymentRequestResultBean;
import com.sollazo.business.bean.TrystPayBean;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.jjsonkit.JJSONKit;
import com.tencent.mm.sdk.openapi.IWXAPI;

class TrystBalanceCallback implements RedpackageEncapsulationController.RPCallback {
    final RedpackageEncapsulationController controller;
    private final BaseActivity activity;
    private final TrystPayBean bean;
    private final IWXAPI iwxapi;

    TrystBalanceCallback(RedpackageEncapsulationController controller, BaseActivity activity,
            TrystPayBean bean, IWXAPI iwxapi) {
        this.controller = controller;
        this.activity = activity;
        this.bean = bean;
        this.iwxapi = iwxapi;
    }

    @Override
    public void onResult(String data, String msgKey) {
        if (InfoMethod.isValidString(data)) {
            PaymentRequestResultBean resultBean = GsonUtils.fromJson(data, PaymentRequestResultBean.class);
            if (resultBean != null && resultBean.success == 1) {
                JJSONKit jjsonKit = new JJSONKit();
                String signature = jjsonKit.decodeSignature(resultBean.signature);
                String pData = jjsonKit.decode(resultBean.data, msgKey);
                if (InfoMethod.isValidString(signature) && signature.contains("_")) {
                    String[] signArray = signature.split("_");
                    String amount = JSONUtils.getString(pData, "amount", "");

                    // Example: payload amount "800" and signature "a_800" match, so the dialog
                    // shows with balance "800". Unlike ChargeBalanceCallback, this leaves the bean
                    // unchanged.
                    if (InfoMethod.isValidString(amount) && signArray != null && signArray.length >= 2
                            && TextUtils.equals(amount, signArray[1])) {
                        controller.showTrystPayDialog(activity, bean, iwxapi, amount);
                    } else if (Constants.debugEnabled) {
                        UIUtils.showToast("错误代码：0x3005");
                    }
                } else if (Constants.debugEnabled) {
                    UIUtils.showToast("错误代码：0x3006");
                }
            } else if (Constants.debugEnabled) {
                UIUtils.showToast("错误代码：0x3007");
            }
        } else if (Constants.debugEnabled) {
            UIUtils.showToast("错误代码：0x3008");
        }
        activity.dismissProgressDialog();
    }
}
