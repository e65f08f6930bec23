/*
 * Wrapper that holds the checkout info nested inside a checkout response.
 */
package com.beltanix.model.checkout;

public final class BXRootCheckout {

	private BXCheckoutInfo checkoutInfo;

	public BXCheckoutInfo getCheckoutInfo() {
		return checkoutInfo;
	}

}
