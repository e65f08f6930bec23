/*
 * Binds AddPaymentHeaderView's card number, expiry date and CVV fields to their EditText views by
 * id, and clears all three references on unbind.
 */
package com.beltanix.v2.ui.account.payment;

import android.view.View;

import com.beltanix.R;

public class AddPaymentHeaderView$$ViewBinder<T extends com.beltanix.v2.ui.account.payment.AddPaymentHeaderView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the id is absent, so the inflated
    // layout must contain card_number, exp_date and cvv.
    view = finder.findRequiredView(source, R.id.card_number, "field 'cardNumber'");
    target.cardNumber = finder.castView(view, R.id.card_number, "field 'cardNumber'");
    view = finder.findRequiredView(source, R.id.exp_date, "field 'expiryDate'");
    target.expiryDate = finder.castView(view, R.id.exp_date, "field 'expiryDate'");
    view = finder.findRequiredView(source, R.id.cvv, "field 'cvv'");
    target.cvv = finder.castView(view, R.id.cvv, "field 'cvv'");
  }

  @Override public void unbind(T target) {
    target.cardNumber = null;
    target.expiryDate = null;
    target.cvv = null;
  }
}
