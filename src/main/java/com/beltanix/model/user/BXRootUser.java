/*
 * Groups a BXUser with access and cart token strings; it is the payload that BXUserData exposes
 * through getData, and its cartToken is a separate field from the one on BXUser.
 */
package com.beltanix.model.user;

@SuppressWarnings({"UnusedDeclaration"})
public final class BXRootUser {

	private BXUser user;
	private String accessToken;
	private String cartToken;

	public String getAccessToken() {
		return accessToken;
	}

	public String getCartToken() {
		return cartToken;
	}

	public BXUser getUser()
	{
		return user;
	}
}
