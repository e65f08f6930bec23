/*
 * Holds two read-only flags, user presence and email presence, exposed by hasUser and hasEmail
 * with no setters.
 */
package com.beltanix.model.user;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public class BXCheckGoogle implements Serializable {

	private boolean hasUser;
	private boolean hasEmail;

	public boolean hasEmail()
	{
		return hasEmail;
	}

	public boolean hasUser()
	{
		return hasUser;
	}
}
