/*
 * Holds two int tip settings and a final reference to the owning ConfigBean, which the only
 * constructor requires.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class ConfigBean$ConfigList implements Serializable {
    public int super_card_perfect_tip;
    public int super_card_perfect_tip_level;
    final ConfigBean this$0;

    public ConfigBean$ConfigList(ConfigBean bean) {
        this$0 = bean;
    }
}
