/*
 * Plain response holder with success flag, code, message, data string and signature.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class SetPayPwdBean implements Serializable {

    public int success;
    public String code;
    public String msg;
    public String data;
    public String signature;
}
