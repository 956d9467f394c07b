package com.sollazo.business.bean;

//验证登录的手机
public class HaveveinIndex$KVPhoneIdentify extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Same single-text shape as KVPhoneBind; the two are not interchangeable.
     */
    public String text;
}
