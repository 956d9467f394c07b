/*
 * Wraps a single ConfigBean$ConfigList in the field list.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {
    public ConfigBean$ConfigList list;
}
