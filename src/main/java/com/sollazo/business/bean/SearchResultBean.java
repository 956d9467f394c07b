/*
 * Holds a user search result: success and hasmore flags, a group count, tags typed as
 * SearchTagBean.TagDetailBean so they compare by name, and SearchResultUsers entries with
 * shared-contact counts.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean implements Serializable {

    public int success;
    public int hasmore;
    public long groupCount;
    public List<SearchTagBean.TagDetailBean> tags;

    public List<SearchResultUsers> users;

    public class SearchResultUsers implements Serializable{

        public int id;
        public String name;
        public String post;
        public String area;
        public String distance;
        public int app;

        public String commonClue;
        public int friendsCount;
        public int contactCount;

    }
}
