/*
 * Package-private holder of the tier list that BXBoxedPassTierRootData unwraps.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;
import java.util.List;

class BXBoxedPassTierData implements Serializable {
    private List<BXBoxedPassTier> tiers;

    public List<BXBoxedPassTier> getTiers() {
        return tiers;
    }
}
