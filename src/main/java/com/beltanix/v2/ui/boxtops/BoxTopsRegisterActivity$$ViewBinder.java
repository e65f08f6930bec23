/*
 * Binds the activity's step container and step indicator views from the inflated layout into its
 * fields, and nulls both on unbind. findRequiredView reports the quoted field name if an id is
 * absent, so bind must run after the layout is set.
 */
package com.beltanix.v2.ui.boxtops;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class BoxTopsRegisterActivity$$ViewBinder<T extends BoxTopsRegisterActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");

        view = finder.findRequiredView(source, R.id.stepIndicator, "field 'indicator'");
        target.indicator = finder.castView(view, R.id.stepIndicator, "field 'indicator'");
    }

    @Override
    public void unbind(T target) {
        target.container = null;
        target.indicator = null;
    }
}
