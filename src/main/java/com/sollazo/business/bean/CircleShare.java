/*
 * Serializable circle share payload of public strings. groupName and group_name are two separate
 * fields, so each must be set on its own; toString uses StringUtils.objectToString.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

public class CircleShare implements Serializable {
    public String title;
    public String content;
    public String chatType;
    public String thumb_url;
    public String gid;
    public String id;
    public String groupName;
    public String group_name;
    public String uid;
    public String name;
    public String mobile;

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
