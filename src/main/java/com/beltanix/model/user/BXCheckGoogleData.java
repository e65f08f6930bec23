/*
 * Envelope whose data field holds a BXCheckGoogle on top of BXBaseObject; getData returns null if
 * data was never populated.
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public class BXCheckGoogleData extends BXBaseObject implements Serializable {

	private BXCheckGoogle data;

	public BXCheckGoogle getData()
	{
		return data;
	}
}
