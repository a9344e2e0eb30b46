package com.zoho.livechat.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Length formats of form fields: "number(n)" / "string(n)" with n a length or a min-max range.
 */
public class CustomPatterns {
    public static final String NUMBER_N = "^number\\((\\d+(?:-\\d+)?)\\)$";
    public static final String STRING_N = "^string\\((\\d+(?:-\\d+)?)\\)$";

    private final Pattern pattern;
    private Matcher matcher;

    public CustomPatterns(String regex) {
        pattern = Pattern.compile(regex);
    }

    public boolean matches(String text) {
        matcher = pattern.matcher(text);
        return matcher.matches();
    }

    public String getGroup(int group) {
        return matcher.group(group);
    }
}
