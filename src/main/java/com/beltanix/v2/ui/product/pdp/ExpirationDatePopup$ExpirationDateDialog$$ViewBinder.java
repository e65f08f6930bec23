/*
 * Looks up the view with id description in the given source, casts it and stores it in the
 * dialog's description field, while unbind clears that field so the dialog stops holding the view.
 */
package com.beltanix.v2.ui.product.pdp;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class ExpirationDatePopup$ExpirationDateDialog$$ViewBinder<T extends ExpirationDatePopup.ExpirationDateDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup fails if the layout has no view with this id, and the quoted field name goes into
    // the error message.
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
  }

  @Override public void unbind(T target) {
    target.description = null;
  }
}
