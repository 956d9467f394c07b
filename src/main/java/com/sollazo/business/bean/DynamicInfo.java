/*
 * Models one feed item from the server: a post, an event, a repost, a link or a tryst, told apart
 * by the type field and the TYPE_ constants, plus event data such as times, limits, location and
 * join state. Most members are public fields with getters and setters that just read or write
 * them, so both paths reach the same state. copyContent pulls editable content from another item,
 * and equals matches items by id or cid. getOriginalId resolves a repost to its source id, and
 * getTrystTime turns begintime and endtime into display text through TimeUtil.
 */
package com.sollazo.business.bean;

import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class DynamicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 动态类型
	 */
	public static final int TYPE_DYNAMIC = 20001;
	/**
	 * 活动类型
	 */
	public static final int TYPE_HUODONG = 20002;
	/**
	 * 转发类型（带原创类型)
	 */
	public static final int TYPE_FORWARD = 20003;
	/**
	 * 连接
	 */
	public static final int TYPE_LINK = 20005;

	/**
	 * 约定
	 */
	public static final int TYPE_TRYST = 0x4E28;

	/**
	 * 反向约定
	 */
	public static final int TYPE_REVERSED_TRYST = 0x4E29;

	/**
	 * Named codes for a join state, running from -1 for not logged in to 3 for ended; nothing in
	 * this class compares join_state against them.
	 */
	public static class FeedJoinStateConstant {
		/** 未登录 */
		public static final int NOREGIST = -1;
		/** 0未参与 */
		public static final int Apply = 0;
		/** 1已参与 */
		public static final int REGISTERED = 1;
		public static final int REFUSED = 2;
		/** 3结束 */
		public static final int OVER = 3;
	}

	/**
	 * One invited member of a tryst, kept as uid and name strings; join_list starts empty, not
	 * null.
	 */
	public static class TrystJoinMember implements Serializable {
		public String uid;
		public String name;
	}

	/**
	 * 约定中被邀请的成员列表
	 */
	public List<TrystJoinMember> join_list = new ArrayList<DynamicInfo.TrystJoinMember>();

	/**
	 * 约定时间
	 */
	public String trystTime;

	/**
	 * 大区列表
	 */
	public ArrayList<String> cate = new ArrayList<String>();

	/**
	 * 位置
	 */
	public ArrayList<String> address_type = new ArrayList<String>();

	/**
	 * 动态id
	 */
	public int id;
	/**
	 * 评论数
	 */
	public int comment_num;
	/**
	 * 转发数
	 */
	public int reposts_num;

	/**
	 * 内部分享
	 */
	public int inner_repost_num;
	/**
	 * 审核人数
	 */
	public int approval_num;
	/**
	 * 浏览数
	 */
	public int view_num;
	/**
	 * 3*N短id
	 */
	public String cid;
	/**
	 * 动态名字
	 */
	public String name;
	/**
	 * 动态公司
	 */
	public String company;
	/**
	 * 动态职务
	 */
	public String post;
	/**
	 * 标题
	 */
	public String title;

	public int money;

	/**
	 * 内容
	 */
	public List<PublishContentInfo> content;

	/**
	 * 图片数
	 */
	public int pic_num;

	/**
	 * 是否私密（0公开，1不公开）（hide）
	 */
	public int private_;
	/**
	 * 开始时间（秒）
	 */
	public long begintime;
	/**
	 * 结束时间 （秒）
	 */
	public long endtime;
	/**
	 * 结束时间 （秒）
	 */
	public String maxTime;
	/**
	 * 审核状态（0不审核 1 审核）
	 */
	public int applycheck;
	/**
	 * 截止时间（以活动的开始时间为准）
	 */
	public String deadline;
	/**
	 * 最大参与人数 无限制用0表示（limit）
	 */
	public int pernumber;
	/**
	 * 联系电话多个使用,分割（callnum）
	 */
	public String applyform = "";
	/**
	 * 经度
	 */
	public double lng;
	/**
	 * 纬度
	 */
	public double lat;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 距离
	 */
	public String distance;
	/**
	 * 超卡转发（repost）
	 */
	public int repost_id;

	/**
	 * 更新Top状态
	 */
	public int updateTop=0;

	/**
	 * 转发人uid（suid）
	 */
	public int repost_uid;

	/**
	 * 预约人数（join_num）
	 */
	public int join_num;
	/**
	 * 预约人uid列表
	 */
	public List<Integer> join_uids = new ArrayList();
	/**
	 * 活动是否需要预约（needapply）
	 */
	public int needapply;

	/**
	 * Starts at 1 rather than the int default of 0.
	 */
	public int is_collection = 1;


	/**
	 * 是否审核标识(1：审核；0：不审核)
	 */
	public int has_approval;

	/**
	 * 活动跟动态、转发类型区分
	 */
	public int type;
	/**
	 * 评论列表
	 */
	public List<Comments> comment_list = new ArrayList<Comments>();
	/**
	 * 发布时间
	 */
	public long time;

	/**
	 * ios报错信息
	 */
	public ErrorBean error;

	public int success;

	/**
	 * 预约状态
	 */
	public int join_state;

	/**
	 * 预约状态tips
	 */
	public String join_state_tips;

	/**
	 * 推广信息
	 */
	public String join_tip;

	/**
	 * 原创数据类型（20001，20002）
	 */
	public int original_type;

	/**
	 * 外部分享次数
	 */
	public int outsite_num;
	/**
	 * @param original_type
	 * 设置原创类型（20001，20002）
	 */
	public void setOriginal_type(int original_type) {
		this.original_type = original_type;
	}
	/**
	 * 获取原创类型（20001，20002）
	 */
	public int getOriginal_type() {
		return this.original_type;
	}
	
	/**
	 * 超卡用
	 */
	public String rec_comment = "";
	/**
	 * 超卡用
	 */
	public String repost_name;
	/**
	 * 美颜参与度
	 */
	public int heat;

	/**
	 * 3*N情况下 朋友个数
	 */
	public int friendCount;
	/**
	 * 参与人的性别
	 */
	public int sex;
	/**
	 * 判断分享平台
	 */
	public boolean clientSupport, wb, wx;

	/**
	 * Static accessor for the serialization version constant 1L; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Copies title, content, address, coordinates, picture count, privacy, meetDates, money,
	 * pernumber, lightspots, post, bannerLogos and cover from the given item. The lists are shared
	 * by reference, not duplicated, so later edits to one item's lists show in the other. id, cid,
	 * type, times and counters such as comment_num keep their current values. A null argument
	 * throws NullPointerException on the first read.
	 */
	public void copyContent(DynamicInfo dynamicInfo) {
		this.title = dynamicInfo.title;
		this.content = dynamicInfo.content;
		this.address = dynamicInfo.address;
		this.lat = dynamicInfo.lat;
		this.lng = dynamicInfo.lng;
		this.pic_num = dynamicInfo.pic_num;
		this.private_ = dynamicInfo.private_;
		this.meetDates = dynamicInfo.meetDates;
		this.money = dynamicInfo.money;
		this.pernumber = dynamicInfo.pernumber;
		this.lightspots = dynamicInfo.lightspots;
		this.post = dynamicInfo.post;
		this.bannerLogos = dynamicInfo.bannerLogos;
		this.cover = dynamicInfo.cover;
	}

	/**
	 * Two items are equal when both ids are nonzero and match, or, failing that, when both cids
	 * pass InfoMethod.isValidString and are equal. For example, id 7 against id 7 matches at once,
	 * while id 0 against id 7 falls through to the cid test. Null, another class or no match gives
	 * false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o != null && o instanceof DynamicInfo) {
			DynamicInfo argInfo = (DynamicInfo) o;
			if (argInfo.id != 0 && this.id != 0) {
				if (argInfo.id == this.id) {
					return true;
				}
			}
			if (InfoMethod.isValidString(argInfo.cid) && InfoMethod.isValidString(this.cid)) {
				if (argInfo.cid.equals(this.cid)) {
					return true;
				}
			}
		}
		return isEqual;
	}

	public String getAddress() {
		return address;
	}

	public int getApplycheck() {
		return applycheck;
	}

	/**
	 * @描述 约定的电话Id
	 * @参数 返回的可以直接是电话号码，也可以短id 来获取电话
	 * @返回
	 */
	public String getApplyform() {
		return applyform;
	}

	public int getApproval_num() {
		return approval_num;
	}

	/**
	 * 
	 * @描述 审核状态
	 * @参数
	 * @返回 1是审核中，0无
	 */
	public int getApproval_state() {
		// Returns has_approval, so setApproval_state is its matching writer despite the different
		// field name.
		return has_approval;
	}

	public long getBegintime() {
		return begintime;
	}

	public int getComment_num() {
		return comment_num;
	}

	public String getCompany() {
		return company;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getDistance() {
		return distance;
	}

	public long getEndtime() {
		return endtime;
	}

	/**
	 * 
	 * @描述 3*N 朋友个数
	 * @参数
	 * @返回
	 */
	public int getFriendCount() {
		return friendCount;
	}

	public int getId() {
		return id;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public int getJoin_num() {
		return join_num;
	}

	public int getJoin_state() {
		return join_state;
	}

	public String getJoin_state_tips() {
		return join_state_tips;
	}

	public String getJoin_tip() {
		return join_tip;
	}

	public List<Integer> getJoin_uids() {
		return join_uids;
	}

	public String getName() {
		return name;
	}

	public int getNeedapply() {
		return needapply;
	}

	/**
	 * Prefers repost_id and falls back to id only when repost_id is 0; for example, repost_id 0
	 * with id 42 gives 42, and repost_id 9 gives 9.
	 */
	public int getOriginalId() {
		return repost_id != 0 ? repost_id : id;
	}

	public int getOutsite_num() {
		return outsite_num;
	}


	public int getPernumber() {
		return pernumber;
	}


	public int getPic_num() {
		return pic_num;
	}

	public String getPost() {
		return post;
	}

	public int getRepost_id() {
		return repost_id;
	}

	/**
	 * Reads reposts_num, whose name differs from this accessor and from setRepost_num.
	 */
	public int getRepost_num() {
		return reposts_num;
	}


	public int getRepost_uid() {
		return repost_uid;
	}

	public int getSex() {
		return sex;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Builds display text from begintime and endtime and ignores the trystTime field. With both
	 * times positive, it formats a "begin-end" range; with one positive, it formats that one
	 * alone; with neither, it returns an empty string.
	 */
	public String getTrystTime() {
		if (begintime > 0 || endtime > 0) {
			String timeText = "";
			if (begintime > 0 && endtime > 0) {
				// Round-trips each time through a string and divides it by 10 before formatting;
				// for example, 16000000000 becomes 1600000000.
				long beginTimeTemp = StringUtils.toLong(
						begintime + "") / 10;
				long endTimeTemp = StringUtils.toLong(
						endtime + "") / 10;
				SimpleDateFormat fmt = new SimpleDateFormat(
						"yyy.MM.dd");
				// When TimeUtil.isSameYear reports both values in one year, the pattern drops the
				// year and shows only month.day.
				if (TimeUtil.isSameYear(
						beginTimeTemp, endTimeTemp)) {
					fmt = new SimpleDateFormat("MM.dd");
				}
				String beginTime = TimeUtil.formatDate(
						beginTimeTemp + "", fmt);
				String endTime = TimeUtil.formatDate(endTimeTemp + "",
						fmt);
				timeText = beginTime + "-" + endTime;
			} else {
				// Only one time is positive here, and Math.max picks it because the other is zero
				// or negative. This branch skips the division by 10 and formats with
				// TimeUtil.DATE_FORMAT; for example, begintime 0 and endtime 1500 format 1500.
				timeText = TimeUtil.formatDate((Math.max(begintime,
						endtime) + ""), TimeUtil.DATE_FORMAT);
			}
			return timeText;
		} else {
			// Both times zero or negative yield an empty string, never null.
			return "";
		}
	}

	public int getTopic_uid() {
		return topic_uid;
	}

	public int getType() {
		return type;
	}

	public int getView_num() {
		return view_num;
	}

	/**
	 * True only for TYPE_DYNAMIC; events, reposts, links and trysts all give false.
	 */
	public boolean isDynamic() {
		return type == DynamicInfo.TYPE_DYNAMIC ? true : false;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setApplycheck(int applycheck) {
		this.applycheck = applycheck;
	}

	public void setApplyform(String applyform) {
		this.applyform = applyform;
	}

	public void setApproval_num(int approval_num) {
		this.approval_num = approval_num;
	}

	/**
	 * 
	 * @描述
	 * @参数 1是审核中，0无
	 * @返回
	 */
	public void setApproval_state(int has_approval) {
		this.has_approval = has_approval;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public void setCompany(String company) {
		this.company = company;
	}


	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}


	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}

	public void setJoin_state(int join_state) {
		this.join_state = join_state;
	}

	public void setJoin_state_tips(String join_state_tips) {
		this.join_state_tips = join_state_tips;
	}

	public void setJoin_tip(String join_tip) {
		this.join_tip = join_tip;
	}

	public void setJoin_uids(List<Integer> join_uids) {
		this.join_uids = join_uids;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedapply(int needapply) {
		this.needapply = needapply;
	}

	public void setOutsite_num(int outsite_num) {
		this.outsite_num = outsite_num;
	}


	public void setPernumber(int pernumber) {
		this.pernumber = pernumber;
	}

	public void setPic_num(int pic_num) {
		this.pic_num = pic_num;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setRepost_id(int repost_id) {
		this.repost_id = repost_id;
	}

	public void setRepost_num(int reposts_num) {
		this.reposts_num = reposts_num;
	}

	public void setRepost_uid(int repost_uid) {
		this.repost_uid = repost_uid;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopic_uid(int topic_uid) {
		this.topic_uid = topic_uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setView_num(int view_num) {
		this.view_num = view_num;
	}

	/**
	 * 线下活动ID
	 */
	public int topic_uid;
	/**
	 * 一条线路时间列表
	 */
	public ArrayList<ArrayList<Long>> meetDates = new ArrayList<ArrayList<Long>>();
	/**
	 * 约定类型id
	 */
	public int datetype = 3;// 1：活动；2:每天；3具体日期

	/**
	 * Starts empty; copyContent replaces it with the source item's list itself.
	 */
	public List<String> lightspots = new ArrayList<String>();

	/**
	 * 动态的图片链接地址
	 */
	public String cover;

	/**
	 * Starts empty and, like lightspots, is shared rather than copied by copyContent.
	 */
	public List<String> bannerLogos = new ArrayList<String>();
}
