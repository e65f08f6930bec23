/*
 * Package-private Jackson bean for the free shipping check. It holds the qualifying flag, a free
 * ground shipping price string and a marker that records whether the flag was ever assigned.
 */
package com.beltanix.model.cart;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXShippingVerification {
	
	private boolean qualifiesForFreeShipping;

	// true once qualifiesForFreeShipping has been assigned through its setter
	private boolean qualifyIsSet;

	/**
	 * Kept as a String, so callers must parse it before doing any arithmetic.
	 */
	private String freeGroundShippingPrice;

	public String getFreeGroundShippingPrice() {
		return freeGroundShippingPrice;
	}

	public void setFreeGroundShippingPrice(String freeGroundShippingPrice) {
		this.freeGroundShippingPrice = freeGroundShippingPrice;
	}

	public boolean getQualifiesForFreeShipping() {
		return qualifiesForFreeShipping;
	}

	/**
	 * Sets the marker before the value, so isQualifyIsSet becomes true once this setter runs, even
	 * when it is passed false.
	 */
	public void setQualifiesForFreeShipping(boolean qualifiesForFreeShipping) {
		this.qualifyIsSet = true;
		this.qualifiesForFreeShipping = qualifiesForFreeShipping;
	}

	public boolean isQualifyIsSet() {
		return qualifyIsSet;
	}
}
