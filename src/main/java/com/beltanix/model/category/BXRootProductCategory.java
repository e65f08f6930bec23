package com.beltanix.model.category;

import com.beltanix.model.BXSectionItem;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The root of the product category tree, deserialized by Gson with "_id" mapped to id. Its
 * children are the top-level categories.
 */
public final class BXRootProductCategory extends BXSectionItem implements Serializable {

	private static final long serialVersionUID = -1873921542203474011L;
	private String display;
	@SerializedName("_id")
	private String id;
	private String gid;
	private String path;
	private String name;
	private List<BXRootCategoryChild> children;
	private BXCategoryBrandingBanner bannerResizeableBannerImage;
	private Boolean viewableWithExpressOnly;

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

	public String getName() {
		return name;
	}

	public boolean isExpressCategory() {
		// the field may be absent from the response
		return Boolean.TRUE.equals(viewableWithExpressOnly);
	}

	/**
	 * Creates the list on first call and returns the live list.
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

	@Override
	public boolean hasSectionChildren() {
		return children != null && children.size() != 0;
	}

	/**
	 * Can return null, unlike getChildren.
	 */
	@Override
	public List<? extends BXSectionItem> getSectionChildren() {
		return children;
	}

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
