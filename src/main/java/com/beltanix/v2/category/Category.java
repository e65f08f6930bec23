package com.beltanix.v2.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.category.BXCategoryBrandingBanner;
import com.beltanix.model.category.BXRootCategoryChild;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.util.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parcelable category node. Equality and hashing go by path, so two instances with the same path
 * count as the same category whatever their names or types.
 */
public final class Category implements Parcelable {

    /**
     * No Path or Id associated with the root category.
     */
    public static final int TYPE_ROOT = 0;

    /**
     * An ID associated with the soft category.
     */
    public static final int TYPE_SOFT = 1;

    /**
     * A soft category with all its children.
     */
    public static final int TYPE_SOFT_TYPE = 2;

    /**
     * It's actually a search term.
     */
    public static final int TYPE_SEARCH = 3;

    /**
     * The category has only the name and the Id.
     * Means, the rest of the info will show on the UI on click of this category
     */
    public static final int TYPE_BY_ID = 4;

    /**
     * The category is not a category. It's an action, like a deals category, free samples etc.
     */
    public static final int TYPE_ACTION_REFERENCE = 5;

    /**
     * The category has only the name and the Id.
     * Means, the rest of the info will show on the UI on click of this category
     */
    public static final int TYPE_BRAND_ID = 6;

    /**
     * The path that identifies the Quick Reorder feature.
     */
    static final String PATH_QUICK_REORDER = "PREVIOUSLY_ORDERED";

    /**
     * The path that identifies the All Products feature.
     */
    static final String PATH_ALL = "ALL";

    /**
     * The path that identifies the All Express feature.
     */
    static final String PATH_EXPRESS = PATH_ALL + ":V2_EXPRESS";

    /**
     * The path that identifies the free samples feature.
     */
    public static final String PATH_FREE_SAMPLES = "SAMPLE_PERK";

    /**
     * A category object to identify Quick Reorder feature.
     */
    static final Category QUICK_REORDER = new Category("Previously Ordered", null, "Quick Reorder", PATH_QUICK_REORDER, null, null, TYPE_SOFT_TYPE, null, false);

    /**
     * A category object to identify All Products feature.
     */
    static final Category ALL_PRODUCTS = new Category(null, PATH_ALL, "All Products", PATH_ALL, null, null, null, false);

    /**
     * A category object to identify the All Express feature.
     */
    static final Category ALL_EXPRESS = new Category(null, "V2_EXPRESS", "All Express", PATH_EXPRESS, null, null, TYPE_ROOT, null, true);

    /**
     * A category object to identify free samples feature.
     */
    static final Category FREE_SAMPLES = new Category(PATH_FREE_SAMPLES, null, "Free Samples", PATH_FREE_SAMPLES, null, null, TYPE_SOFT_TYPE, null, false);

    /**
     * The category Id.
     */
    public final String categoryId;

    public final String gid;

    /**
     * The name of the category.
     */
    public final String name;

    public final String internalName;

    /**
     * The path of the category.
     */
    public final String path;

    /**
     * The children categories.
     */
    public final List<Category> children;

    /**
     * The path of the parent.
     */
    public final String parentPath;

    /**
     * True if the category has child categories.
     */
    public final boolean hasChildren;

    /**
     * True if the category has a parent category.
     */
    public final boolean hasParent;

    /**
     * The type of the category.
     */
    public final int type;

    /**
     * The icon of the category.
     */
    public final String icon;

    public final BXCategoryBrandingBanner brandingBanner;

    /**
     * Mutable and public. Starts as an empty map from the main constructor but is not parceled, so
     * an unparceled instance holds null here, as featuredBrandIds always does until set.
     */
    public Map<String, BXFeaturedBrand> featuredBrands;

    public List<String> featuredBrandIds;

    public final String subtitle;

    public final boolean viewableWithExpressOnly;


    Category(String categoryId,
             String internalName,
             String name,
             String path,
             List<Category> children,
             String parentPath,
             String icon,
             boolean viewableWithExpressOnly) {
        this(categoryId, internalName, name, path, children, parentPath, false, icon, viewableWithExpressOnly);
    }


    Category(String categoryId,
             String gid,
             String internalName,
             String name,
             String path,
             List<Category> children,
             String parentPath,
             String icon,
             BXCategoryBrandingBanner brandingBanner,
             boolean viewableWithExpressOnly) {
        this(categoryId, gid, internalName, name, path, children, parentPath, TYPE_ROOT, icon, brandingBanner, null, viewableWithExpressOnly);
    }

    Category(String categoryId,
             String internalName,
             String name,
             String path,
             List<Category> children,
             String parentPath,
             boolean isSoft,
             String icon,
             boolean viewableWithExpressOnly) {
        this(categoryId, internalName, name, path, children, parentPath, isSoft ? TYPE_SOFT : TYPE_ROOT, icon, viewableWithExpressOnly);
    }

    Category(String categoryId,
             String internalName,
             String name,
             String path,
             List<Category> children,
             String parentPath,
             @Type int type,
             String icon,
             boolean viewableWithExpressOnly) {
        this(categoryId, null, internalName, name, path, children, parentPath, type, icon, null, null, viewableWithExpressOnly);
    }

    /**
     * Every other constructor ends here. A null name or path fails checkNotNull, so every factory
     * that forwards a caller value as name or path carries that precondition.
     */
    Category(String categoryId,
             String gid,
             String internalName,
             String name,
             String path,
             List<Category> children,
             String parentPath,
             @Type int type,
             String icon,
             BXCategoryBrandingBanner brandingBanner,
             String subtitle,
             boolean viewableWithExpressOnly) {
        this.categoryId = categoryId;
        this.internalName = internalName;
        this.gid = gid;
        this.name = Preconditions.checkNotNull(name);
        this.path = Preconditions.checkNotNull(path);
        // A null children argument becomes a shared empty list. A non-null one is wrapped
        // read-only, not copied, so later changes to the caller's list show through.
        this.children = children == null ? Collections.<Category>emptyList() : Collections.unmodifiableList(children);
        this.parentPath = parentPath;
        this.hasChildren = this.children.size() > 0;
        // An empty parentPath counts as no parent, the same as null.
        this.hasParent = parentPath != null && parentPath.length() != 0;
        this.type = type;
        this.icon = icon;
        this.brandingBanner = brandingBanner;
        this.featuredBrands = new HashMap<>();
        this.subtitle = subtitle;
        this.viewableWithExpressOnly = viewableWithExpressOnly;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordering or added field
     * must change both sides together. Name and path are not null-checked here.
     */
    protected Category(Parcel in) {
        categoryId = in.readString();
        gid = in.readString();
        internalName = in.readString();
        name = in.readString();
        path = in.readString();
        // Presence byte: 0x01 means a typed list follows. With 0x00 children stays null here,
        // unlike the main constructor's empty list.
        if (in.readByte() == 0x01) {
            children = new ArrayList<>();
            in.readTypedList(children, CREATOR);
        } else {
            children = null;
        }
        // The flags are read back as written, not recomputed from children and parentPath.
        hasChildren = in.readByte() != 0x00;
        parentPath = in.readString();
        hasParent = in.readByte() != 0x00;
        type = in.readInt();
        icon = in.readString();
        brandingBanner = (BXCategoryBrandingBanner) in.readSerializable();
        subtitle = in.readString();
        viewableWithExpressOnly = in.readByte() != 0x00;
    }

    /**
     * Obtains the quick reorder category.
     *
     * @return A singleton
     */
    public static Category quickReorder() {
        return QUICK_REORDER;
    }

    /**
     * Obtains the all products category.
     *
     * @return A singleton
     */
    public static Category getAllProducts() {
        return ALL_PRODUCTS;
    }

    /**
     * Obtains the free samples category.
     *
     * @return A singleton
     */
    public static Category freeSamples() {
        return FREE_SAMPLES;
    }

    /**
     * Obtains if the category has the express properties.
     */
    public static boolean hasRootExpressCategoryProperties(Category cat) {
        // True only when the path has exactly two ':' segments and both the second segment and the
        // name contain "EXPRESS", case-insensitively. "ALL:V2_EXPRESS" with name "All Express"
        // passes; "ALL:A:EXPRESS" fails on three segments.
        if (cat != null && cat.path != null && cat.name != null) {

            String[] paths = cat.path.split(":");
            if (paths.length == 2 && paths[1].toUpperCase().contains("EXPRESS")) {
                if (cat.name.toUpperCase().contains("EXPRESS")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Built with no children or parent and typed TYPE_ROOT. getName becomes the internal name and
     * getDisplayName the shown name.
     */
    public static Category childlessCategoryFrom(BXRootCategoryChild category) {

        return new Category(category.getId(),
                category.getGid(),
                category.getName(),
                category.getDisplayName(),
                category.getPath(),
                null,
                null,
                category.getIcon(),
                category.getBannerResizeableBannerImage(),
                category.isExpressCategory());
    }

    /**
     * The soft category's id serves as both categoryId and path, and its display name as both
     * internal and shown name.
     */
    public static Category childlessCategoryFrom(BXRootSoftCategory category) {

        return new Category(category.getId(),
                category.getGid(),
                category.getDisplayName(),
                category.getDisplayName(),
                category.getId(),
                null,
                null,
                TYPE_SOFT,
                category.getIcon(),
                category.getBannerResizeableBannerImage(),
                category.getSubtitle(),
                false);
    }

    /**
     * Does not have id, icon and child categories.
     *
     * @param path        The path
     * @param displayName The display name.
     * @return A category with no id.
     */
    public static Category childlessCategory(String path, String displayName) {
        return new Category(null, displayName, displayName, path, null, null, null, false);
    }


    /**
     * Does not have id, icon and child categories.
     *
     * @param id          The category id.
     * @param displayName The display name.
     * @return A soft category with no id.
     */
    public static Category childlessSoftCategory(String id, String displayName) {
        // The id is stored as the path while categoryId stays null, so equals on this instance
        // compares path only.
        return new Category(null, displayName, displayName, id, null, null, true, null, false);
    }

    public static Category childlessSoftCategory(String id, String displayName, BXCategoryBrandingBanner brandingBanner, String subtitle) {
        return new Category(null, null, displayName, displayName, id, null, null, TYPE_SOFT, null, brandingBanner, subtitle, false);
    }

    /**
     * Does not have id, icon and child categories.
     *
     * @param path The category path.
     * @return A soft category with no id.
     */
    public static Category childlessSoftCategoryFromPath(String path) {
        // The path doubles as the internal name, and the shown name is always the fixed label.
        return new Category(null, path, "Shop Boxed", path, null, null, true, null, false);
    }

    /**
     * Does not have id, icon and child categories.
     *
     * @param id          The category id, used as the path.
     * @param displayName The display name.
     * @return A category of type by id.
     */
    public static Category childlessCategoryFromId(String id, String displayName) {
        return new Category(null, displayName, displayName, id, null, null, TYPE_BY_ID, null, false);
    }

    /**
     * Does not have id, icon and child categories.
     *
     * @param id          The brand id.
     * @param displayName The display name.
     * @return A Brand category with no id.
     */
    public static Category childLessBrandCategory(String id, String displayName) {
        return new Category(null, displayName, displayName, id, null, null, TYPE_BRAND_ID, null, false);
    }

    /**
     * Does not have id, icon and child categories.
     *
     * @param searchQuery The string that should be searched for.
     * @return A category that represents a search term.
     */
    public static Category searchQuery(String searchQuery) {
        // The query is used as internal name, shown name and path, so a null query fails
        // checkNotNull.
        return new Category(null, searchQuery, searchQuery, searchQuery, null, null, TYPE_SEARCH, null, false);
    }

    /**
     * Does not have id, icon and child categories.
     *
     * @param title    The title
     * @param actionId The string that should represent the action id
     * @return A category that represents a reference.
     */
    public static Category actionReference(String title, String actionId) {
        // The action id is stored as the path. A null title or action id fails checkNotNull.
        return new Category(null, null, title, actionId, null, null, TYPE_ACTION_REFERENCE, null, false);
    }

    public boolean isOfTypeRoot() {
        return type == TYPE_ROOT;
    }

    public boolean isOfTypeSoft() {
        return type == TYPE_SOFT;
    }

    public boolean isOfTypeSoftType() {
        return type == TYPE_SOFT_TYPE;
    }

    public boolean isOfTypeSearch() {
        return type == TYPE_SEARCH;
    }

    public boolean isOfTypeById() {
        return type == TYPE_BY_ID;
    }

    public boolean isOfTypeBrand() {
        return type == TYPE_BRAND_ID;
    }

    public boolean isOfTypeActionReference() {
        return type == TYPE_ACTION_REFERENCE;
    }

    /**
     * True only when the argument's parent path equals this category's path.
     */
    public boolean isParentOf(Category category) {
        return category != null && path.equals(category.parentPath);
    }

    public boolean isChildOf(Category category) {
        // False whenever parentPath is null, since the argument's path never equals null.
        return category != null && category.path.equals(parentPath);
    }

    public boolean isFreeSamples() {
        return path != null && path.equals(PATH_FREE_SAMPLES);
    }

    /**
     * Hashing by path alone is consistent with equals, which always requires equal paths.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /**
     * Needs equal paths. When both categoryIds are non-null they must also match; a null
     * categoryId on either side matches any id.
     */
    @Override
    public boolean equals(Object o) {
        return (o == this)
                || (o instanceof Category
                && ((Category) o).path.equals(path)
                && (((Category) o).categoryId == null || categoryId == null || ((Category) o).categoryId.equals(categoryId)));

    }

    @Override
    public String toString() {
        return "Category{" +
                "categoryId='" + categoryId + '\'' +
                ", gid=" + gid +
                ", name='" + name + '\'' +
                ", internalName='" + internalName + '\'' +
                ", path='" + path + '\'' +
                ", children=" + children +
                ", parentPath='" + parentPath + '\'' +
                ", hasChildren=" + hasChildren +
                ", hasParent=" + hasParent +
                ", icon='" + icon + '\'' +
                ", type=" + type + '\'' +
                ", brandingBanner=" + brandingBanner +
                ", subtitle=" + subtitle + '\'' +
                ", viewableWithExpressOnly=" + viewableWithExpressOnly +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the parcel layout read by the Parcel constructor. Children are
     * preceded by a presence byte and written recursively through CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(gid);
        dest.writeString(internalName);
        dest.writeString(name);
        dest.writeString(path);
        if (children == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeTypedList(children);
        }
        dest.writeByte((byte) (hasChildren ? 0x01 : 0x00));
        dest.writeString(parentPath);
        dest.writeByte((byte) (hasParent ? 0x01 : 0x00));
        dest.writeInt(type);
        dest.writeString(icon);
        dest.writeSerializable(brandingBanner);
        dest.writeString(subtitle);
        dest.writeByte((byte) (viewableWithExpressOnly ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * Source retention only, so nothing checks the type value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
