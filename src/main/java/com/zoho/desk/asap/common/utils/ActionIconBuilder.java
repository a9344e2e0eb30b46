/*
 * Thin wrapper over DrawableTintBuilder. Callers set icon and color, then build copies both into
 * the tint builder and returns it already tinted, so getDrawable on the result gives the coloured
 * icon.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Builds a toolbar action icon in the given colour.
 */
public class ActionIconBuilder {

    private final DrawableTintBuilder tintBuilder;
    public Drawable icon;
    public int color;

    private ActionIconBuilder(Context context) {
        tintBuilder = DrawableTintBuilder.with(context);
    }

    public static ActionIconBuilder with(Context context) {
        return new ActionIconBuilder(context);
    }

    /**
     * icon has to be set before this call, because the tint builder calls mutate on it.
     */
    public DrawableTintBuilder build() {
        tintBuilder.drawable = icon;
        tintBuilder.color = color;
        return tintBuilder.build();
    }
}
