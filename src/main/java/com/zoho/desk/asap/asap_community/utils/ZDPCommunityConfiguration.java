/*
 * Holds five independent on/off permissions for editing and deleting topics and for adding,
 * editing and deleting replies. Every flag starts true, so a new instance allows every action
 * until a setter turns one off.
 */
package com.zoho.desk.asap.asap_community.utils;

public class ZDPCommunityConfiguration {
    /**
     * No setter changes another flag, so turning replies off leaves the reply edit and delete
     * flags as they were; each one must be set separately.
     */
    private boolean isTopicEditAllowed= true;
    private boolean isTopicDeleteAllowed= true;
    private boolean isReplyAllowed= true;
    private boolean isReplyEditAllowed= true;
    private boolean isReplyDeleteAllowed= true;

    public boolean isReplyAllowed() {
        return isReplyAllowed;
    }

    public boolean isReplyDeleteAllowed() {
        return isReplyDeleteAllowed;
    }

    public boolean isReplyEditAllowed() {
        return isReplyEditAllowed;
    }

    public boolean isTopicDeleteAllowed() {
        return isTopicDeleteAllowed;
    }

    public boolean isTopicEditAllowed() {
        return isTopicEditAllowed;
    }

    public void setReplyAllowed(boolean replyAllowed) {
        isReplyAllowed = replyAllowed;
    }

    public void setReplyDeleteAllowed(boolean replyDeleteAllowed) {
        isReplyDeleteAllowed = replyDeleteAllowed;
    }

    public void setReplyEditAllowed(boolean replyEditAllowed) {
        isReplyEditAllowed = replyEditAllowed;
    }

    public void setTopicDeleteAllowed(boolean topicDeleteAllowed) {
        isTopicDeleteAllowed = topicDeleteAllowed;
    }

    public void setTopicEditAllowed(boolean topicEditAllowed) {
        isTopicEditAllowed = topicEditAllowed;
    }
}
