package com.sollazo.business.component;

import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.GroupInfo;
import com.sollazo.business.bean.SearchFriends$SearchBanner;
import com.sollazo.business.bean.SuperCardFirstResult;

public class ShareController$ShareBean {

    public DynamicInfo dynamicInfo;//所要分享的动态

    public String groupId;//群名片分享时用到
    public GroupInfo groupInfo;//群名片分享时用到

    public SuperCardFirstResult superCard;//用户名片

    public SearchFriends$SearchBanner banner;//当分享的内容来自banner时,banner里面有此链接的相关描述

    public int topicId;//分享动态时用到

}
