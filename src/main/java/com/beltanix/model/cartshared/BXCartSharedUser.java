/*
 * Holds a shared-cart user record from JSON: id, email and the chosen postal code and shipping
 * state, exposed through getters only.
 */
package com.beltanix.model.cartshared;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXCartSharedUser implements Serializable {

	private static final long serialVersionUID = 7956561631727598224L;
	/**
	 * Gson maps the JSON key _id onto id.
	 */
	@SerializedName("_id")
	protected String id;
	private String email;
	private String selectedPostalCode;
	private String selectedShippingState;

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getSelectedPostalCode() {
		return selectedPostalCode;
	}

	public String getSelectedShippingState() {
		return selectedShippingState;
	}
}
