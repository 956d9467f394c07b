package com.sollazo.business.component;

public interface RedpackageEncapsulationController$RPCallback {
    /**
     * msgKey is the key produced when the request was encoded.
     */
    void onResult(String data, String msgKey);
}
