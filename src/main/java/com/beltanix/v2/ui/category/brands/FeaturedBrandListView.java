/*
 * A ListView subclass that only passes its construction through to ListView, so it can be inflated
 * from XML layouts.
 */
package com.beltanix.v2.ui.category.brands;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.ListView;

public final class FeaturedBrandListView extends ListView {

    private Adapter adapter;

    public FeaturedBrandListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setUpAdapter() {}
}
