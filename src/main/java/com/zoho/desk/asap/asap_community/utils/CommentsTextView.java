/*
 * A text view that calls an optional listener at the end of each layout pass, so code outside the
 * view can react to its laid-out text.
 */
package com.zoho.desk.asap.asap_community.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class CommentsTextView extends AppCompatTextView {


    public CommentsTextView(Context context) {
        super(context);
    }

    public CommentsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener runs after super.onLayout, so the text layout is already computed; with no
        // listener set, layout behaves as in the base class.
        if (layoutListener != null) {
            layoutListener.onLayoutFinished(this);
        }
    }

    public void setOnLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }


    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the
     * callbacks.
     */
    private OnLayoutListener layoutListener;

    public interface OnLayoutListener {
        void onLayoutFinished(TextView textView);
    }
}
