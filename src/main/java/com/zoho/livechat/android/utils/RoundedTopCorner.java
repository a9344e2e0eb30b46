/*
 * An image-loader displayer that redraws each loaded bitmap into a new ARGB_8888 bitmap of the
 * same size. It paints through a path with rounded top corners and hands that copy, not the loaded
 * bitmap, to the target.
 */
package com.zoho.livechat.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image with its two top corners rounded by the given radius.
 */
public class RoundedTopCorner implements BitmapDisplayer {

    private final int radius;

    public RoundedTopCorner(int radius) {
        this.radius = radius;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels one to one, because the path covers exactly the
        // bitmap's bounds; CLAMP only matters outside them.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        Path path = new Path();
        // The eight radii come in x,y pairs clockwise from top-left (top-left, top-right,
        // bottom-right, bottom-left), so only the first four are r and the bottom corners stay
        // square.
        path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        imageAware.setImageBitmap(output);
    }
}
