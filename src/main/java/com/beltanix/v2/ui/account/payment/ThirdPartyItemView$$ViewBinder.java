/*
 * Binds the logo and name fields of ThirdPartyItemView to the views with ids logo and name, and
 * clears both on unbind.
 */
package com.beltanix.v2.ui.account.payment;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class ThirdPartyItemView$$ViewBinder<T extends com.beltanix.v2.ui.account.payment.ThirdPartyItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the field description when the layout has no view with this
        // id.
        view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
        target.logo = finder.castView(view, R.id.logo, "field 'logo'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
    }

    @Override public void unbind(T target) {
        target.logo = null;
        target.name = null;
    }
}
