package com.sollazo.business.bean;

import java.io.Serializable;

public class AllPowerfullCardBean$HeadBeanDesc implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * value : 得1颗心
     * color : #33cccc
     */

    public String value;
    public String color;
    final AllPowerfullCardBean this$0;

    public AllPowerfullCardBean$HeadBeanDesc(AllPowerfullCardBean bean) {
        this$0 = bean;
    }
}
