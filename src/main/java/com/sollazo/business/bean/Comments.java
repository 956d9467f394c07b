/*
 * Plain comment record with the author's name and uid, a reply name and uid, a time string and an
 * int type.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

/**
 * 接收服务器发送的评论
 */
public class Comments implements Serializable {
    public static final long serialVersionUID = 1L;

    public String content;
    public String id;
    public String name;
    public long uid;
    public String replay_name;
    public long replay_uid;
    public String time;
    public int type;
}
