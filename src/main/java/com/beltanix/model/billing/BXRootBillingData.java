/*
 * Wraps a single BXRootBillingInfo under a data field on a BXBaseObject.
 */
package com.beltanix.model.billing;

import com.beltanix.model.BXBaseObject;

public class BXRootBillingData extends BXBaseObject {

	private BXRootBillingInfo data;

	public BXRootBillingInfo getData() {
		return data;
	}

}
