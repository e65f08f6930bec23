/*
 * Describes a product bundle: its id, its name, its price, the variant entries it contains and the
 * address to ship it to. The constructor sets only the id, the name, the price, the variants and
 * the shipping address, so the description, the image and the no-bundle price stay unset unless
 * another path fills them, such as Gson, which the annotation on the id shows is in use.
 */
package com.beltanix.model.bundles;

import com.beltanix.model.address.BXAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BXBundle implements Serializable {
    private static final long serialVersionUID = -8390013062221189503L;
    private BXAddress shippingAddress;
    private String name, description, image;
    private List<BXBundleVariantEntity> orderVariants;
    private float price;
    /**
     * Boxed so that an absent value stays null and can be told apart from zero.
     */
    private Float noBundlePrice;
    /**
     * Gson reads the JSON key "_id" into this field.
     */
    @SerializedName("_id")
    private String id;

    public BXBundle(String id, String name, float price, List<BXBundleVariantEntity> orderVariants, BXAddress shippingAddress) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.orderVariants = orderVariants;
        this.shippingAddress = shippingAddress;
    }

    public List<BXBundleVariantEntity> getOrderVariants() {
        return orderVariants;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Falls back to the bundle price when no separate price is known. For example, with price 20
     * and noBundlePrice unset it returns 20, and the difference between the two prices is then
     * zero.
     */
    public float getNoBundlePrice() {
        return noBundlePrice != null ? noBundlePrice : price;
    }

    public String getId() {
        return id;
    }

    public BXAddress getShippingAddress() {
        return shippingAddress;
    }

    @Override
    public String toString() {
        return "BXBundle{" +
                "orderVariants=" + orderVariants +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", price=" + price +
                ", noBundlePrice=" + noBundlePrice +
                ", id='" + id + '\'' +
                ", shippingAddress=" + shippingAddress +
                '}';
    }
}
