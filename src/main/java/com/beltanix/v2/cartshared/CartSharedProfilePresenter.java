/*
 * Shows the cart shared manager's current cart shared profile each time a view attaches, and is
 * built by Dagger through its @Inject constructor; reload only checks for a view and changes
 * nothing.
 */
package com.beltanix.v2.cartshared;

import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.ViewPresenter;

import javax.inject.Inject;

public final class CartSharedProfilePresenter extends ViewPresenter<CartSharedProfilePresenter.View> {

  private final CartSharedManager cartSharedManager;

  @Inject
  public CartSharedProfilePresenter(CartSharedManager cartSharedManager) {
    this.cartSharedManager = cartSharedManager;
  }

  @Override
  protected void onTakeView(final View v) {
    v.showCartSharedProfile(cartSharedManager.getCartShared());
  }

  @Override
  protected void onDropView() {
  }

  public void reload() {
    if (!hasView()) {
      return;
    }
  }

  public interface View {
    void showCartSharedProfile(CartShared cartShared);
  }
}
