/*
 * Unwraps the tier list from the nested data object, returning null instead of throwing when data
 * is absent.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;
import java.util.List;

public class BXBoxedPassTierRootData implements Serializable {
    private BXBoxedPassTierData data;

    public List<BXBoxedPassTier> getTiers() {
        return data != null ? data.getTiers() : null;
    }
}
