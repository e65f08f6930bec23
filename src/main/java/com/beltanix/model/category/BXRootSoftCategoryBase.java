/*
 * Response envelope whose data field holds the soft-category payload.
 */
package com.beltanix.model.category;

import com.beltanix.model.BXBaseObject;

public final class BXRootSoftCategoryBase extends BXBaseObject {

	private BXRootSoftCategoryData data;

	public BXRootSoftCategoryData getData() {
		return data;
	}

}
