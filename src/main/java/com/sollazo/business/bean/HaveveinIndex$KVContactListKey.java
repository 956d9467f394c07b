package com.sollazo.business.bean;

import java.util.List;

/**
 * 通讯录
 */
public class HaveveinIndex$KVContactListKey extends Base {
    private static final long serialVersionUID = 1L;

    public String text;

    /**
     * Uses the same user element type as KVRecSty and KVRelationKey. It may be null.
     */
    public List<HaveveinIndex$KVRecUser> users;
}
