/*
 * Holds an immutable snapshot of checkout readiness as a bit set of issue flags, tied to the
 * summary it was computed from. Constructors enforce two pairings: the canceled flag must come
 * with a reason, and the order-created flag must come with an order. The factories cover a created
 * order and a shared instance that carries every blocking issue.
 */
package com.beltanix.v2.checkout;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.util.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CheckoutStatus {

    /**
     * Source-only IntDef with flag set to true, so lint accepts bitwise combinations of the
     * constants. The annotation has no run-time effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            FLAG_VERIFIED_WITHOUT_DELIVERY,
            FLAG_NO_BILLING,
            FLAG_NO_TIP_PERCENT,
            FLAG_UNVERIFIED_PHONE,
            FLAG_CANCELED,
            FLAG_UNVERIFIED_CART,
            FLAG_NO_EXPRESS_DELIVERY_TIME,
            FLAG_ORDER_CREATED,
            FLAG_READY_FOR_CHECKOUT
    })
    public @interface Flags {
    }

    /**
     * Issue bits occupy the values 1 through 64.
     */
    public static final int FLAG_VERIFIED_WITHOUT_DELIVERY = 1 << 0;
    public static final int FLAG_NO_BILLING = 1 << 1;
    public static final int FLAG_UNVERIFIED_PHONE = 1 << 2;
    public static final int FLAG_NO_TIP_PERCENT = 1 << 3;
    public static final int FLAG_UNVERIFIED_CART = 1 << 4;
    public static final int FLAG_CANCELED = 1 << 5;
    public static final int FLAG_NO_EXPRESS_DELIVERY_TIME = 1 << 6;
    /**
     * These high bits (536870912 and 1073741824) mark terminal or success states separately from
     * the issue bits.
     */
    public static final int FLAG_ORDER_CREATED = 1 << 29;
    public static final int FLAG_READY_FOR_CHECKOUT = 1 << 30;

    public final int statusFlags;

    public final CancelReason cancelReason;

    public final BXCreateOrder order;

    public final CheckoutSummary basedOn;

    public CheckoutStatus(@NonNull CheckoutSummary basedOn,
                          @Flags int statusFlags) {
        this(basedOn, statusFlags, null);
    }

    public CheckoutStatus(@NonNull CheckoutSummary basedOn,
                          @Flags int statusFlags,
                          @Nullable CancelReason cancelReason) {
        this(basedOn, statusFlags, cancelReason, null);
    }

    public CheckoutStatus(@NonNull CheckoutSummary basedOn,
                          @Flags int statusFlags,
                          @Nullable CancelReason cancelReason,
                          @Nullable BXCreateOrder order) {
        // Assigned before validation because isSet reads this field.
        this.statusFlags = statusFlags;
        // Throws when the flag and the reason disagree. For example, a canceled flag with a null
        // reason gives true == true and throws. Likewise, a reason without the flag gives false ==
        // false and throws.
        if (isSet(FLAG_CANCELED) == (cancelReason == null)) {
            throw new IllegalArgumentException("Missing FLAG_CANCELED, or reason for cancel.");
        }
        // Applies the same pairing rule to FLAG_ORDER_CREATED and the order.
        if (isSet(FLAG_ORDER_CREATED) == (order == null)) {
            throw new IllegalArgumentException("Missing FLAG_ORDER_CREATED, or created order.");
        }
        this.cancelReason = cancelReason;
        this.order = order;
        this.basedOn = Preconditions.checkNotNull(basedOn);
    }

    @NonNull
    public static CheckoutStatus withOrder(@NonNull CheckoutSummary basedOn,
                                           @NonNull BXCreateOrder order) {
        return new CheckoutStatus(basedOn, FLAG_ORDER_CREATED, null, order);
    }

    @NonNull
    public static CheckoutStatus withAllIssues() {
        return WITH_ALL_ISSUES;
    }

    /**
     * Has flags 4|2|1|8|64 = 79 with no reason or order, so both constructor checks pass. It is
     * built once during class initialization.
     */
    private static final CheckoutStatus WITH_ALL_ISSUES =
            new CheckoutStatus(
                    CheckoutSummary.EMPTY,
                    FLAG_UNVERIFIED_PHONE |
                            FLAG_NO_BILLING |
                            FLAG_VERIFIED_WITHOUT_DELIVERY |
                            FLAG_NO_TIP_PERCENT |
                            FLAG_NO_EXPRESS_DELIVERY_TIME
            );

    public boolean isReadyForCheckout() {
        // Exact equality means any other bit set alongside FLAG_READY_FOR_CHECKOUT, such as
        // FLAG_NO_TIP_PERCENT, makes this false.
        return statusFlags == FLAG_READY_FOR_CHECKOUT;
    }

    public boolean isOrderCreated() {
        return isSet(FLAG_ORDER_CREATED);
    }

    public boolean isSet(@Flags int flags) {
        // True only when every bit in the mask is set. For example, with statusFlags 2,
        // isSet(FLAG_NO_BILLING | FLAG_UNVERIFIED_PHONE) gives (2 & 6) = 2, which is not 6, so
        // false. A mask of 0 is always true.
        return (statusFlags & flags) == flags;
    }

    public boolean isSetOnly(@Flags int flags) {
        return statusFlags == flags;
    }

    @Override
    public String toString() {
        // Leaves out order and basedOn.
        return "CheckoutStatus{" +
                "statusFlags=" + statusFlags +
                ", cancelReason=" + cancelReason +
                '}';
    }
}
