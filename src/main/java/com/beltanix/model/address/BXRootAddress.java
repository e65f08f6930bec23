/*
 * Carries address results: one address, a list of addresses, a validity flag, validation
 * candidates and a nested result of the same type. The two list getters never return null, because
 * they create and keep an empty list when none is stored.
 */
package com.beltanix.model.address;

import java.util.ArrayList;
import java.util.List;

public final class BXRootAddress {
	private BXAddress address;
	private List<BXAddress> addresses;
	private boolean valid;
	private List<BXAddress> validationAddresses;
	/**
	 * Nested result of this same type; it may be null, and its own lists follow the same lazy
	 * rule.
	 */
	private BXRootAddress addressCreationResult;

	public BXAddress getAddress() {
		return address;
	}

	public List<BXAddress> getAddresses() {
		// Created only on the first call with no list, so later calls return this same list
		// instance.
		if (addresses == null) {
			addresses = new ArrayList<>(2);
		}

		return addresses;
	}

	public boolean getValid() {
		return valid;
	}

	public List<BXAddress> getValidationAddresses() {
		if (validationAddresses == null) {
			validationAddresses = new ArrayList<>(2);
		}

		return validationAddresses;
	}

	public BXRootAddress getAddressCreationResult() {
		return addressCreationResult;
	}
}
