/*
 * Abstract serializable base that only shares a charset name and a root node name.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

    public final static String UTF8 = "UTF-8";
    public final static String NODE_ROOT = "demai";

}
