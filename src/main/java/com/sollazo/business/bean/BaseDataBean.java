/*
 * Common response shape: an int success flag plus an ErrorBean for failure details.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class BaseDataBean implements Serializable {

    public int success;
    public ErrorBean error;
}
