/*
 * Names one option type of a product and finds a variant's option of that type by comparing type
 * strings; two instances are equal when their names are equal.
 */
package com.beltanix.v2.product.pdp.model;

import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VariantOptionType {
    public final String name;

    VariantOptionType(String name) {
        this.name = name;
    }

    /**
     * Scans the variant's options and wraps the first one whose type string equals name; returns
     * null when none match.
     */
    public VariantOption withOptionFrom(BXVariant variant) {
        final List<BXVariantOption> options = variant.getVariantOptions();

        for (int x = 0; x < options.size(); x++) {
            final BXVariantOption it = options.get(x);
            if (it.getOptionType().equals(name)) {
                return new VariantOption(this, it);
            }
        }

        return null;
    }

    /**
     * A null list gives an empty immutable list; otherwise the result is a new mutable list with
     * one type per name, in input order, with duplicates kept.
     */
    static List<VariantOptionType> from(List<String> optionTypes) {
        if (optionTypes == null) {
            return Collections.emptyList();
        }

        final int size = optionTypes.size();
        final ArrayList<VariantOptionType> out = new ArrayList<>(size);

        for (int x = 0; x < size; x++) {
            out.add(new VariantOptionType(optionTypes.get(x)));
        }

        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof VariantOptionType && ((VariantOptionType) o).name.equals(name));
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
