package com.sollazo.business.bean;

public class HaveveinIndex$KVSignIn extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Only text and tips, and both stay null until assigned.
     */
    public String text;

    public String tips;
}
