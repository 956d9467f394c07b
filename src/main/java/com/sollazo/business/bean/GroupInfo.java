/*
 * Describes a group profile reply with ids, creator, logo, privileges and sections of member
 * statistics. Two enums map display labels to drawable ids for zodiac signs and sex, and the
 * nested static classes hold each statistics section and its child rows.
 */
package com.sollazo.business.bean;

import com.sollazo.business.R;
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
	/**
	 * A String here, even though member counts elsewhere in this class are ints.
	 */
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
	 * Each constant pairs a Chinese zodiac label with its icon drawable.
	 */
	public enum CONSTELLATION_TYPE {
		Aquarius("水瓶座", R.drawable.icon_aquarius), Pisces("双鱼座",
				R.drawable.icon_pisces), Aries("白羊座",
				R.drawable.icon_aries), Taurus("金牛座", R.drawable.icon_taurus), Gemini(
				"双子座", R.drawable.icon_gemini), Cancer("巨蟹座", R.drawable.icon_cancer), Leo(
				"狮子座", R.drawable.icon_leo), Virgo("处女座", R.drawable.icon_virgo), Libra(
				"天秤座", R.drawable.icon_libra), Scorpio("天蝎座", R.drawable.icon_scorpio), Sagittarius(
				"射手座", R.drawable.icon_sagittarius), Capricorn("摩羯座", R.drawable.icon_capricorn);
		/**
		 * This private label shadows Enum's name, and getRidByName compares against the label, not
		 * the constant's name.
		 */
		private String name;
		private int rid;

		CONSTELLATION_TYPE(String n, int r) {
			this.name = n;
			this.rid = r;
		}

		/**
		 * Checks the twelve labels in turn with equalsIgnoreCase and returns the first matching
		 * icon. For example, "狮子座" gives R.drawable.icon_leo, while "Leo" matches no label and
		 * gives -1. A null name also gives -1, because equalsIgnoreCase returns false for null.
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
		MAN("男", R.drawable.icon_sex_m), WOMEN("女", R.drawable.icon_sex_w);
		private String name;
		private int rid;

		SEX_TYPE(String n, int r) {
			this.name = n;
			this.rid = r;
		}

		/**
		 * Same lookup for the two sex labels: "男" gives icon_sex_m, "女" gives icon_sex_w, and
		 * anything else, including null, gives -1.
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

	public static class GroupInfoStatics implements Serializable {
		public String type;
		public List<GroupInfoStaticsChild> child;
		public String total;
		public String title;
		/**
		 * A String flag, not a boolean.
		 */
		public String hasset;// 是否 显示设置的人
		/**
		 * 菜单，是否展开
		 */
		public boolean isShow = false;
	}

	/**
	 * One row inside a statistics section; bold is an int, not a boolean.
	 */
	public static class GroupInfoStaticsChild implements Serializable {
		public long uid;
		public String icon;
		public String name;
		public String company;
		public String post;
		public int num;
		public int bold;
	}

}
