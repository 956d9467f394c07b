package com.sollazo.business.bean;

/**
 * The shared user entry for the KVRecSty, KVContactListKey and KVRelationKey lists.
 */
public class HaveveinIndex$KVRecUser extends Base {
    private static final long serialVersionUID = 1L;

    public String uid;

    public String name;

    public String flag;

    public String status;
}
