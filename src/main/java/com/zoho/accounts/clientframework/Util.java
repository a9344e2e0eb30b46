/*
 * Small static helpers for the sign-in client: URL-encoding single values and whole query strings,
 * mapping an error string to an IAMErrorCodes constant, and looking up string and colour resource
 * ids by name in the app's own package.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class Util {

    /**
     * Encodes in form-urlencoded style, so "a b&c" becomes "a+b%26c"; null stays null, and if
     * UTF-8 were unsupported the value comes back unencoded.
     */
    static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** URL-encodes each value of a name=value&amp;... query whose values are not encoded yet. */
    static String encodeParams(String params) {
        StringBuilder encoded = new StringBuilder();
        // Only the text after the first '=' is encoded, so "x=1=2" becomes "x=1%3D2"; a pair
        // without '=' is copied as is, values must not hold a raw '&', and null params throws.
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(eq < 0 ? pair : pair.substring(0, eq + 1) + encode(pair.substring(eq + 1)));
        }
        return encoded.toString();
    }

    static IAMErrorCodes getErrorCode(String error) {
        for (IAMErrorCodes code : IAMErrorCodes.values()) {
            if (code.getName().equals(error)) {
                return code;
            }
        }
        return IAMErrorCodes.general_error;
    }

    static int getStringID(String name, Context context) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** The colour resource behind the theme attribute of that name, else the colour of that name. */
    static int getColorID(String name, Context context) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        TypedValue value = new TypedValue();
        if (attr != 0 && context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
