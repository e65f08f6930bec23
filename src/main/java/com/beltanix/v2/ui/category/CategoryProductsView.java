/*
 * Concrete category products view that adds only an inflation constructor to
 * CategoryProductsBaseView.
 */
package com.beltanix.v2.ui.category;

import android.content.Context;
import android.util.AttributeSet;

final class CategoryProductsView extends CategoryProductsBaseView {

    public CategoryProductsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
