/*
 * Bean holding a valid flag and two BXAddress lists, exposed by getter and setter pairs that map
 * to the JSON properties address, valid and validationAddresses.
 */
package com.beltanix.model.address;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXRootValidationAddress {

	private List<BXAddress> address;
	/**
	 * A primitive, so it reads false until something sets it.
	 */
	private boolean valid;

	private List<BXAddress> validationAddresses;

	public List<BXAddress> getAddress() {
		return address;
	}

	public void setAddress(List<BXAddress> address) {
		this.address = address;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public List<BXAddress> getValidationAddresses() {
		return validationAddresses;
	}

	public void setValidationAddresses(List<BXAddress> validationAddresses) {
		this.validationAddresses = validationAddresses;
	}

}
