package com.sollazo.business.bean;

public class HaveveinIndex$KVMishuInviteKey extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * This is the only field, and it stays null until assigned.
     */
    public String text;
}
