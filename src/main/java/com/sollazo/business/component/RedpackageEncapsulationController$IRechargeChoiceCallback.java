package com.sollazo.business.component;

public interface RedpackageEncapsulationController$IRechargeChoiceCallback {
    /**
     * Receives 2 for the WeChat row and 1 for the rl_alipay row.
     */
    void onChoice(int channel);
}
