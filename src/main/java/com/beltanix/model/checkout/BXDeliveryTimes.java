/*
 * Pairs a warehouse with the list of delivery time entries that apply to it, read through getters
 * only.
 */
package com.beltanix.model.checkout;

import com.beltanix.model.warehouse.BXWarehouse;

import java.io.Serializable;
import java.util.List;

public final class BXDeliveryTimes implements Serializable {
	private BXWarehouse warehouse;
	private List<BXDeliveryData> deliveryTimes;

	public BXWarehouse getWarehouse() {
		return warehouse;
	}

	public List<BXDeliveryData> getDeliveryTimes() {
		return deliveryTimes;
	}
}
