/*
 * Serializable invite payload holding chatType, uid, name and targetName, all as strings; toString
 * uses StringUtils.objectToString.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

/**
 * share
 */
public class ChatInviteShare implements Serializable {

    private static final long serialVersionUID = 1L;

    public String chatType;
    public String uid;
    public String name;
    public String targetName;

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
