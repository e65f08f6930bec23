/*
 * Category model that carries a root product category and a list of soft categories; as a section
 * item it reports no children, returns null for them, and uses -1 as its section id.
 */
package com.beltanix.model.category;

import com.beltanix.model.BXSectionItem;

import java.util.List;

public final class BXCategory extends BXSectionItem {

	private static final long serialVersionUID = 9149215972121739862L;
	private BXRootProductCategory rootProductCategory;
	private List<BXRootSoftCategory> softCategories;

	public BXRootProductCategory getRootProductCategory() {
		return rootProductCategory;
	}

	public List<BXRootSoftCategory> getSoftCategories() {
		return softCategories;
	}

	@Override
	public boolean hasSectionChildren() {
		return false;
	}

	@Override
	public List<? extends BXSectionItem> getSectionChildren() {
		return null;
	}

	@Override
	public int getSectionId() {
		return -1;
	}
}
