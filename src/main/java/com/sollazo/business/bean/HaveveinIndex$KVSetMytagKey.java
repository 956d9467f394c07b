package com.sollazo.business.bean;

public class HaveveinIndex$KVSetMytagKey extends Base {
    private static final long serialVersionUID = 1L;

    public String text;

    /**
     * Same text and placeholder pair as KVProfessionKey; both may be null.
     */
    public String placeholder;
}
