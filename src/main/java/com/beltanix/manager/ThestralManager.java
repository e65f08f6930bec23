/*
 * Holds Thestral feature flags as string pairs and answers yes/no questions from them.
 * setThestralFeatures replaces the map, marks the flags loaded and posts
 * ThestralEvent.ThestralUpdated on the bus. The query methods read whatever map is current and
 * treat a missing key or a null value as off. clear resets to an empty map without posting
 * anything.
 */
package com.beltanix.manager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThestralManager {

    @Inject EventBus bus;

    /**
     * Becomes true on the first setThestralFeatures call, even when null is passed, and clear
     * never resets it.
     */
    public boolean thestralFeaturesLoaded = false;

    public enum OutOfStockLocation {
        appstart,
        cartverification
    }

    private Map<String, String> thestralFeatures = new HashMap<>();

    @Inject
    public ThestralManager() {
    }

    public Map<String, String> getThestralFeatures() {
        return thestralFeatures;
    }

    /**
     * The given map is kept by reference, so later changes by the caller show up in every query. A
     * null argument leaves an empty map instead.
     */
    public void setThestralFeatures(Map<String, String> features) {
        thestralFeaturesLoaded = true;
        if (features == null) {
            clear();
        } else {
            this.thestralFeatures = features;
        }
        bus.post(ThestralEvent.thestralUpdated());
    }

    public void clear() {
        this.thestralFeatures = new HashMap<>();
    }

    public Boolean outOfStockModelPosition(OutOfStockLocation location) {
        if (thestralFeatures != null && thestralFeatures.containsKey("cartResolverPlacement")) {
            String featureValue = thestralFeatures.get("cartResolverPlacement");
            if (featureValue != null) {
                // Case-insensitive match against the enum constant name. For example, a value of
                // "AppStart" becomes "appstart", which matches OutOfStockLocation.appstart but not
                // cartverification.
                return (featureValue.toLowerCase().equals(String.valueOf(location)));
            }
        }
        return false;
    }

    public boolean showObgib() {
        if (thestralFeatures != null && thestralFeatures.containsKey("nextDayDelivery")) {
            String featureValue = thestralFeatures.get("nextDayDelivery");
            // Only "on" in any letter case enables the feature; "true", "1" or any other value
            // counts as off.
            if (featureValue != null && featureValue.toLowerCase().equals("on")) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldShowBoxedUpChanges() {
        if (thestralFeatures != null && thestralFeatures.containsKey("UPMobileCart")) {
            String featureValue = thestralFeatures.get("UPMobileCart");
            if (featureValue != null && featureValue.toLowerCase().equals("on")) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldShowSortAndFilters() {
        if (thestralFeatures != null && thestralFeatures.containsKey("iosFilters")) {
            String featureValue = thestralFeatures.get("iosFilters");
            if (featureValue != null && featureValue.toLowerCase().equals("on")) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldShowCovidExpressMessaging() {
        if (thestralFeatures != null && thestralFeatures.containsKey("showCovidExpressMessaging")) {
            String featureValue = thestralFeatures.get("showCovidExpressMessaging");
            if (featureValue != null && featureValue.toLowerCase().equals("on")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns "B" without consulting the feature map.
     */
    public String shopTabVariant() { return "B"; }
}
