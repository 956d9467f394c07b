package com.sollazo.business.bean;

public class HaveveinIndex$KVProfessionKey extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Same text and placeholder pair as KVPersonmarkKey and KVSetMytagKey.
     */
    public String text;

    public String placeholder;
}
