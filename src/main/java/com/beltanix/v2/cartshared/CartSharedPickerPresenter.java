/*
 * Builds the option list for a cart shared picker: a top entry for the current cart shared or a
 * plain cart label, then the new and manage labels, then the cart label again when a named cart
 * shared is current, then recent cart shareds other than the current one. reload rebuilds this
 * list synchronously from the manager and the last fetched list. refreshOptions fetches the list,
 * keeps its recent subset, rebuilds, and pushes the options to the view. While a view is attached
 * the presenter is registered on the event bus, and a refresh event rebuilds the list and shows
 * the first option as active.
 */
package com.beltanix.v2.cartshared;

import android.content.Context;
import android.util.Log;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.v2.ViewPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public final class CartSharedPickerPresenter extends ViewPresenter<CartSharedPickerPresenter.View> {

  private final CartSharedManager cartSharedManager;
  private final List<Object> loadedOptions;
  private final EventBus bus;
  private Subscription optionsRequest;
  private ArrayList<BXCartSharedItem> lastCartSharedList;
  /**
   * First option from the last rebuild, shown as the active label by setActiveOption.
   */
  private Object topOption;

  public CartSharedPickerPresenter(CartSharedManager cartSharedManager, EventBus bus) {
    this.cartSharedManager = cartSharedManager;
    this.bus = bus;
    this.loadedOptions = new ArrayList<Object>(1);
    this.topOption = null;
    // Builds the options at construction; reload always adds at least three entries.
    reload();
  }


  @Override
  protected void onTakeView(final View v) {
    // Registered here and unregistered in onDropView, so bus events reach this presenter only
    // while a view is attached.
    bus.register(CartSharedPickerPresenter.this);
    if (hasAnyOptions()) {
      v.showOptions(loadedOptions);
      v.showLoadingProgress(false);
    } else {
      v.showLoadingProgress(true);
      reload();
    }
  }

  public void setActiveOption(Object option) {
    if (!hasView()) return;
    // The picked option is set, but the displayed active label stays the top option.
    getView().setActiveOption(option);
    getView().showActiveOption(topOption);
  }

  private void reload() {
    loadedOptions.clear();

    BXApplication bxApp = BXApplication.getInstance();
    Context context = bxApp.getApplicationContext();
    String cartLabel = context.getString(R.string.cartshared_picker_cart);
    String newLabel = context.getString(R.string.cartshared_picker_new);
    String manageLabel = context.getString(R.string.cartshared_picker_manage);

    CartShared currentCartShared = cartSharedManager.getCartShared();

    // Example: a named current cart shared C and recent list [A, C, B] give [C's item, new,
    // manage, cart, A, B], since C is skipped by the token check.
    if (currentCartShared != null && currentCartShared.getName() != null) {
      loadedOptions.add(currentCartShared.toListItem());
    } else {
      loadedOptions.add(cartLabel);
    }
    topOption = loadedOptions.get(0);

    loadedOptions.add(newLabel);
    loadedOptions.add(manageLabel);

    if (currentCartShared != null && currentCartShared.getName() != null) {
      loadedOptions.add(cartLabel);
    }

    if (lastCartSharedList != null && lastCartSharedList.size() > 0) {

      for (int i = 0; i < lastCartSharedList.size(); i++) {
        BXCartSharedItem cartShared = lastCartSharedList.get(i);
        if (cartSharedManager.isCurrentCartSharedToken(cartShared.getToken())) {
          continue;
        }
        loadedOptions.add(lastCartSharedList.get(i));
      }
    }
  }

  public void refreshOptions() {
    // The subscription is not stored, so each call starts an independent request that cannot be
    // cancelled here.
    cartSharedManager.getCartSharedListAll(0, 40)
            .compose(Observables.<ArrayList<BXCartSharedItem>>ioToMainThread())
            .subscribe(new StubObserver<ArrayList<BXCartSharedItem>>() {
              @Override
              public void onError(Throwable e) {
                Log.e("CartSharedPicker", "error: " + e.getMessage());
              }

              @Override
              public void onNext(ArrayList<BXCartSharedItem> cartSharedItems) {
                if (cartSharedItems != null) {
                  // Only the recent subset is kept; a null result leaves the options unchanged but
                  // still logs completion.
                  ArrayList<BXCartSharedItem> recentCartShareds = cartSharedManager.recentListFromRawList(cartSharedItems);
                  lastCartSharedList = recentCartShareds;
                  reload();
                  if (hasView()) {
                    getView().showLoadingProgress(false);
                    getView().showOptions(loadedOptions);
                  }
                }
                Log.d("CartSharedPicker", "completed option get");
              }
            });
  }

  private boolean hasAnyOptions() {
    return !loadedOptions.isEmpty();
  }

  @Override
  protected void onDropView() {
    bus.unregister(this);
  }

  public void onEventMainThread(CartSharedEvents.CartSharedRefresh event) {
    reload();

    // No view check is needed because events arrive only between bus registration and
    // unregistration.
    getView().showOptions(loadedOptions);
    getView().showActiveOption(loadedOptions.get(0));
  }

  public interface View {
    void showOptions(List<Object> items);

    void showLoadingProgress(boolean show);

    void setActiveOption(Object item);

    void showActiveOption(Object item);
  }
}
