package com.sollazo.business.bean;

//个人签名(头像评分)
public class HaveveinIndex$KVPostTopic extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * text, placeholder and tips are independent strings, and any of them may be null.
     */
    public String text;

    public String placeholder;

    public String tips;
}
