package com.sollazo.business.bean;

import java.io.Serializable;

public class MineUserResult$BadgeInfos implements Serializable{
        public String icon;

        public String name;

        public String time;

        public String count;

        public String comment;

        public String id;

        public String adminname;

        /**
         * Fixed at construction to the MineUserResult passed in, and never reassigned.
         */
        final MineUserResult owner;

    public MineUserResult$BadgeInfos(MineUserResult result) {
        owner = result;
    }
}
