/*
 * Carries one account flag, exposed read-only through getHasAccount; there is no setter.
 */
package com.beltanix.model.user;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public class BXCheckFacebook implements Serializable {

	private boolean hasAccount;

	public boolean getHasAccount()
	{
		return hasAccount;
	}
}
