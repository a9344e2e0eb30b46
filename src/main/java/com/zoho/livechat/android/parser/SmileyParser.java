/*
 * Replaces each smiley code in a message with its emoji text, using one regular expression built
 * once from a fixed code table and shared through a lazily created, synchronized singleton.
 */
package com.zoho.livechat.android.parser;

import android.text.Spannable;
import android.text.SpannableString;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns smiley codes in chat text (":smile:", ":thumbsup:", ":-)" …) into emoji characters.
 */
public class SmileyParser {

    private static SmileyParser instance;
    /**
     * Keeps the table's order, so the alternation built from it tries codes in that same order; at
     * any one position the earliest listed code that matches wins.
     */
    private final Map<String, String> smileys = new LinkedHashMap<>();
    private final Pattern pattern;

    private SmileyParser() {
        String[][] codes = {
                {":smile:", "\uD83D\uDE04"}, {":-)", "\uD83D\uDE42"}, {":)", "\uD83D\uDE42"}, {":-(", "\uD83D\uDE41"}, {":(", "\uD83D\uDE41"},
                {":-D", "\uD83D\uDE03"}, {";-)", "\uD83D\uDE09"}, {";)", "\uD83D\uDE09"}, {":expressionless:", "\uD83D\uDE11"},
                {":disappointed:", "\uD83D\uDE1E"}, {":thumbsup:", "\uD83D\uDC4D"}, {":thumbsdown:", "\uD83D\uDC4E"},
                {":star:", "\u2B50"}, {":heart:", "\u2764"}, {":laughing:", "\uD83D\uDE06"}, {":wink:", "\uD83D\uDE09"}};
        StringBuilder regex = new StringBuilder();
        for (String[] code : codes) {
            smileys.put(code[0], code[1]);
            // Pattern.quote makes codes such as ":)" match literally rather than as a regex group;
            // no separator is added before the first code.
            regex.append(regex.length() > 0 ? "|" : "").append(Pattern.quote(code[0]));
        }
        pattern = Pattern.compile(regex.toString());
    }

    public static synchronized SmileyParser getInstance() {
        if (instance == null) {
            instance = new SmileyParser();
        }
        return instance;
    }

    public Spannable addSmileySpans(CharSequence text) {
        if (text == null) {
            return new SpannableString("");
        }
        Matcher matcher = pattern.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // Every match is a key of smileys, so get never yields null here; quoteReplacement
            // keeps any "$" or backslash in the value literal. For "hi :) :star:" both codes are
            // swapped for their emoji and "hi " is kept as is.
            matcher.appendReplacement(out, Matcher.quoteReplacement(smileys.get(matcher.group())));
        }
        matcher.appendTail(out);
        return new SpannableString(out.toString());
    }
}
