/*
 * Summarizes how the whole cart differs between client and server. It holds flags for any diff,
 * spending below the minimum, product diffs and items unavailable for express delivery, together
 * with lists of variant ids grouped by reason and the variants that can be replaced. The has*
 * helpers let callers check a list without handling null.
 */
package com.beltanix.model.cart;

import com.beltanix.model.BXBaseObject;

import java.util.List;

public final class BXOverallDiff extends BXBaseObject {

    /**
     * These flags are read as delivered. Nothing here checks them against the lists.
     */
    private boolean hasAnyDiffs;
    private boolean hasAnyBelowMinimumSpend;
    private boolean hasAnyProductDiffs;
    private boolean hasAnyUnavailableForExpressDelivery;
    private List<String> serverOnlyVariants;
    private List<String> clientOnlyVariants;
    private List<String> clientDisabledVariants;
    private List<String> clientOutOfStockVariants;
    private List<String> clientExceededMaxCartQuantityVariants;
    private List<BXCartDiffReplaceableVariant> clientReplaceableVariants;

    public boolean isHasAnyDiffs() {
        return hasAnyDiffs;
    }

    public boolean isHasAnyBelowMinimumSpend() {
        return hasAnyBelowMinimumSpend;
    }

    public boolean isHasAnyProductDiffs() {
        return hasAnyProductDiffs;
    }

    public boolean isHasAnyUnavailableForExpressDelivery() {
        return hasAnyUnavailableForExpressDelivery;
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

    public List<String> getClientOutOfStockVariants() {
        return clientOutOfStockVariants;
    }

    public List<String> getClientExceededMaxCartQuantityVariants() {
        return clientExceededMaxCartQuantityVariants;
    }

    public List<BXCartDiffReplaceableVariant> getClientReplaceableVariants() {
        return clientReplaceableVariants;
    }

    /**
     * A null list and an empty list both give false. The other has* helpers follow the same rule.
     */
    public boolean hasClientOutOfStockVariants() {
        return clientOutOfStockVariants != null && !clientOutOfStockVariants.isEmpty();
    }

    public boolean hasClientDisabledVariants() {
        return clientDisabledVariants != null && !clientDisabledVariants.isEmpty();
    }

    public boolean hasClientOnlyVariants() {
        return clientOnlyVariants != null && !clientOnlyVariants.isEmpty();
    }

    public boolean hasClientExceededMaxCartQuantityVariants() {
        return clientExceededMaxCartQuantityVariants != null && !clientExceededMaxCartQuantityVariants.isEmpty();
    }

    public boolean hasClientReplaceableVariants() {
        return clientReplaceableVariants != null && !clientReplaceableVariants.isEmpty();
    }
}
