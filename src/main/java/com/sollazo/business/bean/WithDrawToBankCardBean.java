/*
 * Carries a bank-card withdrawal request. Every field starts as an empty string, so none is null
 * unless set to null, and amount is text rather than a number. toString delegates to
 * StringUtils.objectToString.
 */
package com.sollazo.business.bean;

import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

public class WithDrawToBankCardBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String uid = ""; // 用户id

    public String apptoken = "";

    public String amount = ""; // 提现金额

    public String username = ""; // 用户姓名

    public String cardnum = ""; // 银行卡号

    public String phone = "";//手机号码

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}
