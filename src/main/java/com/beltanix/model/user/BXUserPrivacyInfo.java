/*
 * Holds a list of privacy setting strings and answers whether one specific setting is present.
 */
package com.beltanix.model.user;

import java.io.Serializable;
import java.util.List;

public class BXUserPrivacyInfo implements Serializable {

	private List<String> settings;

	public List<String> getSettings()
	{
		return settings;
	}

	/**
	 * True only when the list exists and contains the exact, case-sensitive entry dns.
	 */
	public boolean hasDNS()
	{
		return settings != null && settings.contains("dns");
	}
}
