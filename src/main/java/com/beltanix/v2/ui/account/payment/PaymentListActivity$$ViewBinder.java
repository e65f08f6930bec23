/*
 * Binds the toolbar field of the activity to the view with id toolbar, and unbind sets it back to
 * null.
 */
package com.beltanix.v2.ui.account.payment;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class PaymentListActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.payment.PaymentListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails with the given field description if the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
    }
}
