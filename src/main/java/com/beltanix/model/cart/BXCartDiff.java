/*
 * Describes how the client's cart differs from the server's. It holds lists of variant ids grouped
 * by reason (out of stock, only on the server, only on the client, disabled, over the maximum cart
 * quantity), a list of per-variant diffs and a summary flag.
 */
package com.beltanix.model.cart;

import java.io.Serializable;
import java.util.List;

public final class BXCartDiff implements Serializable {
    private List<String> clientOutOfStockVariants;
    private List<String> serverOnlyVariants;
    private List<String> clientOnlyVariants;
    private List<String> clientDisabledVariants;
    private List<String> clientExceededMaxCartQuantityVariants;
    private List<BXDiff> diffsList;

    /**
     * Read as delivered. Nothing here derives it from the lists.
     */
    private boolean hasDiffs;

    public List<String> getClientOutOfStockVariants() {
        return clientOutOfStockVariants;
    }

    public boolean isHasDiffs() {
        return hasDiffs;
    }

    public List<String> getServerOnlyVariants() {
        return serverOnlyVariants;
    }

    public List<String> getClientOnlyVariants() {
        return clientOnlyVariants;
    }

    public List<String> getClientDisabledVariants() {
        return clientDisabledVariants;
    }

    public List<BXDiff> getDiffsList() {
        return diffsList;
    }

    public List<String> getClientExceededMaxCartQuantityVariants() {
        return clientExceededMaxCartQuantityVariants;
    }
}
