/*
 * Holds one variant line of a shared cart as decoded from JSON: quantities, warehouse, owning user
 * or guest, and stock flags, read through getters only.
 */
package com.beltanix.model.cartshared;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXCartSharedItemCartVariant implements Serializable {

	private static final long serialVersionUID = -4171554148302330220L;
	/**
	 * Gson fills id from the JSON key _id.
	 */
	@SerializedName("_id")
	private String id;
	private String variant;
	private String warehouse;
	private int quantity;
	private boolean isQtySettled;
	private int fulfilledQuantity;
	private String user;
	private String guest;
	private boolean isOutOfStock;
	private String ownerName;
	private String variantId;

	public String getId() {
		return id;
	}

	/**
	 * Reads the variant field and returns an empty string when it is absent, so callers can
	 * compare without a null check.
	 */
	public String getVariantId() {
		return variant == null ? "" : variant;
	}

	public String getUser() {
		return user;
	}

	public String getGuest() {
		return guest;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getWarehouseId() {
		return warehouse == null ? null : warehouse;
	}

	public boolean hasVariantWithId(String id) {
		return variant != null && variant.equals(id);
	}
}
