/*
 * Package-private Jackson bean with three boolean outcomes of a shipping price check. It also
 * holds the server and client shipping prices as doubles. All five fields fall back to false or
 * 0.0 when the JSON omits them. Unknown fields are ignored.
 */
package com.beltanix.model.cart;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXShippingPriceVerification {
	private boolean shippingPriceChanged;
	private boolean shippingPriceNotInRange;
	private boolean shippingPriceConfigDoesNotExist;
	/**
	 * A double, so a price omitted from the JSON reads as 0.0, the same as a real zero price.
	 */
	private double serverShippingPrice;
	private double clientShippingPrice;

	/**
	 * This getter uses the is prefix while the other two flags use get; bean-style mapping accepts
	 * both prefixes for booleans.
	 */
	public boolean isShippingPriceConfigDoesNotExist() {
		return shippingPriceConfigDoesNotExist;
	}

	public void setShippingPriceConfigDoesNotExist(
			boolean shippingPriceConfigDoesNotExist) {
		this.shippingPriceConfigDoesNotExist = shippingPriceConfigDoesNotExist;
	}

	public boolean getShippingPriceChanged() {
		return shippingPriceChanged;
	}

	public void setShippingPriceChanged(boolean shippingPriceChanged) {
		this.shippingPriceChanged = shippingPriceChanged;
	}

	public boolean getShippingPriceNotInRange() {
		return shippingPriceNotInRange;
	}

	public void setShippingPriceNotInRange(boolean shippingPriceNotInRange) {
		this.shippingPriceNotInRange = shippingPriceNotInRange;
	}
	
	public double getServerShippingPrice() {
		return serverShippingPrice;
	}

	public void setServerShippingPrice(double serverShippingPrice) {
		this.serverShippingPrice = serverShippingPrice;
	}

	public double getClientShippingPrice() {
		return clientShippingPrice;
	}

	public void setClientShippingPrice(double clientShippingPrice) {
		this.clientShippingPrice = clientShippingPrice;
	}
}
