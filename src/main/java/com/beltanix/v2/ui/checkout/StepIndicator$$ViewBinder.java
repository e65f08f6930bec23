/*
 * ButterKnife binder for StepIndicator. bind looks up the three step views and their three
 * indicators by ID and stores them in the target's fields. Clicks on the three step views go to
 * target.onClick through a debouncing listener, which ignores rapid repeated clicks. unbind nulls
 * the same six fields.
 */
package com.beltanix.v2.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class StepIndicator$$ViewBinder<T extends StepIndicator> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the ID is missing from the layout,
        // so each of these six views must exist.
        view = finder.findRequiredView(source, R.id.delivery, "field 'delivery' and method 'onClick'");
        target.delivery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.payment, "field 'payment' and method 'onClick'");
        target.payment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.review, "field 'review' and method 'onClick'");
        target.review = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The indicator views get no click listener; only delivery, payment and review route
        // clicks.
        view = finder.findRequiredView(source, R.id.delivery_indicator, "field 'deliveryIndicator'");
        target.deliveryIndicator = view;
        view = finder.findRequiredView(source, R.id.payment_indicator, "field 'paymentIndicator'");
        target.paymentIndicator = view;
        view = finder.findRequiredView(source, R.id.review_indicator, "field 'reviewIndicator'");
        target.reviewIndicator = view;
    }

    /**
     * Clears the references only; the click listeners stay set on the views.
     */
    @Override public void unbind(T target) {
        target.delivery = null;
        target.payment = null;
        target.review = null;
        target.deliveryIndicator = null;
        target.paymentIndicator = null;
        target.reviewIndicator = null;
    }
}
