/*
 * Holds one page of recommended content: a list of ContentInfo posts and a hasmore flag. Each post
 * carries author fields, text, images, counters and an inline list of comments. All types are
 * public-field holders with no logic, and the inner classes are non-static, so creating one by
 * hand needs an enclosing instance.
 */
package com.sollazo.business.bean;

import java.util.List;

public class SearchCommendResult {

    public List<ContentInfo> content;
    public int hasmore;

    /**
     * Reuses ContentInfo for its data list.
     */
    public class CircleBar {
        public List<ContentInfo> data;
    }

    public class ContentInfo{

        public String cid;
        public String status;
        public String comment;
        public String flag;
        public String name;
        public String uid;
        public String company;
        public String post;
        public String text;
        public String time;
        public String type;
        public String city;
        public String id;
        public List<String> image;
        public String subtype;
        public String title;

        public String vote_id;
        public String approval_num;//点赞数量
        public String comments_num;
        public String approval_uids;//点赞用户id
        public List<Comments> comments;//评论信息

        public String reposts_num;//转发数量
        public String view_num;//浏览数量
        public String tag;
        public int approval_state;

        public String themeflag;

        public class Comments{
            public String text;
            public String c_name;
            public String c_uid;
        }
    }
}
