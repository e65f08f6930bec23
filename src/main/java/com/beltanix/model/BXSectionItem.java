/*
 * Abstract serializable base for items grouped into sections, holding a section number, display
 * name, icon and a sub-category flag on top of BXBaseObject's metadata. Subclasses supply the
 * section id and any child items. getNewEmptySectionItem returns a childless placeholder.
 */
package com.beltanix.model;

import java.io.Serializable;
import java.util.List;

public abstract class BXSectionItem extends BXBaseObject implements Serializable {

	private static final long serialVersionUID = -7885117725656928542L;

	// *********************************************************
	// Section Members
	// *********************************************************

	protected int section;
	protected String displayName;
	protected String icon;

	protected boolean isSubCategory;

	// *********************************************************
	// Sections Getters
	// *********************************************************
	public boolean isSubCategory() {
		return isSubCategory;
	}

	public int getSection() {
		return section;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	// *********************************************************
	// Abstract Class Definition
	// *********************************************************
	public abstract int getSectionId();
	public abstract boolean hasSectionChildren();
	public abstract List<? extends BXSectionItem> getSectionChildren();

	// *********************************************************
	// Utility Methods
	// *********************************************************
	public static BXSectionItem getNewEmptySectionItem() {
		// Each call creates a new placeholder instance.
		return new DummyItem();
	}

	/**
	 * Placeholder with no metadata, name or icon, whose section id is -1.
	 */
	private static final class DummyItem extends BXSectionItem {

		private static final long serialVersionUID = 7306256411903001453L;

		@Override
		public int getSectionId() {
			return -1;
		}

		@Override
		public boolean hasSectionChildren() {
			return false;
		}

		@Override
		public List<? extends BXSectionItem> getSectionChildren() {
			// Returns null rather than an empty list, so callers must check hasSectionChildren or
			// test for null before iterating.
			return null;
		}
	}
}
