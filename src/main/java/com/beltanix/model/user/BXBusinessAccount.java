package com.beltanix.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The business account a user belongs to. Has no getters: only its presence on the user is read.
 */
@SuppressWarnings({"UnusedDeclaration"})
public final class BXBusinessAccount implements Serializable {

	@SerializedName("_id")
	private String id;

	private String name;
}
