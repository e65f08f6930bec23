// Stand-in for the Samsung Pay SDK's CustomSheetPaymentInfo (com.samsung.android.sdk.samsungpay.v2.payment).
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public final class CustomSheetPaymentInfo {

    /** Which address the payment sheet asks for. */
    public enum AddressInPaymentSheet {
        /**
         * Only this one choice exists in this stub, while the SDK's enum also offers others such
         * as DO_NOT_SHOW.
         */
        NEED_BILLING_SPAY
    }

    private AddressInPaymentSheet addressInPaymentSheet;
    private String orderNumber;
    private CustomSheet customSheet;

    private CustomSheetPaymentInfo() {
    }

    public CustomSheet getCustomSheet() {
        return customSheet;
    }

    public static final class Builder {
        private final CustomSheetPaymentInfo info = new CustomSheetPaymentInfo();

        public Builder setAddressInPaymentSheet(AddressInPaymentSheet addressInPaymentSheet) {
            info.addressInPaymentSheet = addressInPaymentSheet;
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            info.orderNumber = orderNumber;
            return this;
        }

        public Builder setCustomSheet(CustomSheet customSheet) {
            info.customSheet = customSheet;
            return this;
        }

        public CustomSheetPaymentInfo build() {
            return info;
        }
    }

    /** An address the user entered on the payment sheet. */
    public static final class Address {
        /**
         * This stub keeps only these five fields, while the SDK's Address also carries the
         * addressee, country code and phone number.
         */
        private final String addressLine1;
        private final String addressLine2;
        private final String city;
        private final String state;
        private final String postalCode;

        Address(String addressLine1, String addressLine2, String city, String state, String postalCode) {
            this.addressLine1 = addressLine1;
            this.addressLine2 = addressLine2;
            this.city = city;
            this.state = state;
            this.postalCode = postalCode;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public String getAddressLine2() {
            return addressLine2;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }
}
