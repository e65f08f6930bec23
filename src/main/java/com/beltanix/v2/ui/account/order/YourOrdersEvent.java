/*
 * Carries an updated order over the event bus to YourOrdersPresenter, which swaps it into its
 * list.
 */
package com.beltanix.v2.ui.account.order;

import com.beltanix.model.order.BXOrder;

public class YourOrdersEvent {

	public final BXOrder order;

	public YourOrdersEvent(final BXOrder order) {
		this.order = order;
	}
}
