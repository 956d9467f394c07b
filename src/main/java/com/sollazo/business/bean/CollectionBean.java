package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class CollectionBean implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * 收藏列表
     */

    public String uid;
    public String action;
    public String return_time;
    public int hasmore;
    public int success;
    public List<CollectionBean$CollectionData> data;
}
