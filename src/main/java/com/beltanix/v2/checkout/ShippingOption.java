/*
 * Converts the shipping speed options in a BXCheckoutInfo into immutable ShippingOption values.
 * allFrom() maps every option in the checkout info, and defaultFrom() maps only the checkout's
 * default option. Both mark an option as default by comparing its speed type with the checkout's
 * default speed type. Instances compare by value over all five fields.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXShippingPriceConfig;
import com.beltanix.model.checkout.BXShippingSpeedOption;
import com.beltanix.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Simplification of {@link BXShippingSpeedOption} / {@link BXShippingPriceConfig} to a single, common structure. **/
public final class ShippingOption {

    public final String id;
    public final double price;
    public final int typeId;
    public final String typeDisplay;
    public final boolean isDefault;

    public ShippingOption(String id, double price, int typeId, String typeDisplay, boolean isDefault) {
        // id is checked non-null here, and equals() and hashCode() rely on that.
        this.id = Preconditions.checkNotNull(id);
        this.price = price;
        this.typeId = typeId;
        this.typeDisplay = typeDisplay;
        this.isDefault = isDefault;
    }

    public static List<ShippingOption> allFrom(BXCheckoutInfo checkoutInfo) {
        if (checkoutInfo == null) {
            // A missing checkout info yields an immutable empty list rather than null.
            return Collections.emptyList();
        }
        return allFrom(checkoutInfo.getShippingSpeedOptions(), checkoutInfo.getDefaultShippingSpeedOptionType());
    }

    private static List<ShippingOption> allFrom(List<BXShippingSpeedOption> options, int defaultType) {
        // Null or empty option lists also give an empty list, so neither allFrom() returns null.
        if (options == null || options.isEmpty()) {
            return Collections.emptyList();
        }
        List<ShippingOption> list = new ArrayList<ShippingOption>(options.size());
        for (int i = 0, count = options.size(); i < count; i++) {
            ShippingOption option = from(options.get(i), defaultType);
            // from() returns null only for a null element, which is dropped, so the result can be
            // shorter than the input.
            if (option != null) {
                list.add(option);
            }
        }
        return list;
    }

    public static ShippingOption defaultFrom(BXCheckoutInfo checkoutInfo) {
        // checkoutInfo must be non-null here; a null default option gives a null result.
        return from(checkoutInfo.getDefaultShippingSpeedOption(), checkoutInfo.getDefaultShippingSpeedOptionType());
    }

    public static ShippingOption from(BXShippingSpeedOption option, int defaultType) {
        if (option == null) {
            return null;
        }
        BXShippingPriceConfig config = option.config;
        String id = config.getId();
        // The speed type decides default status: with defaultType 2, options of types 1 and 2 give
        // false and true, and two options of type 2 would both be default.
        int typeId = config.getSpeedType();
        // -11 marks an unknown speed type, which is never the default
        boolean isDefault = typeId != -11 && typeId == defaultType;
        String typeName = config.getSpeedTypeDisplay();
        return new ShippingOption(id, option.price, typeId, typeName, isDefault);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShippingOption that = (ShippingOption) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // hashCode's use of doubleToLongBits.
        if (Double.compare(that.price, price) != 0) return false;
        if (typeId != that.typeId) return false;
        if (isDefault != that.isDefault) return false;
        if (!typeDisplay.equals(that.typeDisplay)) return false;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(price);
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + typeId;
        result = 31 * result + typeDisplay.hashCode();
        result = 31 * result + (isDefault ? 1 : 0);
        result = 31 * result + id.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ShippingOption{" +
                "isDefault=" + isDefault +
                ", id=" + id +
                ", price=" + price +
                ", typeId=" + typeId +
                ", typeDisplay='" + typeDisplay + '\'' +
                '}';
    }
}
