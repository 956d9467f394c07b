package com.sollazo.business.bean;

public class HaveveinIndex$KVPropertyKey extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Holds only text, which stays null until assigned.
     */
    public String text;
}
