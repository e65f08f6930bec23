/*
 * Wires views from the signup layout into BoxedPassSignupActivity fields and routes clicks on the
 * payment, tier and submit buttons to its handler methods. bind looks up each id in the source,
 * assigns the cast view, and attaches a click listener to each of the three buttons. unbind clears
 * every field that bind set.
 */
package com.beltanix.v2.ui.boxedpass;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxedPassSignupActivity$$ViewBinder<T extends com.beltanix.v2.ui.boxedpass.BoxedPassSignupActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails with the quoted description when an id is missing from the inflated
     * layout, so every id used here must exist in the layout or binding stops at that view.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView casts to the field's declared type; the field is a Toolbar, so the layout view
        // with this id must be one.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");

        view = finder.findRequiredView(source, R.id.header_label, "field 'headerLabel'");
        target.headerLabel = finder.castView(view, R.id.header_label, "field 'headerLabel'");

        view = finder.findRequiredView(source, R.id.payment_progressbar, "field 'paymentProgressBar'");
        target.paymentProgressBar = finder.castView(view, R.id.payment_progressbar, "field 'paymentProgressBar'");

        view = finder.findRequiredView(source, R.id.payment_label, "field 'paymentLabel'");
        target.paymentLabel = finder.castView(view, R.id.payment_label, "field 'paymentLabel'");

        // The description names both the field and the click method because this one view serves
        // both.
        view = finder.findRequiredView(source, R.id.payment_button, "field 'paymentButton' and method 'editPaymentPressed'");
        target.paymentButton = finder.castView(view, R.id.payment_button, "field 'paymentButton'");
        // DebouncingOnClickListener drops taps that arrive while an earlier one is still being
        // dispatched, so a quick double tap opens the payment list only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.editPaymentPressed();
            }
        });

        view = finder.findRequiredView(source, R.id.tier_label, "field 'tierLabel'");
        target.tierLabel = finder.castView(view, R.id.tier_label, "field 'tierLabel'");

        view = finder.findRequiredView(source, R.id.tier_button, "field 'tierButton' and method 'editTierPressed'");
        target.tierButton = finder.castView(view, R.id.tier_button, "field 'tierButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.editTierPressed();
            }
        });

        view = finder.findRequiredView(source, R.id.submit_progress, "field 'submitProgressBar'");
        target.submitProgressBar = finder.castView(view, R.id.submit_progress, "field 'submitProgressBar'");

        // Debouncing matters most here, since each accepted tap on submit starts a server request.
        view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submitPressed'");
        target.submitButton = finder.castView(view, R.id.submit_button, "field 'submitButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.submitPressed();
            }
        });

    }

    /**
     * Only the fields are cleared; listeners already set on the views stay attached.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.headerLabel = null;
        target.paymentProgressBar = null;
        target.paymentLabel = null;
        target.paymentButton = null;
        target.tierLabel = null;
        target.tierButton = null;
        target.submitProgressBar = null;
        target.submitButton = null;
    }
}
