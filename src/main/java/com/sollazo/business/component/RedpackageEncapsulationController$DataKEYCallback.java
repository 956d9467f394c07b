package com.sollazo.business.component;

import com.sollazo.business.ui.main.BaseActivity$DataCallback;

/**
 * 将请求时生成的密钥与响应一起交给回调，用于解密响应数据
 */
public class RedpackageEncapsulationController$DataKEYCallback implements BaseActivity$DataCallback<String> {
    /**
     * The key that encode produced for the request. It is needed to decode the response's data
     * field.
     */
    String key;
    RedpackageEncapsulationController$RPCallback callback;

    public RedpackageEncapsulationController$DataKEYCallback(String key, RedpackageEncapsulationController$RPCallback callback) {
        super();
        this.key = key;
        this.callback = callback;
    }

    /**
     * isCache is ignored, and a null callback drops the response.
     */
    @Override
    public void onResult(String data, boolean isCache) {

        if (callback != null) {
            callback.onResult(data, key);
        }
    }

}
