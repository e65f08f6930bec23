/*
 * Binds the image and text children of a HomeFeaturedCategories by resource id, and clears them
 * again on unbind. findRequiredView and castView fail with the quoted field description when a
 * view is missing or has the wrong type.
 */
package com.beltanix.v2.ui.home.category.featured;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class HomeFeaturedCategories$$ViewBinder<T extends com.beltanix.v2.ui.home.category.featured.HomeFeaturedCategories> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.categoriesBrandImageView, "field 'categoriesBrandImageView'");
    target.categoriesBrandImageView = (ImageView) finder.castView(view, R.id.categoriesBrandImageView, "field 'categoriesBrandImageView'");
    view = finder.findRequiredView(source, R.id.categoriesTextView, "field 'categoriesTextView'");
    target.categoriesTextView = (TextView) finder.castView(view, R.id.categoriesTextView, "field 'categoriesTextView'");
  }

  /**
   * After unbind, both fields are null, so the view's setup methods must not run until bind is
   * called again.
   */
  @Override public void unbind(T target) {
    target.categoriesBrandImageView = null;
    target.categoriesTextView = null;
  }
}
