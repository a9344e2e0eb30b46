/*
 * Converts between nested Java collections and JSON text using org.json. Serialising walks a
 * Hashtable, HashMap or ArrayList through the three private constructJSON overloads, which recurse
 * into nested collections and store any other value as a leaf. A WmsEvent is serialised through
 * its wrapped header/data table. Parsing goes the other way: getObject rebuilds JSON objects as
 * Hashtable and arrays as ArrayList, while getMap builds HashMap for objects. clone and
 * WmsEvent.duplicate copy data by writing it to text and parsing it back. getString,
 * getValuesAsString, clone, getObject(String) and getMap(String) catch exceptions and return null.
 */
package com.zoho.livechat.android.messaging.wms.common;

import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDataWraper {
    /**
     * Leaf values keep their own types in the output, and WmsEvent is tested first, so it becomes
     * {"header":...,"data":...}. Any other type, such as a String or Integer, returns its
     * toString() unchanged. A null obj throws inside the try and yields null.
     */
    public static String getString(Object obj) {
        try {
            if (obj instanceof WmsEvent) {
                return constructJSON(((WmsEvent) obj).wrap(), false).toString();
            } else if (obj instanceof Hashtable) {
                return constructJSON((Hashtable) obj, false).toString();
            } else if (obj instanceof ArrayList) {
                return constructJSON((ArrayList) obj, false).toString();
            } else if (obj instanceof HashMap) {
                return constructJSON((HashMap) obj, false).toString();
            } else {
                return obj.toString();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Uses the same dispatch as getString, but every leaf becomes its string form via obj1 + "",
     * so 5 is written as "5" and a null list entry as the text "null".
     */
    public static String getValuesAsString(Object obj) {
        try {
            if (obj instanceof WmsEvent) {
                return constructJSON(((WmsEvent) obj).wrap(), true).toString();
            } else if (obj instanceof Hashtable) {
                return constructJSON((Hashtable) obj, true).toString();
            } else if (obj instanceof ArrayList) {
                return constructJSON((ArrayList) obj, true).toString();
            } else if (obj instanceof HashMap) {
                return constructJSON((HashMap) obj, true).toString();
            } else {
                return obj.toString();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Deep-copies only a Hashtable or ArrayList, by a JSON round trip, so every nested map comes
     * back as a Hashtable even if it was a HashMap. Any other object, including a top-level
     * HashMap, is returned as the same instance.
     */
    public static Object clone(Object obj) {
        try {
            if (obj instanceof Hashtable) {
                return getObject(getString(obj));
            } else if (obj instanceof ArrayList) {
                return getObject(getString(obj));
            } else {
                return obj;
            }
        } catch (Exception e) {

        }
        return null;
    }

    private static JSONObject constructJSON(Hashtable value, boolean valuesAsString) throws Exception {
        JSONObject obj = new JSONObject();
        Enumeration<?> keys = value.keys();
        Object key;
        Object obj1;
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            obj1 = value.get(key);
            if (obj1 instanceof Hashtable) {
                // "" + key turns non-String keys into text, so Integer 7 becomes "7". Two keys
                // with the same text overwrite each other, and which one survives depends on
                // Hashtable enumeration order.
                obj.put("" + key, constructJSON((Hashtable) obj1, valuesAsString));
            } else if (obj1 instanceof ArrayList) {
                obj.put("" + key, constructJSON((ArrayList) obj1, valuesAsString));
            } else if (obj1 instanceof HashMap) {
                obj.put("" + key, constructJSON((HashMap) obj1, valuesAsString));
            } else {
                // A value that is not one of the three collection types, including a nested
                // WmsEvent, is stored as a leaf for org.json to render.
                obj.put("" + key, valuesAsString ? obj1 + "" : obj1);
            }
        }
        return obj;
    }

    private static JSONObject constructJSON(HashMap value, boolean valuesAsString) throws Exception {
        JSONObject obj = new JSONObject();
        Object key, obj1;
        Iterator<?> keys = value.keySet().iterator();
        while (keys.hasNext()) {
            key = keys.next();
            obj1 = value.get(key);
            if (obj1 instanceof Hashtable) {
                obj.put("" + key, constructJSON((Hashtable) obj1, valuesAsString));
            } else if (obj1 instanceof HashMap) {
                obj.put("" + key, constructJSON((HashMap) obj1, valuesAsString));
            } else if (obj1 instanceof ArrayList) {
                obj.put("" + key, constructJSON((ArrayList) obj1, valuesAsString));
            } else {
                // Without valuesAsString, a null HashMap value goes to JSONObject.put, which
                // removes the key instead of storing it.
                obj.put("" + key, valuesAsString ? obj1 + "" : obj1);
            }
        }
        return obj;
    }

    private static JSONArray constructJSON(ArrayList list, boolean valuesAsString) throws Exception {
        JSONArray obj = new JSONArray();
        Object obj1;
        for (Object item : list) {
            obj1 = item;
            if (obj1 instanceof Hashtable) {
                obj.put(constructJSON((Hashtable) obj1, valuesAsString));
            } else if (obj1 instanceof ArrayList) {
                obj.put(constructJSON((ArrayList) obj1, valuesAsString));
            } else if (obj1 instanceof HashMap) {
                obj.put(constructJSON((HashMap) obj1, valuesAsString));
            } else {
                obj.put(valuesAsString ? obj1 + "" : obj1);
            }
        }
        return obj;
    }

    /**
     * Text is parsed only if its very first character is '{' or '['. Leading whitespace or a
     * scalar such as "42" comes back as the same String. null returns null, and malformed JSON is
     * logged and yields null.
     */
    public static Object getObject(String value) {
        try {
            if (value != null) {
                if (value.startsWith("{")) {
                    return getObject(new JSONObject(value));
                } else if (value.startsWith("[")) {
                    return getObject(new JSONArray(value));
                }
            }
            return value;
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        return null;
    }

    /**
     * Like getObject(String), except JSON objects become HashMap. A null value is not checked, so
     * it throws NullPointerException, which is caught and logged, and null is returned.
     */
    public static Object getMap(String value) {
        try {
            if (value.startsWith("{")) {
                return getMap(new JSONObject(value));
            } else if (value.startsWith("[")) {
                return getObject(new JSONArray(value));
            }
            return value;
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        return null;
    }

    public static WmsEvent getEvent(String value) {
        // Text that parses to a non-object fails the cast with ClassCastException. A parse failure
        // yields null, which the WmsEvent constructor then dereferences.
        return new WmsEvent((Hashtable) getObject(value));
    }

    private static Hashtable getObject(JSONObject obj) throws Exception {
        Hashtable hash = new Hashtable();
        Iterator keys = obj.keys();
        String key;
        Object obj1;
        while (keys.hasNext()) {
            key = (String) keys.next();
            // A JSON null comes back from get as JSONObject.NULL and is stored as that leaf, so
            // the Hashtable never receives a null value.
            obj1 = obj.get(key);
            if (obj1 instanceof JSONObject) {
                hash.put(key, getObject((JSONObject) obj1));
            } else if (obj1 instanceof JSONArray) {
                hash.put(key, getObject((JSONArray) obj1));
            } else {
                hash.put(key, obj1);
            }
        }
        return hash;
    }

    public static HashMap getMap(JSONObject obj) throws Exception {
        HashMap map = new HashMap();
        Iterator keys = obj.keys();
        String key;
        Object obj1;
        while (keys.hasNext()) {
            key = (String) keys.next();
            obj1 = obj.get(key);
            if (obj1 instanceof JSONObject) {
                map.put(key, getMap((JSONObject) obj1));
            } else if (obj1 instanceof JSONArray) {
                map.put(key, getMap((JSONArray) obj1));
            } else {
                map.put(key, obj1);
            }
        }
        return map;
    }

    private static ArrayList getMap(JSONArray array) throws Exception {
        ArrayList arr = new ArrayList();
        Object obj1;
        for (int i = 0; i < array.length(); i++) {
            obj1 = array.get(i);
            if (obj1 instanceof JSONObject) {
                arr.add(getMap((JSONObject) obj1));
            } else if (obj1 instanceof JSONArray) {
                arr.add(getMap((JSONArray) obj1));
            } else {
                arr.add(obj1);
            }
        }
        return arr;
    }

    private static ArrayList getObject(JSONArray array) throws Exception {
        ArrayList arr = new ArrayList();
        Object obj1;
        for (int i = 0; i < array.length(); i++) {
            obj1 = array.get(i);
            if (obj1 instanceof JSONObject) {
                arr.add(getObject((JSONObject) obj1));
            } else if (obj1 instanceof JSONArray) {
                arr.add(getObject((JSONArray) obj1));
            } else {
                arr.add(obj1);
            }
        }
        return arr;
    }
}
