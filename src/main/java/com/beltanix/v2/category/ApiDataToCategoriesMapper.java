/*
 * Turns category API responses into the menu's Category list. call unwraps a BXCategoryData
 * envelope to its BXCategory. The static getCategories walks the root's children by position. The
 * first child's children are flattened into the list. The second child is built as a full
 * recursive subtree and put at the front. Any further children are appended with only their direct
 * children. A top-level entry is finally inserted at index 0, and helpers add an "All …" entry
 * ahead of a category's children and shorten labels of the form "All … Express" to "Express".
 */
package com.beltanix.v2.category;

import com.beltanix.model.category.BXCategory;
import com.beltanix.model.category.BXCategoryData;
import com.beltanix.model.category.BXRootCategoryChild;
import com.beltanix.model.category.BXRootProductCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.functions.Func1;

/**
 * Holds no instance state; with the private constructor, the one instance returned by
 * rootCategoriesOnly serves every caller.
 */
final class ApiDataToCategoriesMapper implements Func1<BXCategoryData, BXCategory> {
    private static final boolean PRIORITIZE_EXPRESS = true;
    private static final ApiDataToCategoriesMapper rootOnlyMapper = new ApiDataToCategoriesMapper();

    public static ApiDataToCategoriesMapper rootCategoriesOnly() {
        return rootOnlyMapper;
    }

    @Override
    public BXCategory call(BXCategoryData apiData) {
        // Only unwraps the envelope; building the menu list from a BXRootProductCategory is left
        // to the static getCategories.
        return apiData.getData();
    }

    /**
     * Position alone decides how a child is treated, not its data. Example: children [W with a, b;
     * E; X] give [a', b'] after W, then [E', a', b'] after E, then [E', a', b', X'] after X, and
     * finally [All Products, E', a', b', X'].
     */
    public static List<Category> getCategories(BXRootProductCategory rootCategory) {
        List<BXRootCategoryChild> roots = rootCategory.getChildren();
        List<Category> result = new ArrayList<>(8 * roots.size());
        BXRootCategoryChild wholesaleParent = null;
        boolean hasExpressCategory = false;

        for (int i = 0; i < roots.size(); i++) {
            BXRootCategoryChild category = roots.get(i);

            if (i == 0) {
                wholesaleParent = category;
                addWholesaleCategory(result, category);
            } else if (i == 1) {
                hasExpressCategory = true;
                addExpressCategory(result, category);
            } else {
                addUnrecognizedCategory(result, category);
            }
        }

        // This branch needs a second root child. The top entry then reuses the first child's
        // fields under the label "All Products", with no children and no parent path. With zero or
        // one root child, the root category itself is the top entry under its own display name.
        if (hasExpressCategory && wholesaleParent != null) {
            result.add(0, new Category(wholesaleParent.getId(),
                                       wholesaleParent.getGid(),
                                       wholesaleParent.getName(),
                                       "All Products",
                                       wholesaleParent.getPath(),
                                       null,
                                       null,
                                       wholesaleParent.getIcon(),
                                       wholesaleParent.getBannerResizeableBannerImage(),
                                       wholesaleParent.isExpressCategory()));
        } else {
            result.add(0, new Category(rootCategory.getId(),
                                       rootCategory.getGid(),
                                       rootCategory.getName(),
                                       rootCategory.getDisplayName(),
                                       rootCategory.getPath(),
                                       null,
                                       null,
                                       rootCategory.getIcon(),
                                       rootCategory.getBannerResizeableBannerImage(),
                                       rootCategory.isExpressCategory()));
        }

        return result;
    }

    /**
     * The first child itself is not added, only its children, each built one level deep; a first
     * child without children adds nothing.
     */
    private static void addWholesaleCategory(List<Category> allCategories, BXRootCategoryChild child) {
        List<Category> wholesaleCategories = getChildCategories(child);
        allCategories.addAll(wholesaleCategories);
    }

    // display "Express" category as first element of menu
    private static void addExpressCategory(List<Category> allCategories, BXRootCategoryChild category) {
        // The later insert at index 0 in getCategories moves this entry to index 1.
        allCategories.add(0, getExpressCategoryWithChildren(category, null));
    }

    private static void addUnrecognizedCategory(List<Category> allCategories, BXRootCategoryChild category) {
        allCategories.add(getCategoryWithChildren(category, null));
    }

    private static List<Category> getChildCategories(BXRootCategoryChild parent) {
        List<BXRootCategoryChild> children = parent.getChildren();
        List<Category> result = new ArrayList<>();

        for (int i = 0; i < children.size(); i++) {
            result.add(getCategoryWithChildren(children.get(i), null));
        }

        return result;
    }

    /**
     * Builds only two levels: each direct child gets null children and this node's path as
     * parentPath, and grandchildren are not read. Every caller in this class passes null for
     * parentPath.
     */
    private static Category getCategoryWithChildren(BXRootCategoryChild parent, String parentPath) {
        String path = parent.getPath();
        List<BXRootCategoryChild> data = parent.getChildren();
        List<Category> childCategories = new ArrayList<>(data.size() + 1);

        for (int i = 0; i < data.size(); i++) {
            BXRootCategoryChild child = data.get(i);
            childCategories.add(new Category(
                    child.getId(),
                    child.getGid(),
                    child.getName(),
                    child.getDisplayName(),
                    child.getPath(),
                    null,
                    path,
                    child.getIcon(),
                    child.getBannerResizeableBannerImage(),
                    child.isExpressCategory()
            ));
        }

        // A leaf keeps an empty, non-null list with no "All" entry. Example: "Dairy" with child
        // Milk gets children ["All Dairy", Milk]; a name already starting with "All" is not
        // prefixed again.
        if (!childCategories.isEmpty()) {
            String displayName = parent.getDisplayName();

            if (!displayName.startsWith("All")) {
                displayName = "All " + displayName;
            }

            // Stands for the parent itself, with null children, its own path as parentPath and the
            // parent's featured brands.
            final Category selfAsChild = new Category(
                    parent.getId(),
                    parent.getGid(),
                    parent.getName(),
                    displayName,
                    path,
                    null,
                    path,
                    parent.getIcon(),
                    parent.getBannerResizeableBannerImage(),
                    parent.isExpressCategory()
            );

            if(parent.getFeaturedBrands() != null) {
                selfAsChild.featuredBrandIds = parent.getFeaturedBrands();
            }

            childCategories.add(0, selfAsChild);
        }

        // Renames only this node's label: "All Fresh Express" becomes "Express", while the entry
        // in its children keeps the full name. The label must start with "All " and end exactly
        // with "Express".
        String parentDisplayName = parent.getDisplayName();
        Pattern pattern = Pattern.compile("^All .*?Express$");
        if (pattern.matcher(parentDisplayName).matches()) {
            parentDisplayName = "Express";
        }

        final Category self = new Category(
                parent.getId(),
                parent.getGid(),
                parent.getName(),
                parentDisplayName,
                path,
                childCategories,
                parentPath,
                parent.getIcon(),
                parent.getBannerResizeableBannerImage(),
                parent.isExpressCategory()
        );

        if(parent.getFeaturedBrands() != null) {
            self.featuredBrandIds = parent.getFeaturedBrands();
        }

        return self;
    }

    /**
     * Keeps the whole subtree, since getChildren recurses to every depth. Together the two methods
     * put one "All" entry at the front. getChildren adds "All X" when the name lacks the prefix.
     * This block adds the parent under its own name when that name already starts with "All" and
     * there are children. Only such a name with no children leaves the list without one.
     */
    private static Category getExpressCategoryWithChildren(BXRootCategoryChild parent, String parentPath) {
        String path = parent.getPath();
        List<Category> data = getChildren(parent);

        if (!data.isEmpty() && parent.getDisplayName().startsWith("All")) {
            String displayName = parent.getDisplayName();

            data.add(0, new Category(
                    parent.getId(),
                    parent.getGid(),
                    parent.getName(),
                    displayName,
                    path,
                    null,
                    path,
                    parent.getIcon(),
                    parent.getBannerResizeableBannerImage(),
                    parent.isExpressCategory()
            ));
        }

        String parentDisplayName = parent.getDisplayName();
        Pattern pattern = Pattern.compile("^All .*?Express$");
        if (pattern.matcher(parentDisplayName).matches()) {
            parentDisplayName = "Express";
        }

        return new Category(
                parent.getId(),
                parent.getGid(),
                parent.getName(),
                parentDisplayName,
                path,
                data,
                parentPath,
                parent.getIcon(),
                parent.getBannerResizeableBannerImage(),
                parent.isExpressCategory()
        );
    }

    /**
     * A leaf named "Milk" yields ["All Milk"], not an empty list, and each nested node gets its
     * own "All" entry unless its name starts with "All". Every child's parentPath is this parent's
     * path.
     */
    private static List<Category> getChildren(BXRootCategoryChild parent) {
        List<BXRootCategoryChild> data = parent.getChildren();
        List<Category> children = new ArrayList<>();

        // add "All" option unless the name already starts with "All"
        if (!parent.getDisplayName().startsWith("All")) {
            String displayName = "All " + parent.getDisplayName();

            // Built with the eight-argument Category constructor, which takes no gid or banner
            // image.
            children.add(0, new Category(
                    parent.getId(),
                    parent.getName(),
                    displayName,
                    parent.getPath(),
                    null,
                    parent.getPath(),
                    parent.getIcon(),
                    parent.isExpressCategory()
            ));
        }

        for (int i = 0; i < data.size(); i++) {
            BXRootCategoryChild child = data.get(i);
            // The gid is taken from the child itself.
            children.add(new Category(
                    child.getId(),
                    child.getGid(),
                    child.getName(),
                    child.getDisplayName(),
                    child.getPath(),
                    getChildren(child),
                    parent.getPath(),
                    child.getIcon(),
                    child.getBannerResizeableBannerImage(),
                    child.isExpressCategory()
            ));
        }

        return children;
    }

    private ApiDataToCategoriesMapper() {
    }
}
