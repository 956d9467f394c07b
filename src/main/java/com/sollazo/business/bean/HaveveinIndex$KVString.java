package com.sollazo.business.bean;

public class HaveveinIndex$KVString extends Base {
    private static final long serialVersionUID = 1L;

    /**
     * valstr stays unparsed, so any structure must be read from it by the caller.
     */
    public String valstr;
}
