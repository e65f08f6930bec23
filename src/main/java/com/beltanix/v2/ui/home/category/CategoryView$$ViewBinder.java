/*
 * Binds the categoriesList field of a CategoryView to its categories_list child when bind is
 * called, and clears that field again on unbind.
 */
package com.beltanix.v2.ui.home.category;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CategoryView$$ViewBinder<T extends CategoryView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error naming the field if the layout has no categories_list
    // view.
    target.categoriesList = (CategoriesListView) finder.castView((View) finder.findRequiredView(source, R.id.categories_list, "field 'categoriesList'"), R.id.categories_list, "field 'categoriesList'");
  }

  @Override
  public void unbind(T target) {
    target.categoriesList = null;
  }
}
