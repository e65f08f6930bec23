/*
 * Response envelope whose data field holds a single category.
 */
package com.beltanix.model.category;

import com.beltanix.model.BXBaseObject;

public final class BXCategoryData extends BXBaseObject {

	private BXCategory data;

	public BXCategory getData() {
		return data;
	}

}
