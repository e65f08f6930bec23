/*
 * Binds the thank-you activity's screen container and toolbar views onto its fields, and clears
 * both fields again on unbind.
 */
package com.beltanix.v2.ui.cart.thankyou;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;

public class ThankYouActivity$$ViewBinder<T extends ThankYouActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the bind, naming the quoted field, if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.screenContainer, "field 'container'");
        target.container = finder.castView(view, R.id.screenContainer, "field 'container'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override public void unbind(T target) {
        target.container = null;
        target.toolbar = null;
    }
}
