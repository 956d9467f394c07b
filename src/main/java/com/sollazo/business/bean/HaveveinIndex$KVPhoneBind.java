package com.sollazo.business.bean;

//登录成功后，弹出手机绑定
public class HaveveinIndex$KVPhoneBind extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Same single-text shape as KVPhoneIdentify, but the two are separate types.
     */
    public String text;
}
