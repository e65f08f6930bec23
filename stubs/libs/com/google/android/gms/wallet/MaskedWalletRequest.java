// Stand-in for Google Wallet's MaskedWalletRequest (play-services-wallet, old Instant Buy API).
package com.google.android.gms.wallet;

/**
 * Unlike the library class, this stub has no getters and is not Parcelable, so the values the
 * builder sets are stored but never read back.
 */
public final class MaskedWalletRequest {

    private String merchantName;
    private boolean phoneNumberRequired;
    private boolean shippingAddressRequired;
    private String currencyCode;
    private Cart cart;
    private String estimatedTotalPrice;

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MaskedWalletRequest request = new MaskedWalletRequest();

        public Builder setMerchantName(String merchantName) {
            request.merchantName = merchantName;
            return this;
        }

        public Builder setPhoneNumberRequired(boolean required) {
            request.phoneNumberRequired = required;
            return this;
        }

        public Builder setShippingAddressRequired(boolean required) {
            request.shippingAddressRequired = required;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            request.currencyCode = currencyCode;
            return this;
        }

        public Builder setCart(Cart cart) {
            request.cart = cart;
            return this;
        }

        public Builder setEstimatedTotalPrice(String price) {
            request.estimatedTotalPrice = price;
            return this;
        }

        public MaskedWalletRequest build() {
            return request;
        }
    }
}
