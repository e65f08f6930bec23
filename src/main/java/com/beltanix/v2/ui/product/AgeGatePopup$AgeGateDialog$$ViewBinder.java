/*
 * Binds the age gate dialog's three views by id into its fields and routes debounced checkbox
 * clicks to toggleCheckBox; unbind clears those fields again.
 */
package com.beltanix.v2.ui.product;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class AgeGatePopup$AgeGateDialog$$ViewBinder<T extends AgeGatePopup.AgeGateDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Uses the required-view lookup, so a layout lacking any of these ids fails at bind time
    // rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.age_checkbox, "field 'checkBox' and method 'toggleCheckBox'");
    target.checkBox = finder.castView(view, R.id.age_checkbox, "field 'checkBox'");
    // The debounced listener ignores rapid repeat clicks, so toggleCheckBox runs once per distinct
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleCheckBox();
      }
    });
    view = finder.findRequiredView(source, R.id.age_text, "field 'checkText'");
    target.checkText = finder.castView(view, R.id.age_text, "field 'checkText'");
  }

  @Override public void unbind(T target) {
    target.description = null;
    target.checkBox = null;
    target.checkText = null;
  }
}
