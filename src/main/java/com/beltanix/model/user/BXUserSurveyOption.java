package com.beltanix.model.user;

import java.io.Serializable;

/**
 * One answer of a user survey: the name shown to the user and the value sent back.
 */
public class BXUserSurveyOption implements Serializable
{
	private String name;

	private String value;

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
