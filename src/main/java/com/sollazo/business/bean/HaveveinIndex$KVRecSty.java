package com.sollazo.business.bean;

import java.util.List;

public class HaveveinIndex$KVRecSty extends Base {
    private static final long serialVersionUID = 1L;

    public String type;

    public List<HaveveinIndex$KVRecUser> users;

    /**
     * As in KVRecGroupStyFour, skip is boxed here, and users may be null.
     */
    public Integer skip;
}
