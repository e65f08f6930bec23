/*
 * Wires the two annotated fields of CategoryHeaderView to views found by id in the given source,
 * and fails when either view is missing. unbind sets both fields back to null so the target no
 * longer holds those views.
 */
package com.beltanix.v2.ui.home.category;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CategoryHeaderView$$ViewBinder<T extends CategoryHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView checks that the found view fits the LinearLayout field, and names the field in the
    // error if it does not.
    target.linearLayoutContainer = finder.castView((View) finder.findRequiredView(source, R.id.linearLayoutContainer, "field 'linearLayoutContainer'"), R.id.linearLayoutContainer, "field 'linearLayoutContainer'");
    target.bottomSeparator = finder.findRequiredView(source, R.id.bottom_separator, "field 'bottomSeparator'");
  }

  @Override public void unbind(T target) {
    target.linearLayoutContainer = null;
    target.bottomSeparator = null;
  }
}
