/*
 * Handles the balance reply that payCharge requests before it shows the charge dialog. The reply
 * is parsed, and its signature and payload are decoded with the request's key. The pay dialog
 * opens only when the payload's amount equals the second underscore-separated signature field.
 * That amount is copied into bean.balance, which showChargeDialog then compares against the cost.
 * Each failed step shows a coded toast in debug builds only, and the progress dialog is dismissed
 * on every path.
 */
package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.bean.PaymentRequestResultBean;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.jjsonkit.JJSONKit;
import com.tencent.mm.sdk.openapi.IWXAPI;

class ChargeBalanceCallback implements RedpackageEncapsulationController.RPCallback {
    final RedpackageEncapsulationController controller;
    private final PChargeBean bean;
    private final BaseActivity activity;
    private final IWXAPI iwxapi;

    ChargeBalanceCallback(RedpackageEncapsulationController controller, PChargeBean bean,
            BaseActivity activity, IWXAPI iwxapi) {
        this.controller = controller;
        this.bean = bean;
        this.activity = activity;
        this.iwxapi = iwxapi;
    }

    @Override
    public void onResult(String data, String msgKey) {
        if (InfoMethod.isValidString(data)) {
            PaymentRequestResultBean resultBean = GsonUtils.fromJson(data, PaymentRequestResultBean.class);
            if (resultBean != null && resultBean.success == 1) {
                // Decoding relies on msgKey, the key DataKEYCallback carried over from the
                // fetchUserRedPackages request that produced this reply.
                JJSONKit jjsonKit = new JJSONKit();
                String signature = jjsonKit.decodeSignature(resultBean.signature);
                String pData = jjsonKit.decode(resultBean.data, msgKey);
                if (InfoMethod.isValidString(signature) && signature.contains("_")) {
                    String[] signArray = signature.split("_");
                    String amount = JSONUtils.getString(pData, "amount", "");

                    // Example: payload amount "1500" and signature "x_1500" match, so bean.balance
                    // becomes "1500"; an empty or different amount leaves the dialog closed.
                    if (InfoMethod.isValidString(amount) && signArray != null && signArray.length >= 2
                            && TextUtils.equals(amount, signArray[1])) {
                        bean.balance = amount;
                        controller.showChargeDialog(activity, bean, iwxapi);
                    } else if (Constants.debugEnabled) {
                        UIUtils.showToast("错误代码：0x1007");
                    }
                } else if (Constants.debugEnabled) {
                    UIUtils.showToast("错误代码：0x1008");
                }
            } else if (Constants.debugEnabled) {
                UIUtils.showToast("错误代码：0x1009");
            }
        }
        // No branch above returns early, so this runs for empty data and for every failure as well
        // as for success.
        activity.dismissProgressDialog();
    }
}
