package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.bean.RechargeResultBean;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.jjsonkit.JJSONKit;

/**
 * Result handler for recharge.
 */
class RechargeResultCallback implements RedpackageEncapsulationController.RPCallback {
    final RedpackageEncapsulationController controller;
    private final JJSONKit kit;
    private final BaseActivity activity;

    RechargeResultCallback(RedpackageEncapsulationController controller, JJSONKit kit,
            BaseActivity activity) {
        this.controller = controller;
        this.kit = kit;
        this.activity = activity;
    }

    @Override
    public void onResult(String data, String msgKey) {
        // Cleared on every response, success or not, before anything else runs.
        controller.setBankCardRepeatFlag(false);
        if (InfoMethod.isValidString(data)) {
            RechargeResultBean resultBean = GsonUtils.fromJson(data, RechargeResultBean.class);
            if (resultBean != null && resultBean.success == 1) {
                String signature = kit.decodeSignature(resultBean.signature);
                String pData = kit.decode(resultBean.data, msgKey);
                String order_no = JSONUtils.getString(pData, "order_no", "");
                String amount = JSONUtils.getString(pData, "amount", "");
                if (InfoMethod.isValidString(signature) && signature.contains("_")
                        && InfoMethod.isValidString(order_no) && InfoMethod.isValidString(amount)) {
                    String[] args = signature.split("_");
                    // The signature needs at least four "_" fields. Field 0 must equal order_no
                    // and field 3 must equal amount, while field 2 selects the channel.
                    if (args != null && args.length >= 4
                            && TextUtils.equals(order_no, args[0])
                            && TextUtils.equals(amount, args[3])) {
                        if ("1".equals(args[2])) {
                            controller.openPingPlusPlusPayment(activity, pData);
                            // Recorded after the payment screen is started. The return skips
                            // dismissProgressDialog.
                            RedpackageEncapsulationController.rechargeOrderNo = order_no;
                            return;
                        } else if ("2".equals(args[2])) {
                            RedpackageEncapsulationController.openWxPayFor(controller, activity, pData);
                            RedpackageEncapsulationController.rechargeOrderNo = order_no;
                            return;
                        } else if (Constants.debugEnabled) {
                            // Any channel other than "1" or "2" stops here.
                            UIUtils.showToast("错误代码：0x3000");
                        }
                    } else if (Constants.debugEnabled) {
                        UIUtils.showToast("错误代码：0x3001");
                    }
                } else if (Constants.debugEnabled) {
                    UIUtils.showToast("错误代码：0x3002");
                }
            } else if (resultBean != null) {
                UIUtils.showToast(resultBean.msg);
            } else {
                UIUtils.showToast("错误代码：0x3003");
            }
        }
        activity.dismissProgressDialog();
    }
}
