/*
 * Gives every RecyclerView item the same fixed pixel insets on each side. The insets come from a
 * dimension resource, from one value, or from four separate values, and the factories pick which
 * sides get spacing.
 */
package com.beltanix.v2.ui.common;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpacingItemDecorator(final Resources r, @DimenRes int dimenId) {
        // Resolves the dimension to whole pixels, then applies it to all four sides.
        this(r.getDimensionPixelSize(dimenId));
    }

    public SpacingItemDecorator(int value) {
        this(value, value, value, value);
    }

    public SpacingItemDecorator(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static RecyclerView.ItemDecoration horizontal(int px) {
        return new SpacingItemDecorator(0, px, 0, px);
    }

    public static RecyclerView.ItemDecoration vertical(int px) {
        return new SpacingItemDecorator(px, 0, px, 0);
    }

    public static RecyclerView.ItemDecoration bottom(int px) {
        return new SpacingItemDecorator(0, 0, 0, px);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Each item gets its own offsets, so neighbours add up: with value 8, a vertical list
        // shows 16 px between items but only 8 px at its ends.
        outRect.set(left, top, right, bottom);
    }
}
