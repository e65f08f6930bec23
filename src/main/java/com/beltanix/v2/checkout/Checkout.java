/*
 * The contract for one checkout session: its identity, its status and summary with their update
 * streams, an accessor for each option component, and order creation, cancellations and cart
 * verification. Each option component has a latest value, an update stream and a reset. A
 * component is attached to or detached from a ComponentManager, which supplies the owning Checkout
 * and the CheckoutController.
 */
package com.beltanix.v2.checkout;

import com.beltanix.cartshared.CartShared;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.v2.checkout.express.ExpressOptions;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;

import rx.Observable;

public interface Checkout {
    interface ComponentManager {
        Checkout parentCheckout();

        CheckoutController controller();
    }

    /**
     * T is the value type of the component; for example, BillingOptions uses List<BillingInfo>.
     */
    interface Component<T> {
        T lastValueUpdateResult();

        Observable<T> valueUpdates();

        void reset();

        void attachTo(ComponentManager manager);

        void detachFrom(ComponentManager manager);
    }

    String uid();
    String warehouseId();

    CheckoutStatus status();
    Observable<CheckoutStatus> statusUpdates();

    boolean hasExpressOptions();

    Observable<BXCreateOrder> createOrder();

    DeliveryOptions deliveryOptions();
    ExpressOptions expressOptions();
    ShippingOptions shippingOptions();

    BillingOptions billingOptions();
    ThirdPartyBillingOptions thirdPartyBillingOptions();
    PromoCodes promoCodes();
    RewardPoints rewardPoints();

    CheckoutLifecycle lifecycle();

    CheckoutSummary summary();
    Observable<CheckoutSummary> summaryUpdates();

    Observable<CancelReason> cancellations();
    Observable<Boolean> verifyCart();
    CartShared getCartShared();
    BXBundle getBundle();
}
