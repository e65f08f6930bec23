/*
 * Package-private holder of the bonus list, unwrapped by BXBoxedPassBonusRootData.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;
import java.util.List;

class BXBoxedPassBonusData implements Serializable {
    private List<BXBoxedPassBonus> boxedPassBonuses;

    public List<BXBoxedPassBonus> getBoxedPassBonuses() {
        return boxedPassBonuses;
    }
}
