package com.sollazo.business.bean;

import java.io.Serializable;

public class AllPowerfullCardBean$LineBean implements Serializable {
    private static final long serialVersionUID = 1L;
    final AllPowerfullCardBean this$0;

    public AllPowerfullCardBean$LineBean(AllPowerfullCardBean bean) {
        this$0 = bean;
    }
}
