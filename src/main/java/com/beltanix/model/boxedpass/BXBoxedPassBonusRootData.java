/*
 * Exposes the bonus list from the nested data object, returning null instead of throwing when data
 * is absent.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;
import java.util.List;

public class BXBoxedPassBonusRootData implements Serializable {
    private BXBoxedPassBonusData data;

    public List<BXBoxedPassBonus> getBonuses() {
        return data != null ? data.getBoxedPassBonuses() : null;
    }
}
