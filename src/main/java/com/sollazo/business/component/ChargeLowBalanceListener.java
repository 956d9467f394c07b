/*
 * Balance-row click handler that showChargeDialog installs when funds fall short or the numbers
 * could not be parsed. balanceCheckFailed, set by that parse attempt, chooses a coded toast over
 * the plain insufficient-balance toast.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.utils.UIUtils;

class ChargeLowBalanceListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;

    ChargeLowBalanceListener(RedpackageEncapsulationController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.balanceCheckFailed) {
            UIUtils.showToast("错误代码：0x1011");
        } else {
            UIUtils.showToast("余额不足");
        }
    }
}
