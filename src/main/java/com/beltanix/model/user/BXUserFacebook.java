/*
 * Holds a Facebook user id, access token and integer auth state, all read-only.
 */
package com.beltanix.model.user;

import java.io.Serializable;

public class BXUserFacebook implements Serializable {

	private String userId;

	private String accessToken;

	private int authState;

	public String getUserId()
	{
		return userId;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public int getAuthState()
	{
		return authState;
	}

	/**
	 * Both strings must be non-null and authState must equal zero; an empty string still passes,
	 * and any nonzero state fails.
	 */
	public boolean isAuthenticatedUser()
	{
		return userId != null && accessToken != null && authState == 0;
	}
}
