package com.zoho.livechat.android.parser;

import android.text.Spannable;
import android.text.SpannableString;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns text smileys of chat messages (":)", ":(" ...) into emoji.
 */
public class SmileyParser {
    private static SmileyParser instance;
    private final Map<String, String> smileys = new LinkedHashMap<>();

    private SmileyParser() {
        smileys.put(":-)", "\uD83D\uDE42");
        smileys.put(":)", "\uD83D\uDE42");
        smileys.put(":-(", "\uD83D\uDE41");
        smileys.put(":(", "\uD83D\uDE41");
        smileys.put(":D", "\uD83D\uDE03");
        smileys.put(";)", "\uD83D\uDE09");
        smileys.put(":P", "\uD83D\uDE1B");
        smileys.put("<3", "\u2764\uFE0F");
    }

    public static synchronized SmileyParser getInstance() {
        if (instance == null) {
            instance = new SmileyParser();
        }
        return instance;
    }

    public Spannable addSmileySpans(CharSequence text) {
        String result = text == null ? "" : text.toString();
        for (Map.Entry<String, String> smiley : smileys.entrySet()) {
            result = result.replace(smiley.getKey(), smiley.getValue());
        }
        return new SpannableString(result);
    }
}
