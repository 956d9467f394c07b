package com.sollazo.business.bean;

//精确人脉设置企业
public class HaveveinIndex$KVSetPartcompanysKey extends Base {
    private static final long serialVersionUID = 1L;

    public String text;

    /**
     * tips is separate from text, and both stay null until assigned.
     */
    public String tips;
}
