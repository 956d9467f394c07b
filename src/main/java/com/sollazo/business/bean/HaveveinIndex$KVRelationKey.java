package com.sollazo.business.bean;

import java.util.List;

//热点条数
public class HaveveinIndex$KVRelationKey extends Base {
    private static final long serialVersionUID = 1L;

    public Integer id;

    /**
     * Nothing here keeps num equal to the size of users, and num may be null.
     */
    public Integer num;

    public String text;

    public List<HaveveinIndex$KVRecUser> users;
}
