/*
 * Tints a drawable with one colour. The context passed to with is not used. build mutates and
 * wraps the drawable, applies the tint, and returns the same builder for getDrawable.
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable with one colour.
 */
public class DrawableTintBuilder {

    public Drawable drawable;
    public int color;

    public static DrawableTintBuilder with(Context context) {
        return new DrawableTintBuilder();
    }

    public DrawableTintBuilder build() {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
