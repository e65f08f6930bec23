/*
 * Wraps a server product entity for the product detail page, turns its option type names into
 * VariantOptionType objects, and resolves variants from option choices. Variant.from calls
 * variantOptionsFor to give each Variant one option per product type, in the product's type order.
 * variantOptionsOfTypeBasedOn lists the choices for one type given the current variant.
 * getVariantWithOptionsOf swaps one choice into the current variant's options and asks the server
 * entity for the matching variant. The fields are final and the type list is wrapped read-only.
 */
package com.beltanix.v2.product.pdp.model;

import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantOption;
import com.beltanix.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Product {
    public final String serverId;
    public final String name;
    public final String description;
    public final List<VariantOptionType> optionTypes;
    public final BXProduct serverEntity;

    /**
     * serverId is read from the server entity rather than passed in, so it always matches
     * serverEntity; name and serverEntity go through Preconditions.checkNotNull, while description
     * may be null.
     */
    Product(String name, String description, List<VariantOptionType> optionTypes, BXProduct serverEntity) {
        this.name = Preconditions.checkNotNull(name);
        this.description = description;
        this.optionTypes = Collections.unmodifiableList(optionTypes);
        this.serverEntity = Preconditions.checkNotNull(serverEntity);
        this.serverId = serverEntity.getEntityId();
    }

    public static Product from(BXProduct serverEntity) {
        return new Product(
            serverEntity.getName(),
            serverEntity.getLongDescription(),
            VariantOptionType.from(serverEntity.getVariantOptionTypes()),
            serverEntity
        );
    }

    /**
     * Returns one entry per product option type, in optionTypes order; an entry is null when the
     * variant has no option of that type, because withOptionFrom returns null then. A product with
     * no types gives an empty list.
     */
    public List<VariantOption> variantOptionsFor(BXVariant variant) {
        final int size = this.optionTypes.size();
        final ArrayList<VariantOption> out = new ArrayList<>(size);

        for (int x = 0; x < size; x++) {
            out.add(optionTypes.get(x).withOptionFrom(variant));
        }

        return out;
    }

    /**
     * Here "variant" is a virtual variant, which is a help entity to make fixed
     * existing variant and potential variant.
     *
     * @param optionWithType currently selected variant option "a part" of virtual variant
     * @param variant currently known variant "a part" of virtual variant
     */
    public List<SelectableVariantOption> variantOptionsOfTypeBasedOn(VariantOption optionWithType, Variant variant) {
        Preconditions.checkNotNull(variant);
        Preconditions.checkNotNull(optionWithType);

        final VariantOptionType optionType = optionWithType.type;

        // From the current variant and the selected option's type name, the server entity works
        // out three things: the full list of options for that type, the values that fit the
        // current choices of the other types, and a single notSupportedOptions string.
        final BXProduct.SupportedVariantOptionByType optionsByType = serverEntity.getSupportedVariantOptionsByType(variant.serverEntity, optionWithType.serverEntity.getOptionType());
        final List<BXVariantOption> options = optionsByType.variantOptions;
        final Map<String, BXVariantOption> optionsNotRequiringReconfigure = optionsByType.supportedOptionValues;
        final String notSupportedTypes = optionsByType.notSupportedOptions;
        final int size = options.size();
        final ArrayList<SelectableVariantOption> out = new ArrayList<>(size);


        for (int x = 0; x < size; x++) {
            final BXVariantOption o = options.get(x);
            // Membership is tested by option value, the same string VariantOption stores as name;
            // if the map holds only "Large", the "Large" option gets true and "Small" gets false.
            final boolean supportedWithoutTypesReconfigure = optionsNotRequiringReconfigure.containsKey(o.getOptionValue());
            // Every entry shares the same notSupportedTypes string and the selected option's type,
            // so the list is all of one type.
            out.add(new SelectableVariantOption(optionType, o, supportedWithoutTypesReconfigure, notSupportedTypes));
        }

        return out;
    }

    /**
     * Copies the current variant's choices into a map from type name to option name, then
     * overwrites the selected type's entry, so only that type changes: {Size: Large, Flavor:
     * Vanilla} with Chocolate selected becomes {Size: Large, Flavor: Chocolate}.
     */
    public Variant getVariantWithOptionsOf(Variant v, SelectableVariantOption selectableVariantOption) {
        final int size = v.options.size();
        final Map<String, String> variantOpts = new HashMap<>(size);

        for (int x = 0; x < size; x++) {
            final VariantOption o = v.options.get(x);
            variantOpts.put(o.type.name, o.name);
        }

        // This put must come after the loop so that the selection replaces the current value of
        // its type instead of being replaced by it.
        variantOpts.put(selectableVariantOption.type.name, selectableVariantOption.name);

        // The selected server option is passed along with the map, and the returned entity is
        // wrapped with this product as owner, so its options are rebuilt from this product's
        // types.
        final BXVariant variant = serverEntity.getVariantForOptions(variantOpts, selectableVariantOption.serverEntity);
        return Variant.from(variant, this);
    }
}
