/*
 * Serializable holder that ChargeResultCallback fills before it launches a payment screen, then
 * keeps in the controller's static redPackageChatBean.
 */
package com.sollazo.business.component;

import java.io.Serializable;

public class RedpackageEncapsulationController$RedPackageChatBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String order_no;
    public String return_time;
    public String tip;
    public int fromID = 0;
}
