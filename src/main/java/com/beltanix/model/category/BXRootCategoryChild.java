/*
 * Node of a category tree decoded from JSON, with display name, path, featured items, banner,
 * express flag and child nodes; as a section item it exposes its children and derives a section id
 * from its path or id.
 */
package com.beltanix.model.category;

import com.beltanix.model.BXSectionItem;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BXRootCategoryChild extends BXSectionItem implements Serializable{

	private static final long serialVersionUID = 6102743330352248174L;
	private String display;
	@SerializedName("_id")
	private String id;
	private String gid;
	private String path;
	private String name;
	private String featuredProduct;
	private String featuredVariant;
	private List<BXRootCategoryChild> children;
	private BXCategoryBrandingBanner bannerResizeableBannerImage;
	private Boolean viewableWithExpressOnly;
	private List<String> featuredBrands;

	@Override
	public String getDisplayName() {
		return display;
	}

	@Override
	public void setDisplayName(String display) {
		this.display = display;
	}

	public String getId() {
		return id;
	}

	public String getGid() {
		return gid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFeaturedProduct() {
		return featuredProduct;
	}

	public String getFeaturedVariant() {
		return featuredVariant;
	}

	public boolean isExpressCategory() {
		// the field may be absent from the response
		return Boolean.TRUE.equals(viewableWithExpressOnly);
	}

	/**
	 * Creates an empty list on first call so callers can add children; this does not change
	 * hasSectionChildren, which still reports false while the list is empty.
	 */
	public List<BXRootCategoryChild> getChildren() {
		if (children == null) {
			children = new ArrayList<>(2);
		}
		return children;
	}

	public BXCategoryBrandingBanner getBannerResizeableBannerImage() {
		return bannerResizeableBannerImage;
	}

	public List<String> getFeaturedBrands() {
		return featuredBrands;
	}

	@Override
	public boolean hasSectionChildren() {
		return children != null && children.size() != 0;
	}

	/**
	 * Returns the raw field, so this is null when no children were decoded and getChildren was
	 * never called.
	 */
	@Override
	public List<? extends BXSectionItem> getSectionChildren() {
		return children;
	}

	/**
	 * Prefers the path hash, then the id hash, and falls back to -1 when both are null or empty;
	 * for example an empty path with id set gives id.hashCode().
	 */
	@Override
	public int getSectionId() {
		if (!BXStringUtils.isNullOrEmpty(path)) {
			return path.hashCode();
		} else if (!BXStringUtils.isNullOrEmpty(id)) {
			return id.hashCode();
		}
		return -1;
	}
}
