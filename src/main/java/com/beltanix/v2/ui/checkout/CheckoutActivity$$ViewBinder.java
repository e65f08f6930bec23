/*
 * Assigns the activity's container and indicator fields from views found by id in the given
 * source, and nulls both again on unbind. Both lookups are required, so bind fails with a message
 * naming the field if either id is absent from the layout.
 */
package com.beltanix.v2.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class CheckoutActivity$$ViewBinder<T extends CheckoutActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.container = finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'");
        target.indicator = finder.castView((View) finder.findRequiredView(source, R.id.stepIndicator, "field 'indicator'"), R.id.stepIndicator, "field 'indicator'");
    }

    @Override
    public void unbind(T target) {
        target.container = null;
        target.indicator = null;
    }

}
