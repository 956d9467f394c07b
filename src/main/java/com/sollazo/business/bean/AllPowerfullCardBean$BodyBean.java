package com.sollazo.business.bean;

import java.io.Serializable;

public class AllPowerfullCardBean$BodyBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * type : text
     * content : 我要秀一秀我的8张照片
     */

    public String type;
    public String content;

    /**
     * title : 面子也是面子
     */

    public String title;
    public String icon;
    public String link;
    final AllPowerfullCardBean this$0;

    public AllPowerfullCardBean$BodyBean(AllPowerfullCardBean bean) {
        this$0 = bean;
    }
}
