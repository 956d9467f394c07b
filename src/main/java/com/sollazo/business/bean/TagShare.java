/*
 * Carries a tag name, user id and chat type for sharing. toString delegates to
 * StringUtils.objectToString for its text form.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

public class TagShare implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name; // 标签名称
    public String uid; // 用户ID
    public String chatType; // 会话类型

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
