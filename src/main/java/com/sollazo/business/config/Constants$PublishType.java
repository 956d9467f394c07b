package com.sollazo.business.config;

import java.util.concurrent.ConcurrentMap;

public final class Constants$PublishType {
    /**
     * Filled once on class load and keyed by the code as a string, e.g. "8014".
     */
    public static final ConcurrentMap<String, String> publishTypeMessages = new Constants$PublishType$1();
}
