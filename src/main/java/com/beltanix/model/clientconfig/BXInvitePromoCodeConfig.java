/*
 * Invite promo code terms: percent and flat discounts, a discount cap, free shipping, credit, an
 * order minimum, a usage count and a display flag. All values are read-only through getters.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public class BXInvitePromoCodeConfig implements Serializable {
    private boolean mobileDisplayEnabled;
    private float percentDiscount;
    private float discountLimit;
    private float flatDiscount;
    private boolean freeShipping;
    private float creditAmount;
    private float orderMinimum;
    private int allowedUsages;

    public float getPercentDiscount() {
        return percentDiscount;
    }

    public float getDiscountLimit() {
        return discountLimit;
    }

    public float getFlatDiscount() {
        return flatDiscount;
    }

    public boolean isFreeShipping() {
        return freeShipping;
    }

    public float getCreditAmount() {
        return creditAmount;
    }

    public float getOrderMinimum() {
        return orderMinimum;
    }

    public int getAllowedUsages() {
        return allowedUsages;
    }

    /**
     * Returns mobileDisplayEnabled; it is the only getter here whose name differs from its field.
     */
    public boolean isDisplayEnabled() {
        return mobileDisplayEnabled;
    }
}
