/*
 * ButterKnife view binder for the footer holder: bind stores the required payment-methods layout
 * in the holder, and unbind clears it again.
 */
package com.beltanix.v2.ui.checkout.payment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CheckoutPaymentView$FooterViewHolder$$ViewBinder<T extends CheckoutPaymentView.FooterViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.payment_methods_layout, "field 'paymentMethodsLayout'");
        target.paymentMethodsLayout = finder.castView(view, R.id.payment_methods_layout, "field 'paymentMethodsLayout'");
    }

    @Override public void unbind(T target) {
        // Releases the layout reference so the holder stops holding on to the view.
        target.paymentMethodsLayout = null;
    }
}
