/*
 * Package-private Jackson bean holding the single expressCheckoutAttemptNotAllowed flag. The flag
 * defaults to false when the JSON omits it.
 */
package com.beltanix.model.cart;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXExpressVerification {
	private boolean expressCheckoutAttemptNotAllowed;

	public boolean isExpressCheckoutAttemptNotAllowed() {
		return expressCheckoutAttemptNotAllowed;
	}

	public void setExpressCheckoutAttemptNotAllowed(
			boolean expressCheckoutAttemptNotAllowed) {
		this.expressCheckoutAttemptNotAllowed = expressCheckoutAttemptNotAllowed;
	}
}
