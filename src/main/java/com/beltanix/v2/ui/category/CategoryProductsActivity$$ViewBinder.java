/*
 * Binds seven views of a CategoryProductsActivity, found by id in the given source, into its
 * fields, and sends taps on the sort and filter button to sortFilterPressed; unbind sets the same
 * seven fields back to null. findRequiredView fails with the quoted description when an id is
 * absent, and castView fails with it when the view has the wrong type.
 */
package com.beltanix.v2.ui.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CategoryProductsActivity$$ViewBinder<T extends CategoryProductsActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Used only for the sort and filter button, which needs both its field and a click
        // listener from a single lookup.
        View view;
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.categoryPicker = finder.castView(finder.findRequiredView(source, R.id.category_picker, "field 'categoryPicker'"), R.id.category_picker, "field 'categoryPicker'");
        target.tagsScrollView = finder.castView(finder.findRequiredView(source, R.id.tags_scroll_view, "field 'tagsScrollView'"), R.id.tags_scroll_view, "field 'tagsScrollView'");
        target.productsContainer = finder.castView(finder.findRequiredView(source, R.id.category_products_container, "field 'productsContainer'"), R.id.category_products_container, "field 'productsContainer'");
        target.productsView = finder.castView(finder.findRequiredView(source, R.id.category_products_view, "field 'productsView'"), R.id.category_products_view, "field 'productsView'");
        view = finder.findRequiredView(source, R.id.sort_filter_button, "field 'sortFilterButton' and method 'sortFilterPressed'");
        target.sortFilterButton = finder.castView(view, R.id.sort_filter_button, "field 'sortFilterButton'");
        // DebouncingOnClickListener ignores further taps until the main thread has run once after
        // a handled tap, so a quick double tap opens the panel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortFilterPressed();
            }
        });
        target.sView = finder.castView(finder.findRequiredView(source, R.id.sort_filter_view, "field 'sView'"), R.id.sort_filter_view, "field 'sView'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.categoryPicker = null;
        target.tagsScrollView = null;
        target.productsContainer = null;
        target.productsView = null;
        target.sortFilterButton = null;
        target.sView = null;
    }
}
