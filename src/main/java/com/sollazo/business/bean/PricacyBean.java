package com.sollazo.business.bean;

/**
 * Each field is a 0/1 switch, and the int default of 0 matches the documented defaults.
 */
public class PricacyBean {
    public int audio_notice;//:        0                       音频提示音开关 0:关 1:开
    public int new_msg_notice;//        0                       新消息提示开关 0:关 1:开
    public int send_msg_limit;//        0                       发送信息权限控制 0:都可发送  1:本设备登录用户可以发送
    public int show_search_around;//:        0                       搜索范围 0:全国  1:同城
    public int vibrant_notice;//:        0                       震动提示音开关 0:关 1:开
}
