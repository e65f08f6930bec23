package com.beltanix.v2.ui.category.brands;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of a featured brand page. FeaturedBrandActivity's adapter finds the row's parts by id and
 * fills them for each kind of row.
 */
public class FeaturedBrandItemView extends LinearLayout {

    public FeaturedBrandItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
