/*
 * Matches ChatDynamicShare field for field (title, content, chatType, thumb_url, topic_id) and
 * prints through StringUtils.objectToString.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

/**
 * share
 */
public class ChatTrystShare implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String chatType;
    public String thumb_url;
    public int topic_id;

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
