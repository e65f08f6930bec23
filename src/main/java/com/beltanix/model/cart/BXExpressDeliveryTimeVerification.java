/*
 * Package-private Jackson bean holding two flags, for unavailable express delivery and for a
 * changed shipping price, plus a delivery data object named removedExpressDeliveryTime. Unknown
 * JSON fields are ignored.
 */
package com.beltanix.model.cart;

import com.beltanix.model.checkout.BXDeliveryData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXExpressDeliveryTimeVerification {
	private boolean unavailableForExpressDelivery;
	private boolean shippingPriceChanged;
	/**
	 * Null unless the JSON supplies it. The two boolean fields instead default to false, so for
	 * them a missing value and false look the same.
	 */
	private BXDeliveryData removedExpressDeliveryTime;

	public boolean isUnavailableForExpressDelivery() {
		return unavailableForExpressDelivery;
	}

	public void setUnavailableForExpressDelivery(
			boolean unavailableForExpressDelivery) {
		this.unavailableForExpressDelivery = unavailableForExpressDelivery;
	}

	public boolean isShippingPriceChanged() {
		return shippingPriceChanged;
	}

	public void setShippingPriceChanged(boolean shippingPriceChanged) {
		this.shippingPriceChanged = shippingPriceChanged;
	}

	public BXDeliveryData getRemovedExpressDeliveryTime() {
		return removedExpressDeliveryTime;
	}

	public void setRemovedExpressDeliveryTime(
			BXDeliveryData removedExpressDeliveryTime) {
		this.removedExpressDeliveryTime = removedExpressDeliveryTime;
	}

}
