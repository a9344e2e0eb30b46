/*
 * Static helpers that build a Gson JSON object from a map and return the domain as the referer
 * value.
 */
package com.zoho.desk.asap.api.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class APIProviderUtil {

    /**
     * A null map yields an empty JSON object.
     */
    public static JsonObject convertToJson(Map<String, ?> data) {
        return new Gson().toJsonTree(data == null ? new HashMap<String, Object>() : data).getAsJsonObject();
    }

    public static String getReferer() {
        return ZohoDeskAPIImpl.getDomain();
    }
}
