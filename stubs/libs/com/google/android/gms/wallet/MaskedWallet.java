// Stand-in for Google Wallet's MaskedWallet (play-services-wallet, old Instant Buy API).
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The wallet result delivered in an activity result extra.
 */
public final class MaskedWallet implements Parcelable {

    private final String email;
    private final Address billingAddress;
    private final Address shippingAddress;
    private final String[] paymentDescriptions;

    /**
     * Reads only the email, the two addresses and the payment descriptions, in the order
     * writeToParcel writes them; the Play services MaskedWallet also carries more, such as the
     * Google and merchant transaction ids.
     */
    private MaskedWallet(Parcel in) {
        email = in.readString();
        billingAddress = in.readParcelable(Address.class.getClassLoader());
        shippingAddress = in.readParcelable(Address.class.getClassLoader());
        paymentDescriptions = in.createStringArray();
    }

    public String getEmail() {
        return email;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public String[] getPaymentDescriptions() {
        return paymentDescriptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeParcelable(billingAddress, flags);
        out.writeParcelable(shippingAddress, flags);
        out.writeStringArray(paymentDescriptions);
    }

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            return new MaskedWallet(in);
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };
}
