/*
 * Balance-row handler for the tryst dialog when the price exceeds the balance or either value
 * failed to parse. It only shows an insufficient-balance toast.
 */
package com.sollazo.business.component;

import android.view.View;

import com.sollazo.business.utils.UIUtils;

class TrystLowBalanceListener implements View.OnClickListener {
    final RedpackageEncapsulationController controller;

    TrystLowBalanceListener(RedpackageEncapsulationController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        UIUtils.showToast("余额不足");
    }
}
