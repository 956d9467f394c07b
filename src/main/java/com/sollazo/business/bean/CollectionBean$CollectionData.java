package com.sollazo.business.bean;

import java.io.Serializable;

public class CollectionBean$CollectionData implements Serializable {
    public static final long serialVersionUID = 1L;
    public String from_id;
    public String from_uid;
    public String created_at;
    public CollectionBean$CollectionContent content;
    public String id;
    public int isdelete;
    public String type;
    public String uid;
    public String updated_at;
    final CollectionBean this$0;

    public CollectionBean$CollectionData(CollectionBean bean) {
        this$0 = bean;
    }


}
