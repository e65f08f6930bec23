/*
 * Attaches the seven views of one order row to the fields of an OrderAdapter.OrderViewHolder, and
 * detaches them again. ButterKnife finds this class for a target by its name. So
 * ButterKnife.bind(this, itemView) in the holder's constructor calls bind with the row view as
 * source, and unbind nulls the same seven fields.
 */
package com.beltanix.v2.ui.account.order;

import android.view.View;

import butterknife.ButterKnife;

import com.beltanix.R;

public class OrderAdapter$OrderViewHolder$$ViewBinder<T extends com.beltanix.v2.ui.account.order.OrderAdapter.OrderViewHolder>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Every lookup is required: if the row layout has no view with that id, the finder throws
		// with the field name in its message. castView then fails if the view doesn't fit the
		// field's type.
		view = finder.findRequiredView(source, R.id.price, "field 'price'");
		target.price = finder.castView(view, R.id.price, "field 'price'");
		view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
		target.orderNumber = finder.castView(view, R.id.order_number, "field 'orderNumber'");
		view = finder.findRequiredView(source, R.id.standard_order_status, "field 'standardOrderStatus'");
		target.standardOrderStatus = finder.castView(view, R.id.standard_order_status, "field 'standardOrderStatus'");
		view = finder
				.findRequiredView(source, R.id.standard_order_status_label, "field 'standardOrderStatusLabel'");
		target.standardOrderStatusLabel = finder
				.castView(view, R.id.standard_order_status_label, "field 'standardOrderStatusLabel'");
		view = finder.findRequiredView(source, R.id.express_order_status, "field 'expressOrderStatus'");
		target.expressOrderStatus = finder.castView(view, R.id.express_order_status, "field 'expressOrderStatus'");
		view = finder.findRequiredView(source, R.id.express_order_status_label, "field 'expressOrderStatusLabel'");
		target.expressOrderStatusLabel = finder
				.castView(view, R.id.express_order_status_label, "field 'expressOrderStatusLabel'");
		view = finder.findRequiredView(source, R.id.boxed_pass_icon, "field 'boxedPassIcon'");
		target.boxedPassIcon = finder.castView(view, R.id.boxed_pass_icon, "field 'boxedPassIcon'");
	}

	@Override
	public void unbind(T target) {
		// The nulled fields must be bound again before the holder's bindOrder is used.
		target.price = null;
		target.orderNumber = null;
		target.standardOrderStatus = null;
		target.standardOrderStatusLabel = null;
		target.expressOrderStatus = null;
		target.expressOrderStatusLabel = null;
		target.boxedPassIcon = null;
	}
}
