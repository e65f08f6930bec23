/*
 * Each helper turns an old-UI event into an event name and a map of String properties, then sends
 * them through track. Most helpers build the map with the single-entry properties helper and add
 * their other keys to it. Every helper passes timed as false. Helpers that read fields from their
 * argument need it non-null, except didUpdateUserAllPropertiesFromServer and the variant-based
 * helpers, which accept null.
 */
package com.beltanix.util;

import android.content.Context;

import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.category.BXRootCategoryChild;
import com.beltanix.model.category.BXRootProductCategory;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.homelist.BXHomeList;
import com.beltanix.model.newsfeed.BXNewsFeed;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.variant.BXVariant;

import java.util.HashMap;

/**
 * Event helpers of the old UI. Each one names its event and properties and hands them to the
 * app's analytics (com.beltanix.analytics.BXAnalytics), so both UIs report to the same place.
 */
public final class BXAnalytics {

    private BXAnalytics() {
    }

    /**
     * Forwards the three arguments unchanged, so properties may be null, as trackSignUp passes.
     */
    public static void track(final String event, final HashMap<String, String> properties, final boolean timed) {
        com.beltanix.analytics.BXAnalytics.track(event, properties, timed);
    }

    public static void didLogin(final BXUser user) {
        com.beltanix.analytics.BXAnalytics.didLogin(user);
    }

    public static void didLogout() {
        com.beltanix.analytics.BXAnalytics.didLogout();
    }

    /**
     * A null user sends no event at all. Only the user's id is reported.
     */
    public static void didUpdateUserAllPropertiesFromServer(final BXUser user) {
        if (user != null) {
            track("User Properties Updated", properties("User Id", user.getId()), false);
        }
    }

    /**
     * Neither the context nor the email is reported, and the event carries no properties.
     */
    public static void trackSignUp(final Context context, final String email) {
        track("Sign Up", null, false);
    }

    /**
     * The page number is sent as a decimal string, so page 2 becomes "2".
     */
    public static void trackViewFTUE(final int page) {
        track("View FTUE", properties("Page", String.valueOf(page)), false);
    }

    public static void trackCompleteFTUE(final int exitPage) {
        track("Complete FTUE", properties("Exit", String.valueOf(exitPage)), false);
    }

    /**
     * cartVariant must not be null. For example, quantity 3 with wasInCart true gives Variant Id,
     * Quantity "3" and Already In Cart "true".
     */
    public static void trackAddToCart(final BXCartVariant cartVariant, final boolean wasInCart) {
        final HashMap<String, String> properties = properties("Variant Id", cartVariant.getVariantId());
        properties.put("Quantity", String.valueOf(cartVariant.getQuantity()));
        properties.put("Already In Cart", String.valueOf(wasInCart));
        track("Add To Cart", properties, false);
    }

    /**
     * A null variant is still tracked, with null Variant Id and Name values.
     */
    public static void trackAddToFavorites(final BXVariant variant) {
        track("Add To Favorites", variantProperties(variant), false);
    }

    public static void trackFullSearch(final String query) {
        track("Full Search", properties("Query", query), false);
    }

    /**
     * Either value may be null, which HashMap stores as a value.
     */
    public static void trackSort(final String categoryId, final String sort) {
        final HashMap<String, String> properties = properties("Category Id", categoryId);
        properties.put("Sort", sort);
        track("Sort", properties, false);
    }

    /**
     * Both category overloads send the same event name and keys, so their reports fall under one
     * event.
     */
    public static void trackTapCategory(final BXRootCategoryChild category) {
        final HashMap<String, String> properties = properties("Category Id", category.getId());
        properties.put("Name", category.getDisplayName());
        track("Tap Category", properties, false);
    }

    public static void trackTapCategory(final BXRootProductCategory category) {
        final HashMap<String, String> properties = properties("Category Id", category.getId());
        properties.put("Name", category.getDisplayName());
        track("Tap Category", properties, false);
    }

    /**
     * Soft categories get their own event name and id key, so they stay apart from product
     * categories.
     */
    public static void trackTapSoftCategory(final BXRootSoftCategory category) {
        final HashMap<String, String> properties = properties("Soft Category Id", category.getId());
        properties.put("Name", category.getDisplayName());
        track("Tap Soft Category", properties, false);
    }

    public static void trackTapCartVariant(final BXVariant variant) {
        track("Tap Cart Variant", variantProperties(variant), false);
    }

    public static void trackTapFavoriteVariant(final BXVariant variant) {
        track("Tap Favorite Variant", variantProperties(variant), false);
    }

    /**
     * The recommended variant fills Variant Id and Name. The shown variant's id goes under From
     * Variant Id, or null when there is no shown variant.
     */
    public static void trackTapRecommendedVariant(final BXVariant shownVariant, final BXVariant recommendedVariant) {
        final HashMap<String, String> properties = variantProperties(recommendedVariant);
        properties.put("From Variant Id", shownVariant != null ? shownVariant.getId() : null);
        track("Tap Recommended Variant", properties, false);
    }

    public static void trackTapHomeListEntity(final BXHomeList entity) {
        final HashMap<String, String> properties = properties("Home List Entity Id", entity.getId());
        properties.put("Text", entity.getText());
        track("Tap Home List Entity", properties, false);
    }

    public static void trackTapNewsFeed(final BXNewsFeed newsFeed) {
        final HashMap<String, String> properties = properties("News Feed Id", newsFeed.getId());
        properties.put("Title", newsFeed.getTitle());
        track("Tap News Feed", properties, false);
    }

    public static void trackTapPLE(final BXProductListEntity entity) {
        track("Tap PLE", properties("PLE Id", entity.getId()), false);
    }

    /**
     * Uses the same event name as the one-argument overload and adds Category Id and Position, so
     * position 0 becomes "0".
     */
    public static void trackTapPLE(final BXProductListEntity entity, final String categoryId, final int position) {
        final HashMap<String, String> properties = properties("PLE Id", entity.getId());
        properties.put("Category Id", categoryId);
        properties.put("Position", String.valueOf(position));
        track("Tap PLE", properties, false);
    }

    /**
     * Both keys are always present, with null values for a null variant.
     */
    private static HashMap<String, String> variantProperties(final BXVariant variant) {
        final HashMap<String, String> properties = properties("Variant Id", variant != null ? variant.getId() : null);
        properties.put("Name", variant != null ? variant.getName() : null);
        return properties;
    }

    /**
     * Returns a new mutable map on every call, so callers can add keys without affecting other
     * events.
     */
    private static HashMap<String, String> properties(final String key, final String value) {
        final HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(key, value);
        return properties;
    }
}
