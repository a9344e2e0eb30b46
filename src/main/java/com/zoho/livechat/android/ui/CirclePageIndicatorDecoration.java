/*
 * Draws a row of page dots under a RecyclerView, one per adapter item, with an accent-colored dot
 * marking the current page. getItemOffsets reserves a strip at the bottom of every item.
 * onDrawOver centers the dots in that strip and draws them all in the inactive color. It then
 * takes the first visible item, and how far it has been swiped, to place the active dot. Both
 * passes share one Paint, whose color is reset before each pass.
 */
package com.zoho.livechat.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.utils.ResourceUtil;

public class CirclePageIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Density comes from the system display metrics, not from the RecyclerView's context, so every
     * size below is in pixels of the default display.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private final int mIndicatorHeight = (int) (DP * 16);
    private final float mIndicatorStrokeWidth = DP * 4;
    /**
     * With a 1dp length, a radius of length/2 and a 4dp stroke centered on the outline, each dot
     * reaches 0.5 + 2 = 2.5dp from its center, so it is about 5dp across.
     */
    private final float mIndicatorItemLength = DP * 1;
    private final float mIndicatorItemPadding = DP * 8;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private final Paint mPaint = new Paint();
    private int colorActive ;
    private int colorInactive ;

    public CirclePageIndicatorDecoration(Context context) {
        colorActive = ResourceUtil.fetchAccentColor(context);
        colorInactive = ResourceUtil.getColorAttribute(context, android.R.attr.textColorTertiary);

        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Needs an adapter already set on the RecyclerView; with zero items no dots are drawn, and
        // Math.max clamps the padding to 0.
        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = mIndicatorItemLength * itemCount;
        float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        // Worked case at density 2 with 3 items in a 400px-wide list: 3*2 + 2*16 = 38px in total,
        // so the first dot is at x = 181 and the others at 199 and 217.
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The cast above throws ClassCastException unless the layout manager is a
        // LinearLayoutManager; the first visible item is the page treated as active.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = mInterpolator.getInterpolation(left * -1 / (float) width);

        // Progress example: left = -100 and width = 400 give 0.25, which the accelerate-decelerate
        // curve turns into about 0.146.
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress);
    }

    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        mPaint.setColor(colorInactive);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw the circle for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2, mPaint);
            start += itemWidth;
        }
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress) {
        mPaint.setColor(colorActive);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        // Both branches start from the active page's slot; while swiping, the dot moves right by
        // progress times one slot, so progress 0.5 puts it halfway to the next dot.
        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2 , mPaint);
        } else {
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            float inc = mIndicatorItemLength * progress;
            float padInc = mIndicatorItemPadding * progress;
            // calculate partial highlight
            c.drawCircle(highlightStart + inc + padInc, indicatorPosY, mIndicatorItemLength/2 , mPaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets the same bottom offset, which leaves the empty strip of mIndicatorHeight
        // that onDrawOver paints into.
        super.getItemOffsets(outRect, view, parent, state);
        //below line is just like padding
        outRect.bottom = mIndicatorHeight;
    }

}
