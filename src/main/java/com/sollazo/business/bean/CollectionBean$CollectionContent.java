package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionBean$CollectionContent implements Serializable {
    public static final long serialVersionUID = 1L;
    public ArrayList<ArrayList<Long>> meetDates;
    public String name;
    public String post;
    public String address;
    public String begintime;
    public String endtime;
    public String time;
    public int datetype;
    public String message;
    public String image;
    public String comment_num;
    public String outside_num;
    public String title;
    final CollectionBean this$0;

    public CollectionBean$CollectionContent(CollectionBean bean) {
        this$0 = bean;
        meetDates = new ArrayList<ArrayList<Long>>();
    }


}
