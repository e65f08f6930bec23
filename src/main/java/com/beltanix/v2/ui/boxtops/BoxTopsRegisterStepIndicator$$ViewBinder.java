/*
 * Binds the two step tabs and their two indicator views by id. Clicks on either tab go through a
 * debouncing listener to the indicator's shared onClick, along with the clicked view. unbind nulls
 * the four fields but leaves the listeners on the views.
 */
package com.beltanix.v2.ui.boxtops;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxTopsRegisterStepIndicator$$ViewBinder<T extends com.beltanix.v2.ui.boxtops.BoxTopsRegisterStepIndicator> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.school, "field 'school' and method 'onClick'");
    // The tabs are kept as plain View references with no cast, and onClick tells them apart by
    // comparing against these fields.
    target.school = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.personal, "field 'personal' and method 'onClick'");
    target.personal = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.school_indicator, "field 'schoolIndicator'");
    target.schoolIndicator = view;
    view = finder.findRequiredView(source, R.id.personal_indicator, "field 'personalIndicator'");
    target.personalIndicator = view;
  }

  @Override public void unbind(T target) {
    target.school = null;
    target.personal = null;
    target.schoolIndicator = null;
    target.personalIndicator = null;
  }
}
