/*
 * Wraps a BXBillingInfoData payload in a data field on a BXBaseObject.
 */
package com.beltanix.model.billing;

import com.beltanix.model.BXBaseObject;

public final class BXBillingData extends BXBaseObject {

	private BXBillingInfoData data;

	public BXBillingInfoData getData() {
		return data;
	}

}
