/*
 * Variant without a linked product; it reports no entity variant.
 */
package com.beltanix.model.variant;

import java.io.Serializable;

public class BXSimpleVariant extends BXAbstractVariant implements Serializable {
    @Override
    public BXVariant getEntityVariant() {
        return null;
    }

}
