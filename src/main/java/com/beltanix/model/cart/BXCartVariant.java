/*
 * Is one line in a cart: a variant with a quantity, the warehouse it ships from, and the user or
 * guest it belongs to, along with stock and bonus details. The with* methods return shallow copies
 * made with clone, so a copy shares its variant and warehouse objects with the original. Equality
 * and hashing use only the variant id and the quantity, which makes lines with the same variant
 * and quantity interchangeable in sets and maps.
 */
package com.beltanix.model.cart;

import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXCartVariant implements Serializable, Cloneable {
    private static final long serialVersionUID = 3031599285029518093L;

    @SerializedName("_id")
    private String id;

    private int quantity;
    private BXVariant variant;
    private BXWarehouse warehouse;
    private boolean isOutOfStock;
    private boolean isQtySettled;
    private int fulfilledQuantity;
    private String user;
    private String guest;
    /**
     * When set, this takes priority over the variant's own id in getVariantId.
     */
    private String variantId;
    private String ownerName;
    private BXBoxedPassBonus boxedPassBonus;

    public BXCartVariant(int quantity, BXVariant variant) {
        this(quantity, variant, null);
    }

    public BXCartVariant(int quantity, BXVariant variant, BXWarehouse warehouse) {
        this.quantity = quantity;
        this.variant = variant;
        this.warehouse = warehouse;
    }

    public BXCartVariant(int quantity, BXVariant variant, BXWarehouse warehouse, String userId, String guestId) {
        this.quantity = quantity;
        this.variant = variant;
        this.warehouse = warehouse;
        this.user = userId;
        this.guest = guestId;
    }

    public String getId() {
        return id;
    }

    /**
     * Resolves the id in this order: the explicit variantId, then the variant's id, then "" when
     * there is no variant.
     */
    public String getVariantId() {
        if (variantId != null) {
            return variantId;
        } else {

            return variant != null ? variant.getId() : "";
        }
    }

    public String getUser() {
        return user;
    }

    public String getGuest() {
        return guest;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Changes only the copy, so lists that still hold the original are not affected.
     */
    public BXCartVariant withQuantity(int quantity) {
        final BXCartVariant copy = clone();
        copy.quantity = quantity;
        return copy;
    }

    public BXCartVariant withAddedQuantity(int extraQuantity) {
        final BXCartVariant copy = clone();
        copy.quantity += extraQuantity;
        return copy;
    }

    public BXCartVariant withWarehouse(BXWarehouse warehouse) {
        final BXCartVariant copy = clone();
        copy.warehouse = warehouse;
        return copy;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Creates an empty BXVariant the first time it is read while unset, so callers never receive
     * null. A line that had no variant then holds this placeholder.
     */
    public BXVariant getVariant() {
        if (this.variant == null) {
            this.variant = new BXVariant();
        }

        return this.variant;
    }

    /**
     * A user id wins over a guest id. For example, user "u1" gives "user-u1", only guest "g7"
     * gives "guest-g7", and neither gives "".
     */
    public String formatActorKey() {
        if (!BXStringUtils.isNullOrEmpty(user)) {
            return "user-" + user;
        } else if (!BXStringUtils.isNullOrEmpty(guest)) {
            return "guest-" + guest;
        } else {
            return "";
        }
    }

    /**
     * For example, user "u1" with variant "v9" gives "user-u1-v9". With no actor the key is just
     * "v9".
     */
    public String formatActorVariantKey() {
        String actor = formatActorKey();
        if (!BXStringUtils.isNullOrEmpty(actor)) {
            return actor + "-" + getVariantId();
        } else {
            return getVariantId();
        }
    }

    /**
     * Copies the warehouse id onto the variant only when a warehouse with an id is already set, so
     * it has to run after the warehouse is assigned.
     */
    private void setVariant(BXVariant variant) {
        this.variant = variant;
        if (this.warehouse != null && this.warehouse.getId() != null) {
            this.variant.setCartWarehouseId(this.warehouse.getId());
        }
    }

    /**
     * Creates a placeholder BXWarehouse(null, null) when none is set. The methods that read
     * this.warehouse directly do not trigger that.
     */
    public BXWarehouse getWarehouse() {
        if (this.warehouse == null) {
            this.warehouse = new BXWarehouse(null, null);
        }

        return this.warehouse;
    }

    public boolean isInExpressWarehouse() {
        // Reads the field directly, so an unset warehouse gives false and no placeholder is
        // created.
        return warehouse != null && warehouse.getStore() != null && warehouse.getStore().getStoreType() == BXStore.StoreType.EXPRESS;
    }

    /**
     * Returns 0 when the unit price is 0, which avoids the division. Otherwise it scales the
     * standard price (or the plain price when there is no sale price) by retail unit price divided
     * by unit price, subtracts the price, and multiplies by the quantity. For example, retail 10,
     * unit 5, sale 0, price 4 and quantity 3 give 2 × 4 = 8, then 8 − 4 = 4, then 4 × 3 = 12.
     */
    public double getSavings() {
        if (getVariant().getUnitPrice() == 0) return 0d;

        double discount = (getVariant().getRetailUnitPrice() / getVariant().getUnitPrice()) * (getVariant().getSalePrice() == 0 ? getVariant().getPrice() : getVariant().getStandardPrice());
        // When the scaled amount is not above the price, there are no savings and the result is 0.
        if (!(discount <= getVariant().getPrice())) {
            discount -= getVariant().getPrice();
        } else {
            discount = 0d;
        }

        return discount * getQuantity();
    }

    public boolean isOutOfStock() {
        return isOutOfStock;
    }

    public boolean isQtySettled() {
        return isQtySettled;
    }

    public int getFulfilledQuantity() {
        return fulfilledQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof BXCartVariant)) {
            return false;
        }
        BXCartVariant otherCartVariant = (BXCartVariant) o;
        return !(!Objects.equals(otherCartVariant.getVariantId(), this.getVariantId()) || otherCartVariant.quantity != quantity);
    }

    @Override
    public int hashCode() {
        // Combines the same two values that equals compares, so equal lines produce equal hashes.
        final String variantKey = getVariantId();
        final int result = variantKey != null ? variantKey.hashCode() : 0;
        return 31 * result + quantity;
    }

    @Override
    public BXCartVariant clone() {
        try {
            // This class implements Cloneable, so Object.clone does not throw here. The copy is
            // shallow.
            return (BXCartVariant) super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(); // Should not happen.
        }
    }

    public boolean isWarehouseOfType(BXStore.StoreType storeType) {
        final BXStore store = this.warehouse == null ? null : this.warehouse.getStore();
        return store != null && store.getStoreType() == storeType;
    }

    public String getWarehouseId() {
        final BXWarehouse warehouse = this.warehouse;
        return warehouse != null ? warehouse.getId() : null;
    }


    public boolean hasVariantWithId(String variantId) {
        // Compares only against the variant object's own id and ignores the separate variantId
        // field.
        return this.variant != null && this.variant.getId() != null && this.variant.getId().equals(variantId);
    }

    public BXBoxedPassBonus getBoxedPassBonus() {
        return boxedPassBonus;
    }

    public boolean hasBoxedPassBonus() {
        // A bonus only counts when its flat credit amount is positive.
        return boxedPassBonus != null && boxedPassBonus.getFlatCreditAmount() > 0;
    }
}
