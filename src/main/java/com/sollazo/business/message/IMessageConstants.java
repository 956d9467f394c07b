/*
 * Holds a shared concurrent map of long-polling keys, seeded with one entry that maps
 * "longPolling" to itself.
 */
package com.sollazo.business.message;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class IMessageConstants {

    /**
     *
     * 
     * 长轮询URI
     */
    public static final ConcurrentMap<String, String> longPollingKeys = new ConcurrentHashMap<String, String>() {
        // The map is an anonymous subclass of a serializable type, so it declares its own serial
        // id.
        private static final long serialVersionUID = 1L;
        {
            put("longPolling", "longPolling");
        }
    };

}
