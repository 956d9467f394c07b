package com.sollazo.business.bean;

/**
 * 相册上传
 */
public class HaveveinIndex$KVSetPhotosKey extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only text, which stays null until assigned.
     */
    public String text;
}
