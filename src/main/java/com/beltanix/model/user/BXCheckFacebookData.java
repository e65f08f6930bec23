/*
 * Envelope whose data field holds a BXCheckFacebook on top of BXBaseObject; getData returns null
 * if data was never populated.
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public class BXCheckFacebookData extends BXBaseObject implements Serializable {

	private BXCheckFacebook data;

	public BXCheckFacebook getData()
	{
		return data;
	}
}
