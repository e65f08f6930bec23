/*
 * Holds a Google user id and access token read-only; BXUser.isGoogleUser looks only at the user
 * id.
 */
package com.beltanix.model.user;

import java.io.Serializable;

public class BXUserGoogle implements Serializable {

	private String userId;
	private String accessToken;

	public String getUserId()
	{
		return userId;
	}

	public String getAccessToken()
	{
		return accessToken;
	}
}
