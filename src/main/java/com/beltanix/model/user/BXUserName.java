/*
 * Package-private name holder; its protected fields let BXUser.setName assign them directly
 * without setters.
 */
package com.beltanix.model.user;

import java.io.Serializable;

class BXUserName implements Serializable {

	protected String first;

	protected String last;

	public String getFirst()
	{
		return first;
	}

	public String getLast()
	{
		return last;
	}
}
