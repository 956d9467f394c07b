/*
 * Handles the reply to submitCharge. The reply is parsed, its signature and payload are decoded
 * with the request's key, and the payload becomes a PPPChargeBean whose field layout depends on
 * bean.channel and bean.type. Except for type 3, the decoded amount and order number must match
 * signature fields before anything proceeds. A match finishes a free or balance charge 50 ms later
 * on the controller's handler. For channels 1 and 2 it instead stores a chat bean in the static
 * redPackageChatBean and launches Ping++ (channel 1) or the WeChat entry activity (channel 2) with
 * the raw payload.
 */
package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.bean.PChargeBean;
import com.sollazo.business.bean.PPPChargeBean;
import com.sollazo.business.bean.PaymentRequestResultBean;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.jjsonkit.JJSONKit;

class ChargeResultCallback implements RedpackageEncapsulationController.RPCallback {
    final RedpackageEncapsulationController controller;
    private final JJSONKit kit;
    private final PChargeBean bean;
    private final BaseActivity activity;

    ChargeResultCallback(RedpackageEncapsulationController controller, JJSONKit kit, PChargeBean bean,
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

                // Both decoded values pass through nullToEmpty because signature.split runs below,
                // before the isValidString check.
                String signature = InfoMethod.nullToEmpty(kit.decodeSignature(resultBean.signature));
                String pData = InfoMethod.nullToEmpty(kit.decode(resultBean.data, msgKey));

                String[] signArray = signature.split("_");
                // For non-type-3 beans on channels 1 to 3, a null left here makes the verification
                // below fail.
                PPPChargeBean pChargeBean = null;

                if (InfoMethod.isValidString(signature) && signature.contains("_")
                        && InfoMethod.isValidString(pData)) {
                    switch (bean.channel) {
                        case 0:
                            String[] dataArray = pData.split("_");
                            // Channel 0 needs at least four fields and takes the amount from index
                            // 2; for example, "a_b_0_c" gives "0". No order number is read.
                            if (dataArray != null && dataArray.length >= 4) {
                                pChargeBean = new PPPChargeBean();
                                pChargeBean.amount = dataArray[2];
                                pChargeBean.order_no = "";
                            }
                            break;
                        case 1:
                        case 2:
                            // Channels 1 and 2 carry a JSON payload, and the same string is later
                            // passed unchanged to the payment activity.
                            pChargeBean = GsonUtils.fromJson(pData, PPPChargeBean.class);
                            break;
                        case 3:
                            // Balance payloads are underscore-separated. Type 3 reads the amount
                            // at index 2 and the order at index 4, and four fields give an amount
                            // only. Other types need five fields, with the order at index 0 and
                            // the amount at index 3.
                            switch (bean.type) {
                                case 3:
                                    String[] tryArray = pData.split("_");
                                    if (tryArray != null && tryArray.length >= 5) {
                                        pChargeBean = new PPPChargeBean();
                                        pChargeBean.amount = tryArray[2];
                                        pChargeBean.order_no = tryArray[4];
                                    } else if (tryArray != null && tryArray.length >= 4) {
                                        pChargeBean = new PPPChargeBean();
                                        pChargeBean.amount = tryArray[2];
                                    }
                                    break;
                                default:
                                    String[] pddArray = pData.split("_");
                                    if (pddArray != null && pddArray.length >= 5) {
                                        pChargeBean = new PPPChargeBean();
                                        pChargeBean.amount = pddArray[3];
                                        pChargeBean.order_no = pddArray[0];
                                    }
                                    break;
                            }
                            break;
                        default:
                            // This path returns early, so it dismisses the progress dialog itself
                            // along with the pay dialog.
                            controller.dismissPayDialog();
                            activity.dismissProgressDialog();
                            if (Constants.debugEnabled) {
                                UIUtils.showToast("错误代码：0x1006");
                            }
                            return;
                    }

                    // Type 3 skips this check. Otherwise the reply passes when the channel is 0
                    // and signature index 2 equals the amount, or when the signature has at least
                    // five fields with the order number at index 0 and the amount at index 3.
                    // Example: type 1 on channel 3 with payload "N1_a_b_500_c" yields order N1 and
                    // amount 500, so signature "N1_x_y_500_z" passes.
                    if (bean.type != 3
                            && ((bean.channel != 0 || !TextUtils.equals(signArray[2], pChargeBean.amount))
                            && (pChargeBean == null || signArray == null || signArray.length < 5
                            || !TextUtils.equals(signArray[0], pChargeBean.order_no)
                            || !TextUtils.equals(signArray[3], pChargeBean.amount)))) {
                        if (Constants.debugEnabled) {
                            UIUtils.showToast("错误代码：0x1004");
                        }
                    } else {
                        switch (bean.channel) {
                            case 0:
                                // Channel 0 opens no payment screen; finishing is handed to
                                // FreeChargeFinishTask after 50 ms.
                                controller.handler.postDelayed(new FreeChargeFinishTask(this, bean, activity), 50);
                                break;
                            case 1:
                                // Stored statically before the payment screen starts. The id is
                                // signature index 4, order_no comes from the decoded payload, and
                                // fromID 2 marks channel 1 (channel 2 uses 1).
                                RedpackageEncapsulationController$RedPackageChatBean sendRedPacketBean = new RedpackageEncapsulationController$RedPackageChatBean();
                                sendRedPacketBean.id = signArray[4];
                                sendRedPacketBean.return_time = resultBean.return_time;
                                sendRedPacketBean.tip = bean.tip;
                                sendRedPacketBean.order_no = pChargeBean.order_no;
                                sendRedPacketBean.fromID = 2;
                                RedpackageEncapsulationController.redPackageChatBean = sendRedPacketBean;

                                // The decoded payload becomes Ping++'s charge extra, launched with
                                // request code 10.
                                controller.openPingPlusPlusPayment(activity, pData);
                                break;
                            case 2:
                                RedpackageEncapsulationController$RedPackageChatBean sendRedPacketBean2 = new RedpackageEncapsulationController$RedPackageChatBean();
                                sendRedPacketBean2.id = signArray[4];
                                sendRedPacketBean2.return_time = resultBean.return_time;
                                sendRedPacketBean2.tip = bean.tip;
                                sendRedPacketBean2.order_no = pChargeBean.order_no;
                                sendRedPacketBean2.fromID = 1;
                                RedpackageEncapsulationController.redPackageChatBean = sendRedPacketBean2;

                                // Goes through the static bridge because openWxPay is private; it
                                // uses the same payload and request code as channel 1.
                                RedpackageEncapsulationController.openWxPayFor(controller, activity, pData);
                                break;
                            case 3:
                                // Balance payments finish through BalanceChargeFinishTask after
                                // the same 50 ms delay as channel 0.
                                controller.handler.postDelayed(new BalanceChargeFinishTask(this, bean, activity), 50);
                                break;
                            default:
                                if (Constants.debugEnabled) {
                                    UIUtils.showToast("错误代码：0x1005");
                                }
                                break;
                        }
                    }
                } else if (Constants.debugEnabled) {
                    UIUtils.showToast("错误代码：0x1003");
                }
            } else if (resultBean != null) {
                // A reply whose success is not 1 shows the server's own msg, in every build and
                // not only in debug.
                UIUtils.showToast(resultBean.msg);
            } else {
                UIUtils.showToast("错误代码：0x1002");
            }
        }
        activity.dismissProgressDialog();
    }
}
