// Stand-in for Google Wallet's LineItem (play-services-wallet).
package com.google.android.gms.wallet;

public final class LineItem {

    /** What a line stands for; a line without a role is a regular item. */
    public interface Role {
        /**
         * Wallet also defines Role.REGULAR as 0, omitted here; an unset role is 0 too.
         */
        int TAX = 1;
        int SHIPPING = 2;
    }

    /**
     * Unlike Wallet's LineItem, the stub has no getters.
     */
    private String currencyCode;
    private String description;
    private String quantity;
    private String unitPrice;
    private String totalPrice;
    private int role;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final LineItem item = new LineItem();

        public Builder setCurrencyCode(String currencyCode) {
            item.currencyCode = currencyCode;
            return this;
        }

        public Builder setDescription(String description) {
            item.description = description;
            return this;
        }

        public Builder setQuantity(String quantity) {
            item.quantity = quantity;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            item.unitPrice = unitPrice;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            item.totalPrice = totalPrice;
            return this;
        }

        public Builder setRole(int role) {
            item.role = role;
            return this;
        }

        public LineItem build() {
            return item;
        }
    }
}
