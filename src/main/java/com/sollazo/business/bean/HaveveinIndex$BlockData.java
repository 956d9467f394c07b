package com.sollazo.business.bean;

import java.util.List;

/**
 * Holds one index block. The m-prefixed fields are typed slots, and none of them is initialized
 * here, so each may be null.
 */
public class HaveveinIndex$BlockData extends Base{

    private static final long serialVersionUID = -8251257731856156147L;

    /**
     * shownew is a boxed Integer, so it may be null; unboxing it without a check can throw.
     */
    public Integer shownew;

    public String icon;

    public String title;

    public String type;

    public String text;

    /**
     * Declared as Object, so readers must check the runtime type before casting it.
     */
    public Object value;

    public String time;

    //个人搜索关键字
    public HaveveinIndex$KVSearchKey mSearchKey;

    //我的标签
    public HaveveinIndex$KVSetMytagKey mSetMytagKey;

    //我的头像评分
    public HaveveinIndex$KVPostTopic mPostTopic;

    //一度人脉
    public HaveveinIndex$KVRelationKey mRelationKey;

    //职能颗粒度
    public HaveveinIndex$KVPropertyKey mPropertyKey;

    //职位搜索关键字
    public HaveveinIndex$KVProfessionKey mProfessionKey;

    //企业搜索关键字
    public HaveveinIndex$KVPersonmarkKey mPersonmarkKey;

    //人脉搜索关键字
    public HaveveinIndex$KVContactListKey mContactListKey;

    //验证登录的手机
    public HaveveinIndex$KVPhoneIdentify mPhoneIdentify;

    //动态消息
    public HaveveinIndex$KVFeedDetail mFeedDetail;

    //圈子
    public HaveveinIndex$KVGroupDetail mGroupDetail;

    //微博绑定
    public HaveveinIndex$KVWeiboBindKey mWeiboBindKey;

    //邀请秘书
    public HaveveinIndex$KVMishuInviteKey mMishuInviteKey;

    //联系秘书
    public HaveveinIndex$KVMishuSourceKey mMishuSourceKey;

    //欢迎回来
    public HaveveinIndex$KVWelcomeBackKey mWelcomeBackKey;

    //添加超级机会
    public HaveveinIndex$KVSupercardLevelKey mSupercardLevelKey;

    //活动banner
    public List<HaveveinIndex$KVBanner> mBannerList;

    //屏幕loading
    public List<HaveveinIndex$KVEventBanner> mEventBannerList;

    /**
     * None of these slots has a default value, so test each one for null before use.
     */
    public HaveveinIndex$KVPhoneBind mPhoneBind;

    /**
     * Unlike its neighbours, this slot uses NearCircleBean rather than a HaveveinIndex$ type.
     */
    public NearCircleBean mNearCircle;

    public HaveveinIndex$KVRecGroupStyFour mRecGroupStyFour;
    public HaveveinIndex$KVRecSty mRecSty;

    //设置精确人脉的搜索关键字
    public HaveveinIndex$KVSetPartcompanysKey mSetPartcompanysKey;

    public HaveveinIndex$KVSignIn mSignIn;
    //登录密码
    public HaveveinIndex$KVSetPasswordKey mSetPasswordKey;

    // 上传头像
    public HaveveinIndex$KVSetPhotosKey mSetPhotosKey;

    /**
     * 学校页面
     */
    public HaveveinIndex$KVSetSchool mSetSchool;

    //专门用于存储活动列表的获取后的数据，直接获取字符串，而不是实体
    public HaveveinIndex$KVString mStr;

    //是否存在新版的案例，只存储新UI的数据
    public HuodongDetail$HuodongDetailBean mNewActive;
}
