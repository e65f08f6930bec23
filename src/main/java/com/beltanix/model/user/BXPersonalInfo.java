/*
 * Pairs a user id with a string-to-string map named boxed; getBoxed returns the live map, so
 * callers' changes land here.
 */
package com.beltanix.model.user;

import java.io.Serializable;
import java.util.HashMap;

public class BXPersonalInfo implements Serializable
{
	private String userId;
	private HashMap<String, String> boxed;

	public String getUserId()
	{
		return userId;
	}

	public HashMap<String, String> getBoxed()
	{
		return boxed;
	}
}
