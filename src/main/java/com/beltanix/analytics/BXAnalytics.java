/*
 * Funnels the app's analytics calls into one private method, event, which merges shared state with
 * the caller's properties, logs the result and, while do-not-sell is off, forwards it. The shared
 * state (super properties, the logged-in user id, start times of timed events, the session flag,
 * the do-not-sell switch) lives in static fields guarded by one lock, so calls may come from any
 * thread. Callers build properties with the small helpers and the source objects' putInto, which
 * write keys in a fixed order into a LinkedHashMap. Embrace moments are paired by name, so every
 * start method here has matching end calls.
 */
package com.beltanix.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.beltanix.BXApplication;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.model.cart.BXCartDeliveryTimeOrder;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXDeliveryData;
import com.beltanix.model.clientconfig.BXBSTracking;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.replenish.BXVariantReplenish;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.beltanix.v2.checkout.Checkout;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.iterable.iterableapi.IterableApi;
import com.rallelio.merchant.ButtonMerchant;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import io.embrace.android.embracesdk.Embrace;
import timber.log.Timber;

/**
 * The app's analytics. Every event is written through Timber (where the app's log trees, such as
 * the Crashlytics one, pick it up) with its properties, the super properties and the current
 * user, and is passed on to Iterable. Flows that take time (registration, purchase, custom
 * moments) are timed as Embrace moments, and a placed order is also logged as a purchase with
 * Facebook. While the user has asked that their data not be sold ("Do Not Sell"), nothing is
 * passed on to those vendors; events are still logged.
 */
public final class BXAnalytics {

    // *********************************************************
    // Source descriptions
    // *********************************************************

    /** Where an add to cart (or a view that can lead to one) started. */
    public enum AddToCartSourceType {
        ADD_FROM_PDP_SOURCE,
        ADD_FROM_CART_SOURCE,
        ADD_FROM_CART_DIFF_SOURCE,
        ADD_FROM_FAVORITES_SOURCE,
        ADD_FROM_FEATURED_HOMEPAGE_SOURCE,
        ADD_FROM_HARD_CATEGORY_SOURCE,
        ADD_FROM_SOFT_CATEGORY_SOURCE,
        ADD_FROM_SOFT_CATEGORY_TYPE_SOURCE,
        ADD_FROM_SEARCH_SOURCE,
        ADD_FROM_SEARCH_SUGGESTION_SOURCE,
        ADD_FROM_ORDER_HISTORY_SOURCE,
        ADD_FROM_INTERSTITIAL_SOURCE,
        ADD_FROM_RICH_PUSH_SOURCE,
        ADD_FROM_DEEP_LINK,
        ADD_FROM_ACTION_PLE,
        ADD_FROM_ACTION_RESTOCK
    }

    /** Where an interactive action (a tappable home entry, interstitial or push) was shown. */
    public enum ActionEndpointSourceType {
        ACTION_ENDPOINT_HOME_LIST_ENTITY,
        ACTION_ENDPOINT_INTERSTITIAL,
        ACTION_ENDPOINT_PUSH_NOTIFICATION
    }

    /** The shared-cart actions a user can take. */
    public enum CartSharedFlowIntentType {
        CHOOSE_START_CART_SHARED_DROPDOWN,
        CONTNUE_START_SHARED_DROPDOWN,
        DELETE_CART_SHARED,
        EDIT_CART_SHARED_ORDER_NAME,
        EDIT_CART_SHARED_SHOPPER_NAME,
        EXPAND_CART_SHARED_DROPDOWN,
        FINISH_CART_SHARED,
        LEAVE_CART_SHARED,
        LOCK_CART_SHARED,
        SWITCH_CART_SHARED,
        UNFINISH_CART_SHARED,
        UNLOCK_CART_SHARED,
        VIEW_CART_SHARED_DETAILS,
        VIEW_CART_SHARED_ORDER_LIST
    }

    /** How the user signed up or in. */
    public enum UserRegistrationType {
        USER_REGISTRATION_STANDARD,
        USER_REGISTRATION_FACEBOOK,
        USER_REGISTRATION_GOOGLE
    }

    /** Where a change of cart quantity came from; screens pass it on in their intents. */
    public static final class AddToCartSourceObject implements Serializable {
        /**
         * Java serialization checks this value when a serialized source object is read back, for
         * example when an intent's extras are restored.
         */
        private static final long serialVersionUID = 4719843716300256197L;

        public AddToCartSourceType sourceType;
        public String sourceScreenName;
        public String sourceId;
        public int sourceSubArea;
        public String subAreaRelatedId;
        public int plePosition;
        public int pleTotal;
        public int newTotalQuantity;
        public String replenishmentId;
        public String sortMethod;
        /**
         * Holds whatever map the screen set; it is sent as its toString text, because event
         * converts any Map value to a string before forwarding.
         */
        public HashMap<String, Object> smartbrandClick;

        /**
         * A shallow copy: the enum, strings and ints are immutable, but smartbrandClick is the
         * same HashMap instance, so a change made through either object shows in both.
         */
        public AddToCartSourceObject copy() {
            AddToCartSourceObject copy = new AddToCartSourceObject();
            copy.sourceType = sourceType;
            copy.sourceScreenName = sourceScreenName;
            copy.sourceId = sourceId;
            copy.sourceSubArea = sourceSubArea;
            copy.subAreaRelatedId = subAreaRelatedId;
            copy.plePosition = plePosition;
            copy.pleTotal = pleTotal;
            copy.newTotalQuantity = newTotalQuantity;
            copy.replenishmentId = replenishmentId;
            copy.sortMethod = sortMethod;
            copy.smartbrandClick = smartbrandClick;
            return copy;
        }

        /**
         * Writes every field, nulls and zero ints included, so each event with a source has the
         * same keys. The calling methods put these after the variant properties, so a key they
         * share, such as "Replenishment Id", takes the source's value even when that value is
         * null.
         */
        void putInto(Map<String, Object> properties) {
            properties.put("Source Type", sourceType);
            properties.put("Source Screen", sourceScreenName);
            properties.put("Source Id", sourceId);
            properties.put("Source Sub Area", sourceSubArea);
            properties.put("Sub Area Related Id", subAreaRelatedId);
            properties.put("PLE Position", plePosition);
            properties.put("PLE Total", pleTotal);
            properties.put("New Total Quantity", newTotalQuantity);
            properties.put("Replenishment Id", replenishmentId);
            properties.put("Sort Method", sortMethod);
            properties.put("Smartbrand Click", smartbrandClick);
        }
    }

    /** Where a product list entry was seen. */
    public static final class GlimpsePLESourceObject {
        public AddToCartSourceType sourceType;
        public String sourceScreenName;
        public String sourceId;
        public int sourceSubArea;
        public String subAreaRelatedId;
        public int plePosition;
        public int pleTotal;
        /**
         * When set or left null, this replaces the "Variant Id" that variantProperties wrote,
         * because putInto runs after it in trackGlimpsePLE and trackGlimpseProductPLE.
         */
        public String variantId;
        public String replenishmentId;
        public String sortMethod;
        public HashMap<String, Object> smartbrandImpression;

        /**
         * Same keys as AddToCartSourceObject.putInto, except that "Variant Id" and "Smartbrand
         * Impression" take the place of "New Total Quantity" and "Smartbrand Click".
         */
        void putInto(Map<String, Object> properties) {
            properties.put("Source Type", sourceType);
            properties.put("Source Screen", sourceScreenName);
            properties.put("Source Id", sourceId);
            properties.put("Source Sub Area", sourceSubArea);
            properties.put("Sub Area Related Id", subAreaRelatedId);
            properties.put("PLE Position", plePosition);
            properties.put("PLE Total", pleTotal);
            properties.put("Variant Id", variantId);
            properties.put("Replenishment Id", replenishmentId);
            properties.put("Sort Method", sortMethod);
            properties.put("Smartbrand Impression", smartbrandImpression);
        }
    }

    /** An interactive action and where it was shown. */
    public static final class InteractActionSourceObject {
        public ActionEndpointSourceType endpointType;
        public String endpointId;
        public int endpointPosition;
        public int endpointTotal;
        public String actionId;
        public int intentType;

        /**
         * Every field is an enum, a String or an int, so this copy shares nothing that can change.
         */
        public InteractActionSourceObject copy() {
            InteractActionSourceObject copy = new InteractActionSourceObject();
            copy.endpointType = endpointType;
            copy.endpointId = endpointId;
            copy.endpointPosition = endpointPosition;
            copy.endpointTotal = endpointTotal;
            copy.actionId = actionId;
            copy.intentType = intentType;
            return copy;
        }

        void putInto(Map<String, Object> properties) {
            properties.put("Endpoint Type", endpointType);
            properties.put("Endpoint Id", endpointId);
            properties.put("Endpoint Position", endpointPosition);
            properties.put("Endpoint Total", endpointTotal);
            properties.put("Action Id", actionId);
            properties.put("Intent Type", intentType);
        }
    }

    // *********************************************************
    // State
    // *********************************************************

    private static final String MOMENT_REGISTRATION = "Registration";
    private static final String MOMENT_PURCHASE = "Purchase";
    private static final String MOMENT_ADD_TO_CART = "Add To Cart";

    /**
     * Guards every static field below except deviceId. Methods take it only to read or change that
     * state and release it before logging or calling a vendor.
     */
    private static final Object LOCK = new Object();
    /**
     * Holds both the back end's tracking properties and the user's feature flags. Keys are only
     * ever added, and a later value replaces an earlier one of the same key, whichever setter
     * wrote it.
     */
    private static final Map<String, String> superProperties = new HashMap<>();
    /**
     * Maps an event name to the time its timed start was recorded. Only one start per name is
     * kept, and event removes the entry when it sends that name.
     */
    private static final Map<String, Long> timedEvents = new HashMap<>();
    private static Map<String, String> sessionStartParams;
    private static boolean sessionStarted;
    private static long sessionStartedAt;
    private static boolean dnsEnabled;
    private static String userId;
    /**
     * Written by the look-up callbacks without the lock; volatile so a thread that reads it
     * outside the lock sees the id once it is set.
     */
    private static volatile String deviceId;
    /**
     * Set once and never cleared, so the advertising-id look-up starts at most once per process.
     */
    private static boolean deviceIdRequested;

    private BXAnalytics() {
    }

    // *********************************************************
    // Device, user and session
    // *********************************************************

    /**
     * The id sent with every API request: the Google advertising id, or the Android id where
     * there is none. The first call starts the look-up in the background and returns null; later
     * calls return the id once it is known.
     */
    public static String getDeviceId() {
        // Checked without the lock so that calls after the id is known take no lock at all.
        if (deviceId == null) {
            synchronized (LOCK) {
                // Only the first caller starts the look-up. Callers that arrive before a callback
                // has run get null, and so does the first caller, because the callback runs later.
                if (!deviceIdRequested) {
                    deviceIdRequested = true;
                    GoogleAdvertisingInfoFetcher.getAdvertisingInfo(new GoogleAdvertisingInfoFetcher.Callback() {
                        @Override
                        public void onGoogleAdvertisingInfoFound(AdvertisingIdClient.Info advertisingInfo) {
                            // With an advertising id available, this id wins; otherwise
                            // onAndroidIdFound supplies the fallback.
                            deviceId = advertisingInfo.getId();
                        }

                        @Override
                        public void onAndroidIdFound(String androidId) {
                            deviceId = androidId;
                        }
                    });
                }
            }
        }
        return deviceId;
    }

    /**
     * The attribution token of the link that brought the user in, if any.
     */
    public static String getButtonReferrerToken() {
        // Called with the application context, so it can be used from any screen or before one
        // exists.
        return ButtonMerchant.getAttributionToken(BXApplication.getInstance());
    }

    /**
     * While enabled ("Do Not Sell"), events are no longer passed on to the vendors.
     */
    public static void setDnsEnabled(boolean enabled) {
        // Written under the lock because isDnsEnabled and event read it under the same lock; the
        // field is not volatile.
        synchronized (LOCK) {
            dnsEnabled = enabled;
        }
        // The change is logged whatever its value, so logs show when forwarding stopped or
        // resumed.
        Timber.i("Analytics: do-not-sell %s", enabled ? "on" : "off");
    }

    /**
     * The back end's tracking properties, sent with every later event.
     */
    public static void setSuperProperties(BXBSTracking tracking) {
        // A missing tracking object or property map leaves the current super properties as they
        // are; nothing is removed.
        if (tracking == null || tracking.getBsProperties() == null) {
            return;
        }
        synchronized (LOCK) {
            superProperties.putAll(tracking.getBsProperties());
        }
    }

    /**
     * The user's feature flags, sent with every later event.
     */
    public static void setThestralPropertiesFromUser(BXUser user) {
        if (user == null || user.getThestralFeatures() == null) {
            return;
        }
        synchronized (LOCK) {
            // The feature flags go into the same map as the tracking properties, so a flag named
            // like a tracking property replaces it.
            superProperties.putAll(user.getThestralFeatures());
        }
    }

    /**
     * The campaign parameters of the link that opened the app, sent with the next session start;
     * null forgets them.
     */
    public static void setSessionStartParams(HashMap<String, String> params) {
        synchronized (LOCK) {
            // Copied so that later changes to the caller's map do not reach the next session
            // start. The params are not cleared when a session starts, so they go with every later
            // session start until replaced.
            sessionStartParams = params == null ? null : new HashMap<>(params);
        }
    }

    /**
     * Tracks the start of a session, once until {@link #trackSessionStop()}.
     */
    public static void tryTrackSessionStart(String zipCode) {
        // Built up here and sent after the lock is released, so the lock is not held while event
        // logs and forwards.
        final Map<String, Object> properties = new LinkedHashMap<>();
        synchronized (LOCK) {
            // A second start before trackSessionStop sends nothing and keeps the first start time.
            if (sessionStarted) {
                return;
            }
            sessionStarted = true;
            sessionStartedAt = System.currentTimeMillis();
            if (sessionStartParams != null) {
                properties.putAll(sessionStartParams);
            }
        }
        // Put after the link parameters, so it replaces a "Zip Code" that came with them.
        properties.put("Zip Code", zipCode);
        event("Session Start", properties);
    }

    public static void trackSessionStop() {
        final long duration;
        synchronized (LOCK) {
            if (!sessionStarted) {
                return;
            }
            sessionStarted = false;
            // The flag is reset under the same lock that set it, so only one of two racing stop
            // calls sends an event.
            duration = System.currentTimeMillis() - sessionStartedAt;
        }
        // Long division drops the fraction: a session of 65,400 ms is reported as 65 seconds.
        event("Session Stop", props("Duration Seconds", duration / 1000));
    }

    public static void trackNewInstall() {
        // On a first call, before the look-up has finished, the "Device Id" is null; event then
        // leaves it out of the forwarded payload.
        event("New Install", props("Device Id", getDeviceId()));
    }

    /**
     * The user the following events belong to.
     */
    public static void didLogin(BXUser user) {
        // A null user changes nothing: the previous user id stays on later events.
        if (user == null) {
            return;
        }
        synchronized (LOCK) {
            // Stored before the Login event, so event also adds the id to it and to every later
            // event until didLogout.
            userId = user.getId();
        }
        setIterableUser(user);
        setUserEmbrace(user);
        event("Login", props("User Id", user.getId()));
    }

    /**
     * The Logout event is sent first, while the user id is still set, so it still carries "User
     * Id".
     */
    public static void didLogout() {
        event("Logout", new LinkedHashMap<String, Object>());
        synchronized (LOCK) {
            userId = null;
        }
        // Forgetting the user shares nothing, so it is done whatever the do-not-sell choice.
        IterableApi.getInstance().setEmail(null);
        Embrace.getInstance().clearUserIdentifier();
    }

    public static void setIterableUser(BXUser user) {
        // While do-not-sell is on, the vendors are not told the user; turning it off later does
        // not identify the user again until this or didLogin is called.
        if (user == null || isDnsEnabled()) {
            return;
        }
        IterableApi.getInstance().setUserId(user.getId());
        IterableApi.getInstance().setEmail(user.getEmail());
    }

    public static void setUserEmbrace(BXUser user) {
        if (user == null || isDnsEnabled()) {
            return;
        }
        Embrace.getInstance().setUserIdentifier(user.getId());
    }

    // *********************************************************
    // Generic events
    // *********************************************************

    /**
     * Tracks an event. A timed event only starts its clock; the next untimed event of the same
     * name carries the time since then.
     */
    public static void track(String eventName, Map<String, String> properties, boolean timed) {
        // A timed call only records the start time and returns; its properties are not kept.
        // Starting the same name again replaces the earlier start.
        if (timed) {
            synchronized (LOCK) {
                timedEvents.put(eventName, System.currentTimeMillis());
            }
            return;
        }
        // Nothing is put in place of a null properties map; the event still gets the super
        // properties and the user id.
        event(eventName, properties == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(properties));
    }

    public static void trackPageView(String pageName) {
        event("Page View", props("Page", pageName));
    }

    public static void startCustomMomentWithName(String name, boolean allowScreenshot, Map<String, Object> attributes) {
        Timber.i("Analytics moment start: %s %s", name, attributes);
        // The start is logged even under do-not-sell, so logs show the moment either way.
        if (!isDnsEnabled()) {
            Embrace.getInstance().startEvent(name, null, allowScreenshot, attributes);
        }
    }

    /**
     * Ends the moment; the reason (null when it ended normally) says why it stopped early.
     */
    public static void endCustomMomentWithName(String name, String reason) {
        Timber.i("Analytics moment end: %s (%s)", name, reason);
        if (!isDnsEnabled()) {
            // A null reason ends the moment with no properties; any other reason goes in a
            // one-entry map under "Reason".
            Embrace.getInstance().endEvent(name, null, reason == null ? null : Collections.<String, Object>singletonMap("Reason", reason));
        }
    }

    public static void trackLaunchWebviewEvent(JSONObject properties, String url) {
        // The JSON keys come first, then "Url", which replaces a JSON key of the same name.
        Map<String, Object> map = fromJson(properties);
        map.put("Url", url);
        event("Launch Webview", map);
    }

    public static void trackWebSlugConfigEvent(JSONObject tracking, boolean tapped) {
        // "Tapped" is put after the JSON keys, so it replaces one with that name.
        Map<String, Object> map = fromJson(tracking);
        map.put("Tapped", tapped);
        event("Web Slug Config", map);
    }

    public static void trackDeeplinkOpen(HashMap<String, String> metadata) {
        event("Deeplink Open", metadata == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(metadata));
    }

    public static void trackOpenPushNotificationWithActionId(String actionId, int type) {
        Map<String, Object> properties = props("Action Id", actionId);
        properties.put("Type", type);
        event("Open Push Notification", properties);
    }

    public static void trackShareInviteLink(int channel) {
        event("Share Invite Link", props("Channel", channel));
    }

    // *********************************************************
    // Registration and login
    // *********************************************************

    public static void startRegistrationFlow(String email, UserRegistrationType type) {
        // The email and registration type become the moment's attributes; event does not see them,
        // since no event is sent here.
        Map<String, Object> properties = props("Email", email);
        properties.put("Registration Type", type);
        startCustomMomentWithName(MOMENT_REGISTRATION, false, properties);
    }

    public static void trackClientRegistration(BXUser user, boolean isFtue, UserRegistrationType type) {
        // Registration and login share this moment: success ends it with no reason, while the two
        // error methods end it with their message as the reason.
        endCustomMomentWithName(MOMENT_REGISTRATION, null);
        event("Client Registration", userProperties(user, isFtue, type));
        // Only a registration is reported to Facebook; a login is not.
        logFacebook(AppEventsLoggerEvents.COMPLETED_REGISTRATION, type);
    }

    public static void trackClientLogin(BXUser user, boolean isFtue, UserRegistrationType type) {
        endCustomMomentWithName(MOMENT_REGISTRATION, null);
        event("Client Login", userProperties(user, isFtue, type));
    }

    public static void trackClientRegistrationError(String email, String message, boolean isFtue, UserRegistrationType type) {
        endCustomMomentWithName(MOMENT_REGISTRATION, message);
        event("Client Registration Error", errorProperties(email, message, isFtue, type));
    }

    public static void trackClientLoginError(String email, String message, boolean isFtue, UserRegistrationType type) {
        endCustomMomentWithName(MOMENT_REGISTRATION, message);
        event("Client Login Error", errorProperties(email, message, isFtue, type));
    }

    // *********************************************************
    // Browsing
    // *********************************************************

    public static void trackTapCategory(Category category) {
        // The category must not be null; its fields are read directly.
        Map<String, Object> properties = props("Category Id", category.categoryId);
        properties.put("Name", category.name);
        properties.put("Path", category.path);
        event("Tap Category", properties);
    }

    public static void trackTapSoftCategory(BXRootSoftCategory category) {
        Map<String, Object> properties = props("Soft Category Id", category.getId());
        properties.put("Name", category.getDisplayName());
        event("Tap Soft Category", properties);
    }

    public static void trackTapHomeListEntity(FeaturedItem item) {
        Map<String, Object> properties = props("Home List Entity Id", item.descriptor.id);
        properties.put("Text", item.descriptor.text);
        properties.put("Action Id", item.descriptor.actionId);
        event("Tap Home List Entity", properties);
    }

    public static void trackFullSearch(String query) {
        event("Full Search", props("Query", query));
    }

    /**
     * A null variant or source just leaves its keys out; the event is still sent.
     */
    public static void trackGlimpsePLE(BXVariant variant, GlimpsePLESourceObject source) {
        Map<String, Object> properties = variantProperties(variant);
        if (source != null) {
            source.putInto(properties);
        }
        event("Glimpse PLE", properties);
    }

    public static void trackGlimpseProductPLE(BXProduct product, BXVariant variant, GlimpsePLESourceObject source) {
        Map<String, Object> properties = variantProperties(variant);
        if (product != null) {
            properties.put("Product Id", product.getId());
            properties.put("Product Name", product.getName());
        }
        if (source != null) {
            source.putInto(properties);
        }
        event("Glimpse Product PLE", properties);
    }

    public static void trackGlimpseAction(InteractActionSourceObject source) {
        // With no source the event has only the super properties and the user id.
        Map<String, Object> properties = new LinkedHashMap<>();
        if (source != null) {
            source.putInto(properties);
        }
        event("Glimpse Action", properties);
    }

    public static void trackInteractiveActionSelected(InteractActionSourceObject source) {
        Map<String, Object> properties = new LinkedHashMap<>();
        if (source != null) {
            source.putInto(properties);
        }
        event("Interactive Action Selected", properties);
    }

    // *********************************************************
    // Product page
    // *********************************************************

    public static void trackViewPDP(BXVariant variant, String userId, AddToCartSourceObject source, boolean inStock) {
        Map<String, Object> properties = variantProperties(variant);
        // Put after event's own user id is known, so this value replaces it; a null here also
        // removes "User Id" from the forwarded payload.
        properties.put("User Id", userId);
        properties.put("In Stock", inStock);
        if (source != null) {
            source.putInto(properties);
        }
        event("View PDP", properties);
    }

    public static void trackPdpImageSwiped(BXVariant variant, int position) {
        event("PDP Image Swiped", positionProperties(variant, position));
    }

    public static void trackPdpImageZoomed(BXVariant variant, int position) {
        event("PDP Image Zoomed", positionProperties(variant, position));
    }

    public static void trackPdpImageZoomSwiped(BXVariant variant, int position) {
        event("PDP Image Zoom Swiped", positionProperties(variant, position));
    }

    public static void trackPdpDescriptionExpanded(BXVariant variant) {
        event("PDP Description Expanded", variantProperties(variant));
    }

    public static void trackPdpIngredientsExpanded(BXVariant variant) {
        event("PDP Ingredients Expanded", variantProperties(variant));
    }

    public static void trackPromoBadgeTap(BXVariant variant, String promotionId) {
        Map<String, Object> properties = variantProperties(variant);
        properties.put("Promotion Id", promotionId);
        event("Promo Badge Tap", properties);
    }

    public static void trackShowExpirationDate(BXVariant variant) {
        event("Show Expiration Date", variantProperties(variant));
    }

    public static void trackVideoPlayed(BXVariant variant) {
        event("Video Played", variantProperties(variant));
    }

    // *********************************************************
    // Cart and favorites
    // *********************************************************

    /**
     * Starts timing the add to cart; {@link #endAddToCart(String)} ends it.
     */
    public static void trackAddToCart(BXVariant variant, int quantity, AddToCartSourceObject source) {
        // The moment and the event get the same map; event copies it into a new map before adding
        // its keys, so the moment's attributes are not changed.
        Map<String, Object> properties = cartChangeProperties(variant, quantity, source);
        startCustomMomentWithName(MOMENT_ADD_TO_CART, false, properties);
        event("Add To Cart", properties);
    }

    /**
     * Ends the add-to-cart moment; the reason is null when the cart was updated.
     */
    public static void endAddToCart(String reason) {
        endCustomMomentWithName(MOMENT_ADD_TO_CART, reason);
    }

    public static void trackRemoveFromCart(BXVariant variant, int quantity, AddToCartSourceObject source) {
        event("Remove From Cart", cartChangeProperties(variant, quantity, source));
    }

    public static void trackAddToFavorites(BXVariant variant, AddToCartSourceObject source) {
        Map<String, Object> properties = variantProperties(variant);
        if (source != null) {
            source.putInto(properties);
        }
        event("Add To Favorites", properties);
    }

    public static void trackViewCart(CartManager cartManager, BXCartDeliveryTimeOrder deliveryTimeOrder) {
        // The cart manager must not be null. A null latest cart is reported as a total of 0.0 with
        // 0 items.
        Map<String, Object> properties = cartProperties(cartManager.latestCart());
        properties.put("Delivery Date", deliveryTimeOrder != null ? deliveryTimeOrder.getDeliveryDate() : null);
        event("View Cart", properties);
    }

    public static void trackShowCartResolverModal(boolean hasDiffs) {
        event("Show Cart Resolver Modal", props("Has Diffs", hasDiffs));
    }

    public static void trackExpressDeliveryGlimpse(BXDeliveryData deliveryData, int source) {
        Map<String, Object> properties = props("Source", source);
        if (deliveryData != null) {
            properties.put("Start Time", deliveryData.getStartTime());
            properties.put("Day", deliveryData.getDayDisplay());
            properties.put("Time", deliveryData.getTimeDisplay());
            properties.put("Available", deliveryData.isAvailable());
            properties.put("Warehouse Id", deliveryData.getWarehouseId());
        }
        event("Express Delivery Glimpse", properties);
    }

    // *********************************************************
    // Checkout and orders
    // *********************************************************

    public static void trackBeginCheckout(Cart cart, BXCartDeliveryTimeOrder deliveryTimeOrder, BXCheckoutInfo checkoutInfo) {
        Map<String, Object> properties = cartProperties(cart);
        properties.put("Delivery Date", deliveryTimeOrder != null ? deliveryTimeOrder.getDeliveryDate() : null);
        // With a checkout info present, both its address list and its card list must be non-null,
        // since only their sizes are read.
        properties.put("Addresses", checkoutInfo != null ? checkoutInfo.getShippingAddresses().size() : 0);
        properties.put("Cards", checkoutInfo != null ? checkoutInfo.getBillingInfos().size() : 0);
        event("Begin Checkout", properties);
    }

    /**
     * The user left checkout; the flags tell which steps were complete.
     */
    public static void trackAbandonCheckout(Cart cart, BXCartDeliveryTimeOrder deliveryTimeOrder, BXCheckoutInfo checkoutInfo,
                                            boolean deliveryCreateComplete, boolean paymentComplete, boolean deliveryComplete) {
        Map<String, Object> properties = cartProperties(cart);
        properties.put("Delivery Date", deliveryTimeOrder != null ? deliveryTimeOrder.getDeliveryDate() : null);
        // False when the checkout info is null or when it has no default address.
        properties.put("Has Address", checkoutInfo != null && checkoutInfo.getDefaultAddress() != null);
        properties.put("Delivery Create Complete", deliveryCreateComplete);
        properties.put("Payment Complete", paymentComplete);
        properties.put("Delivery Complete", deliveryComplete);
        event("Abandon Checkout", properties);
    }

    public static void startPurchaseFlow(Checkout checkout) {
        // A null checkout is still timed, with a null checkout id and a null warehouse.
        Map<String, Object> properties = props("Checkout Id", checkout != null ? checkout.uid() : null);
        // A shared cart's checkout has no personal cart to take the warehouse from.
        properties.put("Warehouse Id", checkout != null && checkout.getCartShared() == null ? checkout.warehouseId() : null);
        startCustomMomentWithName(MOMENT_PURCHASE, false, properties);
    }

    /**
     * The order could not be placed.
     */
    public static void endPurchaseFlow(String reason) {
        endCustomMomentWithName(MOMENT_PURCHASE, reason);
        // "Reason" goes both to the moment's end and to the event, so a failure is visible in both
        // places.
        event("Purchase Failed", props("Reason", reason));
    }

    /**
     * The order was placed: ends the purchase moment and logs the purchase.
     */
    public static void trackOrder(Activity activity, BXCreateOrder order, double promoDiscount, String userId, String email,
                                  boolean isGuest, int numSuccessfulOrders, boolean expressCheckout) {
        endCustomMomentWithName(MOMENT_PURCHASE, null);
        Map<String, Object> properties = props("Order Id", order != null ? order.getId() : null);
        properties.put("Order Number", order != null ? order.getGid() : null);
        // An order with no pricing info, or no order at all, is reported with a total of 0.
        double total = order != null && order.getPricingInfo() != null ? order.getPricingInfo().getTotalPrice() : 0;
        properties.put("Total", total);
        properties.put("Promo Discount", promoDiscount);
        properties.put("User Id", userId);
        properties.put("Email", email);
        properties.put("Guest", isGuest);
        properties.put("Successful Orders", numSuccessfulOrders);
        properties.put("Express Checkout", expressCheckout);
        properties.put("Items", order != null && order.getOrderVariants() != null ? order.getOrderVariants().size() : 0);
        event("Order", properties);

        // The Facebook purchase needs an activity for its logger, do-not-sell off and the SDK
        // initialised; without any of them only the Order event is sent.
        if (activity != null && !isDnsEnabled() && FacebookSdk.isInitialized()) {
            Bundle parameters = new Bundle();
            parameters.putString("order_id", order != null ? order.getId() : null);
            // The total is always reported in US dollars: 42.5 becomes BigDecimal 42.5 with
            // currency USD.
            AppEventsLogger.newLogger(activity).logPurchase(BigDecimal.valueOf(total), Currency.getInstance("USD"), parameters);
        }
    }

    // *********************************************************
    // Membership and the pass
    // *********************************************************

    public static void trackMembershipFlow(int step, int memberStatus, boolean willAutoRenew) {
        Map<String, Object> properties = props("Step", step);
        properties.put("Member Status", memberStatus);
        properties.put("Auto Renew", willAutoRenew);
        event("Membership Flow", properties);
    }

    public static void trackBoxedPassFlow(int step) {
        event("Boxed Pass Flow", props("Step", step));
    }

    /**
     * Sends the same event name as the one-argument form, with "Tier Id" added, so both can be
     * read as one flow.
     */
    public static void trackBoxedPassFlow(int step, String tierId) {
        Map<String, Object> properties = props("Step", step);
        properties.put("Tier Id", tierId);
        event("Boxed Pass Flow", properties);
    }

    // *********************************************************
    // Restock suggestions
    // *********************************************************

    public static void trackModelSuggestion(BXVariantReplenish replenish, AddToCartSourceObject source, int action) {
        // A source's putInto runs after this, so its replenishmentId, even a null one, replaces
        // the suggestion's own "Replenishment Id".
        Map<String, Object> properties = replenishProperties(replenish);
        properties.put("Action", action);
        if (source != null) {
            source.putInto(properties);
        }
        event("Model Suggestion", properties);
    }

    public static void trackReplenishFeedback(BXVariantReplenish replenish, String feedback) {
        Map<String, Object> properties = replenishProperties(replenish);
        properties.put("Feedback", feedback);
        event("Replenish Feedback", properties);
    }

    public static void trackReplenishUserInfo(String surveyType, String answer) {
        Map<String, Object> properties = props("Survey", surveyType);
        properties.put("Answer", answer);
        event("Replenish User Info", properties);
    }

    // *********************************************************
    // Shared carts
    // *********************************************************

    public static void trackCartSharedCreate(String oldId, String newId) {
        event("Cart Shared Create", idChangeProperties(oldId, newId));
    }

    public static void trackCartSharedJoin(String oldId, String newId) {
        event("Cart Shared Join", idChangeProperties(oldId, newId));
    }

    /**
     * The detail is the new shared cart's id, or the shared cart itself, or null.
     */
    public static void trackCartSharedFlowIntent(CartSharedFlowIntentType intent, String id, Object detail) {
        Map<String, Object> properties = props("Intent", intent);
        properties.put("Cart Shared Id", id);
        // A shared-cart item adds its name and owner; any other non-null detail, such as a new id
        // string "abc", is sent as its toString under "New Cart Shared Id"; null adds nothing.
        if (detail instanceof BXCartSharedItem) {
            BXCartSharedItem cartShared = (BXCartSharedItem) detail;
            properties.put("Cart Shared Name", cartShared.getName());
            properties.put("Owner", cartShared.getOwnerName());
        } else if (detail != null) {
            properties.put("New Cart Shared Id", detail.toString());
        }
        event("Cart Shared Flow Intent", properties);
    }

    public static void trackCartSharedShare(int channel, String cartSharedId, String recipient) {
        Map<String, Object> properties = props("Channel", channel);
        properties.put("Cart Shared Id", cartSharedId);
        properties.put("Recipient", recipient);
        event("Cart Shared Share", properties);
    }

    // *********************************************************
    // Helpers
    // *********************************************************

    private static boolean isDnsEnabled() {
        // Read under the lock that setDnsEnabled writes under, so each caller sees the latest
        // choice.
        synchronized (LOCK) {
            return dnsEnabled;
        }
    }

    /**
     * Writes the event with the super properties, the user and the time of a pending timed event,
     * and passes it on to Iterable unless "Do Not Sell" is on.
     */
    private static void event(String name, Map<String, Object> properties) {
        // Built in order of priority: super properties first, then the user id and the timed
        // duration, then the caller's properties, so a later key with the same name replaces an
        // earlier one.
        final Map<String, Object> all = new LinkedHashMap<>();
        final boolean forward;
        synchronized (LOCK) {
            all.putAll(superProperties);
            if (userId != null) {
                all.put("User Id", userId);
            }
            // Removed as it is read, so only the first event of this name after the timed start
            // carries the duration: a start 2,500 ms earlier gives 2.5 seconds.
            Long startedAt = timedEvents.remove(name);
            if (startedAt != null) {
                all.put("Duration Seconds", (System.currentTimeMillis() - startedAt) / 1000d);
            }
            // Read under the same lock as the rest of the state, so an event is forwarded or held
            // back according to one consistent view.
            forward = !dnsEnabled;
        }
        all.putAll(properties);
        // The log gets every property, nulls and raw objects included, and is written whatever the
        // do-not-sell choice.
        Timber.i("Analytics event: %s %s", name, all);

        if (forward) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : all.entrySet()) {
                // Null values are left out of the forwarded payload, although the log shows them.
                if (entry.getValue() == null) {
                    continue;
                }
                try {
                    Object value = entry.getValue();
                    // Enums are sent by name and maps as their toString text; other values go into
                    // the JSON as they are.
                    json.put(entry.getKey(), value instanceof Enum || value instanceof Map ? value.toString() : value);
                } catch (JSONException e) {
                    // JSONObject refuses a NaN or infinite double; only that property is dropped,
                    // and the event is still sent.
                    Timber.w(e, "Analytics property %s skipped", entry.getKey());
                }
            }
            IterableApi.getInstance().track(name, json);
        }
    }

    private static void logFacebook(String eventName, UserRegistrationType type) {
        // Checked before the Bundle is built, so nothing is prepared when the event would not be
        // sent.
        if (isDnsEnabled() || !FacebookSdk.isInitialized()) {
            return;
        }
        Bundle parameters = new Bundle();
        // The method is the enum constant's name, for example USER_REGISTRATION_GOOGLE; a null
        // type gives a null value.
        parameters.putString(AppEventsLoggerEvents.REGISTRATION_METHOD, type != null ? type.name() : null);
        AppEventsLogger.newLogger(BXApplication.getInstance()).logEvent(eventName, parameters);
    }

    /** The Facebook standard event names used here. */
    private static final class AppEventsLoggerEvents {
        static final String COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
        static final String REGISTRATION_METHOD = "fb_registration_method";
    }

    /**
     * Returns a mutable LinkedHashMap so that callers can add more keys in the order they put
     * them.
     */
    private static Map<String, Object> props(String key, Object value) {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put(key, value);
        return properties;
    }

    private static Map<String, Object> variantProperties(BXVariant variant) {
        Map<String, Object> properties = new LinkedHashMap<>();
        // A null variant yields an empty map, and callers still add their own keys to it.
        if (variant != null) {
            properties.put("Variant Id", variant.getId());
            properties.put("Name", variant.getName());
            properties.put("Price", variant.getPrice());
            properties.put("Brand", variant.getBrand());
        }
        return properties;
    }

    private static Map<String, Object> positionProperties(BXVariant variant, int position) {
        Map<String, Object> properties = variantProperties(variant);
        properties.put("Position", position);
        return properties;
    }

    private static Map<String, Object> cartChangeProperties(BXVariant variant, int quantity, AddToCartSourceObject source) {
        Map<String, Object> properties = variantProperties(variant);
        properties.put("Quantity", quantity);
        if (source != null) {
            source.putInto(properties);
        }
        return properties;
    }

    private static Map<String, Object> cartProperties(Cart cart) {
        Map<String, Object> properties = new LinkedHashMap<>();
        // Cart Total is a double, 0.0 with no cart, and Cart Items is an int count of the cart's
        // variants.
        properties.put("Cart Total", cart != null ? cart.totalPrice() : 0d);
        properties.put("Cart Items", cart != null ? cart.variants().size() : 0);
        return properties;
    }

    private static Map<String, Object> replenishProperties(BXVariantReplenish replenish) {
        // A null suggestion gives no variant keys and a null "Replenishment Id".
        Map<String, Object> properties = variantProperties(replenish != null ? replenish.getVariant() : null);
        properties.put("Replenishment Id", replenish != null ? replenish.getId() : null);
        return properties;
    }

    private static Map<String, Object> idChangeProperties(String oldId, String newId) {
        Map<String, Object> properties = props("Old Cart Shared Id", oldId);
        properties.put("New Cart Shared Id", newId);
        return properties;
    }

    private static Map<String, Object> userProperties(BXUser user, boolean isFtue, UserRegistrationType type) {
        // A null user still produces the keys, with null values that event leaves out of the
        // forwarded payload.
        Map<String, Object> properties = props("User Id", user != null ? user.getId() : null);
        properties.put("Email", user != null ? user.getEmail() : null);
        properties.put("FTUE", isFtue);
        properties.put("Registration Type", type);
        return properties;
    }

    private static Map<String, Object> errorProperties(String email, String message, boolean isFtue, UserRegistrationType type) {
        Map<String, Object> properties = props("Email", email);
        properties.put("Error", message);
        properties.put("FTUE", isFtue);
        properties.put("Registration Type", type);
        return properties;
    }

    private static Map<String, Object> fromJson(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (json == null) {
            return map;
        }
        // Keys keep the JSON object's iteration order, and opt returns each raw value, so nested
        // objects and arrays are passed on as they are.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
