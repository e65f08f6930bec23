/*
 * ButterKnife view binder for CheckoutPaymentView: bind looks up the save button, stores it in the
 * target and routes its clicks to onSave; unbind clears the stored reference.
 */
package com.beltanix.v2.ui.checkout.payment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class CheckoutPaymentView$$ViewBinder<T extends CheckoutPaymentView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails with a message naming the field and method if the layout has no view with this id.
        view = finder.findRequiredView(source, R.id.save, "field 'saveButton' and method 'onSave'");
        target.saveButton = finder.castView(view, R.id.save, "field 'saveButton'");
        // The debouncing listener drops rapid repeat taps, so a double tap does not call onSave
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSave();
            }
        });
    }

    @Override public void unbind(T target) {
        target.saveButton = null;
    }
}
