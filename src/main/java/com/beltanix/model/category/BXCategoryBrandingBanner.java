/*
 * Holds branding banner image URLs with their aspect ratios, one pair for phone layouts and one
 * for tablet layouts, read-only after decoding.
 */
package com.beltanix.model.category;

import com.beltanix.model.BXBaseObject;

public class BXCategoryBrandingBanner extends BXBaseObject {

	private String phoneImageUrl;
	private double phoneAspectRatio;
	private String tabletImageUrl;
	private double tabletAspectRatio;

	public String getPhoneImageUrl() {
		return phoneImageUrl;
	}

	public double getPhoneAspectRatio() {
		return phoneAspectRatio;
	}

	public String getTabletImageUrl() {
		return tabletImageUrl;
	}

	public double getTabletAspectRatio() {
		return tabletAspectRatio;
	}
}
