/*
 * Holds tag detail data: counts for geo, tag and friends, a list of GroupInfo.GroupInfoStatics
 * entries, an attention flag and a friends list.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TagDetailBean implements Serializable {
    public int success;
    public long geo;
    public long tag;
    public long friendsnum;
    public List<GroupInfo.GroupInfoStatics> list;
    public boolean isattention;
    public List<FriendsBean> friends;

    /**
     * Uses boxed Integer, so a count can be null when unset, unlike the long counts on the outer
     * class.
     */
    public class CountBean implements Serializable {
        public Integer geo;
        public Integer tag;
    }

    public class StatsBean implements Serializable {
        public Map<String, Integer> child;
    }

    public class FriendsBean implements Serializable {
        public String name;
        public int id;
        public String post;
    }
}
