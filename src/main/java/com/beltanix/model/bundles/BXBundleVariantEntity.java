/*
 * Wraps one entry of a bundle, made of a quantity, an optional price and either a variant or a
 * product. It exposes that entry through the BXListEntity interface by passing every list call to
 * the variant when one is set and to the product otherwise. The static factories return null
 * instead of an entry when no variant is available. Equality matches entries on id or on the
 * underlying entity, which is why hashCode cannot use any field.
 */
package com.beltanix.model.bundles;

import com.beltanix.model.BXListEntity;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.util.Objects;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class BXBundleVariantEntity implements BXListEntity, Serializable {
    private static final long serialVersionUID = 8460109199510842088L;
    private int quantity;
    /**
     * Boxed so that an unset price can be read as zero in getPrice.
     */
    private Float price;
    /**
     * Typed as Object so it can hold any deserialized shape. getVariant casts it to BXVariant and
     * getListEntity casts it to BXListEntity, and either cast throws ClassCastException if it
     * holds something else.
     */
    private Object variant;
    private BXProduct product;

    @SerializedName("_id")
    private String id;

    /**
     * A null wishlist variant, or one that has no variant, yields null rather than an empty entry.
     */
    public static BXBundleVariantEntity withWishlistVariant(BXWishlistVariant wishlistVariant) {
        return withVariant(wishlistVariant != null ? wishlistVariant.getVariant() : null);
    }

    public static BXBundleVariantEntity withVariant(BXVariant variant) {
        if(variant == null) {
            return null;
        }

        return new BXBundleVariantEntity(variant);
    }

    public BXBundleVariantEntity() {
    }

    public BXBundleVariantEntity(Object variant) {
        this.variant = variant;

    }

    public BXVariant getVariant() {
        return (BXVariant) variant;
    }

    public BXProduct getProduct() {
        return product;
    }

    public String getId() {
        return id;
    }

    /**
     * The variant takes priority over the product. If both are null, this returns null and every
     * delegating method below throws NullPointerException.
     */
    private BXListEntity getListEntity() {
        return variant != null ? (BXListEntity) variant : product;
    }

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

    /**
     * An unset price reads as 0, never null.
     */
    public float getPrice() {
        return price != null ? price : 0f;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setVariant(Object variant) {
        this.variant = variant;
    }

    public void setProduct(BXProduct product) {
        this.product = product;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof BXBundleVariantEntity)) {
            return false;
        }
        BXBundleVariantEntity other = (BXBundleVariantEntity) o;
        // Two entries are equal when their ids match or their underlying entities match, as judged
        // by Objects.equalsNonNull. So two entries with different ids but the same variant still
        // count as equal.
        return Objects.equalsNonNull(other.id, this.id)
                || Objects.equalsNonNull(other.getListEntity(), this.getListEntity());
    }

    @Override
    public int hashCode() {
        // Equality may rest on the id or on the underlying entity, so no single field can be
        // hashed consistently with equals; a constant keeps equal entries in the same bucket.
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" +
                "quantity=" + quantity +
                ", price=" + price +
                ", variant=" + variant +
                ", product=" + product +
                ", id=" + id +
                "]";
    }
}
