package com.sollazo.business.bean;

//欢迎回来
public class HaveveinIndex$KVWelcomeBackKey extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only text, which stays null until assigned.
     */
    public String text;
}
