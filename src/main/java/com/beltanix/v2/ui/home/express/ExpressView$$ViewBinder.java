/*
 * Binds the categories_list view in an ExpressView's layout to its categoriesList field, and sets
 * that field back to null on unbind.
 */
package com.beltanix.v2.ui.home.express;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.v2.ui.home.category.CategoriesListView;

public class ExpressView$$ViewBinder<T extends ExpressView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.categories_list, "field 'categoriesList'");
    target.categoriesList = (CategoriesListView) finder.castView(view, R.id.categories_list, "field 'categoriesList'");
  }

  @Override public void unbind(T target) {
    target.categoriesList = null;
  }
}
