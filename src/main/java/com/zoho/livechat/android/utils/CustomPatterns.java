package com.zoho.livechat.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches an input-validation format such as "number(10)" or "string(3-20)" and gives its length bounds as group 1.
 */
public class CustomPatterns {

    public static final String NUMBER_N = "(?i)^\\s*number\\s*\\(\\s*([0-9]+(?:\\s*-\\s*[0-9]+)?)\\s*\\)\\s*$";
    public static final String STRING_N = "(?i)^\\s*string\\s*\\(\\s*([0-9]+(?:\\s*-\\s*[0-9]+)?)\\s*\\)\\s*$";

    private final Pattern pattern;
    private Matcher matcher;

    public CustomPatterns(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean matches(String text) {
        if (text == null) {
            return false;
        }
        matcher = pattern.matcher(text);
        return matcher.matches();
    }

    public String getGroup(int group) {
        return matcher != null ? matcher.group(group) : null;
    }
}
