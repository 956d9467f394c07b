/*
 * Handles the server reply to a tryst payment. It checks for success, decodes the signature and
 * data with the shared JJSONKit and the message key, finds the order number in a way that depends
 * on the channel, and checks it against signature field 0. A match then starts the channel's
 * payment: openPingPlusPlusPayment for channel 1, WeChat pay for channel 2, or a delayed
 * TrystBalancePaidTask for channel 3. Failures show numbered codes in debug builds. The progress
 * dialog is dismissed at the end of every path except the unknown-channel return, which dismisses
 * it itself.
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

/**
 * Result handler for submitTrystPay.
 */
class TrystPayResultCallback implements RedpackageEncapsulationController.RPCallback {
    final RedpackageEncapsulationController controller;
    /**
     * Supplied by the caller and used for both decodes, so the signature and the data go through
     * the same instance.
     */
    private final JJSONKit kit;
    private final TrystPayBean bean;
    private final BaseActivity activity;

    TrystPayResultCallback(RedpackageEncapsulationController controller, JJSONKit kit, TrystPayBean bean,
            BaseActivity activity) {
        this.controller = controller;
        this.kit = kit;
        this.bean = bean;
        this.activity = activity;
    }

    @Override
    public void onResult(String data, String msgKey) {
        if (InfoMethod.isValidString(data)) {
            PaymentRequestResultBean resultBean = GsonUtils.fromJson(data, PaymentRequestResultBean.class);
            if (resultBean != null && resultBean.success == 1) {
                String signature = kit.decodeSignature(resultBean.signature);
                // The message key from the request decodes the data; the signature is decoded
                // without it.
                String pData = kit.decode(resultBean.data, msgKey);
                if (InfoMethod.isValidString(signature) && signature.contains("_")
                        && InfoMethod.isValidString(pData)) {

                    // Stays empty if the channel branch finds no order number, and an empty value
                    // then only matches a signature whose field 0 is also empty.
                    String order_no = "";
                    // Channels 1 and 2 carry JSON, and the order number comes from its order_no
                    // field.
                    if (bean.channel == 1 || bean.channel == 2) {
                        order_no = JSONUtils.getString(pData, "order_no", "");
                        String amount = JSONUtils.getString(pData, "amount", "");
                    } else if (bean.channel == 3) {
                        // Channel 3 carries "_" fields with the order number at index 0. Fewer
                        // than four fields leaves it empty.
                        if (pData.contains("_")) {
                            // For example, pData "N1_a_b_9" gives four fields and order number
                            // "N1"; "N1_a" has only two, so the order number stays empty.
                            String[] pDataArray = pData.split("_");
                            if (pDataArray != null && pDataArray.length >= 4) {
                                order_no = pDataArray[0];
                                String amount = pDataArray[3];
                            } else if (Constants.debugEnabled) {
                                UIUtils.showToast("错误代码：0x4008");
                            }
                        } else if (Constants.debugEnabled) {
                            UIUtils.showToast("错误代码：0x4007");
                        }
                    } else {
                        // An unknown channel returns early and skips the final dismiss, so both
                        // dialogs are closed here.
                        controller.dismissPayDialog();
                        activity.dismissProgressDialog();
                        if (Constants.debugEnabled) {
                            UIUtils.showToast("错误代码：0x4006");
                        }
                        return;
                    }
                    String[] signArray = signature.split("_");
                    // The signature needs at least four fields, with field 0 equal to the order
                    // number.
                    if (signArray != null && signArray.length >= 4
                            && TextUtils.equals(signArray[0], order_no)) {
                        // For channel 3 the delayed task receives the signature fields and posts
                        // field 0, the verified order number, in TrystPayEvent before finishing
                        // the activity. Because the post only schedules it, the progress dialog at
                        // the end of this method closes before that task runs.
                        if (bean.channel == 1) {
                            // Recorded before the payment screen opens, unlike in the recharge
                            // flow.
                            RedpackageEncapsulationController.payOrderNo = order_no;
                            controller.openPingPlusPlusPayment(activity, pData);
                        } else if (bean.channel == 2) {
                            RedpackageEncapsulationController.payOrderNo = order_no;
                            RedpackageEncapsulationController.openWxPayFor(controller, activity, pData);
                        } else if (bean.channel == 3) {
                            // Balance payment needs no external screen, so it finishes after 50
                            // ms.
                            controller.handler.postDelayed(new TrystBalancePaidTask(this, signArray, activity), 50);
                        } else if (Constants.debugEnabled) {
                            UIUtils.showToast("错误代码：0x4005");
                        }
                    } else if (Constants.debugEnabled) {
                        UIUtils.showToast("错误代码：0x4004");
                    }
                } else if (Constants.debugEnabled) {
                    UIUtils.showToast("错误代码：0x4003");
                }
            } else if (resultBean != null) {
                // The server's failure message is shown in release builds too.
                UIUtils.showToast(resultBean.msg);
            } else {
                // A reply that cannot be parsed shows this code in release builds as well, unlike
                // the other codes here.
                UIUtils.showToast("错误代码：0x4002");
            }
        } else if (Constants.debugEnabled) {
            UIUtils.showToast("错误代码：0x4001");
        }
        // When channel 3 succeeds, this runs while the balance task is still only scheduled, so
        // the dialog closes about 50 ms before the success toast.
        activity.dismissProgressDialog();
    }
}
