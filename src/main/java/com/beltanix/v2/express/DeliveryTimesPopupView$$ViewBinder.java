/*
 * Binds the popup view's sticky-header list and its cancel button by looking up each required id
 * in the inflated layout and casting the view into the matching field; unbind clears both fields.
 * DeliveryTimesPopupView uses these fields when it attaches its adapter and listeners.
 */
package com.beltanix.v2.express;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.beltanix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DeliveryTimesPopupView$$ViewBinder<T extends DeliveryTimesPopupView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.delivery_times_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.delivery_times_list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.delivery_times_button, "field 'cancel'");
        target.cancel = finder.castView(view, R.id.delivery_times_button, "field 'cancel'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.cancel = null;
    }
}
