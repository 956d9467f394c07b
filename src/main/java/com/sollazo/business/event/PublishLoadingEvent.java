/*
 * Event carrying the DynamicInfo of a post being published.
 */
package com.sollazo.business.event;

import com.sollazo.business.bean.DynamicInfo;

public class PublishLoadingEvent {

    public final DynamicInfo info;

    public PublishLoadingEvent(DynamicInfo info) {
        this.info = info;
    }

}
