/*
 * Describes one shipping price rule: a low and high price, a flat price, a numeric speed type with
 * its display text, and a pricing type display string; Gson maps the JSON key _id onto id.
 */
package com.beltanix.model.checkout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXShippingPriceConfig implements Serializable {

	private static final long serialVersionUID = -7509059828079250906L;
	@SerializedName("_id") private String id;
	private double lowPrice;
	private double highPrice;
	private int speedType;
	private double flatPrice;
	private String speedTypeDisplay;
	private String pricingTypeDisplay;

	public String getId() {
		return id;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public int getSpeedType() {
		return speedType;
	}

	public double getFlatPrice() {
		return flatPrice;
	}

	public String getSpeedTypeDisplay() {
		return speedTypeDisplay;
	}

	public String getPricingTypeDisplay() {
		return pricingTypeDisplay;
	}
}
