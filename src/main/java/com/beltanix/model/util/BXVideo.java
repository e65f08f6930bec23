package com.beltanix.model.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product video; "_id" maps to id and original holds the URL of the video file.
 */
public final class BXVideo implements Serializable {

	private static final long serialVersionUID = 5531062919428875174L;

	@SerializedName("_id")
	private String id;

	private String name;
	private String original;

	public String getOriginal() {
		return original;
	}
}
