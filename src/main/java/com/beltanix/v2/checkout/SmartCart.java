/*
 * Checkout component for smart cart variants: adding or removing one returns the updated checkout
 * info, and the applied variants can be listed or checked one by one.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.smartcart.BXSmartVariant;

import java.util.ArrayList;

import rx.Observable;

public interface SmartCart extends Checkout.Component<SmartCart> {

    Observable<BXCheckoutInfo> addVariant(BXSmartVariant smartVariant);
    Observable<BXCheckoutInfo> removeVariant(BXSmartVariant smartVariant);
    ArrayList<BXSmartVariant> getAppliedSmartCartVariants();
    boolean isSmartCartVariantApplied(BXSmartVariant variant);

}
