/*
 * Holds a shared cart as one Serializable object with its owner, location, promo codes, variants,
 * actors and action history. Instances are built from a CartShared by copying each value through
 * its getter, and from JSON where the @SerializedName mapping applies. Apart from setCartVariants,
 * every member is a getter, so the rest of the state is fixed once built.
 */
package com.beltanix.model.cartshared;

import com.beltanix.cartshared.CartShared;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.checkout.PromoCode;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public final class BXCartShared implements Serializable {

    /**
     * Fixes the Java serialization version. Changing it makes streams written earlier fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = -2355574072697446926L;

    /**
     * Maps the JSON key "_id" onto this field. The other fields use their own names as keys.
     */
    @SerializedName("_id")
    protected String id;
    protected String user;
    protected String ownerName;
    protected String warehouse;
    protected String postalCode;
    protected String shippingState;
    protected String name;
    protected String description;
    protected String token;
    protected String url;
    protected int status;

    private List<BXCartVariant> cartVariants;
    private List<PromoCode> promoCodes;
    private List<BXExpressDeliveryTimes> expressDeliveryTimes;

    /**
     * Stays 0 for objects made by the constructor below, which does not assign it, but can arrive
     * filled when the object is built from JSON.
     */
    private int variantsSubtotalPrice;
    private double tipAmount;

    private List<BXCartSharedActor> actorList;

    private List<BXCartSharedAction> actions;

    private Date createdAt;
    private Date updatedAt;

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getShippingState() {
        return shippingState;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<PromoCode> getPromoCodes() {
        return promoCodes;
    }

    public int getVariantsSubtotalPrice() {
        return variantsSubtotalPrice;
    }

    public List<BXCartVariant> getCartVariants() {
        return cartVariants;
    }

    /**
     * The only mutator. It replaces the list reference outright instead of merging into the
     * existing list.
     */
    public void setCartVariants(List<BXCartVariant> cartVariants) {
        this.cartVariants = cartVariants;
    }

    public List<BXExpressDeliveryTimes> getExpressDeliveryTimes() {
        return expressDeliveryTimes;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public List<BXCartSharedActor> getActorList() {
        return actorList;
    }

    public List<BXCartSharedAction> getActions() {
        return actions;
    }

    /**
     * Copies each value from the given cart through its getter and stores references as returned,
     * without copying the lists itself. variantsSubtotalPrice is not among the copied values.
     * Throws NullPointerException if sharedCart is null.
     */
    public BXCartShared(CartShared sharedCart) {
        id = sharedCart.getId();
        user = sharedCart.getUserId();
        ownerName = sharedCart.getOwnerName();
        warehouse = sharedCart.getWarehouse();
        postalCode = sharedCart.getPostalCode();
        shippingState = sharedCart.getShippingState();
        name = sharedCart.getName();
        description = sharedCart.getDescription();
        token = sharedCart.getToken();
        url = sharedCart.getUrl();
        status = sharedCart.getStatus();
        cartVariants = sharedCart.getCartVariants();
        promoCodes = sharedCart.getPromoCodes();
        expressDeliveryTimes = sharedCart.getExpressDeliveryTimes();
        tipAmount = sharedCart.getTipAmount();
        actorList = sharedCart.getActorList();
        actions = sharedCart.getActions();
        createdAt = sharedCart.getCreatedAt();
        updatedAt = sharedCart.getUpdatedAt();
    }
}
