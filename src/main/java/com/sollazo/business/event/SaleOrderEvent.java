/*
 * Event carrying an array of sale order ids, stored without copying.
 */
package com.sollazo.business.event;

public class SaleOrderEvent {
    public final int[] ids;

    public SaleOrderEvent(int[] ids) {
        this.ids = ids;
    }
}
