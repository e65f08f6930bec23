/*
 * Jackson bean holding the contents of a create-order payload: a server cart and a separate cart
 * field, shipping price and cart diffs, three lists of variant strings (server-only, client-only
 * and client-disabled) and a hasDiffs flag. It has only plain getters and setters; no method
 * checks that the flag agrees with the lists or diffs.
 */
package com.beltanix.model.order;

import com.beltanix.model.cart.BXCartDiff;
import com.beltanix.model.cart.BXServerCart;
import com.beltanix.model.cart.BXShippingPriceDiff;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXRootCreateOrder {

    /**
     * serverCart and cart share the BXServerCart type but map to the separate JSON keys
     * "serverCart" and "cart", and either can be null on its own.
     */
    private BXServerCart serverCart;

    private BXShippingPriceDiff shippingPriceDiffs;

    private BXCartDiff cartDiffs;

    /**
     * The three variant lists stay null when the JSON lacks their key, so callers need a null
     * check before iterating.
     */
    private List<String> serverOnlyVariants;

    private List<String> clientOnlyVariants;

    private List<String> clientDisabledVariants;

    /**
     * Jackson's bean naming turns isHasDiffs into the property "hasDiffs", matching this field,
     * which stays false if the key is absent.
     */
    private boolean hasDiffs;

    private BXServerCart cart;

    public BXServerCart getServerCart() {
        return serverCart;
    }

    public void setServerCart(BXServerCart serverCart) {
        this.serverCart = serverCart;
    }

    public BXShippingPriceDiff getShippingPriceDiffs() {
        return shippingPriceDiffs;
    }

    public void setShippingPriceDiffs(BXShippingPriceDiff shippingPriceDiffs) {
        this.shippingPriceDiffs = shippingPriceDiffs;
    }

    public BXCartDiff getCartDiffs() {
        return cartDiffs;
    }

    public void setCartDiffs(BXCartDiff cartDiffs) {
        this.cartDiffs = cartDiffs;
    }

    public List<String> getServerOnlyVariants() {
        return serverOnlyVariants;
    }

    public void setServerOnlyVariants(List<String> serverOnlyVariants) {
        this.serverOnlyVariants = serverOnlyVariants;
    }

    public List<String> getClientOnlyVariants() {
        return clientOnlyVariants;
    }

    public void setClientOnlyVariants(List<String> clientOnlyVariants) {
        this.clientOnlyVariants = clientOnlyVariants;
    }

    public List<String> getClientDisabledVariants() {
        return clientDisabledVariants;
    }

    public void setClientDisabledVariants(List<String> clientDisabledVariants) {
        this.clientDisabledVariants = clientDisabledVariants;
    }

    public boolean isHasDiffs() {
        return hasDiffs;
    }

    public void setHasDiffs(boolean hasDiffs) {
        this.hasDiffs = hasDiffs;
    }

    public BXServerCart getCart() {
        return cart;
    }

    public void setCart(BXServerCart cart) {
        this.cart = cart;
    }
}
