/*
 * Connects BoxTopsRegisterPersonalView's widget fields to the inflated layout and releases them
 * again. bind looks up each of the nineteen views by resource id in the source, casts it to the
 * field's declared type and stores it on the target, and it routes the join button's click to the
 * view's joinButtonClick. unbind clears every one of those fields to null. bind has to finish
 * before the view reads any of these fields, which the view ensures by binding in onFinishInflate
 * before its own setup.
 */
package com.beltanix.v2.ui.boxtops;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.beltanix.R;

public class BoxTopsRegisterPersonalView$$ViewBinder<T extends com.beltanix.v2.ui.boxtops.BoxTopsRegisterPersonalView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, and the quoted
        // description names the field in that failure message; castView uses the same kind of text
        // if the view's type does not match the field.
        view = finder.findRequiredView(source, R.id.first_name_layout, "field 'firstNameLayout'");
        target.firstNameLayout = finder.castView(view, R.id.first_name_layout, "field 'firstNameLayout'");
        view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
        target.firstName = finder.castView(view, R.id.first_name, "field 'firstName'");
        view = finder.findRequiredView(source, R.id.last_name_layout, "field 'lastNameLayout'");
        target.lastNameLayout = finder.castView(view, R.id.last_name_layout, "field 'lastNameLayout'");
        view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
        target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
        view = finder.findRequiredView(source, R.id.zipcode_layout, "field 'zipcodeLayout'");
        target.zipcodeLayout = finder.castView(view, R.id.zipcode_layout, "field 'zipcodeLayout'");
        view = finder.findRequiredView(source, R.id.zipcode, "field 'zipCode'");
        target.zipCode = finder.castView(view, R.id.zipcode, "field 'zipCode'");
        view = finder.findRequiredView(source, R.id.dob_month, "field 'monthPicker'");
        target.monthPicker = finder.castView(view, R.id.dob_month, "field 'monthPicker'");
        view = finder.findRequiredView(source, R.id.dob_day, "field 'dayPicker'");
        target.dayPicker = finder.castView(view, R.id.dob_day, "field 'dayPicker'");
        view = finder.findRequiredView(source, R.id.dob_year, "field 'yearPicker'");
        target.yearPicker = finder.castView(view, R.id.dob_year, "field 'yearPicker'");
        // This one lookup serves both the joinButton field and the click handler, so its
        // description mentions both.
        view = finder.findRequiredView(source, R.id.button_join, "field 'joinButton' and method 'joinButtonClick'");
        target.joinButton = finder.castView(view, R.id.button_join, "field 'joinButton'");
        // DebouncingOnClickListener drops taps that arrive in quick succession, which helps keep a
        // fast double tap from starting two validation and registration passes.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.joinButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
        target.emailLayout = finder.castView(view, R.id.email_layout, "field 'emailLayout'");
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = finder.castView(view, R.id.email, "field 'email'");
        view = finder.findRequiredView(source, R.id.password_layout, "field 'passwordLayout'");
        target.passwordLayout = finder.castView(view, R.id.password_layout, "field 'passwordLayout'");
        view = finder.findRequiredView(source, R.id.password, "field 'password'");
        target.password = finder.castView(view, R.id.password, "field 'password'");
        view = finder.findRequiredView(source, R.id.password_confirm_layout, "field 'passwordConfirmLayout'");
        target.passwordConfirmLayout = finder.castView(view, R.id.password_confirm_layout, "field 'passwordConfirmLayout'");
        view = finder.findRequiredView(source, R.id.password_confirm, "field 'passwordConfirm'");
        target.passwordConfirm = finder.castView(view, R.id.password_confirm, "field 'passwordConfirm'");
        view = finder.findRequiredView(source, R.id.newsletter, "field 'newsletterBox'");
        target.newsletterBox = finder.castView(view, R.id.newsletter, "field 'newsletterBox'");
        view = finder.findRequiredView(source, R.id.text_tandc, "field 'textTerms'");
        target.textTerms = finder.castView(view, R.id.text_tandc, "field 'textTerms'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    }

    /**
     * Nulls each field that bind assigned, in the same order, so the target holds no references to
     * the layout's views after unbinding and any later access sees null.
     */
    @Override public void unbind(T target) {
        target.firstNameLayout = null;
        target.firstName = null;
        target.lastNameLayout = null;
        target.lastName = null;
        target.zipcodeLayout = null;
        target.zipCode = null;
        target.monthPicker = null;
        target.dayPicker = null;
        target.yearPicker = null;
        target.joinButton = null;
        target.emailLayout = null;
        target.email = null;
        target.passwordLayout = null;
        target.password = null;
        target.passwordConfirmLayout = null;
        target.passwordConfirm = null;
        target.newsletterBox = null;
        target.textTerms = null;
        target.progressBar = null;
    }
}
