/*
 * Singleton that keeps the currently selected express delivery time and publishes changes through
 * an Rx BehaviorSubject. Values come from two EventBus handlers, each taking the first express
 * time of a cart or null, and from setSelectedDeliveryTime. All three go through saveMapFunc,
 * which stores and emits only on a change. Subscribers to updates get the latest emitted value,
 * while lastValueUpdateResult reads the stored field directly.
 */
package com.beltanix.v2.express;

import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.user.UserEvents;
import com.beltanix.util.BXStringUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

@Singleton
public class DeliveryTimesHolder {

    private BXExpressDeliveryTimes selectedDeliveryTime;

    private final BehaviorSubject<BXExpressDeliveryTimes> updatesSubject;
    /**
     * Stores and emits when nothing is stored yet or when the new value is not equal to the stored
     * one, then returns the stored value. While the stored value is null, every call emits, a null
     * one included.
     */
    private final Func1<BXExpressDeliveryTimes, BXExpressDeliveryTimes> saveMapFunc = new Func1<BXExpressDeliveryTimes, BXExpressDeliveryTimes>(){
        @Override
        public BXExpressDeliveryTimes call(BXExpressDeliveryTimes selectedDeliveryTime) {
            if(DeliveryTimesHolder.this.selectedDeliveryTime==null ||
                    !DeliveryTimesHolder.this.selectedDeliveryTime.equals(selectedDeliveryTime)){
                DeliveryTimesHolder.this.selectedDeliveryTime = selectedDeliveryTime;
                updatesSubject.onNext(DeliveryTimesHolder.this.selectedDeliveryTime);
            }
            return DeliveryTimesHolder.this.selectedDeliveryTime;
        }
    };

    @Inject
    public DeliveryTimesHolder(EventBus bus) {
        // Registering lets the two onEventMainThread handlers receive bus events.
        bus.register(this);
        updatesSubject = BehaviorSubject.create();
        selectedDeliveryTime = null;
    }

    public void onEventMainThread(UserEvents.UserRetrieve event) {
        // A user with a non-empty shared-cart token is skipped; of these two handlers, only the
        // shared-cart one then updates the selection.
        if(!BXStringUtils.isNullOrEmpty(event.user.getCartSharedToken())) {
            return;
        }
        final BXExpressDeliveryTimes selectedDeliveryTime = event.user.getCart().getExpressDeliveryTimes().size()>0 ? event.user.getCart().getExpressDeliveryTimes().get(0) : null;
        saveMapFunc.call(selectedDeliveryTime);
    }

    public void onEventMainThread(CartSharedEvents.CartSharedRefresh event) {
        if(event.cartShared == null) {
            return;
        }
        final BXExpressDeliveryTimes selectedDeliveryTime = event.cartShared.getExpressDeliveryTimes().size()>0 ? event.cartShared.getExpressDeliveryTimes().get(0) : null;
        saveMapFunc.call(selectedDeliveryTime);
    }

    public Observable<BXExpressDeliveryTimes> updates() {
        return updatesSubject;
    }

    public BXExpressDeliveryTimes lastValueUpdateResult() {
        return selectedDeliveryTime;
    }

    public void setSelectedDeliveryTime(BXExpressDeliveryTimes selectedDeliveryTime) {
        saveMapFunc.call(selectedDeliveryTime);
    }

}
