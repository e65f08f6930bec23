/*
 * Holds the add-card form state as an immutable snapshot of the card fields, the selected address
 * and the address list, and it is created only through its Builder. Changes are made by copying:
 * buildUpon seeds a Builder from an existing instance, a setter overrides one field, and build
 * produces a new snapshot while the original stays unchanged.
 */
package com.beltanix.v2.account.payment;

import com.beltanix.v2.checkout.Address;

import java.util.Collections;
import java.util.List;

public class AddPaymentSummary {

    public static class Builder {

        private String cardNumber;
        private String expirationDate;
        private String cvv;
        private Address selectedAddress;
        private List<Address> addresses;

        public Builder cardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public Builder expirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder cvv(String cvv) {
            this.cvv = cvv;
            return this;
        }

        public Builder addresses(List<Address> addresses) {
            this.addresses = addresses;
            return this;
        }

        public Builder selectedAddress(Address selectedAddress) {
            this.selectedAddress = selectedAddress;
            return this;
        }

        /**
         * Copies every field, including the same list reference, so later setters override only
         * the fields they name.
         */
        public Builder fromPrototype(AddPaymentSummary summary) {
            this.cardNumber = summary.cardNumber;
            this.expirationDate = summary.expirationDate;
            this.cvv = summary.cvv;
            this.addresses = summary.addresses;
            this.selectedAddress = summary.selectedAddress;
            return this;
        }

        public AddPaymentSummary build() {
            return new AddPaymentSummary(this);
        }
    }

    /**
     * Blank starting state of empty strings, Address.EMPTY and an empty list, so a fresh summary
     * has no null fields.
     */
    public static AddPaymentSummary EMPTY = new Builder()
            .cardNumber("")
            .expirationDate("")
            .cvv("")
            .selectedAddress(Address.EMPTY)
            .addresses(Collections.<Address>emptyList())
            .build();

    public final String cardNumber;
    public final String expirationDate;
    public final String cvv;
    public final Address selectedAddress;
    public final List<Address> addresses;

    /**
     * Any field not set on the builder stays null.
     */
    private AddPaymentSummary(Builder builder) {
        cardNumber = builder.cardNumber;
        expirationDate = builder.expirationDate;
        cvv = builder.cvv;
        addresses = builder.addresses;
        selectedAddress = builder.selectedAddress;
    }

    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }
}
