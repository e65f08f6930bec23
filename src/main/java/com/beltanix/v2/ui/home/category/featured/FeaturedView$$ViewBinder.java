/*
 * Binds FeaturedView's recyclerView field to the view with id rv_featured_list, failing when that
 * id is missing, and clears the field again on unbind.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class FeaturedView$$ViewBinder<T extends com.beltanix.v2.ui.home.category.featured.FeaturedView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.rv_featured_list, "field 'recyclerView'"), R.id.rv_featured_list, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
