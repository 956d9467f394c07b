/*
 * Groups small records used across screens: a recommended person with a follow relation, an
 * industry or post option, a page of circle search results, and a post's full details with
 * comments and likes. getAttentioned is the only logic; it gives the relation after a follow or
 * unfollow.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 公共实体
 */
public class PublicEntityComponent {

	/**
	 * 推荐的人
	 */
	public static class FERecommendPeople implements Serializable {
		public String uid;
		public String name;
		public String company;
		public String post;
		public String area;
		public String flag;
		public String status;
		public String reason;
		/**
		 * 关系 0:已关注 2:互相关注 1:被关注 -2:无关系
		 */
		public String type;

		/**
		 * 关注或取消关注后的关系
		 */
		public static int getAttentioned(int type) {
			// Follow and unfollow flip one side of the relation: 0 and -2 swap, and 1 and 2 swap.
			// For example, someone who follows you (1) becomes mutual (2) once you follow back.
			// Other values come back unchanged. The person's type is a String, so callers parse it
			// first.
			switch (type) {
			case 0:
				return -2;
			case -2:
				return 0;
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				return type;
			}
		}
	}

	/**
	 * 行业、职位选择项
	 */
	public static class IndustryPost implements Serializable {
		public static final int O_FIRST = 1;
		public static final int O_THIRD = 3;
		public static final int O_FOUR = 4;
		public static final int O_FIVE = 5;

		public String name;
		public String industry_name;
		public String type;
		public String subtype;
		public String template;
		public int order;
		public boolean isShowSel;
	}

	/**
	 * 搜索圈子
	 */
	public static class RecCircleSearch implements Serializable {
		public List<FindCircle> list;
		/**
		 * An Integer, so a missing page count stays null.
		 */
		public Integer total_page;

		public static class FindCircle implements Serializable {
			public String cid;
			public String name;
			public String headimg;
			public String desc;
			public String nickname;
			public String currentmember;
			public String post_num;
		}
	}

	/**
	 * 动态详情
	 */
	public static class UsersDynamicDeltails implements Serializable {
		public String id;
		public String uid;
		public String name;
		public String company;
		public String post;
		public String status;
		public String flag;
		public String title;
		public String text;
		public String content;
		public String subtype;
		public String chatType;
		public String thumb_url;
		public String time;
		public String attention;
		public String collection_state;
		public String themeflag;
		public String privacy;
		public String approval_num;
		public String approval_state;
		public String view_num;
		public String reposts_num;
		public String comments_num;
		public String circlename;
		public String vote_id;
		public String deadline;
		public String actstatus;
		public int applyNum;
		public String isApply;
		public String origin_id;
		public String origin_uid;
		public String origin_name;
		public String origin_company;
		public String origin_post;
		public String origin_text;
		public String origin_time;
		public String origin_title;
		public String origin_subtype;
		public List<String> image;
		public List<Reviews> comments;
		public List<User> approval;
		public Map<Integer, List<Object>> maps;

		/**
		 * 评论
		 */
		public static class Reviews implements Serializable {
			public String cid;
			public String c_uid;
			public String c_name;
			public String c_time;
			public String r_uid;
			public String r_name;
			public String f_name;
			public String text;
		}
	}
}
