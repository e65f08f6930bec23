/*
 * Carries an id, mapped from the JSON key _id, and an integer priority; neither has an accessor.
 */
package com.beltanix.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"UnusedDeclaration"})
public class BXUserFreeShippingPerk implements Serializable {

	@SerializedName("_id")
	private String id;

	private int priority;
}
