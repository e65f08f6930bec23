/*
 * One billing record made of an identifier, a billing BXAddress and a BXBillingCard, exposed
 * read-only through getters.
 */
package com.beltanix.model.billing;

import com.beltanix.model.address.BXAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXRootBillingInfo implements Serializable {

	private static final long serialVersionUID = -2201359602143536405L;

	/**
	 * Filled from the JSON key _id, not id.
	 */
	@SerializedName("_id")
	private String id;

	private BXAddress billingAddress;
	private BXBillingCard card;

	public String getId() {
		return id;
	}

	public BXAddress getBillingAddress() {
		return billingAddress;
	}

	public BXBillingCard getCard() {
		return card;
	}
}
