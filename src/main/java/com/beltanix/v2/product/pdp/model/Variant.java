/*
 * Flattens a server variant into final fields for the product detail page, linked back to its
 * Product for options and a fallback description. The from factory fills every field from the
 * server entity: options come from product.variantOptionsFor, pricing starts at quantity 0, and
 * nutrition fact ids collapse to a flag. Stock and description are worked out on demand from the
 * server entity and the product.
 */
package com.beltanix.v2.product.pdp.model;

import com.beltanix.model.util.BXImage;
import com.beltanix.model.util.BXVideo;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Variant {
    public final String serverId;
    public final String name;
    public final String extendedName;
    public final String description;
    public final Product product;
    public final List<VariantOption> options;
    public final BXVariant serverEntity;
    public final double unitPrice;
    public final String unitType;
    public final double retailUnitPrice;
    /**
     * Filled from an int constructor parameter, so it only ever holds whole numbers.
     */
    public final double savePercent;
    public final String ingredients;
    public final BXVideo video;
    public final List<BXImage> images;
    public final Pricing basePricing;

    // UI helpers
    public final boolean hasNutritionFactIds;
    public final List<BXImage> cinematicMobileImages;
    public final String brand;

    /**
     * options is wrapped read-only, while the image lists are stored as given; serverId is read
     * from serverEntity, so serverEntity must be non-null.
     */
    Variant(BXVariant serverEntity, Product product, String name, String extendedName, String description, List<VariantOption> options, Pricing pricing, double unitPrice, String unitType, double retailUnitPrice, int savePercent, String ingredients, List<String> nutritionFactIds, BXVideo video, List<BXImage> images, List<BXImage> cinematicMobileImages, String brand) {
        this.product = product;
        this.name = name;
        this.extendedName = extendedName;
        this.description = description;
        this.ingredients = ingredients;
        this.video = video;
        this.images = images;
        this.options = Collections.unmodifiableList(options);
        this.savePercent = savePercent;
        this.unitPrice = unitPrice;
        this.unitType = unitType;
        this.retailUnitPrice = retailUnitPrice;
        this.basePricing = pricing;
        this.serverEntity = serverEntity;
        this.serverId = serverEntity.getId();

        this.cinematicMobileImages = cinematicMobileImages;
        // A null list and an empty list both give false.
        this.hasNutritionFactIds = nutritionFactIds != null && !nutritionFactIds.isEmpty();
        this.brand = brand;
    }

    public static Variant from(BXVariant serverEntity, Product product) {
        // With a null product the options list is empty rather than one entry per type, and
        // getDescription has no product to fall back to.
        return new Variant(
            serverEntity,
            product,
            serverEntity.getName(),
            serverEntity.getExtendedName(),
            serverEntity.getLongDescription(),
            product == null ? new ArrayList<VariantOption>() : product.variantOptionsFor(serverEntity),
            new Pricing(serverEntity.getPrice()),
            serverEntity.getUnitPrice(),
            serverEntity.getUnitType(),
            serverEntity.getRetailUnitPrice(),
            serverEntity.getSaveAndSalePercent(),
            serverEntity.getIngredients(),
            serverEntity.getNutritionFactIds(),
            serverEntity.getFirstVideo(),
            serverEntity.getImages(),
            serverEntity.getCinematicImages(),
            serverEntity.getBrand()
        );
    }

    /**
     * True only when getDescription finds text, so a variant with no description of its own still
     * counts if its product has one.
     */
    public boolean hasDescription() {
        final String description = getDescription();
        return description != null && !description.isEmpty();
    }

    /**
     * Returns:
     *
     * 1. Variant-specific description, if it's available
     * 2. Otherwise product's description
     * 3. Otherwise null
     */
    public String getDescription() {
        if (description != null && !description.isEmpty()) {
            return this.description;
        }
        if (product != null && product.description != null && !product.description.isEmpty()) {
            return product.description;
        }

        return null;
    }

    /**
     * A missing inventory counts as out of stock, as does an available count of 0 or less.
     */
    public boolean isInStock() {
        final BXInventory inventory = serverEntity.getVariantInventory();
        return inventory != null && inventory.getAvailableCount() > 0;
    }

    /**
     * A price tied to a quantity; the quantity is clamped to at least 0, and the one-argument
     * constructor starts at quantity 0.
     */
    public static class Pricing {
        public final int quantity;
        public final double price;

        Pricing(double price) {
            this(0, price);
        }

        Pricing(int quantity, double price) {
            this.quantity = Math.max(0, quantity);
            this.price = price;
        }

        /**
         * Returns this when the quantity is unchanged; otherwise it multiplies this instance's
         * price by the quantity, counting 0 or a negative value as 1. From a base of 2.5 at
         * quantity 0, adjustForQuantity(3) gives 7.5 at quantity 3, and adjustForQuantity(-1)
         * gives 2.5 at quantity 0.
         */
        public Pricing adjustForQuantity(int quantity) {
            if (this.quantity == quantity) {
                return this;
            }

            return new Pricing(quantity, price * Math.max(1, quantity));
        }
    }
}
