package com.beltanix.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sample perk of the user. Has no getters: only its presence in the perk list is read.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class BXUserSamplePerk implements Serializable {

	@SerializedName("_id")
	private String id;

	private int priority;
}
