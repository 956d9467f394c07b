package com.sollazo.business.bean;

public class HaveveinIndex$KVWeiboBindKey extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only text, which stays null until assigned.
     */
    public String text;
}
