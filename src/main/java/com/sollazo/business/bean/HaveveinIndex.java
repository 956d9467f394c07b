/*
 * Holds the decoded data for an index screen: a version string, a flag and text for hot-item
 * pop-ups, a tips version, a list of search keys and a list of typed blocks. Each BlockData
 * carries shared display fields (icon, title, type, text, value, time) and a set of nullable
 * slots, one per block kind, typed as the nested KV classes below or as NearCircleBean,
 * HuodongDetail or a string holder. Several nested types reuse KVRecUser for their user lists.
 * Nothing here fills or reads the slots, so which slot goes with a given type is decided by the
 * code that builds these objects.
 */
package com.sollazo.business.bean;

import java.util.ArrayList;
import java.util.List;

public class HaveveinIndex extends Base{

	private static final long serialVersionUID = 1L;

	public String lastver;

	//1:有热点弹出提醒 0:无
	public Integer hasmore;

	//热点集合
	public String newstext;

	public Integer tips_ver;

	/**
	 * Unlike blockdata, searchkey is not created by the constructor, so it stays null until
	 * something assigns it; check for null before iterating it.
	 */
	public List<SearchKey> searchkey;

	public List<BlockData> blockdata;

	public HaveveinIndex(){
		// Starting blockdata as an empty list lets callers add blocks or loop over it right after
		// construction without a null check.
		blockdata = new ArrayList<BlockData>();
	}

	/**
	 * Any of the typed slots below may be null, and nothing here ties the type string to a slot,
	 * so a reader must check the slot it expects before using it.
	 */
	public static class BlockData extends Base{

	    private static final long serialVersionUID = -8251257731856156147L;

	    /**
	     * shownew is a boxed Integer, so it is null when absent, and unboxing it then throws
	     * NullPointerException.
	     */
	    public Integer shownew;

	    public String icon;

	    public String title;

	    public String type;

	    public String text;

	    /**
	     * Because value is declared as Object, it can hold any decoded shape, so a reader must
	     * test its runtime type before casting; a wrong cast fails with ClassCastException.
	     */
	    public Object value;

	    public String time;

	    //个人搜索关键字
	    public KVSearchKey mSearchKey;

	    //我的标签
	    public KVSetMytagKey mSetMytagKey;

	    //我的头像评分
	    public KVPostTopic mPostTopic;

	    //一度人脉
	    public KVRelationKey mRelationKey;

	    //职能颗粒度
	    public KVPropertyKey mPropertyKey;

	    //职位搜索关键字
	    public KVProfessionKey mProfessionKey;

	    //企业搜索关键字
	    public KVPersonmarkKey mPersonmarkKey;

	    //人脉搜索关键字
	    public KVContactListKey mContactListKey;

	    //验证登录的手机
	    public KVPhoneIdentify mPhoneIdentify;

	    //动态消息
	    public KVFeedDetail mFeedDetail;

	    //圈子
	    public KVGroupDetail mGroupDetail;

	    //微博绑定
	    public KVWeiboBindKey mWeiboBindKey;

	    //邀请秘书
	    public KVMishuInviteKey mMishuInviteKey;

	    //联系秘书
	    public KVMishuSourceKey mMishuSourceKey;

	    //欢迎回来
	    public KVWelcomeBackKey mWelcomeBackKey;

	    //添加超级机会
	    public KVSupercardLevelKey mSupercardLevelKey;

	    //活动banner
	    public List<KVBanner> mBannerList;

	    //屏幕loading
	    public List<KVEventBanner> mEventBannerList;

	    public KVPhoneBind mPhoneBind;

	    /**
	     * Unlike its neighbours, this slot uses NearCircleBean rather than a HaveveinIndex KV type.
	     */
	    public NearCircleBean mNearCircle;

	    /**
	     * mRecGroupStyFour and mRecSty carry recommendation lists, groups in the first and users
	     * in the second, and each has its own skip value.
	     */
	    public KVRecGroupStyFour mRecGroupStyFour;
	    public KVRecSty mRecSty;

	    //设置精确人脉的搜索关键字
	    public KVSetPartcompanysKey mSetPartcompanysKey;

	    public KVSignIn mSignIn;
	    //登录密码
	    public KVSetPasswordKey mSetPasswordKey;

	    // 上传头像
	    public KVSetPhotosKey mSetPhotosKey;

	    /**
	     * 学校页面
	     */
	    public KVSetSchool mSetSchool;

	    //专门用于存储活动列表的获取后的数据，直接获取字符串，而不是实体
	    public KVString mStr;

	    //是否存在新版的案例，只存储新UI的数据
	    public HuodongDetail mNewActive;
	}

	/**
	 * 二度人脉banner
	 */
	public static class KVBanner extends Base {
	    private static final long serialVersionUID = 1L;

	    public String url;

	    public String value;

	    public String title;

	    public String type;
	}

	/**
	 * 通讯录
	 */
	public static class KVContactListKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    /**
	     * users has the same KVRecUser type as in KVRelationKey and KVRecSty, so a change to
	     * KVRecUser affects all three block kinds.
	     */
	    public List<KVRecUser> users;
	}

	/**
	 * KVEventBanner has the same url, value, title and type fields as KVBanner and adds width and
	 * height for sizing.
	 */
	public static class KVEventBanner extends Base {
	    private static final long serialVersionUID = 1L;

	    public Integer width;

	    public Integer height;

	    public String url;

	    public String value;

	    public String title;

	    public String type;
	}

	public static class KVFeedDetail extends Base {
	    private static final long serialVersionUID = 1L;

	    public Long id;

	    public Integer collection;

	    public Integer origin_id;

	    public Integer approvals;

	    /**
	     * approval_state and type are primitive ints and read as 0 when never set, while the
	     * Integer counters next to them stay null, so code that sums or compares counters must
	     * handle null.
	     */
	    public int approval_state;

	    public Integer comment;

	    public Integer reposts;

	    public String status;

	    public int type;

	    public String text;

	    public String origin_post;

	    public String origin_company;

	    public String origin_text;

	    public Integer origin_subtype;

	    public String origin_name;

	    public String origin_uid;

	    public List<String> pics;

	    public String company;

	    public String flag;

	    public String uid;

	    public String post;

	    public String attention;
	}

	/**
	 * 圈子
	 */
	public static class KVGroupDetail extends Base {
	    private static final long serialVersionUID = 1L;

	    public Integer id;

	    public Integer type;

	    public String name;

	    public String tips;

	    public String uid;

	    /**
	     * topicid is an Integer here but a String in KVMishuSourceKey, so the two cannot be
	     * compared directly.
	     */
	    public Integer topicid;
	}

	public static class KVMishuInviteKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	public static class KVMishuSourceKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String uid;

	    public String subtype;

	    public String placeholder;

	    public String topicid;
	}

	public static class KVPersonmarkKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String placeholder;
	}

	//登录成功后，弹出手机绑定
	public static class KVPhoneBind extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	//验证登录的手机
	public static class KVPhoneIdentify extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	//个人签名(头像评分)
	public static class KVPostTopic extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String placeholder;

	    public String tips;
	}

	public static class KVProfessionKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String placeholder;
	}

	public static class KVPropertyKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	public static class KVRecGroupSty extends Base {
	    private static final long serialVersionUID = 1L;

	    public String group_id;

	    public String group_logo;

	    public String group_name;

	    /**
	     * group_num is a String, not a number, so parse it before doing any arithmetic.
	     */
	    public String group_num;
	}

	public static class KVRecGroupStyFour extends Base {
	    private static final long serialVersionUID = 1L;

	    public List<KVRecGroupSty> groups;

	    public Integer skip;
	}

	public static class KVRecSty extends Base {
	    private static final long serialVersionUID = 1L;

	    public String type;

	    public List<KVRecUser> users;

	    public Integer skip;
	}

	public static class KVRecUser extends Base {
	    private static final long serialVersionUID = 1L;

	    public String uid;

	    public String name;

	    public String flag;

	    public String status;
	}

	//热点条数
	public static class KVRelationKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public Integer id;

	    public Integer num;

	    public String text;

	    public List<KVRecUser> users;
	}

	//个人卡片样式
	public static class KVSearchKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String keywords;

	    public String tips;
	}

	public static class KVSetMytagKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String placeholder;
	}

	//精确人脉设置企业
	public static class KVSetPartcompanysKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String tips;
	}

	public static class KVSetPasswordKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	/**
	 * 相册上传
	 */
	public static class KVSetPhotosKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	/**
	 * 学校
	 */
	public static class KVSetSchool extends Base {
	    private static final long serialVersionUID = 1L;
	    public String placeholder;
	    public String text;
	    public String tips;
	}

	public static class KVSignIn extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;

	    public String tips;
	}

	public static class KVString extends Base {
	    private static final long serialVersionUID = 1L;

	    public String valstr;
	}

	public static class KVSupercardLevelKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	public static class KVWeiboBindKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	//欢迎回来
	public static class KVWelcomeBackKey extends Base {
	    private static final long serialVersionUID = 1L;

	    public String text;
	}

	/**
	 * Entries of the top-level searchkey list; every field is a String, including value, unlike
	 * BlockData, whose value is an Object.
	 */
	public static class SearchKey extends Base {
	    public String bid;

	    public String title;

	    public String type;

	    public String value;
	}
}
