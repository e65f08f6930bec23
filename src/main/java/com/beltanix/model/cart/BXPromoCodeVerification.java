/*
 * Package-private Jackson bean that reports whether any code was removed and lists the removed
 * codes as strings.
 */
package com.beltanix.model.cart;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXPromoCodeVerification {
	private boolean didRemoveAnyCode;
	/**
	 * Null when the JSON omits it. The setter stores the given list reference as is, without
	 * copying.
	 */
	private List<String> removedCodes;

	public boolean isDidRemoveAnyCode() {
		return didRemoveAnyCode;
	}

	public void setDidRemoveAnyCode(boolean didRemoveAnyCode) {
		this.didRemoveAnyCode = didRemoveAnyCode;
	}

	public List<String> getRemovedCodes() {
		return removedCodes;
	}

	public void setRemovedCodes(List<String> removedCodes) {
		this.removedCodes = removedCodes;
	}
}
