/*
 * Holds the replenishment entries of a BXReplenishmentData response; getReplenishments returns
 * null when the list was absent, even though the enclosing getData never does.
 */
package com.beltanix.model.product.replenish;

import java.io.Serializable;
import java.util.ArrayList;

public class BXReplenishmentVariant implements Serializable {
    private ArrayList<BXVariantReplenish> replenishments;

    public BXReplenishmentVariant() {
    }

    public ArrayList<BXVariantReplenish> getReplenishments() {
        return replenishments;
    }

}
