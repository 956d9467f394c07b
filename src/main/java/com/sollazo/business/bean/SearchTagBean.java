/*
 * Holds tag-search data: SearchMainData sections with a title, a type and an untyped data list,
 * plus several entry classes. Most classes are public-field holders. TagDetailBean adds name-based
 * equality, which SearchMainData inherits. TechnicalCateObj can fill itself from a JSONObject and
 * compares by id and name.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SearchTagBean implements Serializable {

    public int success;
    public List<SearchMainData> data;

    /**
     * Non-static, unlike TagDetailBean, so an instance needs an enclosing SearchTagBean and
     * serializes it along with itself.
     */
    public class HabbyPeoper implements Serializable {

        public String name;
        public String icon;
        public int uid;
        public int id;
    }

    public class HotDetailBean implements Serializable {

        public String keyword;

    }

    public class HotPeoper implements Serializable {

        public int hot;
        public String name;
        public String post;
        public int id;
        public int uid;
    }

    public static class NewTryst implements Serializable {

        public String id;
        public String title;
        public String topic_uid;
        public String address;
        public int join_num;
        public int max_join_num;
        public int money;
        public String cover;
        public String name;
        public String company;
        public String post;
    }

    public class SearchHotTags implements Serializable {

        public int success;
        public SearchMainData data;

    }

    /**
     * Inherits name, icon, colored and the name-based equals from TagDetailBean, so two sections
     * with the same name compare equal even if title or type differ.
     */
    public static class SearchMainData extends TagDetailBean {

//    "title": "热门标签",
//            "type": 0,
        public String title;
        public int type;
        public List<Object> data;
        public Object obj;

    }

    public static class ShortCutObj implements Serializable {
        public String id;
        public String value;
        public int type;
        public String title;
        public String content;
        public String color;
        public String url;
        public String rule;
        public int sortnum;
        public int width;
        public int height;
        public String default_rule;
    }

    public static class TagDetailBean implements Serializable {

//    "name":"产品经理","icon":"","colored":0
        public String name;
        public String icon;
        public int colored;

        /**
         * Equal to another TagDetailBean with the same non-null name, or to a String equal to
         * name; for example, a tag named "design" equals "design". Every other case, including two
         * tags whose names are both null, falls back to Object.equals, which is identity.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (o instanceof TagDetailBean) {
                TagDetailBean obj = (TagDetailBean) o;
                if (name != null && name.equals(obj.name)) {
                    return true;
                }
            } else if (o instanceof String) {
                if (o.toString().equals(name)) {
                    return true;
                }
            }
            return super.equals(o);
        }
    }

    public static class TechnicalCateObj implements Serializable {

        public static final int TYPE_SERVER = 0;
        public static final int TYPE_ALL = 1;

        public int id = 0;
        public String icon = "";
        public String name = "";

        public TechnicalCateObj() {

        }

        public TechnicalCateObj(JSONObject jsonObject) {
            parseJson(jsonObject);
        }

        private void parseJson(JSONObject jsonObject) {
            // A null object keeps the field initializers: id 0, empty icon and empty name.
            if (jsonObject == null) {
                return;
            }
            // optInt and optString give 0 and an empty string for missing keys instead of
            // throwing.
            id = jsonObject.optInt("id");
            icon = jsonObject.optString("icon");
            name = jsonObject.optString("name");
        }

        /**
         * Matches on id and name but ignores icon, so {id 3, name "x"} equals another {id 3, name
         * "x"} that has a different icon.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o == null || !(o instanceof TechnicalCateObj)) {
                return false;
            } else {
                TechnicalCateObj techniqCate = (TechnicalCateObj) o;
                return (techniqCate.id == id && techniqCate.name.equals(name));
            }

        }
    }

    public static class TrystObj implements Serializable {

        public int id;
        public String title;
        public String uid;
        public String cover;
    }
}
