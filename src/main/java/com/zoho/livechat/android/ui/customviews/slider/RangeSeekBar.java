/*
 * Draws a horizontal track with evenly spaced dots, one per tick label, and one or two thumbs that
 * snap to tick indexes. left is the single thumb in mode 1 and the lower thumb in mode 2, where
 * right is the upper one. Touches move whichever thumb ACTION_DOWN chose, clamped so the two stay
 * at least rangeInterval ticks apart, and report the selected labels through the listener when a
 * thumb moves. Setting the mode or the tick array resets the thumbs to their end positions, so any
 * dragged position is lost when either is set again.
 */
package com.zoho.livechat.android.ui.customviews.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A slider over a list of tick values: one thumb (mode 1) or two thumbs bounding a range (mode 2),
 * the thumbs snapping to ticks at least rangeInterval apart.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangeListener {
        void onRangeChanged(ArrayList<String> values);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String[] ticks = new String[0];
    private int mode = 1, rangeInterval = 0, indicatorShowMode = 0;
    /**
     * dragging is 0 for the left thumb, 1 for the right thumb, and -1 when no drag is under way.
     */
    private int left = 0, right = 0, dragging = -1;
    private int indicatorColor = Color.GRAY, progressColor = Color.LTGRAY, progressActiveColor = Color.GRAY;
    private int dotColor = Color.GRAY, dotColorLight = Color.WHITE;
    private int progressHeight;
    private Drawable thumb;
    private OnRangeChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressHeight = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setSeekBarMode(int mode) {
        this.mode = mode;
        // Reapplies the current ticks so that the thumbs are reset for the new mode.
        setTickMarkTextArray(ticks);
    }

    public void setTickMarkTextArray(String[] ticks) {
        this.ticks = ticks;
        left = 0;
        // In mode 2 the upper thumb starts on the last tick; with no ticks, or in mode 1, it stays
        // at 0.
        right = mode == 2 ? Math.max(ticks.length - 1, 0) : 0;
        invalidate();
    }

    public void setRangeInterval(int rangeInterval) {
        // Nothing is redrawn here; the new interval applies from the next drag.
        this.rangeInterval = rangeInterval;
    }

    public void setIndicatorShowMode(int indicatorShowMode) {
        this.indicatorShowMode = indicatorShowMode;
    }

    public void setIndicatorBackgroundColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setProgressColor(int color, int activeColor) {
        this.progressColor = color;
        this.progressActiveColor = activeColor;
        invalidate();
    }

    public void setDotColor(int color) {
        // The dot colours take effect on the next redraw, since no invalidate is requested.
        this.dotColor = color;
    }

    public void setDotColorLight(int color) {
        this.dotColorLight = color;
    }

    public void setProgressHeight(int height) {
        this.progressHeight = height;
        requestLayout();
    }

    public void setThumbDrawable(Drawable thumb) {
        this.thumb = thumb;
        invalidate();
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns one label in mode 1, lower then upper in mode 2, and an empty list when there are no
     * ticks.
     */
    public ArrayList<String> getValues() {
        ArrayList<String> values = new ArrayList<>();
        if (ticks.length > 0) {
            values.add(ticks[left]);
            if (mode == 2) {
                values.add(ticks[right]);
            }
        }
        return values;
    }

    private int thumbSize() {
        // The thumb is five times the track height; with the default 4 dp track it is 20 dp
        // across.
        return progressHeight * 5;
    }

    private float xOf(int index) {
        float start = getPaddingLeft() + thumbSize() / 2f;
        float width = getWidth() - getPaddingRight() - thumbSize() / 2f - start;
        // Ticks are spread evenly between points half a thumb in from each padded edge, so the end
        // thumbs are not clipped. Example: a width of 220, no padding, a thumb of 20 and five
        // ticks place them at 10, 60, 110, 160 and 210. With fewer than two ticks, the single
        // position is the start.
        return ticks.length < 2 ? start : start + width * index / (ticks.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one thumb plus vertical padding; the width is whatever the parent
        // offers.
        int height = thumbSize() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ticks.length == 0) {
            return;
        }
        float cy = getHeight() / 2f;
        paint.setColor(progressColor);
        // The full track is drawn in progressColor, under the active segment drawn next.
        rect.set(xOf(0), cy - progressHeight / 2f, xOf(ticks.length - 1), cy + progressHeight / 2f);
        canvas.drawRoundRect(rect, progressHeight, progressHeight, paint);
        // Mode 2 highlights the span between the thumbs; mode 1 highlights from the first tick up
        // to the thumb.
        float activeStart = mode == 2 ? xOf(left) : xOf(0);
        float activeEnd = mode == 2 ? xOf(right) : xOf(left);
        paint.setColor(progressActiveColor);
        rect.set(activeStart, cy - progressHeight / 2f, activeEnd, cy + progressHeight / 2f);
        canvas.drawRoundRect(rect, progressHeight, progressHeight, paint);
        for (int i = 0; i < ticks.length; i++) {
            // Dots inside the highlighted span use the light colour so that they show against it.
            boolean inRange = xOf(i) >= activeStart && xOf(i) <= activeEnd;
            paint.setColor(inRange ? dotColorLight : dotColor);
            canvas.drawCircle(xOf(i), cy, progressHeight / 2f, paint);
        }
        // Thumbs are drawn last so that they sit over the track and dots.
        drawThumb(canvas, xOf(left), cy);
        if (mode == 2) {
            drawThumb(canvas, xOf(right), cy);
        }
    }

    private void drawThumb(Canvas canvas, float cx, float cy) {
        int half = thumbSize() / 2;
        if (thumb != null) {
            thumb.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            thumb.draw(canvas);
        } else {
            paint.setColor(indicatorColor);
            canvas.drawCircle(cx, cy, half, paint);
        }
    }

    private int nearestTick(float x) {
        int best = 0;
        for (int i = 1; i < ticks.length; i++) {
            // The comparison is strict, so a point midway between two ticks goes to the lower
            // index.
            if (Math.abs(xOf(i) - x) < Math.abs(xOf(best) - x)) {
                best = i;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ticks.length == 0 || !isEnabled()) {
            return false;
        }
        int tick = nearestTick(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                // In mode 2, the right thumb is taken when the tick is nearer to it or past it;
                // otherwise, ties included, the left thumb moves. Example: with left 1 and right
                // 3, a tap on tick 2 is equally near both, so the left thumb moves.
                dragging = (mode == 2 && Math.abs(tick - right) < Math.abs(tick - left)) || (mode == 2 && tick > right) ? 1 : 0;
            // ACTION_DOWN falls through to here, so a tap jumps the chosen thumb to the tapped
            // tick at once.
            case MotionEvent.ACTION_MOVE:
                int oldLeft = left, oldRight = right;
                if (dragging == 0) {
                    // Example: with five ticks, right on 3 and rangeInterval 1, dragging the left
                    // thumb to tick 4 stops it on 2. The max with 0 covers an interval larger than
                    // right.
                    left = mode == 2 ? Math.min(tick, right - rangeInterval) : tick;
                    left = Math.max(left, 0);
                } else if (dragging == 1) {
                    // The upper thumb stays at least rangeInterval past the lower one and never
                    // goes beyond the last tick.
                    right = Math.min(Math.max(tick, left + rangeInterval), ticks.length - 1);
                }
                // The listener fires only when a thumb actually moved, not on every move event.
                if ((oldLeft != left || oldRight != right) && listener != null) {
                    listener.onRangeChanged(getValues());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing dragging makes later move events change nothing until the next down.
                dragging = -1;
                return true;
        }
        // Other actions, such as extra pointers, go to the default handling.
        return super.onTouchEvent(event);
    }
}
