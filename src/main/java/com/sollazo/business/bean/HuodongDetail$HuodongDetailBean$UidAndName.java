package com.sollazo.business.bean;

import java.io.Serializable;

//活动的评论中的用户名和id字段
public class HuodongDetail$HuodongDetailBean$UidAndName implements Serializable {
        public String uid;
        public String name;
        final HuodongDetail$HuodongDetailBean owner;
        @Override
        public String toString() {
            // Only uid and name appear in the text; owner is left out.
            return "UidAndName [uid=" + uid + ", name=" + name + "]";
        }
    /**
     * Needs the owning bean, and owner cannot change afterwards.
     */
    public HuodongDetail$HuodongDetailBean$UidAndName(HuodongDetail$HuodongDetailBean bean) {
        owner = bean;
    }
}
