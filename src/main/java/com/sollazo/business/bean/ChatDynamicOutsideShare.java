/*
 * Serializable web-page share payload with the same title, content, chatType, thumbnail and topic
 * id as ChatDynamicShare plus the page url. It is printed through StringUtils.objectToString.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

/**
 * 网页分享
 */
public class ChatDynamicOutsideShare implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String chatType;
    public String thumb_url;
    public String url;
    public int topic_id;

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
