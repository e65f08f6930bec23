/*
 * Finds the view's four required widgets by id and casts them into its fields, failing through
 * findRequiredView if the layout lacks any of them. It also wires a click on the sort button to
 * sortPressed through a debouncing listener. unbind nulls the four fields again.
 */
package com.beltanix.v2.ui.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CategoryProductsBaseView$$ViewBinder<T extends com.beltanix.v2.ui.category.CategoryProductsBaseView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    target.recycler = finder.castView(view, R.id.recycler, "field 'recycler'");
    view = finder.findRequiredView(source, R.id.load_more_overlay, "field 'loadMoreOverlay'");
    target.loadMoreOverlay = finder.castView(view, R.id.load_more_overlay, "field 'loadMoreOverlay'");
    view = finder.findRequiredView(source, R.id.error, "field 'error'");
    target.error = finder.castView(view, R.id.error, "field 'error'");
    view = finder.findRequiredView(source, R.id.sort_button, "field 'sortButton' and method 'sortPressed'");
    target.sortButton = finder.castView(view, R.id.sort_button, "field 'sortButton'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid taps call sortPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sortPressed();
      }
    });
  }

  /**
   * After this, sortButton is null, and sortPressed checks for that before opening its popup.
   */
  @Override public void unbind(T target) {
    target.recycler = null;
    target.loadMoreOverlay = null;
    target.error = null;
    target.sortButton = null;
  }
}
