/*
 * Binds the recyclerView and errorMessage fields of the list view to the views with ids recycler
 * and error, failing if either is missing, and clears both on unbind.
 */
package com.beltanix.v2.ui.account.payment;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class PaymentListView$$ViewBinder<T extends com.beltanix.v2.ui.account.payment.PaymentListView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        // castView casts to the field's declared type, so the recycler id must be a RecyclerView
        // in the layout.
        target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.error, "field 'errorMessage'");
        target.errorMessage = finder.castView(view, R.id.error, "field 'errorMessage'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.errorMessage = null;
    }
}
