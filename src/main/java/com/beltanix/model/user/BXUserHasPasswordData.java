/*
 * Envelope whose data is a BXUserHasPassword; the flag is reached as getData().getHasPassword(),
 * and either step can yield null.
 */
package com.beltanix.model.user;

import com.beltanix.model.BXBaseObject;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public class BXUserHasPasswordData extends BXBaseObject implements Serializable {

	private BXUserHasPassword data;

	public BXUserHasPassword getData()
	{
		return data;
	}
}
