/*
 * Holds the per-warehouse delivery time groups returned for express delivery.
 */
package com.beltanix.model.checkout;

import java.io.Serializable;
import java.util.List;

public class BXDeliveryTimesData implements Serializable {
	private List<BXDeliveryTimes> deliveryTimes;

	public List<BXDeliveryTimes> getDeliveryTimes() {
		return deliveryTimes;
	}
}
