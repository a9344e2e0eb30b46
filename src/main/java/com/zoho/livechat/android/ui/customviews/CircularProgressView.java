/*
 * Draws a rounded arc of a ring in one paint. It shows either progress out of maxProgress,
 * starting at twelve o'clock, or a fixed quarter arc that rotates once a second while
 * indeterminate. Setters store their value and redraw. setIndeterminate cancels any running
 * animator before starting a new one, detaching cancels it, and attaching again restarts it when
 * the flag is still set.
 */
package com.zoho.livechat.android.ui.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring showing transfer progress out of maxProgress, or a spinning arc while indeterminate.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress = 0, maxProgress = 100, startAngle = 0;
    private boolean indeterminate = false;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp, converted by the display density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        // Cancelling first keeps at most one animator running, even when true is set twice.
        stopAnimation();
        if (indeterminate) {
            // startAngle runs from 0 to 360 once a second, linearly and without end, redrawing on
            // each frame.
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        invalidate();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is null after a detach, so an indeterminate view that is attached again
        // gets a new one here.
        if (indeterminate && animator == null) {
            setIndeterminate(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (indeterminate) {
            // A 90-degree arc whose start moves with startAngle, offset by -90 so that it begins
            // at the top.
            canvas.drawArc(bounds, startAngle - 90, 90, false, paint);
        } else {
            // The sweep is capped at a full circle. Example: progress 25 of 100 sweeps 90 degrees
            // clockwise from the top, and 150 of 100 draws the whole ring.
            canvas.drawArc(bounds, -90, 360 * Math.min(progress / maxProgress, 1f), false, paint);
        }
    }
}
