/*
 * Attaches YourOrdersActivity's toolbar field to the view with id toolbar and clears it on unbind.
 * ButterKnife.bind(this) in onCreate calls bind, and the lookup throws if no such view exists yet.
 */
package com.beltanix.v2.ui.account.order;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class YourOrdersActivity$$ViewBinder<T extends com.beltanix.v2.ui.account.order.YourOrdersActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
	}

	@Override
	public void unbind(T target) {
		target.toolbar = null;
	}
}
