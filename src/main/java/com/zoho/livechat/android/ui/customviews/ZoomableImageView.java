/*
 * Shows an image scaled to fit the view and centred, and lets the user pinch to between one and
 * four times that fit and drag the zoomed image. One Matrix holds the whole transform: centerImage
 * rebuilds it from scratch, while pinch and drag post changes onto it. isCenter marks the matrix
 * as freshly fitted. Every path that should refit clears it before calling centerImage, which does
 * nothing while it is set.
 */
package com.zoho.livechat.android.ui.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image to the view, centred, and lets the user pinch to zoom and drag to pan.
 */
public class ZoomableImageView extends AppCompatImageView {

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * scale is the zoom relative to the fitted size, with 1 meaning fitted; lastX and lastY hold
     * the previous touch point for panning.
     */
    private boolean isCenter = false;
    private float baseScale = 1f, scale = 1f, lastX, lastY;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The scale is clamped to 1–4, and the factor is recomputed so the matrix moves
                // only by the clamped amount. Example: at 3.5, a factor of 1.5 would give 5.25, so
                // the scale becomes 4 and the applied factor is about 1.14.
                float newScale = Math.max(1f, Math.min(scale * factor, 4f));
                factor = newScale / scale;
                scale = newScale;
                // Back at 1, the image is refitted rather than scaled, which also drops any pan
                // offset.
                if (scale == 1f) {
                    isCenter = false;
                    centerImage();
                    return true;
                }
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    /** Makes the next layout or image fit and centre the image again. */
    public void resetIsCenter() {
        isCenter = false;
        scale = 1f;
        // Also refits at once when the view already has a size and an image.
        centerImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        isCenter = false;
        centerImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isCenter = false;
        centerImage();
    }

    private void centerImage() {
        Drawable drawable = getDrawable();
        // Skips when the image is already fitted, when there is no image, while the view has no
        // size, or when the image has no intrinsic width.
        if (isCenter || drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // Fit-centre scale. Example: a 1000×500 view and a 500×500 image give min(2, 1) = 1 and a
        // shift of 250 px right and 0 down.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        imageMatrix.reset();
        imageMatrix.postScale(baseScale, baseScale);
        imageMatrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        // The fresh fit is zoom level 1.
        scale = 1f;
        setImageMatrix(imageMatrix);
        isCenter = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the pinch detector first so that it can track multi-touch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed and not during a pinch; updating lastX and lastY on every
                // move keeps each shift relative to the previous event.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // While zoomed, asks the parent not to intercept, so a drag pans the image instead of
        // being taken by a scrolling parent.
        if (scale > 1f) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }
}
