/*
 * Package-private Jackson bean with two alert flags, order and promo, which BXUserPreference reads
 * through BXPreference. Both stay false when absent from the JSON.
 */
package com.beltanix.model.user;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class BXNotification {

    private boolean orderAlerts;
    private boolean promoAlerts;

    public boolean getPromoAlerts() {
        return promoAlerts;
    }

    public void setPromoAlerts(boolean promoAlerts) {
        this.promoAlerts = promoAlerts;
    }

    public boolean getOrderAlerts() {
        return orderAlerts;
    }

    public void setOrderAlerts(boolean orderAlerts) {
        this.orderAlerts = orderAlerts;
    }
}
