/*
 * Pairs a billing Address and BillingCard with a default flag and the source BXRootBillingInfo.
 * The static allFrom overloads and defaultFrom convert checkout data through the private from,
 * which builds the card with BillingCard.from and the address with Address.from. It marks the info
 * default when its id matches the default billing info id. Unlike Address, the default flag stays
 * mutable through setDefault, and Builder, buildUpon and fromPrototype produce copies.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingInfo {

    /**
     * Billing address and card can be null after from when the entity had none, because the null
     * results of Address.from and BillingCard.from are stored unchanged.
     */
    private Address billingAddress;
    private BillingCard card;
    /**
     * The only field changed after construction, through setDefault; it takes part in equals and
     * hashCode.
     */
    private boolean isDefault;
    private BXRootBillingInfo serverEntity;

    /**
     * Uses the empty Address and BillingCard instead of null parts; isDefault is false and
     * serverEntity is null.
     */
    public static BillingInfo EMPTY = new BillingInfo.Builder().billingAddress(Address.EMPTY)
            .card(BillingCard.EMPTY).build();

    private BillingInfo(Builder builder) {
        this.billingAddress = builder.billingAddress;
        this.card = builder.card;
        this.isDefault = builder.isDefault;
        this.serverEntity = builder.serverEntity;
    }

    /**
     * The nested Address and BillingCard are compared with their own equals, so their server ids
     * and entities count as well.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BillingInfo that = (BillingInfo) o;

        if (isDefault != that.isDefault) return false;
        if (billingAddress != null ? !billingAddress.equals(that.billingAddress) : that.billingAddress != null)
            return false;
        if (card != null ? !card.equals(that.card) : that.card != null) return false;
        return !(serverEntity != null ? !serverEntity.equals(that.serverEntity) : that.serverEntity != null);

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals. Because isDefault is one of them, calling
        // setDefault on an instance already stored in a hash-based collection changes its hash.
        int result = billingAddress != null ? billingAddress.hashCode() : 0;
        result = 31 * result + (card != null ? card.hashCode() : 0);
        result = 31 * result + (isDefault ? 1 : 0);
        result = 31 * result + (serverEntity != null ? serverEntity.hashCode() : 0);
        return result;
    }

    /**
     * Convert the billing infos of a checkout to List of BillingInfos.
     *
     * @param checkoutInfo can be null
     * @return List of BillingInfos, or empty list (never null).
     */
    public static List<BillingInfo> allFrom(final BXCheckoutInfo checkoutInfo) {
        return checkoutInfo == null ? Collections.<BillingInfo>emptyList() :
                allFrom(checkoutInfo.getBillingInfos(), checkoutInfo.getDefaultBillingInfoId());
    }

    /**
     * Convert List of BXRootBillingInfos to List of BillingInfos.
     *
     * @param billingInfos can be null
     * @return List of BillingInfos, or empty list (never null).
     */
    public static List<BillingInfo> allFrom(final List<BXRootBillingInfo> billingInfos) {
        // Passes null as defaultId, so each isDefault comes from Objects.equalsNonNull against
        // null.
        return allFrom(billingInfos, null);
    }

    /**
     * Convert List of BXRootBillingInfos to List of BillingInfos.
     *
     * @param billingInfos can be null
     * @param defaultId    can be null
     * @return List of BillingInfos, or empty list (never null).
     */
    public static List<BillingInfo> allFrom(final List<BXRootBillingInfo> billingInfos, final String defaultId) {
        // Example: [x, null, y] gives two BillingInfos in order; null or empty input gives the
        // immutable Collections.emptyList().
        final int numberOfBillingInfos;

        if (billingInfos == null || (numberOfBillingInfos = billingInfos.size()) == 0) {
            return Collections.emptyList();
        }
        final List<BillingInfo> resultBillingInfos = new ArrayList<BillingInfo>(numberOfBillingInfos);

        for (int i = 0; i < numberOfBillingInfos; i++) {
            final BillingInfo billingInfo = from(billingInfos.get(i), defaultId);
            if (billingInfo != null) {
                resultBillingInfos.add(billingInfo);
            }
        }
        return resultBillingInfos;
    }

    /**
     * @return default billing info, or null if no default defined.
     */
    public static BillingInfo defaultFrom(final BXCheckoutInfo checkoutInfo) {
        // checkoutInfo is dereferenced directly, so unlike in allFrom it must be non-null.
        return from(checkoutInfo.getDefaultBillingInfo(), checkoutInfo.getDefaultBillingInfoId());
    }

    /**
     * @return model based on entity, or null if no entity supplied.
     */
    private static BillingInfo from(final BXRootBillingInfo billingInfo, final String defaultId) {
        if (billingInfo == null) {
            return null;
        }
        // Address.from gets null instead of defaultId, so the billing address is not matched
        // against the billing default id; the card is null when the entity has none.
        final boolean isDefault = Objects.equalsNonNull(billingInfo.getId(), defaultId);
        return new Builder().card(BillingCard
                .from(billingInfo.getCard()))
                .billingAddress(Address
                        .from(billingInfo.getBillingAddress(), null))
                .isDefault(isDefault).serverEntity(billingInfo).build();
    }

    /**
     * Reads the field directly and returns -1 when no entry is default; the list and its elements
     * must be non-null.
     */
    public static int getFirstDefaultBillingInfoIndex(final List<BillingInfo> billingInfos) {
        for (int i = 0; i < billingInfos.size(); i++) {
            if (billingInfos.get(i).isDefault) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as getFirstDefaultBillingInfoIndex, but returns the element itself, or null when
     * none is default.
     */
    public static BillingInfo getFirstDefaultBillingInfo(final List<BillingInfo> billingInfos) {
        for (int i = 0; i < billingInfos.size(); i++) {
            final BillingInfo billingInfo = billingInfos.get(i);
            if (billingInfo.isDefault()) {
                return billingInfo;
            }
        }
        return null;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public BXRootBillingInfo getServerEntity() {
        return serverEntity;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Mutates this instance in place, so every holder of the reference sees the change, and the
     * results of equals and hashCode change with it.
     */
    public void setDefault(final boolean isDefault) {
        this.isDefault = isDefault;
    }

    public BillingCard getCard() {
        return card;
    }

    /**
     * Copies all four fields by reference, so the new Builder shares the nested Address and
     * BillingCard.
     */
    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    /**
     * No validation: build() accepts null parts, and a fresh Builder starts with isDefault false.
     */
    public static class Builder {

        private BillingCard card;
        private Address billingAddress;
        private boolean isDefault;
        private BXRootBillingInfo serverEntity;

        public Builder billingAddress(final Address billingAddress) {
            this.billingAddress = billingAddress;
            return this;
        }

        public Builder card(final BillingCard card) {
            this.card = card;
            return this;
        }

        public Builder isDefault(final boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder serverEntity(final BXRootBillingInfo serverEntity) {
            this.serverEntity = serverEntity;
            return this;
        }


        public Builder fromPrototype(final BillingInfo billingInfoPrototype) {
            this.billingAddress = billingInfoPrototype.billingAddress;
            this.card = billingInfoPrototype.card;
            this.isDefault = billingInfoPrototype.isDefault;
            this.serverEntity = billingInfoPrototype.serverEntity;
            return this;

        }

        public BillingInfo build() {
            return new BillingInfo(this);
        }
    }
}
