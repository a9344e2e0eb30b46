/*
 * Splits a bot message id of the form id_count_sequence into its three parts.
 */
package com.zoho.livechat.android.models;

public class SalesIQBotMessageID {

    private String id;
    private int messages_count;
    private int message_sequence;

    public SalesIQBotMessageID(String message_id) {
        // For example, "abc_3_1" gives id "abc", count 3 and sequence 1, while any other number of
        // parts leaves null, 0 and 0, and non-numeric parts throw NumberFormatException.
        String[] message_id_array = message_id.split("_");
        if (message_id_array.length == 3) {
            this.id = message_id_array[0];
            this.messages_count = Integer.parseInt(message_id_array[1]);
            this.message_sequence = Integer.parseInt(message_id_array[2]);
        }

    }

    public String getId() {
        return this.id;
    }

    public int getMessagesCount() {
        return this.messages_count;
    }

    public int getMessageSequence() {
        return this.message_sequence;
    }
}
