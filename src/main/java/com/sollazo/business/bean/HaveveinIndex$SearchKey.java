package com.sollazo.business.bean;

public class HaveveinIndex$SearchKey extends Base {
    /**
     * All four fields are strings, so value here is not an Object like BlockData.value.
     */
    public String bid;

    public String title;

    public String type;

    public String value;
}
