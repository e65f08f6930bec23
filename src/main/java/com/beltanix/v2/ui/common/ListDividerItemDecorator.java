/*
 * Draws a horizontal divider beneath every visible child of a RecyclerView. The dividers are
 * painted over the children, span from the left padding plus a margin to the right padding, and
 * have a fixed pixel height. The constructors chain down to the pixel-based one, filling in the
 * divider_size dimension, the keyline_2 margin and the divider color from resources when they are
 * not given.
 */
package com.beltanix.v2.ui.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;

/**
 * Adds a divider to the bottom of each item in a vertical {@link RecyclerView}.
 */
public class ListDividerItemDecorator extends RecyclerView.ItemDecoration {
    private final Paint mDividerPaint;
    private final int mHeight;
    private final int mLeftMargin;

    public ListDividerItemDecorator(Resources resources) {
        // The default layout indents dividers to the keyline_2 dimension.
        this(resources, resources.getDimensionPixelSize(R.dimen.keyline_2),
                resources.getColor(R.color.divider));
    }

    public ListDividerItemDecorator(Resources resources, int leftMargin, int color) {
        this(resources.getDimensionPixelSize(R.dimen.divider_size), leftMargin, color);
    }

    /**
     * Height, margin and color are raw values: height and margin in pixels, color as an ARGB int.
     */
    public ListDividerItemDecorator(int height, int leftMargin, int color) {
        mHeight = height;
        mLeftMargin = leftMargin;
        mDividerPaint = new Paint();
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(color);
    }

    public static RecyclerView.ItemDecoration defaultEdgeToEdge(Resources resources) {
        // A margin of 0 makes dividers run the full width inside the list's padding.
        return new ListDividerItemDecorator(resources, 0, resources.getColor(R.color.divider));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int dividerLeft = parent.getPaddingLeft() + mLeftMargin;
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams)child.getLayoutParams();

            // The divider starts below the child's bottom margin. For example, a child bottom of
            // 300 with an 8-pixel margin and a height of 2 fills rows 308 to 310.
            final int dividerTop = child.getBottom() + params.bottomMargin;
            final int dividerBottom = dividerTop + mHeight;

            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, mDividerPaint);
        }
    }
}
