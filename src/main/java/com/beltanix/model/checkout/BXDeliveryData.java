package com.beltanix.model.checkout;

import java.io.Serializable;

/**
 * One express delivery window: its start time (ISO string), how the day and time are shown, the
 * shipping price and whether it can still be booked. The warehouse id is not sent by the server;
 * the client tags each window with the warehouse it belongs to.
 */
public final class BXDeliveryData implements Serializable {

	private String startTime;
	private String dayDisplay;
	private String timeDisplay;
	private float shippingPrice;
	private boolean available;
	private String warehouseId;

	public String getStartTime() {
		return startTime;
	}

	public String getDayDisplay() {
		return dayDisplay;
	}

	public String getTimeDisplay() {
		return timeDisplay;
	}

	public float getShippingPrice() {
		return shippingPrice;
	}

	public boolean isAvailable() {
		return available;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(String warehouseId) {
		this.warehouseId = warehouseId;
	}
}
