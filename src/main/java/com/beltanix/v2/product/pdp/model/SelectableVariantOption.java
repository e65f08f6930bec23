/*
 * A VariantOption for one choice in a type picker, carrying whether it fits the other current
 * choices and the shared not-supported text; it inherits equals and hashCode.
 */
package com.beltanix.v2.product.pdp.model;

import com.beltanix.model.variant.BXVariantOption;

public final class SelectableVariantOption extends VariantOption {
    public final String notSupportedWithOptionTypeSelection;
    public final boolean supportedWithoutTypesReconfigure;

    SelectableVariantOption(VariantOptionType type, BXVariantOption serverEntity, boolean supportedWithoutTypesReconfigure, String notSupportedWithOptionTypeSelection) {
        super(type, serverEntity);

        this.notSupportedWithOptionTypeSelection = notSupportedWithOptionTypeSelection;
        this.supportedWithoutTypesReconfigure = supportedWithoutTypesReconfigure;
    }
}
