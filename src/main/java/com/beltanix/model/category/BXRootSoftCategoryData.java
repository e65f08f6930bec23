/*
 * Payload holding one root soft category, read through its getter.
 */
package com.beltanix.model.category;

import com.beltanix.model.BXBaseObject;

public final class BXRootSoftCategoryData extends BXBaseObject {

	private BXRootSoftCategory softCategory;

	public BXRootSoftCategory getSoftCategory() {
		return softCategory;
	}
}
