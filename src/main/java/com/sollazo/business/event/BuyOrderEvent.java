/*
 * Event carrying an array of buy order ids, stored without copying.
 */
package com.sollazo.business.event;

public class BuyOrderEvent {

    public final int[] ids;

    public BuyOrderEvent(int[] ids) {
        this.ids = ids;
    }
}
