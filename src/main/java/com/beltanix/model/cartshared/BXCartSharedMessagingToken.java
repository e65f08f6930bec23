/*
 * Wraps a single messaging token string read from a response; it has no setter.
 */
package com.beltanix.model.cartshared;

import java.io.Serializable;

public final class BXCartSharedMessagingToken implements Serializable {

	private static final long serialVersionUID = -8415616182499397718L;
	protected String token;

	public String getToken() {
		return token;
	}
}
