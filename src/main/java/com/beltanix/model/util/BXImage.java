/*
 * Holds the URLs of one image in several renditions and picks one for the caller. getLargestImage
 * falls back from original to r512x400 to r256x200. The two getOptimalImage methods choose between
 * the two sized renditions by distance from a requested pixel size. Gson fills id from the JSON
 * key "_id".
 */
package com.beltanix.model.util;

import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXImage implements Serializable {

	// ==============================================================================================
	// Fields
	// ==============================================================================================

	private static final long serialVersionUID = -7093038501183565215L;

	@SerializedName("_id")
	private String id;

	private String name;
	private String original;
	private String r256x200;
	private String r512x400;

	// ==============================================================================================
	// Accessors
	// ==============================================================================================

	public String getName() {
		return name;
	}

	public String getOriginal() {
		return original;
	}

	public String getR256x200() {
		return r256x200;
	}

	public String getR512x400() {
		return r512x400;
	}

	/**
	 * Returns original if non-empty, else r512x400 if non-empty, else r256x200 even when that is
	 * null or empty.
	 */
	public String getLargestImage() {
		if (!BXStringUtils.isNullOrEmpty(original)) return original;
		if (!BXStringUtils.isNullOrEmpty(r512x400)) return r512x400;
		return r256x200;
	}

	/**
	 * Get the optimal image based on the height preference.
	 */
	public String getOptimalImageByHeight(int imageHeight) {
		// Zero means no preference and picks r512x400.
		if (imageHeight == 0) return r512x400;

		int h1 = Math.abs(imageHeight - 200);
		int h2 = Math.abs(imageHeight - 400);
		// The nearer target wins and ties go to r512x400: height 250 gives distances 50 and 150
		// and picks r256x200, while height 300 gives 100 and 100 and picks r512x400.
		return h1 < h2 ? r256x200 : r512x400;
	}

	/**
	 * Get the optimal image based on the width preference.
	 */
	public String getOptimalImageByWidth(int imageWidth) {
		if (imageWidth == 0) return r512x400;

		int w1 = Math.abs(imageWidth - 256);
		int w2 = Math.abs(imageWidth - 512);
		// Same rule on widths 256 and 512; a width of 384 is a tie and returns r512x400.
		return w1 < w2 ? r256x200 : r512x400;
	}
}
