/*
 * Response envelope whose data field holds the delivery times payload.
 */
package com.beltanix.model.checkout;

import com.beltanix.model.BXBaseObject;

public class BXExpressDeliveryData extends BXBaseObject {

	private BXDeliveryTimesData data;

	public BXDeliveryTimesData getData() {
		return data;
	}

}
