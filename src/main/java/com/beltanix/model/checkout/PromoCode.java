/*
 * Immutable promo code value with id, code and display text; equality and hashing use only code
 * and display, so two codes differing only in id are equal.
 */
package com.beltanix.model.checkout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PromoCode implements Serializable {

	@SerializedName("_id") public final String id;
	public final String code;
	public final String display;

	public PromoCode(String id, String code, String display) {
		this.id = id;
		this.code = code;
		this.display = display;
	}

	/**
	 * Returns the applied code from checkoutInfo when one matches, otherwise a new code with no id
	 * that uses the code string as its display.
	 */
	public static PromoCode getFromCheckout(final BXCheckoutInfo checkoutInfo, String code) {
		PromoCode checkoutPromoCode = checkoutInfo.getPromoCode(code);
		return checkoutPromoCode == null ? new PromoCode(null, code, code) : checkoutPromoCode;
	}

	@Override public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		if (another == null || getClass() != another.getClass()) {
			return false;
		}
		PromoCode anotherPromo = (PromoCode) another;
		return code.equals(anotherPromo.code) && display.equals(anotherPromo.display);
	}

	@Override public int hashCode() {
		int result = code.hashCode();
		result = 31 * result + display.hashCode();
		return result;
	}
}
