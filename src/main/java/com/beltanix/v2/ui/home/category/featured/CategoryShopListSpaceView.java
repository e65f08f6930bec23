/*
 * LinearLayout subclass that adds no behaviour; it only provides the two-argument constructor that
 * XML inflation calls.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CategoryShopListSpaceView extends LinearLayout {

    public CategoryShopListSpaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
