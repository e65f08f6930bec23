/*
 * Coordinates the cart: at login it merges or rejects the user's server cart against the local
 * one, pushes the local cart to the server when needed, trims carts that miss their minimums,
 * reports sample limits from client config, and exposes cart updates and the verified cart. It
 * listens on the application event bus from construction on, copying the cart token and server
 * cart into the CartUpdater when a user is refreshed or retrieved, and asking UserManager for a
 * fresh user when a realtime snapshot for the current cart carries a different token.
 */
package com.beltanix.cart;

import com.beltanix.BXApplication;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.user.BXUser;
import com.beltanix.realtimedatabase.RealtimeDatabaseEvents;
import com.beltanix.realtimedatabase.RealtimeDatabaseManager;
import com.beltanix.realtimedatabase.RealtimeDatabaseStateHash;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.google.firebase.database.DatabaseReference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public final class CartManager {

  private final CartUpdater cartUpdater;
  private final CartRepository repo;
  private final ServerCartSyncService syncService;
  private final CartVerifier cartVerifier;
  private final CartGenerator cartGenerator;
  private final ClientConfigProvider configProvider;
  private final UserManager userManager;
  private final RealtimeDatabaseManager realtimeDatabaseManager;
  private final DeliveryTimeManager deliveryTimeManager;
  private final EventBus eventBus;

  @Inject CartManager(CartUpdater cartUpdater, CartRepository repo, ServerCartSyncService syncService,
      UnavailableVariantsCleaner unavailableVariantsCleaner, CartVerifier cartVerifier,
      CartGenerator cartGenerator, ClientConfigProvider configProvider, UserManager userManager,
      RealtimeDatabaseManager realtimeDatabaseManager, DeliveryTimeManager deliveryTimeManager) {
    this.cartUpdater = cartUpdater;
    this.repo = repo;
    this.syncService = syncService;
    this.cartVerifier = cartVerifier;
    this.cartGenerator = cartGenerator;
    this.configProvider = configProvider;
    this.userManager = userManager;
    this.realtimeDatabaseManager = realtimeDatabaseManager;
    this.deliveryTimeManager = deliveryTimeManager;

    // The cleaner is only activated here; no reference to it is kept.
    unavailableVariantsCleaner.activate();

    eventBus = BXApplication.getInstance().getEventBus();
    // Registering in the constructor means the handlers below receive events as soon as the
    // singleton is built.
    eventBus.register(this);
  }

  /**
   Closure to be put in origin chain.
   It expects the user to have been just logged in.
   If both the user profile and the local cart contain items, it will throw a
   #{@link com.beltanix.cart.CartMismatchException}.
   <p/>
   Otherwise the user profile contents are added to the local cart and, if the local cart
   is not empty, the server is synced with the local cart. Sync errors are silenced.
   */
  public Func1<BXUser, BXUser> validateCartOnUserLogin() {
    return validateCartOnUserLogin(true);
  }

  /**
   @param silenceSyncErrors True: will keep the cart in unsynced state
   (but having the content of the current local cart).
   False: a failed sync is propagated as a {@link CartSyncException}.
   */
  public Func1<BXUser, BXUser> validateCartOnUserLogin(final boolean silenceSyncErrors) {
    return new Func1<BXUser, BXUser>() {
      @Override public BXUser call(BXUser user) {
        // Both checks are taken before anything is added, so empty describes the local cart as it
        // was on entry.
        boolean userHasNoItems = !user.hasItemsInCart();
        boolean empty = repo.getCart().isEmpty();

        ArrayList<BXCartVariant> cartVariants = user.getCart().getCartVariants();
        // Example: a local cart with 2 items and a user with none adds nothing and pushes the 2
        // items to the server; an empty local cart and a user with 3 items copies the 3 locally
        // with no push; both non-empty throws.
        if (userHasNoItems || empty) {
          repo.addVariantQuantity(cartVariants); // If empty, no-op.
          if (!empty) replaceServerCartWithLocal(silenceSyncErrors);
        } else {
          // The exception carries the user's server variants so resolveError can merge them later.
          throw new CartMismatchException(cartVariants);
        }

        return user;
      }
    };
  }

  public Observable<Boolean> resolveError(final CartMismatchException e,
      final CartMismatchException.ResolutionStrategy strategy) {
    // Nulls are rejected at call time, before the Observable exists, not through onError.
    if (e == null || strategy == null) throw new NullPointerException();

    // Work runs only on subscription; a CartSyncException from the sync reaches subscribers
    // through onError, since sync errors are never silenced here.
    return Observable.fromCallable(new Callable<Boolean>() {
      @Override public Boolean call() {
        ArrayList<BXCartVariant> newCart = e.newCart;

        // Merge adds the server variants to the local cart before pushing; UseCurrent pushes the
        // local cart as it is.
        if (strategy == CartMismatchException.ResolutionStrategy.Merge) {
          repo.addVariantQuantity(newCart);
          replaceServerCartWithLocal(false);
        } else if (strategy == CartMismatchException.ResolutionStrategy.UseCurrent) {
          replaceServerCartWithLocal(false);
        }

        return true;
      }
    });
  }

  private void replaceServerCartWithLocal(boolean silenceSyncErrors) {
    try {
      // The cart token is stored only after the sync call returns, so a failed sync leaves the
      // previous token in place.
      String cartToken = syncService.replaceCartAndTokenAndWait(repo.getCartAsList()).getCartToken();
      cartUpdater.setCartToken(cartToken);
    } catch (Throwable e) {
      if (!silenceSyncErrors)
        throw new CartSyncException(e);
    }
  }

  /**
   Remove all the items in the carts that do not meet the minimum.
   */
  public void clearCartsWithNoMinOrderMet() {
    // Both checks read this one snapshot, so removing the express variants does not change the
    // wholesale decision.
    final Cart cart = cartGenerator.latest();

    // Clear express cart
    if (!cart.canCheckoutExpress()) {
      cartUpdater.remove(cart.express().variants());
    }

    // Clear wholesale cart
    if (!cart.canCheckoutWholesale()) {
      cartUpdater.remove(cart.wholesale().variants());
    }
  }

  /**
   * Clears just the express cart if it has items in it.
   */
  public void clearExpressCart() {
    final Cart cart = cartGenerator.latest();
    if(!cart.express().isEmpty()) {
      cartUpdater.remove(cart.express().variants());
    }
  }

  public int numSamplesInCart() {
    return cartGenerator.latest().getNumSamples();
  }

  public void regenerateCart() {
    cartGenerator.refreshCart();
  }

  public int maxSamples() {
    BXClientConfig latestConfig = configProvider.getLatestConfig();
    // Zero is returned when config or membership is missing or samples are hidden, so callers see
    // no room for samples.
    if (latestConfig != null && latestConfig.getMembership() != null &&
        latestConfig.getMembership().isDisplaySamplesOnClient()) {
      return latestConfig.getMembership().getMaxCountOfSamplesAddToCart();
    }
    return 0;
  }

  public boolean cartHasOrExceedsSampleMaximum() {
    BXClientConfig latestConfig = configProvider.getLatestConfig();
    // Missing config, missing membership or hidden samples all count as reaching the maximum;
    // otherwise, with a maximum of 3, 3 samples gives true and 2 gives false.
    return latestConfig == null || latestConfig.getMembership() == null ||
        !latestConfig.getMembership().isDisplaySamplesOnClient() || numSamplesInCart() >= maxSamples();
  }

  public boolean cartHasVariantId(String variantId) {
    return cartGenerator.latest().getVariantQuantity(variantId) > 0;
  }

  public CartObservable cartUpdates() {
    // Each call builds a new CartObservable over the generator's update stream.
    return new CartObservable(cartGenerator.updates(), deliveryTimeManager);
  }

  public CartUpdater cartUpdater() {
    return cartUpdater;
  }

  public CartVerifier cartVerifier() {
    return cartVerifier;
  }

  public Cart latestCart() {
    return cartGenerator.latest();
  }

  public VerifiedCart verifiedCartForCheckout() {
    VerifiedCart cart = cartVerifier.verifiedCart();
    // Throws rather than returning an unusable cart, so callers reaching checkout must be prepared
    // for IllegalStateException.
    if (!cart.canBeUsedForCheckout) {
      throw new IllegalStateException("No verified cart found.");
    }
    return cart;
  }

  /**
   * EventBus finds this handler by its onEventMainThread name and calls it on the main thread; the
   * token is set before the server variants replace the local cart.
   */
  public void onEventMainThread(UserEvents.UserRefresh event) {
    if (event.user.getCartToken() != null) {
      cartUpdater.setCartToken(event.user.getCartToken());
    }
    if (event.user.getCart() != null && event.user.getCart().getCartVariants() != null) {
      cartUpdater.replaceLocalWithServerCart(event.user.getCart().getCartVariants());
    }
  }

  /**
   * Handled exactly like UserRefresh.
   */
  public void onEventMainThread(UserEvents.UserRetrieve event) {
    if (event.user.getCartToken() != null) {
      cartUpdater.setCartToken(event.user.getCartToken());
    }
    if (event.user.getCart() != null && event.user.getCart().getCartVariants() != null) {
      cartUpdater.replaceLocalWithServerCart(event.user.getCart().getCartVariants());
    }
  }

  /**
   * With the onEvent name, EventBus calls this on the posting thread. Each guard returns silently,
   * so only a snapshot whose reference path contains the current user's cart listener path and
   * holds a non-empty token gets past them.
   */
  public void onEvent(RealtimeDatabaseEvents.SnapshotNew snapshotNew) {
    if (!RealtimeDatabaseManager.APP_ACTIVE) {
      return;
    }
    if (snapshotNew == null || snapshotNew.snapshot == null) {
      return;
    }
    BXUser user = userManager.loggedInUser();
    if (user == null || BXStringUtils.isNullOrEmpty(user.getId()) ||
        user.getCart() == null || BXStringUtils.isNullOrEmpty(user.getCart().getId())) {
      return;
    }
    final String cartId = user.getCart().getId();
    final String requiredPath = realtimeDatabaseManager.getCartListenerPathWithId(cartId);
    DatabaseReference dbRef = snapshotNew.snapshot.getRef();
    if (dbRef == null || BXStringUtils.isNullOrEmpty(dbRef.toString())) {
      return;
    }
    if (!dbRef.toString().contains(requiredPath)) {
      return;
    }
    RealtimeDatabaseStateHash stateHash = snapshotNew.snapshot.getValue(RealtimeDatabaseStateHash.class);
    if (stateHash == null || BXStringUtils.isNullOrEmpty(stateHash.getToken())) {
      return;
    }
    final String newHash = stateHash.getToken();
    String currentHash = null;
    if (cartUpdater != null) {
      currentHash = cartUpdater.getCartToken();
    }
    // Don't fetch the user if the cart tokens match
    if (!newHash.equals(currentHash)) {
      // A null current token never equals the non-empty new token, so a missing local token always
      // triggers a refresh.
      userManager.refreshUser();
    }
  }
}
