package com.sollazo.business.bean;

import java.io.Serializable;

public class AllPowerfullCardBean$HeadBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * title : 欢迎大家给我点赞送我一脸花花
     * desc : {"value":"得1颗心","color":"#33cccc"}
     */

    public String title;
    public AllPowerfullCardBean$HeadBeanDesc desc;
    public String link;
    final AllPowerfullCardBean this$0;

    public AllPowerfullCardBean$HeadBean(AllPowerfullCardBean bean) {
        this$0 = bean;
    }
}
