/*
 * Stores user alert preferences under an "android" key, nesting BXPreference and then
 * BXNotification. The static factory builds the whole chain in one step. The two @JsonIgnore
 * checks walk it back and treat any missing level as off, and neither becomes a JSON property.
 */
package com.beltanix.model.user;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXUserPreference implements Serializable {
    private static final long serialVersionUID = -1814034862079856483L;
    private BXPreference android;

    @JsonIgnore
    public static BXUserPreference BXUserPreferenceObject(boolean promoAlerts, boolean orderAlerts) {
        BXUserPreference bxUserPreferenceObject = new BXUserPreference();
        BXPreference bxPreference = new BXPreference();
        BXNotification bxNotification = new BXNotification();
        bxNotification.setOrderAlerts(orderAlerts);
        bxNotification.setPromoAlerts(promoAlerts);
        bxPreference.setNotifications(bxNotification);
        bxUserPreferenceObject.setAndroid(bxPreference);
        return bxUserPreferenceObject;
    }

    public BXPreference getAndroid() {
        return android;
    }

    public void setAndroid(BXPreference android) {
        this.android = android;
    }

    @JsonIgnore
    public boolean isPromoAlertsAcitve() {
        // Short-circuits on a null BXPreference or BXNotification and returns false instead of
        // throwing.
        return this.getAndroid() != null && this.getAndroid().getNotifications() != null
                && this.getAndroid().getNotifications().getPromoAlerts();
    }

    @JsonIgnore
    public boolean isOrderAlertsActive() {
        // Same null-safe walk as the promo check, ending at the order flag.
        return this.getAndroid() != null && this.getAndroid().getNotifications() != null
                && this.getAndroid().getNotifications().getOrderAlerts();
    }
}
