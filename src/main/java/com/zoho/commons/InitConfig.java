package com.zoho.commons;

import java.util.HashMap;

/**
 * Options given to the SDK's init: the fonts (asset paths) its screens use.
 */
public class InitConfig {
    private HashMap<Integer, String> fonts = new HashMap<>();

    public void setFont(int fonts, String path) {
        this.fonts.put(fonts, path);
    }

    public String getFont(int fonts) {
        return this.fonts.get(fonts);
    }

    public static class Fonts {
        public static final int REGULAR = 1;
        public static final int MEDIUM = 2;
    }
}
