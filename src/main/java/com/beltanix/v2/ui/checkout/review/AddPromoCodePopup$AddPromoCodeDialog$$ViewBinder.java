/*
 * Wires the promo code dialog's views after its layout is inflated. It looks up the code field,
 * the input layout around it and the view animator by id, and stores them on the dialog. It also
 * routes every text change in the code field to the dialog's validation method. Unbinding clears
 * the three view references.
 */
package com.beltanix.v2.ui.checkout.review;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;

public class AddPromoCodePopup$AddPromoCodeDialog$$ViewBinder<T extends AddPromoCodePopup.AddPromoCodeDialog>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.code, "field 'code' and method 'clearErrorIfCodeValid'");
    target.code = finder.castView(view, R.id.code, "field 'code'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Runs on each edit with the field's full new text, so the add button turns on or off as the
      // user types.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.clearErrorIfCodeValid(p0);
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.code_layout, "field 'codeLayout'");
    target.codeLayout = finder.castView(view, R.id.code_layout, "field 'codeLayout'");
    view = finder.findRequiredView(source, R.id.viewanimator, "field 'viewAnimator'");
    target.viewAnimator = finder.castView(view, R.id.viewanimator, "field 'viewAnimator'");
  }

  @Override public void unbind(T target) {
    target.code = null;
    target.codeLayout = null;
    target.viewAnimator = null;
  }
}
