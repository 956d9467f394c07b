package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {

	public int success;
	public int type;
	public long gid;
	public String creatoruid;
	public String creator;
	public String logo;
	public int privilege;
	public String desc;
	public String gname;
	public int uid;
	public String total;
	public int tip;
	public String return_time;
	public List<GroupInfoStatics> statics;
	public String action;
	public int join_state;
	public int role;
	public String qrcode;
	public String expire_tip;

	/**
	 * Maps each sign's Chinese name to a fixed int rid. A new sign has to be added both to the
	 * constant list and to getRidByName.
	 */
	public enum CONSTELLATION_TYPE {
		Aquarius("水瓶座", 2130837800), Pisces("双鱼座",
				2130837857), Aries("白羊座",
				2130837801), Taurus("金牛座", 2130837886), Gemini(
				"双子座", 2130837820), Cancer("巨蟹座", 2130837806), Leo(
				"狮子座", 2130837829), Virgo("处女座", 2130837888), Libra(
				"天秤座", 2130837830), Scorpio("天蝎座", 2130837867), Sagittarius(
				"射手座", 2130837864), Capricorn("摩羯座", 2130837807);
		private String name;
		private int rid;

		CONSTELLATION_TYPE(String n, int r) {
			this.name = n;
			this.rid = r;
		}

		/**
		 * Checks the names one by one with equalsIgnoreCase. A null or unknown name returns -1, so
		 * callers must test for -1 before using the id.
		 */
		public static int getRidByName(String name) {
			if (Aquarius.name.equalsIgnoreCase(name)) {
				return Aquarius.rid;
			}
			if (Pisces.name.equalsIgnoreCase(name)) {
				return Pisces.rid;
			}
			if (Aries.name.equalsIgnoreCase(name)) {
				return Aries.rid;
			}
			if (Taurus.name.equalsIgnoreCase(name)) {
				return Taurus.rid;
			}
			if (Gemini.name.equalsIgnoreCase(name)) {
				return Gemini.rid;
			}
			if (Cancer.name.equalsIgnoreCase(name)) {
				return Cancer.rid;
			}
			if (Leo.name.equalsIgnoreCase(name)) {
				return Leo.rid;
			}
			if (Virgo.name.equalsIgnoreCase(name)) {
				return Virgo.rid;
			}
			if (Libra.name.equalsIgnoreCase(name)) {
				return Libra.rid;
			}
			if (Scorpio.name.equalsIgnoreCase(name)) {
				return Scorpio.rid;
			}
			if (Sagittarius.name.equalsIgnoreCase(name)) {
				return Sagittarius.rid;
			}
			if (Capricorn.name.equalsIgnoreCase(name)) {
				return Capricorn.rid;
			}
			return -1;
		}
	};

	public enum SEX_TYPE {
		MAN("男", 2130837876), WOMEN("女", 2130837877);
		private String name;
		private int rid;

		SEX_TYPE(String n, int r) {
			this.name = n;
			this.rid = r;
		}

		/**
		 * The same lookup for the two sexes. Anything other than 男 or 女, including null, gives -1.
		 */
		public static int getRidByName(String name) {
			if (MAN.name.equalsIgnoreCase(name)) {
				return MAN.rid;
			}
			if (WOMEN.name.equalsIgnoreCase(name)) {
				return WOMEN.rid;
			}
			return -1;
		}
	}

	/**
	 * One statistics section. isShow is a UI flag that starts collapsed and is serialized with the
	 * rest.
	 */
	public static class GroupInfoStatics implements Serializable {
		public String type;
		public List<GroupInfoStaticsChild> child;
		public String total;
		public String title;
		public String hasset;// 是否 显示设置的人
		/**
		 * 菜单，是否展开
		 */
		public boolean isShow = false;
	}

	public static class GroupInfoStaticsChild implements Serializable {
		/**
		 * uid is a long here, while GroupInfo.uid is an int.
		 */
		public long uid;
		public String icon;
		public String name;
		public String company;
		public String post;
		public int num;
		public int bold;
	}

}
