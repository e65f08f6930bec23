/*
 * Wraps a boxed Boolean, so getHasPassword can return null, and unboxing it then throws.
 */
package com.beltanix.model.user;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public class BXUserHasPassword implements Serializable {

	private Boolean hasPassword;

	public Boolean getHasPassword()
	{
		return hasPassword;
	}
}
