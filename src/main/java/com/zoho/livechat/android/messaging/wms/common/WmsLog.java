/*
 * A static, switchable wrapper over java.util.logging. enable binds one shared Logger by name and
 * disable clears it. Each level method drops its message while no logger is set. fine, finer and
 * finest messages still pass through the Logger's own level filter.
 */
package com.zoho.livechat.android.messaging.wms.common;

import java.util.logging.Logger;

public class WmsLog {
    private static Logger logger;

    public static void enable(String cls) {
        logger = Logger.getLogger(cls);
    }

    public static void disable() {
        logger = null;
    }

    public static void info(String msg) {
        // Reading the field once into a local keeps a concurrent disable() from nulling it between
        // the check and the call.
        Logger log = logger;
        if (log != null) {
            log.info(msg);
        }
    }

    public static void error(String msg) {
        Logger log = logger;
        if (log != null) {
            log.severe(msg);
        }
    }

    public static void warning(String msg) {
        Logger log = logger;
        if (log != null) {
            log.warning(msg);
        }
    }

    public static void fine(String msg) {
        Logger log = logger;
        if (log != null) {
            log.fine(msg);
        }
    }

    public static void finer(String msg) {
        Logger log = logger;
        if (log != null) {
            log.finer(msg);
        }
    }

    public static void finest(String msg) {
        Logger log = logger;
        if (log != null) {
            log.finest(msg);
        }
    }
}
