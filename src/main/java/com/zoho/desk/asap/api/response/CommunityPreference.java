/*
 * Holds the default topic type and the full set of topic types, the latter kept as a raw
 * JsonArray.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.JsonArray;

public class CommunityPreference {
    private String defaultTopicType;
    private JsonArray topicTypes;

    public String getDefaultTopicType() {
        return defaultTopicType;
    }

    public JsonArray getTopicTypes() {
        return topicTypes;
    }
}
