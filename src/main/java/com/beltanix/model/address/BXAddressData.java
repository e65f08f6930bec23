/*
 * Holds one BXRootAddress under a data field on top of BXBaseObject, exposed only through a
 * getter.
 */
package com.beltanix.model.address;

import com.beltanix.model.BXBaseObject;

public final class BXAddressData extends BXBaseObject {

	private static final long serialVersionUID = -7419043012633138797L;

	private BXRootAddress data;

	public BXRootAddress getData() {
		return data;
	}
}
