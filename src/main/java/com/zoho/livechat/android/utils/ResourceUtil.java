/*
 * Resolves attributes of the context's current theme into colors, strings and style values, each
 * with a fallback when the theme lacks the attribute. It also builds GradientDrawable backgrounds
 * from a shape constant, a color and optional corners and border.
 */
package com.zoho.livechat.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.zoho.livechat.android.R;

/**
 * Reads the chat theme's attributes and builds the plain shapes the screens draw.
 */
public class ResourceUtil {

    /**
     * References are resolved fully, and an unresolvable attribute gives gray. A resource-backed
     * color literal is read straight from data, any other resource goes through getColor with the
     * theme, and an inline value with no resource is returned as data.
     */
    public static int getColorAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return Color.GRAY;
        }
        if (value.resourceId != 0 && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
    }

    public static int fetchAccentColor(Context context) {
        return getColorAttribute(context, R.attr.colorAccent);
    }

    private static String getStringAttribute(Context context, int attr, String defaultValue) {
        TypedValue value = new TypedValue();
        // An attribute that resolves but holds no string also falls back to the default.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.string != null) {
            return value.string.toString();
        }
        return defaultValue;
    }

    /** LIGHT, DARK or DARKACTIONBAR, as the chat theme names itself. */
    public static String getthemename(Context context) {
        return getStringAttribute(context, R.attr.siq_themename, "LIGHT");
    }

    /** HORIZONTAL or VERTICAL: how bot suggestions are laid out. */
    public static String getSuggestionViewStyle(Context context) {
        return getStringAttribute(context, R.attr.siq_chat_suggestionview_style, "HORIZONTAL");
    }

    public static int getTypingIndicatorStyle(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.siq_chat_typingindicator_style, value, true)) {
            // The attribute's raw data, or 0 when the theme does not define it.
            return value.data;
        }
        return 0;
    }

    public static int getDatePickerStyle(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.siq_datepicker_style, value, true)) {
            // The resource id rather than the data; 0 when the theme does not define the
            // attribute.
            return value.resourceId;
        }
        return 0;
    }

    /** The color with the given opacity in percent. */
    public static int getOverlayColor(int color, int alphaPercent) {
        // Scales percent to 0–255 and rounds: 50 gives 50*255 = 12750, /100f = 127.5, rounded to
        // 128. The color's own alpha is replaced.
        return Color.argb(Math.round(alphaPercent * 255 / 100f), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static GradientDrawable getBackgroundShape(int shape, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable getBackgroundShape(int shape, int color, float cornerRadius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = getBackgroundShape(shape, color);
        drawable.setCornerRadius(cornerRadius);
        // A width of 0 or less leaves the shape without a border and ignores strokeColor.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
