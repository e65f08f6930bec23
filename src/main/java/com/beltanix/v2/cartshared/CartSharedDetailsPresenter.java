/*
 * Shows the cart shared currently held by the cart shared manager: attaching a view and reload
 * each pass the manager's value straight to the view without any request. showError shows a
 * generic error dialog only when the manager has no current cart shared.
 */
package com.beltanix.v2.cartshared;

import com.beltanix.R;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;

public final class CartSharedDetailsPresenter extends ViewPresenter<CartSharedDetailsPresenter.View> {

  private final CartSharedManager cartSharedManager;
  private final StringFetcher fetcher;

  public CartSharedDetailsPresenter(CartSharedManager cartSharedManager, StringFetcher fetcher) {
    this.cartSharedManager = cartSharedManager;
    this.fetcher = fetcher;
  }

  @Override
  protected void onTakeView(final View v) {
    v.showCartSharedDetails(cartSharedManager.getCartShared());
  }

  private void showError(Throwable e) {
    if (!hasView()) {
      return;
    }

    final View view = getView();

    if (!cartSharedManager.haveCurrentCartShared()) {
      view.showError(fetcher.getString(R.string.pdp_error_generic), true);
    }
  }

  public void reload() {
    if (!hasView()) {
      return;
    }

     // Without a view nothing happens, but the next attach shows the latest value anyway.
     getView().showCartSharedDetails(cartSharedManager.getCartShared());
  }

  @Override
  protected void onDropView() {
  }

  public interface View {
    void showLoadingProgress(boolean show);
    void showCartSharedDetails(CartShared cartShared);
    void showError(String e, boolean showDialog);
  }
}
