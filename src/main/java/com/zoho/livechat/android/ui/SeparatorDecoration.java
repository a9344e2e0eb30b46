/*
 * Draws a separator line below each RecyclerView item and reserves space for it. The constructor
 * converts the thickness from dp to pixels and stores it as the paint's stroke width.
 * getItemOffsets adds that many pixels as each item's bottom inset, and onDraw paints the line
 * into that gap.
 */
package com.zoho.livechat.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public SeparatorDecoration(@NonNull Context context, @ColorInt int color,
                               @Dimension float heightDp) {
        mPaint.setColor(color);
        // For example, a height of 1dp at a density of 2 gives a thickness of 2px.
        final float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                heightDp, context.getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(thickness);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only views whose adapter position is below the current item count get the inset.
        if (((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewAdapterPosition() < state.getItemCount()) {
            // set the separator height as the item's bottom inset
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        } else {
            // no inset for views outside the adapter's item range
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        // The stroke is centred on the line's y-coordinate, so shifting it down by half the
        // thickness fills the inset exactly. With a 4px stroke the offset is 2, and the line
        // covers bottom to bottom+4.
        final int xOffset = (int) (mPaint.getStrokeWidth() / 2);
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View sibling = parent.getChildAt(i);
            if (((RecyclerView.LayoutParams) sibling.getLayoutParams())
                    .getViewAdapterPosition() < state.getItemCount()) {
                // draw a separator below the item view
                canvas.drawLine(sibling.getLeft(), sibling.getBottom() + xOffset,
                        sibling.getRight(), sibling.getBottom() + xOffset, mPaint);
            }
        }
    }
}
