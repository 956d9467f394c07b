package com.sollazo.business.bean;

/**
 * 活动删除后通知相关界面
 */
public class OttoBeanForOpportunityDelete {
}
