/*
 * Clears the cart and cancels pending cart updates after logout. The work runs only when the
 * returned Observable is subscribed, and it then emits a single null.
 */
package com.beltanix.cart;

import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserManager;

import java.util.concurrent.Callable;

import rx.Observable;

final class ClearCartLogoutHook implements LogoutHook {
  private final CartUpdater cartUpdater;

  public ClearCartLogoutHook(CartUpdater cartUpdater) {
    this.cartUpdater = cartUpdater;
  }

  /**
   * The logout reason is ignored, so every logout clears the cart.
   */
  @Override public Observable<Void> postLogout(UserManager.LogoutReason reason) {
    return Observable.fromCallable(new Callable<Void>() {
      @Override public Void call() throws Exception {
        cartUpdater.clearCartAndCancelUpdates();
        return null;
      }
    });
  }
}
