package com.beltanix.model.variant;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One option value of a variant, such as type "Size" with value "24 oz"; "_id" maps to id.
 */
public final class BXVariantOption implements Serializable {

	private static final long serialVersionUID = -3382104478250912286L;

	@SerializedName("_id")
	private String id;

	private String optionType;
	private String optionValue;

	public String getId() {
		return id;
	}

	public String getOptionType() {
		return optionType;
	}

	public String getOptionValue() {
		return optionValue;
	}
}
