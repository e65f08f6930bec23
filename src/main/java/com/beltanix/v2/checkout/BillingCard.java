/*
 * Card details model built from a server BXBillingCard, keeping the strings as given along with
 * the entity itself. Instances are made only through Builder, either directly or via from, which
 * maps each entity field and returns null for a null entity. Any field may be null, so equals and
 * hashCode treat each one null-safely, the server entity included.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.billing.BXBillingCard;

public class BillingCard {

    private final String expirationDate;
    private final String maskedNumber;
    private final String last4;
    private final String cardType;
    private final String expirationYear;
    /**
     * Kept for getServerEntity and for equality, where it is compared with BXBillingCard's own
     * equals.
     */
    private final BXBillingCard serverEntity;
    private final String expirationMonth;

    /**
     * Built from an empty Builder, so every field, including the server entity, is null.
     */
    public static BillingCard EMPTY = new Builder().build();

    /**
     * Copies the builder values unchanged, with no validation and no null normalisation.
     */
    private BillingCard(Builder builder) {
        expirationDate = builder.expirationDate;
        maskedNumber = builder.maskedNumber;
        last4 = builder.last4;
        cardType = builder.cardType;
        expirationYear = builder.expirationYear;
        serverEntity = builder.serverEntity;
        expirationMonth = builder.expirationMonth;
    }

    /**
     * Two cards are equal only when all seven fields match, with null matching null; different
     * server entities make otherwise identical cards unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BillingCard that = (BillingCard) o;

        if (expirationDate != null ? !expirationDate.equals(that.expirationDate) : that.expirationDate != null)
            return false;
        if (maskedNumber != null ? !maskedNumber.equals(that.maskedNumber) : that.maskedNumber != null) return false;
        if (last4 != null ? !last4.equals(that.last4) : that.last4 != null) return false;
        if (cardType != null ? !cardType.equals(that.cardType) : that.cardType != null) return false;
        if (expirationMonth != null ? !expirationMonth.equals(that.expirationMonth) : that.expirationMonth != null)
            return false;
        if (expirationYear != null ? !expirationYear.equals(that.expirationYear) : that.expirationYear != null)
            return false;
        return !(serverEntity != null ? !serverEntity.equals(that.serverEntity) : that.serverEntity != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, multiplying by 31 in order and using 0 for null,
        // which keeps hashCode consistent with equals.
        int result = expirationDate != null ? expirationDate.hashCode() : 0;
        result = 31 * result + (maskedNumber != null ? maskedNumber.hashCode() : 0);
        result = 31 * result + (last4 != null ? last4.hashCode() : 0);
        result = 31 * result + (cardType != null ? cardType.hashCode() : 0);
        result = 31 * result + (expirationMonth != null ? expirationMonth.hashCode() : 0);
        result = 31 * result + (expirationYear != null ? expirationYear.hashCode() : 0);
        result = 31 * result + (serverEntity != null ? serverEntity.hashCode() : 0);
        return result;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public String getLast4() {
        return last4;
    }

    public String getCardType() {
        return cardType;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public BXBillingCard getServerEntity() {
        return serverEntity;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    /**
     * A null entity yields null rather than EMPTY, so callers such as BillingInfo.from can end up
     * holding a null card. The entity is stored next to its copied fields.
     */
    public static BillingCard from(BXBillingCard billingCard) {
        if (billingCard == null) {
            return null;
        }
        return new Builder()
                .cardType(billingCard.getCardType())
                .expirationDate(billingCard.getExpirationDate())
                .maskedNumber(billingCard.getMaskedNumber())
                .last4(billingCard.getLast4())
                .cardType(billingCard.getCardType())
                .expirationMonth(billingCard.getExpirationMonth())
                .expirationYear(billingCard.getExpirationYear())
                .serverEntity(billingCard).build();

    }

    /**
     * Setters do no validation and return this for chaining; every field starts as null.
     */
    public static class Builder {
        private String expirationDate;
        private String maskedNumber;
        private String last4;
        private String cardType;
        private String expirationYear;
        private String expirationMonth;
        private BXBillingCard serverEntity;


        public Builder expirationDate(final String expirationDate) {
            this.expirationDate = expirationDate;
            return this;
        }

        public Builder maskedNumber(final String maskedNumber) {
            this.maskedNumber = maskedNumber;
            return this;
        }

        public Builder last4(final String last4) {
            this.last4 = last4;
            return this;
        }

        public Builder cardType(final String cardType) {
            this.cardType = cardType;
            return this;
        }

        public Builder expirationYear(final String expirationYear) {
            this.expirationYear = expirationYear;
            return this;
        }

        public Builder serverEntity(final BXBillingCard serverEntity) {
            this.serverEntity = serverEntity;
            return this;
        }

        public Builder expirationMonth(String expirationMonth) {
            this.expirationMonth = expirationMonth;
            return this;
        }

        /**
         * Copies all seven fields by reference, so calling build() right away gives a card with
         * the same values as the prototype.
         */
        public Builder fromPrototype(final BillingCard someBillingCard) {
            this.expirationDate = someBillingCard.expirationDate;
            this.maskedNumber = someBillingCard.maskedNumber;
            this.last4 = someBillingCard.last4;
            this.cardType = someBillingCard.cardType;
            this.expirationYear = someBillingCard.expirationYear;
            this.serverEntity = someBillingCard.serverEntity;
            this.expirationMonth = someBillingCard.expirationMonth;
            return this;

        }

        public BillingCard build() {
            return new BillingCard(this);
        }
    }
}
