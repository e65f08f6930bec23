/*
 * Connects YourOrdersView's four view fields to children found by id in the inflated layout, and
 * unbind clears them again.
 */
package com.beltanix.v2.ui.account.order;

import butterknife.ButterKnife;

import com.beltanix.R;

public class YourOrdersView$$ViewBinder<T extends com.beltanix.v2.ui.account.order.YourOrdersView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field name when the id is missing, and castView
    // converts the found view to the field's declared type, so a layout lacking any of these ids
    // stops binding.
    target.viewAnimator = finder.castView(finder.findRequiredView(source, R.id.view_animator, "field 'viewAnimator'"), R.id.view_animator, "field 'viewAnimator'");
    target.noDataTextView = finder.castView(finder.findRequiredView(source, R.id.empty, "field 'noDataTextView'"), R.id.empty, "field 'noDataTextView'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'"), R.id.recycler, "field 'recyclerView'");
    target.loadMoreOverlay = finder.castView(finder.findRequiredView(source, R.id.load_more_overlay, "field 'loadMoreOverlay'"), R.id.load_more_overlay, "field 'loadMoreOverlay'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the view references once the binding ends.
    target.viewAnimator = null;
    target.noDataTextView = null;
    target.recyclerView = null;
    target.loadMoreOverlay = null;
  }
}
