/*
 * Finds the view with id all_products_recycler_view, casts it and stores it in the target's
 * recyclerView field; unbind clears that field. If the view is missing, findRequiredView fails and
 * names the field in its error.
 */
package com.beltanix.v2.ui.home.category;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CategoryAllProductsBottomView$$ViewBinder<T extends CategoryAllProductsBottomView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.all_products_recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.all_products_recycler_view, "field 'recyclerView'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
    }
}
