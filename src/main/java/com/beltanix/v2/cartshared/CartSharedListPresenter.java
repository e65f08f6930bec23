/*
 * Fetches the list of cart shareds from the cart shared manager and shows it, keeping the last
 * loaded items for getListItems. Each attach calls reload, which cancels any in-flight request and
 * then starts one through load, so at most one request is tracked in loadListSubscription. The
 * request runs off the main thread and results arrive on it. Errors are logged and reported to the
 * view as a generic error with a dialog.
 */
package com.beltanix.v2.cartshared;

import android.util.Log;

import com.beltanix.R;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;

import rx.Subscription;

public final class CartSharedListPresenter extends ViewPresenter<CartSharedListPresenter.View> {

  private final CartSharedManager cartSharedManager;
  private final UserManager userManager;
  private final ClientConfigProvider configProvider;
  private final StringFetcher fetcher;
  /**
   * Same instance returned by getListItems, so callers see its contents replaced after each
   * successful load.
   */
  private final ArrayList<BXCartSharedItem> loadedListItems;
  private String zipCodeString;
  private Subscription loadListSubscription;

  public CartSharedListPresenter(CartSharedManager cartSharedManager, UserManager userManager, ClientConfigProvider configProvider, StringFetcher fetcher) {
    this.cartSharedManager = cartSharedManager;
    this.userManager = userManager;
    this.configProvider = configProvider;
    this.fetcher = fetcher;
    this.loadedListItems = new ArrayList<BXCartSharedItem>();
  }

  @Override
  protected void onTakeView(final View v) {

    // Reloading on every attach refreshes the list whenever the screen is shown.
    reload();
  }

  public ArrayList<BXCartSharedItem> getListItems() {
    return loadedListItems;
  }

  @Override
  protected void onDropView() {

  }

  public void reload() {
    if (!hasView()) {
      return;
    }

    if (loadListSubscription != null) {
      loadListSubscription.unsubscribe();
      loadListSubscription = null;
    }

    load();
  }

  private void load() {
    if (loadListSubscription != null) {
      // already loading it
      return;
    }

    if (!hasView()) {
      return;
    }

    // hasView was just checked, so this is always non-null; the view is captured at request time
    // and the callbacks update that same view.
    final View view = hasView() ? getView() : null;
    if (view != null) {
      view.showLoadingProgress(true);
    }

    // The handle is assigned so load and reload can detect and cancel the in-flight request, and
    // it is reset to null on completion or error.
    unsubscribeOnDestroy(loadListSubscription = cartSharedManager.getCartSharedListAll(0, 40)
      .compose(Observables.<ArrayList<BXCartSharedItem>>ioToMainThread())
      .subscribe(new StubObserver<ArrayList<BXCartSharedItem>>() {
        @Override
        public void onCompleted() {
          loadListSubscription = null;
          if (view != null) {
            view.showLoadingProgress(false);
          }
        }

        @Override
        public void onError(Throwable e) {
          // The error message is logged before the view is told.
          Log.e("CartSharedListPresenter", "error: " + e.getMessage());
          loadListSubscription = null;
          if (view != null) {
            view.showLoadingProgress(false);
          }
          showError(e);
        }

        @Override
        public void onNext(ArrayList<BXCartSharedItem> cartSharedList) {
          showListItems(cartSharedList);
        }
      }));
  }

  private void showError(Throwable e) {
    if (!hasView()) {
      return;
    }

    final View view = getView();

    view.showLoadingError(fetcher.getString(R.string.pdp_error_generic), true);
  }

  private void showListItems(ArrayList<BXCartSharedItem> listItems) {
    // Contents are replaced, not appended, so an empty result empties the list.
    loadedListItems.clear();
    loadedListItems.addAll(listItems);

    if (hasView()) {
      View view = getView();
      view.showListItems(listItems);
      view.showLoadingProgress(false);
    }
  }

  public interface View {
    void showLoadingProgress(boolean show);

    void showListItems(ArrayList<BXCartSharedItem> listItems);

    void showLoadingError(String e, boolean showDialog);
  }
}
