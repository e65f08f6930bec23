package com.beltanix.model.category;

import com.beltanix.model.BXSectionItem;
import com.beltanix.util.BXStringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A soft (curated) category, deserialized by Gson with "_id" mapped to id. It has no children;
 * type holds the alias of its {@link SoftCategoryType}.
 */
public final class BXRootSoftCategory extends BXSectionItem implements Serializable {

	private static final long serialVersionUID = 2817604452381149322L;

	/**
	 * The kinds of soft category, with the number the server sends for each.
	 */
	public enum SoftCategoryType {
		UNKNOWN(-1),
		USER_GENERATED(0),
		SERVER_GENERATED(1),
		BUSINESS_FAVORITES(2),
		SAMPLES(3);

		public final int alias;

		SoftCategoryType(int alias) {
			this.alias = alias;
		}

		/**
		 * The kind with the given number; UNKNOWN for a number no kind has.
		 */
		public static SoftCategoryType valueOfByAlias(int alias) {
			for (SoftCategoryType type : values()) {
				if (type.alias == alias) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}

	@SerializedName("_id")
	private String id;
	private String gid;
	private String subtitle;
	private int type;
	private BXCategoryBrandingBanner bannerResizeableBannerImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGid() {
		return gid;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getType() {
		return type;
	}

	public BXCategoryBrandingBanner getBannerResizeableBannerImage() {
		return bannerResizeableBannerImage;
	}

	@Override
	public boolean hasSectionChildren() {
		return false;
	}

	@Override
	public List<? extends BXSectionItem> getSectionChildren() {
		return null;
	}

	/**
	 * The id's hash, or -1 without an id.
	 */
	@Override
	public int getSectionId() {
		return !BXStringUtils.isNullOrEmpty(id) ? id.hashCode() : -1;
	}
}
