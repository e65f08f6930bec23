/*
 * Binds the view with id fab inside DeliveryCreateView to its fab field, and clears the field on
 * unbind.
 */
package com.beltanix.v2.ui.checkout.delivery.create;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DeliveryCreateView$$ViewBinder<T extends DeliveryCreateView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails if the layout lacks this id, so fab is never silently left null.
        target.fab = (FloatingActionButton) finder.castView((View) finder.findRequiredView(source, R.id.fab, "field \'fab\'"), R.id.fab, "field \'fab\'");
    }

    @Override
    public void unbind(T target) {
        target.fab = null;
    }
}
