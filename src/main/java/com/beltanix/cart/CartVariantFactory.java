package com.beltanix.cart;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.order.BXOrderCartVariant;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.warehouse.BXWarehouse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.beltanix.util.BXStringUtils.isNullOrEmpty;

/**
 * Builds cart variants and fills in missing warehouse data from each variant's inventory.
 */
@Singleton
final class CartVariantFactory {
    private final BXWarehouseManager warehouseManager;

    @Inject CartVariantFactory(BXWarehouseManager warehouseManager) {
        this.warehouseManager = warehouseManager;
    }

    public BXCartVariant withQuantity(BXVariant variant, int quantity) {
        // The warehouse may be null when the inventory lacks a warehouse id.
        return new BXCartVariant(quantity, variant, getWarehouseFor(variant));
    }

    public BXCartVariant withAddedQuantity(BXCartVariant variant, int addQuantity) {
        return variant.withAddedQuantity(addQuantity);
    }

    /**
     * Copy-on-write: returns the same list instance when no variant changed, otherwise a copy with
     * the entries replaced. The input is never modified.
     */
    public List<BXCartVariant> withUpdatedDetails(List<BXCartVariant> variants) {
        List<BXCartVariant> newVariants = null;
        for (int i = 0; i < variants.size(); i++) {
            BXCartVariant variant = variants.get(i);
            // Only variants without a warehouse id are looked up. Existing ids are kept.
            if (!hasValidWarehouse(variant)) {
                BXCartVariant newVariant = updateWithWarehouse(variant);
                // updateWithWarehouse returns the same instance when no warehouse is found, so
                // identity means "unchanged".
                if (newVariant != variant) {
                    if (newVariants == null) {
                        newVariants = new ArrayList<>(variants);
                    }
                    newVariants.set(i, newVariant);
                }
            }
        }
        return newVariants != null ? newVariants : variants;
    }

    /**
     * Gets the current warehouse for the variant and updates the warehouse (in case it changed).
     */
    private BXCartVariant updateWithWarehouse(BXCartVariant variant) {
        BXWarehouse warehouse = getWarehouseFor(variant);
        return warehouse != null ? variant.withWarehouse(warehouse) : variant;
    }

    /**
     * Gets the warehouse for a variant either from the variant instance if present, or via searching the active warehouse.
     */
    private BXWarehouse getWarehouseFor(BXCartVariant variant) {
        return hasValidWarehouse(variant) ? variant.getWarehouse() : getWarehouseFor(variant.getVariant());
    }

    private boolean hasValidWarehouse(BXCartVariant variant) {
        // Requires getWarehouse() to be non-null. Only its id is tested for null or empty.
        return !isNullOrEmpty(variant.getWarehouse().getId());
    }

    private BXWarehouse getWarehouseFor(BXVariant variant) {
        BXInventory inventory = variant.getVariantInventory();
        // Special case: when the variant does not have inventory data, we have no warehouse (null)
        if (inventory == null || isNullOrEmpty(inventory.getWarehouse())) {
            return null;
        }
        // Try to get the full warehouse (makes sure it's the latest)
        BXWarehouse warehouse = warehouseManager.getWarehouseById(inventory.getWarehouse());
        if (warehouse != null) {
            return warehouse;
        }
        // Make a new one if not found
        return new BXWarehouse(inventory.getWarehouse(), null);
    }

    /** Converts a list of order variants to a list of cart variants WITHOUT warehouse data.
     * They should only be used for removal from the cart (with warehouses missing). */
    public List<BXCartVariant> asCartVariantsWithoutWarehouses(List<BXOrderCartVariant> orderVariants) {
        List<BXCartVariant> cartVariants = new ArrayList<>(orderVariants.size());
        for (int i = 0; i < orderVariants.size(); i++) {
            BXOrderCartVariant orderVariant = orderVariants.get(i);
            // The two-argument constructor leaves the warehouse unset, so these variants suit
            // removal only.
            BXCartVariant cartVariant = new BXCartVariant(orderVariant.getQuantity(), orderVariant.getVariant());
            cartVariants.add(cartVariant);
        }
        return cartVariants;
    }
}
