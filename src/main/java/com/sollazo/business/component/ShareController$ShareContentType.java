package com.sollazo.business.component;

public enum ShareController$ShareContentType {
    SUPER_CARD,//名片
    PUBLISH,//动态
    URL,//网页
    CIRCLE_CARD//群名片
}
