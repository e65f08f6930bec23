/*
 * Immutable value that crosses Android component boundaries inside a Parcel. It carries the order
 * number, user email, wholesale and express flags with their estimated delivery text, and the
 * created order and shared cart. A Parcel holds no field names, so writeToParcel and the Parcel
 * constructor must keep the same field order. The platform uses the CREATOR field to rebuild
 * instances.
 */
package com.beltanix.v2.checkout.flow;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.order.BXCreateOrder;

public final class OrderSummary implements Parcelable {
    public final String orderNumber;
    public final String userEmail;
    public final boolean wholesaleCheckout;
    public final String wholesaleEstimatedDelivery;
    public final boolean expressCheckout;
    public final String expressEstimatedDelivery;
    public final BXCreateOrder order;
    public final BXCartShared cartShared;

    public OrderSummary(String orderNumber, String userEmail, boolean wholesaleCheckout,
                        String wholesaleEstimatedDelivery, boolean expressCheckout,
                        String expressEstimatedDelivery, BXCreateOrder order,
                        BXCartShared cartShared) {
        this.orderNumber = orderNumber;
        this.userEmail = userEmail;
        this.wholesaleCheckout = wholesaleCheckout;
        this.wholesaleEstimatedDelivery = wholesaleEstimatedDelivery;
        this.expressCheckout = expressCheckout;
        this.expressEstimatedDelivery = expressEstimatedDelivery;
        this.order = order;
        this.cartShared = cartShared;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added to
     * both methods at the same position.
     */
    protected OrderSummary(Parcel in) {
        orderNumber = in.readString();
        userEmail = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        wholesaleCheckout = in.readByte() != 0;
        wholesaleEstimatedDelivery = in.readString();
        expressCheckout = in.readByte() != 0;
        expressEstimatedDelivery = in.readString();
        // readSerializable returns Object, so these casts must match the types that writeToParcel
        // stored in the same slots.
        order = (BXCreateOrder)in.readSerializable();
        cartShared = (BXCartShared)in.readSerializable();
    }

    @Override public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
        dest.writeString(userEmail);
        dest.writeByte((byte)(wholesaleCheckout ? 1 : 0));
        dest.writeString(wholesaleEstimatedDelivery);
        dest.writeByte((byte)(expressCheckout ? 1 : 0));
        dest.writeString(expressEstimatedDelivery);
        dest.writeSerializable(order);
        dest.writeSerializable(cartShared);
    }

    public static final Creator<OrderSummary> CREATOR = new Creator<OrderSummary>() {
        @Override public OrderSummary createFromParcel(Parcel in) {
            return new OrderSummary(in);
        }

        @Override public OrderSummary[] newArray(int size) {
            // Used by the platform to create typed arrays of parcelled values.
            return new OrderSummary[size];
        }
    };
}
