/*
 * Presents the cart generator's update stream as its own type and adds diff, which lifts an
 * OperatorDiff over it with an always-true condition and the delivery time manager.
 */
package com.beltanix.cart;

import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 API for Cart updates.
 */
public final class CartObservable extends Observable<Cart> {
  private final DeliveryTimeManager deliveryTimeManager;

  CartObservable(final Observable<Cart> o, DeliveryTimeManager deliveryTimeManager) {
    super(new OnSubscribe<Cart>() {
      @Override public void call(Subscriber<? super Cart> subscriber) {
        // unsafeSubscribe hands the subscriber straight to the source with no extra safe wrapper.
        o.unsafeSubscribe(subscriber);
      }
    });

    this.deliveryTimeManager = deliveryTimeManager;
  }

  public Observable<CartDiff> diff() {
    return diff(takeAlways, deliveryTimeManager);
  }

  private Observable<CartDiff> diff(TakeWhile takeWhile, DeliveryTimeManager deliveryTimeManager) {
    return lift(new OperatorDiff(takeWhile, deliveryTimeManager));
  }

  private static final TakeWhile takeAlways = new TakeWhile() {
    @Override public Boolean call(Cart diff) {
      return true;
    }
  };

  public interface TakeWhile extends Func1<Cart, Boolean> {}
}
