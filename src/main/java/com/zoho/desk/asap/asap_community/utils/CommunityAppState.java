/*
 * Keeps process-wide state for the community module in a lazily created singleton and maps topic
 * type names to their icons.
 */
package com.zoho.desk.asap.asap_community.utils;

import com.zoho.desk.asap.asap_community.R;

public final class CommunityAppState {

    private static CommunityAppState instance;

    public boolean initialized;

    public boolean clearDataRegistered;

    public ZDPCommunityConfiguration configuration;

    /**
     * Created on the first call and kept in the static field from then on.
     */
    public static CommunityAppState getInstance() {
        if (instance == null) {
            instance = new CommunityAppState();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Matches exact upper-case type names. Null, unknown or differently cased values fall back to
     * the discussion icon.
     */
    public int getTopicTypeIcon(String type) {
        if ("QUESTION".equals(type)) {
            return R.drawable.ic_community_topic_question;
        } else if ("IDEA".equals(type)) {
            return R.drawable.ic_community_topic_idea;
        } else if ("PROBLEM".equals(type)) {
            return R.drawable.ic_community_topic_problem;
        } else if ("ANNOUNCEMENT".equals(type)) {
            return R.drawable.ic_community_topic_announcement;
        }
        return R.drawable.ic_community_topic_discussion;
    }
}
