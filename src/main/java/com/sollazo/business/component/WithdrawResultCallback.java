/*
 * Handles the server reply to a bank card withdrawal. On success it decodes the signature and data
 * with the shared JJSONKit and the message key, and checks that the two agree. It then opens the
 * success screen with the data and the reply's apply and done times, saves the card details and
 * closes the current screen. Server failures show the reply's message, other failures show
 * numbered codes in debug builds, and the progress dialog closes on every path.
 */
package com.sollazo.business.component;

import android.text.TextUtils;

import com.sollazo.business.bean.WithDrawToBankCardBean;
import com.sollazo.business.bean.WithDrawToBankResultBean;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.wallet.WithdrawCashToBankCardSuccessActivity;
import com.sollazo.jjsonkit.JJSONKit;

/**
 * Result handler for withdrawToBankCard.
 */
class WithdrawResultCallback implements RedpackageEncapsulationController.RPCallback {
    final RedpackageEncapsulationController controller;
    private final JJSONKit kit;
    private final BaseActivity activity;
    private final WithDrawToBankCardBean bean;

    WithdrawResultCallback(RedpackageEncapsulationController controller, JJSONKit kit,
            BaseActivity activity, WithDrawToBankCardBean bean) {
        this.controller = controller;
        this.kit = kit;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onResult(String data, String msgKey) {
        if (InfoMethod.isValidString(data)) {
            WithDrawToBankResultBean resultBean = GsonUtils.fromJson(data, WithDrawToBankResultBean.class);
            if (resultBean != null && resultBean.success == 1) {
                String signature = kit.decodeSignature(resultBean.signature);
                String pData = kit.decode(resultBean.data, msgKey);
                if (InfoMethod.isValidString(signature) && signature.contains("_")
                        && InfoMethod.isValidString(pData) && pData.contains("_")) {
                    // For example, data "A_B_C" and signature "A_B_X" pass, since only fields 0
                    // and 1 must match, and "B" goes to the success screen.
                    String[] signarray = signature.split("_");
                    String[] dataarray = pData.split("_");
                    // Data and signature must each have at least three "_" fields and agree on the
                    // first two. Data field 1 is passed on to the success screen.
                    if (dataarray != null && signarray != null && dataarray.length >= 3 && signarray.length >= 3
                            && TextUtils.equals(dataarray[0], signarray[0]) && TextUtils.equals(dataarray[1], signarray[1])) {
                        WithdrawCashToBankCardSuccessActivity.start8(activity, dataarray[1], resultBean.applytime, resultBean.donetime);

                        // Saved only after a verified success. The amount is blanked, so only
                        // holder, number and phone persist.
                        WithDrawToBankCardBean cardBean = new WithDrawToBankCardBean();
                        // These values come from the bean of the withdrawal request, not from the
                        // reply.
                        cardBean.username = bean.username;
                        cardBean.cardnum = bean.cardnum;
                        cardBean.amount = "";
                        cardBean.phone = bean.phone;

                        controller.saveBankCardInfo(cardBean);
                        // Closes the withdrawal screen once the success screen has been started.
                        activity.finish();
                    } else if (Constants.debugEnabled) {
                        UIUtils.showToast("错误代码：0x2005");
                    }
                } else if (Constants.debugEnabled) {
                    UIUtils.showToast("错误代码：0x2006");
                }
            } else if (resultBean != null) {
                // The server's failure message is shown regardless of debug mode.
                UIUtils.showToast(resultBean.msg);
            } else {
                UIUtils.showToast("错误代码：0x2007");
            }
        }
        // Reached on every path, including an empty reply, which shows nothing else, so the dialog
        // always closes.
        activity.dismissProgressDialog();
    }
}
