package com.beltanix.v2.ui.home.category.featured;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltanix.v2.category.Category;
import com.beltanix.v2.ui.category.CategoryProductsActivity;

/**
 * Hero banner at the top of the Featured tab. A tap opens the products of the category it was set
 * up with.
 */
public class HomeFeaturedHeroBanner extends ConstraintLayout {

    public HomeFeaturedHeroBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupViewForHeroBanner(final Category category) {
        setOnClickListener(v -> CategoryProductsActivity.showProductsFrom(getContext(), category));
    }
}
