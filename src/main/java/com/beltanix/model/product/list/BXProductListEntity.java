/*
 * Wraps either a variant or a product as one row of a product list and forwards every BXListEntity
 * query to whichever of the two getListEntity picks, checking the variant first. Instances come
 * either from the JSON response, which can fill id, product and the two map fields, or from
 * withVariant and withWishlistVariant, which set only the variant. Equality lets two rows match on
 * their id or on their wrapped entity, and hashCode is kept consistent with that.
 */
package com.beltanix.model.product.list;

import com.beltanix.model.BXListEntity;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.util.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public final class BXProductListEntity implements BXListEntity, Serializable {
    private static final long serialVersionUID = -1971209498480920537L;

    @SerializedName("_id")
    private String id;

    private BXVariant variant;

    private BXProduct product;

    /**
     * Key/value maps kept as received; this class only hands them out and never reads them.
     */
    private HashMap<String, Object> smartbrandClick;
    private HashMap<String, Object> smartbrandImpression;
    private int type;

    /**
     * Sets only the variant; id, product, type and both maps stay at their defaults.
     */
    public BXProductListEntity(BXVariant variant) {
        this.variant = variant;
    }

    /**
     * A null wishlist entry, or one whose variant is null, yields null instead of an entity.
     */
    public static BXProductListEntity withWishlistVariant(final BXWishlistVariant wishlistVariant) {
        return withVariant(wishlistVariant != null ? wishlistVariant.getVariant() : null);
    }

    /**
     * Returns null for a null variant, so callers must check the result before adding it to a
     * list.
     */
    public static BXProductListEntity withVariant(final BXVariant variant) {
        if (variant == null) {
            return null;
        }

        return new BXProductListEntity(variant);
    }

    public BXVariant getVariant() {
        return variant;
    }

    public BXProduct getProduct() {
        return product;
    }

    public String getId() {
        return id;
    }

    public HashMap<String, Object> getSmartbrandClick() {
        return smartbrandClick;
    }

    public HashMap<String, Object> getSmartbrandImpression() {
        return smartbrandImpression;
    }

    // The variant takes precedence; otherwise the product is the wrapped entity
    public BXListEntity getListEntity() {
        if (variant != null) {
            return variant;
        }

        return product;
    }

    /**
     * Every delegating method below calls getListEntity without a check, so when both variant and
     * product are null each one throws NullPointerException.
     */
    @Override
    public Type getEntityType() {
        return getListEntity().getEntityType();
    }

    @Override
    public String getEntityThumbImage(int preferedImageHeight) {
        return getListEntity().getEntityThumbImage(preferedImageHeight);
    }

    @Override
    public String getImage() {
        return getListEntity().getImage();
    }

    @Override
    public String getEntityPrice() {
        return getListEntity().getEntityPrice();
    }

    @Override
    public String getEntityName() {
        return getListEntity().getEntityName();
    }

    @Override
    public String getEntityExtendedName() {
        return getListEntity().getEntityExtendedName();
    }

    @Override
    public String getEntityBadgeString() {
        return getListEntity().getEntityBadgeString();
    }

    @Override
    public String getEntityBadgeDiscountString() {
        return getListEntity().getEntityBadgeDiscountString();
    }

    @Override
    public BadgeColorType getEntityBadgeColor() {
        return getListEntity().getEntityBadgeColor();
    }

    @Override
    public BXProduct getEntityProduct() {
        return getListEntity().getEntityProduct();
    }

    @Override
    public BXVariant getEntityVariant() {
        return getListEntity().getEntityVariant();
    }

    @Override
    public String getEntityId() {
        return getListEntity().getEntityId();
    }

    @Override
    public String getBrand() {
        return getListEntity().getBrand();
    }

    @Override
    public String getExtendedInfo1() {
        return getListEntity().getExtendedInfo1();
    }

    @Override
    public String getExtendedInfo2() {
        return getListEntity().getExtendedInfo2();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BXProductListEntity)) {
            return false;
        }
        BXProductListEntity another = (BXProductListEntity) o;
        // The two checks are joined by OR, so rows with different ids still count as equal when
        // their wrapped variant or product compares equal.
        return Objects.equalsNonNull(another.id, this.id) || Objects.equalsNonNull(another.getListEntity(), this.getListEntity());
    }

    @Override
    public int hashCode() {
        // equals may match on either the id or the wrapped entity, so only a shared value stays consistent with it
        return 0;
    }
}
