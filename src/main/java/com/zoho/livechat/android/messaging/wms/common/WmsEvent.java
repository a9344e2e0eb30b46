package com.zoho.livechat.android.messaging.wms.common;

import com.zoho.livechat.android.messaging.wms.common.exception.WMSEventException;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * WmsEvent holds a header table and a data table, and can be wrapped into a single Hashtable
 * with "header" and "data" keys.
 */
public class WmsEvent implements Serializable {
    private Hashtable header = new Hashtable();
    private Hashtable data = new Hashtable();

    public WmsEvent() {
    }

    public WmsEvent(Hashtable hash) {
        this.header = (Hashtable) hash.get("header");
        this.data = (Hashtable) hash.get("data");
    }

    public Hashtable wrap() {
        Hashtable hash = new Hashtable();
        hash.put("header", header);
        hash.put("data", data);
        return hash;
    }

    /**
     * Adds a header for this message, if already value is exists it will replaced
     */
    public void putHeader(String key, String value) {
        header.put(key, value);
    }

    /**
     * Returns a header value for specified key
     */
    public String getHeader(String key) {
        return (String) header.get(key);
    }

    /**
     * Removes a header value for specified key
     */
    public Object removeHeader(String key) {
        return header.remove(key);
    }

    /**
     * Enables Trace logging for this event
     */
    public void enableTrace() {
        header.put("tracelogging", "true");
    }

    /**
     * Checks Trace enabled or not for this event
     */
    public boolean isTraceEnabled() {
        return getHeader("tracelogging") == null ? false : getHeader("tracelogging").equals("true");
    }

    /**
     * <b>bounce</b> key is associated to bounce detail in header
     */
    public void setBounceDetails(Hashtable details) {
        header.put("bounce", details);
    }

    public Hashtable getBounceDetails() {
        return (Hashtable) header.remove("bounce");
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public boolean isBounced() {
        return header.containsKey("bounce");
    }

    /**
     * Increments the reroute count of this event
     *
     * @throws WMSEventException when the reroute count reaches 3
     */
    public void reroute() throws WMSEventException {
        String reroutes = (String) header.get("reroute");
        if (reroutes == null) {
            reroutes = "0";
        }
        int reroute = new Integer(reroutes).intValue();
        reroute = reroute + 1;
        if (reroute >= 3) {
            throw new WMSEventException("Max Reroute exceeded");
        }
        header.put("reroute", reroute + "");
    }

    /**
     * Stores the current time as the retry time
     */
    public void updateRetryTime() {
        header.put("retrytime", System.currentTimeMillis() + "");
    }

    public long getRetryTime() {
        String time = (String) header.get("retrytime");
        if (time == null) {
            return 0;
        } else {
            return Long.parseLong(time);
        }
    }

    /**
     * @return time in millis since the stored retry time, or 0 if none is stored
     */
    public long getRetryDuration() {
        String time = (String) header.get("retrytime");
        if (time == null) {
            return 0;
        } else {
            return (System.currentTimeMillis() - Long.parseLong(time));
        }
    }

    public boolean isDataExists(String key) {
        return data.containsKey(key);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public String getDataAsString(String key) {
        return (String) getData(key);
    }

    public long getDataAsLong(String key) {
        return new Long(getDataAsString(key)).longValue();
    }

    public Object removeData(String key) {
        return data.remove(key);
    }

    public void setRCV(String rcv) {
        header.put("rcv", rcv);
    }

    /**
     * Get the receiver node for this event
     */
    public String getRCV() {
        return (String) header.get("rcv");
    }

    /**
     * Sets the operation flag for this event
     */
    public void setOpr(String opr) {
        header.put("opr", opr);
    }

    /**
     * Returns the operation flag for this event
     */
    public String getOpr() {
        return (String) header.get("opr");
    }

    /**
     * Clears the key info from this event
     */
    public void clearRKey() {
        removeHeader("rkey");
    }

    public void setRKey(String key) {
        header.put("rkey", key);
    }

    public void addRKey(String key) {
        String mKey = (String) header.get("rkey");
        if (mKey == null) {
            header.put("rkey", key);
        } else {
            Hashtable hash = CommonUtil.getHash(mKey);
            hash.put(key, "");
            header.put("rkey", CommonUtil.getString(hash));
        }
    }

    public String getRKey() {
        return (String) header.get("rkey");
    }

    public void updateRoute(String routeDetail) {
        String rpath = (String) this.header.get("rpath");
        try {
            if (rpath.length() > 0) {
                routeDetail = rpath + "," + routeDetail;
            } else {
                routeDetail = rpath;
            }
        } catch (NullPointerException ignored) {
        }
        this.header.put("rpath", routeDetail);
    }

    /**
     * Returns the routed path for this event
     */
    public String getRPath() {
        return (String) header.get("rpath");
    }

    /**
     * Returns prd, msg and, if present, mtype and mdsessions of the data as a JSON string
     *
     * @return String
     */
    public String getMessage() {
        Hashtable message = new Hashtable();
        message.put("prd", getData("prd"));
        if (getData("mtype") != null) {
            message.put("mtype", getData("mtype"));
        }
        message.put("msg", getData("msg"));
        if (getData("mdsessions") != null) {
            message.put("mdsessions", getData("mdsessions"));
        }
        return HttpDataWraper.getString(message);
    }

    public Hashtable getMessageObj() {
        return (Hashtable) HttpDataWraper.getObject(getMessage());
    }

    /**
     * @return true if data contains ['opr', 'prd' and 'msg'] keys
     */
    public boolean isValidMessage() {
        return data.containsKey("opr") && data.containsKey("prd") && data.containsKey("msg");
    }

    /**
     * Returns duplicate copy of this object
     *
     * @return WmsEvent
     */
    public WmsEvent duplicate() {
        return new WmsEvent((Hashtable) HttpDataWraper.getObject(HttpDataWraper.getString(wrap())));
    }

    @Override
    public String toString() {
        return "header=" + header + " data=" + data;
    }
}
