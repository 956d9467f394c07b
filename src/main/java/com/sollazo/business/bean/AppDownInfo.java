/*
 * Holds url, text, title and img strings for app download info, with no accessors.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class AppDownInfo implements Serializable {

    protected String url;
    protected String text;
    protected String title;
    protected String img;

}
