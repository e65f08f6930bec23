package com.beltanix.model.cart;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The cart verification's orders-disabled switch: when enabled, ordering is turned off and message
 * says why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BXOrderVerification {
	private boolean enabled;
	private String message;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
