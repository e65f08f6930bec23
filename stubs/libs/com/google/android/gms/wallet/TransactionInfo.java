// Stand-in for Google Pay's TransactionInfo (play-services-wallet), the type served google-payment's GooglePaymentRequest.transactionInfo takes.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The getters and the Parcelable form are what GooglePaymentRequest (google-payment 3.3.1) reads.
 */
public final class TransactionInfo implements Parcelable {

    private String currencyCode;
    private String totalPrice;
    private int totalPriceStatus;

    private TransactionInfo() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getTotalPriceStatus() {
        return totalPriceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(currencyCode);
        out.writeString(totalPrice);
        out.writeInt(totalPriceStatus);
    }

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            TransactionInfo info = new TransactionInfo();
            info.currencyCode = in.readString();
            info.totalPrice = in.readString();
            info.totalPriceStatus = in.readInt();
            return info;
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };

    public static final class Builder {
        private final TransactionInfo info = new TransactionInfo();

        public Builder setCurrencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            info.totalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int totalPriceStatus) {
            info.totalPriceStatus = totalPriceStatus;
            return this;
        }

        /**
         * This stub's build does no checks, so an unset currency, price or status comes back as
         * null or 0; the library's builder rejects a missing currency code or price status.
         */
        public TransactionInfo build() {
            return info;
        }
    }
}
