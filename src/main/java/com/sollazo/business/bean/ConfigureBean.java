/*
 * Holds red-packet and pay-notice limits as ints, taken from a response or from getDefaultBean.
 * copy overwrites the limits with those of another bean, and the three amount getters divide the
 * stored ints by 100 and return floats.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class ConfigureBean implements Serializable {
    public int success;
    //最小的红包额
    private int min_amount_for_per_redpacket;
    //最大的红包额
    private int max_amount_for_per_redpacket;
    //最多发几个包
    private int max_send_redpacket_num;
    //最多金额
    private int max_amount_for_redpacket;
    //最多回应次数
    private int max_try_num_for_paynotice;
    //最多回应时间
    private int valid_time_for_paynotice;

    public ConfigureBean() {
    }

    /**
     * Parameter order differs from field order: the third argument is the total maximum amount and
     * the fourth is the maximum packet count.
     */
    private ConfigureBean(int min_amount_for_per_redpacket, int max_amount_for_per_redpacket, int max_amount_for_redpacket, int max_send_redpacket_num, int max_try_num_for_paynotice, int valid_time_for_paynotice) {
        this.min_amount_for_per_redpacket = min_amount_for_per_redpacket;
        this.max_amount_for_per_redpacket = max_amount_for_per_redpacket;
        this.max_amount_for_redpacket = max_amount_for_redpacket;
        this.max_send_redpacket_num = max_send_redpacket_num;
        this.max_try_num_for_paynotice = max_try_num_for_paynotice;
        this.valid_time_for_paynotice = valid_time_for_paynotice;
    }

    public static ConfigureBean getDefaultBean() {
        // Sets min per packet to 1, max per packet to 20000, max total to 500000, max count to
        // 100, tries to 3 and valid time to 180. getMax_amount_for_per therefore returns 200.0 and
        // getMin_amount_for_per returns 0.01.
        return new ConfigureBean(1, 20000, 500000, 100, 3, 180);
    }

    private float intTofloat(int amount) {
        return amount / 100f;
    }


    /**
     * Copies the six limit fields but leaves success untouched; a null bean throws
     * NullPointerException.
     */
    public void copy(ConfigureBean bean) {
        this.max_amount_for_per_redpacket = bean.max_amount_for_per_redpacket;
        this.max_amount_for_redpacket = bean.max_amount_for_redpacket;
        this.max_send_redpacket_num = bean.max_send_redpacket_num;
        this.max_try_num_for_paynotice = bean.max_try_num_for_paynotice;
        this.min_amount_for_per_redpacket = bean.min_amount_for_per_redpacket;
        this.valid_time_for_paynotice = bean.valid_time_for_paynotice;
    }

    public int getMax_Receviver() {
        return max_send_redpacket_num;
    }

    public float getMin_amount_for_per() {
        return intTofloat(min_amount_for_per_redpacket);
    }

    public float getMax_amount_for_per() {
        return intTofloat(max_amount_for_per_redpacket);
    }

    public float getMax_amount() {
        return intTofloat(max_amount_for_redpacket);
    }

    public int getMax_try_num_for_paynotice() {
        return max_try_num_for_paynotice;
    }

    public int getValid_time_for_paynotice() {
        return valid_time_for_paynotice;
    }
}
