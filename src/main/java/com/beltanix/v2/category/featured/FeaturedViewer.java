/*
 * Presents the home page's featured list. openFeatured takes a tapped FeaturedItem, picks an open
 * method by its runtime type, and that method logs the tap and tells the attached Navigator view
 * where to go. Every open method does nothing while no view is attached, so those calls have no
 * effect then. After dispatch, openFeatured also reports an interactive-action event for every
 * item except FeaturedNoReference, whether or not a view was attached. ViewerModule supplies one
 * shared instance through Dagger.
 */
package com.beltanix.v2.category.featured;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.featured.items.FeaturedCategory;
import com.beltanix.v2.category.featured.items.FeaturedCategoryPleWImage;
import com.beltanix.v2.category.featured.items.FeaturedCategoryPleWOImage;
import com.beltanix.v2.category.featured.items.FeaturedCustom;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.beltanix.v2.category.featured.items.FeaturedNoReference;
import com.beltanix.v2.category.featured.items.FeaturedProduct;
import com.beltanix.v2.category.featured.items.FeaturedVariant;
import com.beltanix.v2.category.featured.items.FeaturedWebPage;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategoryBusinessFavorites;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategorySamples;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategoryServerGenerated;
import com.beltanix.v2.category.featured.items.featured_soft_categories.FeaturedSoftCategoryUserGenerated;

import dagger.Module;
import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

public final class FeaturedViewer extends ViewPresenter<FeaturedViewer.Navigator> {

    /**
     * Null items are ignored. An item of any type not listed below throws IllegalStateException.
     */
    public void openFeatured(FeaturedItem item) {
        if (item == null) {
            return;
        }

        boolean track = true;

        // This check runs first: a FeaturedCustom marked as samples goes to the samples screen,
        // while one not so marked falls through to the other type checks. isSamples() unboxes the
        // descriptor's Boolean, so a descriptor built with a null isSamples throws
        // NullPointerException here.
        if (item.isSamples() && item instanceof FeaturedCustom) {
            openSamplesCategory((FeaturedCustom) item);
        } else if (item instanceof FeaturedCategory) {
            openFeaturedCategory((FeaturedCategory) item);
        } else if (item instanceof FeaturedProduct) {
            openFeaturedProduct((FeaturedProduct) item);
        } else if (item instanceof FeaturedVariant) {
            openFeaturedVariant((FeaturedVariant) item);
        } else if (item instanceof FeaturedWebPage) {
            openFeaturedWebPage((FeaturedWebPage) item);
        } else if (item instanceof FeaturedNoReference) {
            // Items without a target open nothing and skip the analytics event below.
            track = false;
        } else if (item instanceof FeaturedCategoryPleWImage) {
            openFeaturedPleWImage((FeaturedCategoryPleWImage) item);
        } else if (item instanceof FeaturedCategoryPleWOImage) {
            openFeaturedPleWOImage((FeaturedCategoryPleWOImage) item);
        }else if(item instanceof FeaturedSoftCategoryServerGenerated){
            openFeaturedSoftServerGenerated((FeaturedSoftCategoryServerGenerated)item);
        }else if(item instanceof FeaturedSoftCategoryUserGenerated){
            openFeaturedSoftUserGenerated((FeaturedSoftCategoryUserGenerated)item);
        }else if(item instanceof FeaturedSoftCategorySamples){
            openFeaturedSoftSamples((FeaturedSoftCategorySamples)item);
        }else if(item instanceof FeaturedSoftCategoryBusinessFavorites){
            openFeaturedSoftBusinessFavorites((FeaturedSoftCategoryBusinessFavorites)item);
        } else {
            throw new IllegalStateException("Unrecognized " + item.getClass().getName());
        }

        // This event is sent even when the open method returned early for lack of a view or, for
        // soft categories, because the category was not soft.
        if (track) {
            BXAnalytics.InteractActionSourceObject object = new BXAnalytics.InteractActionSourceObject();
            object.endpointType = BXAnalytics.ActionEndpointSourceType.ACTION_ENDPOINT_HOME_LIST_ENTITY;
            // Without a descriptor, the endpoint and action ids stay unset, while position and
            // total are still sent.
            if(item.descriptor != null)
            {
                object.endpointId = item.descriptor.id;
                object.actionId = item.descriptor.actionId;
            }

            object.intentType = 2;
            // Position and total come from the item's public fields, which stay 0 unless the
            // caller set them.
            object.endpointPosition = item.itemPosition;
            object.endpointTotal = item.itemTotal;
            BXAnalytics.trackInteractiveActionSelected(object);
        }
    }

    public void openSamplesCategory(FeaturedCustom item) {
        if (!hasView()) {
            return;
        }
        getView().goToSamples();
    }

    /**
     * The category is read before the view check. The tap is logged as a list entity, and the
     * category opens with the descriptor's text as its title.
     */
    public void openFeaturedPleWImage(FeaturedCategoryPleWImage featured) {
        final Category category = featured.category;
        if (!hasView()) {
            return;
        }

        trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPELISTENTITIES, category.name, featured);
        getView().goToFeaturedCategoryProducts(category, featured.descriptor.text);
    }

    /**
     * Handled exactly like the image variant above.
     */
    public void openFeaturedPleWOImage(FeaturedCategoryPleWOImage featured) {
        final Category category = featured.category;
        if (!hasView()) {
            return;
        }

        trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPELISTENTITIES, category.name, featured);
        getView().goToFeaturedCategoryProducts(category, featured.descriptor.text);
    }

    /**
     * Navigates and logs only when the category reports isOfTypeSoft(). Otherwise nothing happens
     * here, though openFeatured still sends its event. The three soft-category methods below
     * follow the same pattern.
     */
    public void openFeaturedSoftServerGenerated(FeaturedSoftCategoryServerGenerated featured){
        final Category category = featured.category;
        if (hasView()) {
            if(category.isOfTypeSoft()){
                trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPESOFTCATEGORY, category.name, featured);
                getView().goToFeaturedCategoryProducts(category, featured.descriptor.text);

            }
        }
    }

    public void openFeaturedSoftUserGenerated(FeaturedSoftCategoryUserGenerated featured){
        final Category category = featured.category;
        if (hasView()) {
            if(category.isOfTypeSoft()){
                trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPESOFTCATEGORY, category.name, featured);
                getView().goToFeaturedCategoryProducts(category, featured.descriptor.text);

            }
        }
    }

    public void openFeaturedSoftSamples(FeaturedSoftCategorySamples featured){
        final Category category = featured.category;
        if (hasView()) {
            if(category.isOfTypeSoft()){
                trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPESOFTCATEGORY, category.name, featured);
                getView().goToFeaturedCategoryProducts(category, featured.descriptor.text);

            }
        }
    }

    public void openFeaturedSoftBusinessFavorites(FeaturedSoftCategoryBusinessFavorites featured){
        final Category category = featured.category;
        if (hasView()) {
            if(category.isOfTypeSoft()){
                trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPESOFTCATEGORY, category.name, featured);
                getView().goToFeaturedCategoryProducts(category, featured.descriptor.text);

            }
        }
    }

    /**
     * The tracked entity type is product category unless the category is a search one, in which
     * case it is search results. Either way the same products screen opens.
     */
    public void openFeaturedCategory(FeaturedCategory item) {
        final Category category = item.category;
        if (!hasView()) {
            return;
        }

        BXActionReference.ActionEntityType type = BXActionReference.ActionEntityType.ACTIONTYPEPRODUCTCATEGORY;
        if (category.isOfTypeSearch()) {
            type = BXActionReference.ActionEntityType.ACTIONTYPESEARCHRESULTS;
        }
        trackOpenFeaturedItem(type, category.name, item);
        getView().goToFeaturedCategoryProducts(category, item.descriptor.text);
    }

    /**
     * Logs the tap, then opens the variant's details. It passes an add-to-cart source object
     * naming the featured home page as origin, with the descriptor id as the related id when a
     * descriptor is present.
     */
    public void openFeaturedVariant(FeaturedVariant item) {
        if (!hasView()) {
            return;
        }
        trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPEVARIANT, item.variant.getName(), item);

        BXAnalytics.AddToCartSourceObject object = new BXAnalytics.AddToCartSourceObject();
        object.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_FEATURED_HOMEPAGE_SOURCE;
        object.sourceScreenName = "Featured";
        object.sourceSubArea = 7;
        if(item.descriptor != null)
        {
            object.subAreaRelatedId = item.descriptor.id;
        }
        getView().goToProductDetails(item.variant, object);
    }

    /**
     * Mirrors openFeaturedVariant for a product, using the product's name and the product overload
     * of goToProductDetails.
     */
    public void openFeaturedProduct(FeaturedProduct item) {
        if (!hasView()) {
            return;
        }
        trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPEPRODUCT, item.product.getName(), item);
        BXAnalytics.AddToCartSourceObject object = new BXAnalytics.AddToCartSourceObject();
        object.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_FEATURED_HOMEPAGE_SOURCE;
        object.sourceScreenName = "Featured";
        object.sourceSubArea = 7;
        if(item.descriptor != null)
        {
            object.subAreaRelatedId = item.descriptor.id;
        }
        getView().goToProductDetails(item.product, object);
    }

    public void openFeaturedWebPage(FeaturedWebPage item) {
        if (!hasView()) {
            return;
        }
        // Web pages pass no name, so the tracked parameters carry only entityType and text.
        trackOpenFeaturedItem(BXActionReference.ActionEntityType.ACTIONTYPEURL, null, item);
        getView().goToWebSite(item.url, item.title);
    }

    /**
     * Sends two events: a "Home List View" event built from entityType, an optional name and the
     * descriptor text, then a tap event for the item itself. Example: a web page tap yields a
     * two-entry map, entityType from type.toString() and text, because name is null.
     */
    private void trackOpenFeaturedItem(BXActionReference.ActionEntityType type, String name, FeaturedItem item) {
        // Capacity 3 matches the most keys this map can receive.
        Map<String, String> params = new HashMap<>(3);
        params.put("entityType", type.toString());
        if (name != null) {
            params.put("name", name);
        }
        params.put("text", item.descriptor.text);
        BXAnalytics.track("Home List View", params, false);
        BXAnalytics.trackTapHomeListEntity(item);
    }

    /**
     * No per-view setup or cleanup is needed, since each open method checks hasView() itself.
     */
    @Override
    protected void onDropView() {

    }

    @Override
    protected void onTakeView(Navigator view) {

    }

    /**
     * Implemented by the attached view. This class calls only goToWebSite,
     * goToFeaturedCategoryProducts, goToSamples and the two goToProductDetails overloads that take
     * a source object.
     */
    public interface Navigator {
        void goToWebSite(String url, String title);

        void goToCategoryProducts(Category category);

        void goToProductDetails(BXProduct product);

        void goToProductDetails(BXVariant variant);

        void goToProductDetails(BXVariant product,  BXAnalytics.AddToCartSourceObject sourceObject);

        void goToProductDetails(BXProduct product, BXAnalytics.AddToCartSourceObject sourceObject);

        void goToFeaturedCategoryProducts(Category category, String title);

        void goToSamples();
    }

    @Module(library = true)
    public static class ViewerModule {
        @Provides
        @Singleton
        FeaturedViewer provideViewer() {
            return new FeaturedViewer();
        }
    }
}
