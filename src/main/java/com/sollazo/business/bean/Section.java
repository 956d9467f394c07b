/*
 * Models a section made of BlockData modules. Each module has an id, title, icon, display flags,
 * an untyped text value and a list of SignInfo activity entries. The nested classes are non-static
 * public-field holders.
 */
package com.sollazo.business.bean;

import java.util.List;

/**
 * 分区
 */
public class Section {
    public List<BlockData> blockdata;

    /* 分区 - 模块 */
    public class BlockData {

        public String bid;
        public String title;
        public String icon;
        public int time;
        public int shownew;
        public String type;
        public Object text;
        public String value;
        public int status;
        public List<SignInfo> activity;
        public int flag;

        public class SignInfo {

            public String text;
            public String id;
            public String uid;
            public String type;
            public String num;

        }
    }
}
