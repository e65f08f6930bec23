/*
 * Finds the view with id header_label inside source and assigns it to ReplenishItemHeaderView's
 * headerLabel, failing when it is missing; unbind clears the field.
 */
package com.beltanix.v2.ui.replenish;

import butterknife.ButterKnife;

import com.beltanix.R;

public class ReplenishItemHeaderView$$ViewBinder<T extends ReplenishItemHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.headerLabel = finder.castView(finder.findRequiredView(source, R.id.header_label, "field 'headerLabel'"), R.id.header_label, "field 'headerLabel'");
  }

  @Override public void unbind(T target) {
    target.headerLabel = null;
  }
}
