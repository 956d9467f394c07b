package com.sollazo.business.bean;

import java.util.List;

public class MyTopicsBean extends BaseDataBean {
    /**
     * hasmore is a primitive int and is 0 when not set.
     */
    public int hasmore;

    public List<MyTopicsBean$Topic> data;
}
