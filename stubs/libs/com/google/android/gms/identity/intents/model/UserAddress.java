// Stand-in for Play services identity's UserAddress (play-services-identity).
package com.google.android.gms.identity.intents.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address handed over by Play services in a Parcel.
 */
public final class UserAddress implements Parcelable {

    /**
     * Play services' UserAddress also offers address lines three to five, phone number, company
     * name, email and a post-box flag; this stub keeps only these seven strings.
     */
    private final String name;
    private final String address1;
    private final String address2;
    private final String locality;
    private final String administrativeArea;
    private final String postalCode;
    private final String countryCode;

    private UserAddress(Parcel in) {
        name = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        locality = in.readString();
        administrativeArea = in.readString();
        postalCode = in.readString();
        countryCode = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLocality() {
        return locality;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(address1);
        out.writeString(address2);
        out.writeString(locality);
        out.writeString(administrativeArea);
        out.writeString(postalCode);
        out.writeString(countryCode);
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };
}
