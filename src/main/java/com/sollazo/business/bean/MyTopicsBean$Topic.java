package com.sollazo.business.bean;

import java.io.Serializable;

public class MyTopicsBean$Topic implements Serializable {
        /**
         * id and type are primitive ints and default to 0.
         */
        public int id;
        public String icon;
        public String name;
        public String desc;
        public int type;
}
