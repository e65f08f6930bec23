/*
 * Turns the home-feed response into the list of featured items the featured screen shows, one item
 * per home-list entity. call() walks the entities in order and hands each to
 * createFeaturedItemFrom(), which picks an image URL for the device, builds a shared Descriptor,
 * and then chooses the item class from the action's entity type, soft-category type and whether an
 * image exists. Entities that fit no rule come back as null and are left out of the result. The
 * class holds no state, so its one static instance is reused as the map step in
 * FeaturedPresenter.load().
 */
package com.beltanix.v2.category.featured;

import android.text.TextUtils;

import com.beltanix.BXApplication;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.homelist.BXHomeList;
import com.beltanix.model.homelist.BXHomeListEntityData;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.featured.items.FeaturedCategory;
import com.beltanix.v2.category.featured.items.FeaturedCategoryPleWImage;
import com.beltanix.v2.category.featured.items.FeaturedCategoryPleWOImage;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.beltanix.v2.category.featured.items.FeaturedNoReference;
import com.beltanix.v2.category.featured.items.FeaturedVariant;
import com.beltanix.v2.category.featured.items.FeaturedWebPage;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategoryBusinessFavorites;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategorySamples;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategoryServerGenerated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

import timber.log.Timber;

final class ApiDataToFeaturedItemsMapper implements Func1<BXHomeListEntityData, List<? extends FeaturedItem>> {

    public static ApiDataToFeaturedItemsMapper instance = new ApiDataToFeaturedItemsMapper();

    private ApiDataToFeaturedItemsMapper() {

    }

    @Override
    public List<? extends FeaturedItem> call(BXHomeListEntityData entityData) {
        final List<BXHomeList> homeListEntities = entityData.getData().getHomeListEntities();
        // Sized for the worst case; the list ends up shorter when entities are skipped, for
        // example 10 entities with 2 invalid give 8 items.
        List<FeaturedItem> featuredItems = new ArrayList<>(homeListEntities.size());

        for (int i = 0, size = homeListEntities.size(); i < size; i++) {
            // A null result means the entity was skipped, so positions in the output do not match
            // positions in the input.
            final FeaturedItem featuredItem = createFeaturedItemFrom(homeListEntities.get(i));
            if (featuredItem != null) {
                featuredItems.add(featuredItem);
            }
        }

        // The result is wrapped read-only; FeaturedPresenter copies it into its own list instead
        // of changing it.
        return Collections.unmodifiableList(featuredItems);
    }

    private FeaturedItem createFeaturedItemFrom(BXHomeList entity) {
        final BXActionReference reference = entity.getAction().getFirstReference();
        final BXActionReference.ActionEntityType entityType = entity.getAction().getEntityType();

        // ACTIONTYPENOREFERENCE is the only entity type allowed to have no first reference; every
        // other branch below reads the reference.
        if (reference == null && entityType != BXActionReference.ActionEntityType.ACTIONTYPENOREFERENCE) {
            // some referenced data were omitted, this item is invalid and will be skipped
            return null;
        }

        final String header = entity.getText();
        final String description = entity.getSubText();
        // True when an image object exists and at least one of its phone or tablet URLs is
        // non-empty, so a single usable URL is enough.
        final boolean hasImage = (entity.getImage() != null) && (!TextUtils.isEmpty(entity.getImage().getPhone()) || !TextUtils.isEmpty(entity.getImage().getTablet()));
        final String imageUrl;
        final float imageAspectRatio;
        if (hasImage) {
            // The URL is the one for this device, or the other one when that one is empty.
            final String phoneUrl = entity.getImage().getPhone();
            final String tabletUrl = entity.getImage().getTablet();
            // The tablet URL is used on a tablet when it is set, or whenever the phone URL is
            // empty; for example, a tablet with an empty tablet URL and a set phone URL gets the
            // phone URL.
            imageUrl = (BXApplication.getInstance().isTablet() && !TextUtils.isEmpty(tabletUrl)) || TextUtils.isEmpty(phoneUrl) ? tabletUrl : phoneUrl;
            imageAspectRatio = BXApplication.getInstance().isTablet() ? entity.getImage().getTabletAspectRatio() : entity.getImage().getPhoneAspectRatio();
            // dev note: the aspect ratio follows the device, not the URL that was picked
        } else {
            imageUrl = "";
            imageAspectRatio = 0.0f;
        }
        final String clientId = entity.getId();
        final String actionRefId = entity.getAction() != null ? entity.getAction().getId() : null;
        final String actionReferenceTitle = entity.getAction().getReferenceClientTitle();
        // Falls back to "" when the action, its first reference or that reference's soft category
        // is missing.
        final String softCategorySubtitle = entity.getAction() != null && entity.getAction().getFirstReference() != null && entity.getAction().getFirstReference().getSoftCategory() != null ? entity.getAction().getFirstReference().getSoftCategory().getSubtitle() : "";


        // dev note: since BXHomeList entity have same fields as FeaturedItem all we need to do here is to wrap it into FeaturedItem and figure out the type
        // ... preparing the descriptor for the featured item
        final FeaturedItem.Descriptor descriptor = new FeaturedItem.Descriptor(clientId, header, imageUrl, imageAspectRatio, description, actionReferenceTitle, actionRefId, softCategorySubtitle);

        // --- figuring out what to populate the rest with ---
        if (entityType == BXActionReference.ActionEntityType.ACTIONTYPEPRODUCTCATEGORY) {
            // A product category opens as a category without children, built from the reference's
            // category.
            return new FeaturedCategory(descriptor, Category.childlessCategoryFrom(reference.getCategory()));
        } else if (entityType == BXActionReference.ActionEntityType.ACTIONTYPESOFTCATEGORY) {

            // A soft-category action whose reference carries no soft category is dropped.
            if (reference.getSoftCategory() == null) {
                return null;
            }

            // The server's type alias is mapped to an enum value; a value with no case below
            // leaves the switch and reaches the log line at the end.
            final BXRootSoftCategory.SoftCategoryType softCategoryType = BXRootSoftCategory.SoftCategoryType.valueOfByAlias(reference.getSoftCategory().getType());
            switch (softCategoryType) {
                case SERVER_GENERATED:
                    // For server generated componentCategory
                    return new FeaturedSoftCategoryServerGenerated(descriptor, Category.childlessCategoryFrom(reference.getSoftCategory()));
                case BUSINESS_FAVORITES:
                    // BUSINESS_FAVORITES, USER_GENERATED and SAMPLES items are kept only when they
                    // have an image; SERVER_GENERATED is kept either way.
                    if (hasImage) {
                        return new FeaturedSoftCategoryBusinessFavorites(descriptor, Category.childlessCategoryFrom(reference.getSoftCategory()));
                    }
                    return null;
                case USER_GENERATED:
                    if (hasImage) {
                        // User-generated soft categories reuse the same item class as list
                        // entities that have an image.
                        return new FeaturedCategoryPleWImage(descriptor, Category.childlessCategoryFrom(reference.getSoftCategory()));
                    }
                    return null;
                case SAMPLES:
                    if (hasImage) {
                        return new FeaturedSoftCategorySamples(descriptor, Category.childlessCategoryFrom(reference.getSoftCategory()));
                    }
                    return null;
            }
        } else if (entityType == BXActionReference.ActionEntityType.ACTIONTYPELISTENTITIES) {
            if (!hasImage) {
                // List entities are never dropped: the item class depends only on hasImage, and a
                // null reference title becomes "".
                return new FeaturedCategoryPleWOImage(descriptor, Category.actionReference(entity.getAction().getReferenceClientTitle() != null ? entity.getAction().getReferenceClientTitle() : "", entity.getAction().getId()));
            } else {
                return new FeaturedCategoryPleWImage(descriptor, Category.actionReference(entity.getAction().getReferenceClientTitle() != null ? entity.getAction().getReferenceClientTitle() : "", entity.getAction().getId()));
            }
        } else if (entityType == BXActionReference.ActionEntityType.ACTIONTYPESEARCHRESULTS) {
            // A search-results action becomes a search query built from the reference title, or ""
            // when the title is null.
            return new FeaturedCategory(descriptor, Category.searchQuery(entity.getAction().getReferenceClientTitle() != null ? entity.getAction().getReferenceClientTitle() : ""));
        } else if (entityType == BXActionReference.ActionEntityType.ACTIONTYPEURL && hasImage) {
            // A URL action without an image matches no branch and ends at the log line.
            return new FeaturedWebPage(descriptor, reference.getUrl(), actionReferenceTitle != null ? actionReferenceTitle : "");
        } else if (entityType == BXActionReference.ActionEntityType.ACTIONTYPEVARIANT && hasImage) {
            // A variant is kept only when its inventory is present.
            if (entity.getAction().getFirstReference().getVariant().getVariantInventory() != null) {
                return new FeaturedVariant(descriptor, reference.getVariant());
            } else {
                return null;
            }
        } else if (entityType == BXActionReference.ActionEntityType.ACTIONTYPEPRODUCT) {
            // Product actions are dropped without being logged.
            return null;
        } else if (entityType == BXActionReference.ActionEntityType.ACTIONTYPENOREFERENCE && hasImage) {
            return new FeaturedNoReference(descriptor);
        }

        // Reached for types with no branch, for URL, variant and no-reference actions without an
        // image, and for soft-category types the switch does not handle.
        Timber.i("Failed to create FeaturedItem for entity of type %s: %s",entity.getAction().getEntityType(), descriptor);

        return null;
    }

}
