/*
 * Holds a bank withdrawal result: two time strings that default to empty, plus code, data, msg,
 * success and signature. The int fields read 0 when unset.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class WithDrawToBankResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 编辑时间或者申请时间
     */
    public String applytime = "";

    /**
     * 完成时间
     */
    public String donetime = "";

    public int code;

    public String data;

    public String msg;

    public int success;

    public String signature;

}
