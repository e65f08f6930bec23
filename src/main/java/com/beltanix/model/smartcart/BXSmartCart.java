package com.beltanix.model.smartcart;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Holds the smart cart payload: its boxed variants, a string-keyed map of boolean flags, and the
 * numeric limits and discount that apply. The getters return stored values directly, so either
 * collection can be null when absent.
 */
public class BXSmartCart implements Serializable {

    protected List<BXSmartVariant> boxedSmartVariants;

    protected int maximumSmartCartAllowed;

    protected Map<String, Boolean> fittingVariantsMap;

    protected float smartCartOrderMinimum;

    protected float smartCartDiscount;


    public List<BXSmartVariant> getBoxedSmartVariants() {
        return boxedSmartVariants;
    }

    public Map<String, Boolean> getFittingVariantsMap() {
        return fittingVariantsMap;
    }

    public int getMaximumSmartCartAllowed() {
        return maximumSmartCartAllowed;
    }

    public float getSmartCartDiscount() {
        return smartCartDiscount;
    }

    public float getSmartCartOrderMinimum() {
        return smartCartOrderMinimum;
    }
}
