/*
 * Turns shared-cart actions from CartSharedManager into short snackbars on the given container.
 * activate subscribes once to the manager's action subject, and each action is converted to
 * notification text and shown only while active. deactivate and destroy both drop the
 * subscription, but only deactivate clears the active flag.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.view.ViewGroup;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.model.cartshared.BXCartSharedAction;
import com.beltanix.util.BXStringUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;

public final class CartSharedUpdatesSnackbar {

  private final ViewGroup container;
  private final CartSharedManager cartSharedManager;
  private final Context context;
  private Subscription updatesSubscription;
  private boolean isActive;

  private final Observer<BXCartSharedAction> updatesObserver = new Observer<BXCartSharedAction>() {

    @Override public void onCompleted() {}

    // Errors and completion are ignored, so neither shows a snackbar nor changes state.
    @Override public void onError(Throwable e) {}

    @Override public void onNext(BXCartSharedAction action) {
      showActionInCartSharedSnackbar(action);
    }
  };

  public CartSharedUpdatesSnackbar(ViewGroup container, CartSharedManager cartSharedManager) {
    this.container = container;
    this.cartSharedManager = cartSharedManager;

    context = container.getContext();
    isActive = false;
  }

  public void activate() {
    if (updatesSubscription == null) {
      // Actions arriving in the first second after subscribing are dropped; later activate calls
      // reuse the existing subscription.
      updatesSubscription = cartSharedManager.actionsSubject
          .skip(1, TimeUnit.SECONDS)
          .subscribe(updatesObserver);
    }

    this.isActive = true;
  }

  public void deactivate() {
    this.isActive = false;
    if (updatesSubscription != null) {
      updatesSubscription.unsubscribe();
      updatesSubscription = null;
    }
  }

  private void showActionInCartSharedSnackbar(BXCartSharedAction action) {
    if (!isActive) return;

    final String notificationText = cartSharedManager.actionAsNotificationText(context, action);
    // Actions that convert to null or empty text produce no snackbar.
    if (BXStringUtils.isNullOrEmpty(notificationText)) return;

    Snackbar.make(container, notificationText, Snackbar.LENGTH_SHORT).show();
  }

  public void destroy() {
    if (updatesSubscription != null) {
      updatesSubscription.unsubscribe();
      updatesSubscription = null;
    }
  }
}
