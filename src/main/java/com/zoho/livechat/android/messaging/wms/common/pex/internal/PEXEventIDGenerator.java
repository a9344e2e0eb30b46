package com.zoho.livechat.android.messaging.wms.common.pex.internal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids of the events sent on a connection, unique within the process.
 */
public class PEXEventIDGenerator {
    private static final AtomicLong counter = new AtomicLong();

    public static String getRandomId() {
        return Long.toString(System.currentTimeMillis(), 36) + "_" + counter.incrementAndGet();
    }
}
