package com.sollazo.business.bean;

import java.io.Serializable;

//评论的人的信息
public class HuodongDetail$HuodongDetailBean$CommentPerson implements Serializable {
    public String c_uid;

    public String c_name;

    public String r_uid;

    public String r_name;

    public String f_name;

    public String f_id;

    public String text;

    public String c_time;

    public String is_repost;

    public String cid;

    public String type;

    /**
     * Ties this comment to its HuodongDetailBean. It is set once by the constructor and never
     * reassigned.
     */
    final HuodongDetail$HuodongDetailBean owner;

    /**
     * There is no no-argument constructor, so every instance needs its owning bean.
     */
    public HuodongDetail$HuodongDetailBean$CommentPerson(HuodongDetail$HuodongDetailBean bean) {
        owner = bean;
    }
}
