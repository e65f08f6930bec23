/*
 * Verifies the cart against the server and keeps the last verified result for readers. verifyCart
 * may first sync the cart through CartUpdater, then sends the variants and warehouse ids to
 * CartService.verify. It maps the response with CartVerifyTransformation, turns a no-address error
 * into a fixed failure value, and finally runs saveServerCartWithUpdater, which rewrites the local
 * cart from the server cart and stores a VerifiedCart. That stored value is shared state guarded
 * by this instance's monitor. VerificationRequest and its Builder carry the inputs.
 */
package com.beltanix.cart;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.BaseData;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.network.request.type.BXCartRequestAccessType;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton public final class CartVerifier {
  /**
   * A verify error with this code is turned into NO_ADDRESS_FAILURE instead of being passed to the
   * subscriber.
   */
  private static final int ERROR_CODE_VERIFY_NO_ADDRESS = 9;

  /**
   * Sentinel recognised by identity in saveServerCartWithUpdater; it is built with every flag
   * false and no response data, so it must never reach replaceLocalCartWithVerified.
   */
  private static final CartVerification NO_ADDRESS_FAILURE = //
      new CartVerification(false, false, false, null, null, false, null, null, null);

  /**
   * Reassigned only inside blocks synchronized on this instance, and read through the synchronized
   * verifiedCart().
   */
  private VerifiedCart verifiedCart = VerifiedCart.EMPTY;
  private final CartService service;
  private final CartUpdater cartUpdater;
  private final CartGenerator cartGenerator;
  private final UserManager userManager;
  private final BXWarehouseManager warehouseManager;
  private final GooglePayManager googlePayManager;
    
  @Inject CartVerifier(CartService service, CartUpdater cartUpdater, CartGenerator cartGenerator,
      UserManager userManager, BXWarehouseManager warehouseManager, GooglePayManager googlePayManager) {
    this.service = service;
    this.cartUpdater = cartUpdater;
    this.cartGenerator = cartGenerator;
    this.userManager = userManager;
    this.warehouseManager = warehouseManager;
    this.googlePayManager = googlePayManager;
  }

  /**
   * Last step of every verify chain; it passes the verification on unchanged and, under the
   * instance lock, updates the local cart and verifiedCart together so readers never see one
   * without the other.
   */
  private final Func1<CartVerification, CartVerification> saveServerCartWithUpdater =
      new Func1<CartVerification, CartVerification>() {
        @Override public CartVerification call(CartVerification verification) {
          synchronized (CartVerifier.this) {
            // With issues, the cached result is reset to EMPTY, but the local cart is still
            // overwritten with the server's variants.
            if (verification.hasIssues()) {
              verifiedCart = VerifiedCart.EMPTY;
              replaceLocalCartWithVerified(verification);
              return verification;
            }

            Cart cart;

            // Only the no-address sentinel counts as not verified, and it is checked before any
            // cartData access.
            final boolean didVerifyAgainstServer = verification != NO_ADDRESS_FAILURE;
            if (didVerifyAgainstServer) {
              // The updated local cart returned by CartUpdater is turned into a Cart by the
              // generator.
              cart = cartGenerator.generate(replaceLocalCartWithVerified(verification));
            } else {
              // We didn't verify against the server so just return the latest user updated cart.
              cart = cartGenerator.latest();
            }

            // The didVerifyAgainstServer flag is stored with the cart, so readers can tell a
            // no-address fallback from a server check.
            verifiedCart = new VerifiedCart(cart, true, didVerifyAgainstServer);
            return verification;
          }
        }
      };

  /**
   * Replaces the local cart with the variants of the verified server cart.
   *
   * Returns the locally updated cart.
   */
  private CartRepository.Cart replaceLocalCartWithVerified(CartVerification verification) {
    // Needs real response data with a serverCart; the sentinel has none, so callers must keep it
    // away from here.
    ArrayList<BXCartVariant> variants = verification.cartData().serverCart.getCartVariants();
    return cartUpdater.replaceWithVerifiedCart(variants);
  }

  /**
   * Uses the same monitor as saveServerCartWithUpdater, so a reader gets either the previous value
   * or the newly stored one.
   */
  public synchronized VerifiedCart verifiedCart() {
    return verifiedCart;
  }

  public Observable<CartVerification> verifyCart(final VerificationRequest request) {
    // A request that carries a Cart is synced first; a request built from variants alone goes
    // straight to the server.
    if (request.syncCart()) {
      return verifyCartAfterSync(request);
    }
    return verifyCartWithoutSync(request);
  }

  private Observable<CartVerification> verifyCartAfterSync(final VerificationRequest request) {
    // The synced cart is put into a copy of the request, and build() then recomputes the variants,
    // free-shipping flags and warehouse ids from that cart.
    return cartUpdater.sync().flatMap(new Func1<Cart, Observable<CartVerification>>() {
      @Override public Observable<CartVerification> call(Cart cart) {
        VerificationRequest mergedRequest = request.buildUpon().cart(cart).build();
        return verifyCartWithoutSync(mergedRequest);
      }
    });
  }

  private Observable<CartVerification> verifyCartWithoutSync(VerificationRequest request) {
    BXCartRequestAccessType accessType = BXCartRequestAccessType.forVariants(request.variants);
    accessType.addWarehouseIdsToCheck(request.warehouseIds);

    Observable<BaseData<VerifyCartResponse>> cart = service.verify(accessType);

    // onErrorResumeNext comes after the transformation, so it also catches errors thrown while
    // mapping, and before the save step, so the sentinel is saved too. For example, error code 9
    // stores cartGenerator.latest() with didVerifyAgainstServer false, while any other error
    // reaches the subscriber and leaves verifiedCart unchanged.
    return cart.map(new CartVerifyTransformation(userManager, warehouseManager, cartGenerator, request))
        .onErrorResumeNext(new Func1<Throwable, Observable<CartVerification>>() {
          @Override public Observable<CartVerification> call(Throwable throwable) {
            if (BXNetworkUtil.parseErrorMessage(throwable).getErrorCode() == ERROR_CODE_VERIFY_NO_ADDRESS) {
              return Observable.just(NO_ADDRESS_FAILURE);
            }
            return Observable.error(throwable);
          }
        })
        .map(saveServerCartWithUpdater);
  }

  /**
   * Inputs for a single verification, created only through Builder.build().
   */
  public static final class VerificationRequest {
    public static Builder newBuilder() {
      return new Builder();
    }

    public final boolean inCheckout;
    public final boolean qualifiesForFreeShipping;
    public final boolean qualifiesForFreeDelivery;
    public final List<BXCartVariant> variants;
    public final List<String> warehouseIds;
    public final Cart cart;

    VerificationRequest(Builder builder) {
      inCheckout = builder.inCheckout;
      qualifiesForFreeShipping = builder.qualifiesForFreeShipping;
      qualifiesForFreeDelivery = builder.qualifiesForFreeDelivery;
      // build() makes sure both lists are non-null before this constructor runs.
      variants = Collections.unmodifiableList(builder.variants);
      warehouseIds = Collections.unmodifiableList(builder.warehouseIds);
      cart = builder.cart;
    }

    /**
     * Having a cart is what makes verifyCart sync before verifying.
     */
    public boolean syncCart() {
      return cart != null;
    }

    /**
     * Used by CartVerifyTransformation when deciding NoLongerFreeShipping, and always false for a
     * request without a cart.
     */
    public boolean verifyWholesaleShippingCosts() {
      return cart != null && !cart.wholesale().isEmpty();
    }

    public boolean verifyExpressDeliveryCosts() {
      return cart != null && !cart.express().isEmpty();
    }

    public static VerificationRequest forCart(Cart cart) {
      return newBuilder().cart(cart).build();
    }

    /** Generate a builder from this request and prototype it. */
    public Builder buildUpon() {
      // Copies every field including cart, so the new request syncs again if this one did.
      return newBuilder().fromPrototype(this);
    }

    public static class Builder {
      boolean inCheckout;
      Cart cart;
      List<BXCartVariant> variants;
      boolean qualifiesForFreeShipping;
      boolean qualifiesForFreeDelivery;
      List<String> warehouseIds;

      /** Set whether you are currently in the checkout process. */
      public Builder inCheckout(boolean inCheckout) {
        this.inCheckout = inCheckout;
        return this;
      }

      /** If set then the cart will be synced before the verify is performed. */
      public Builder cart(Cart cart) {
        // Also replaces the variants with the cart's own, reusing the existing list if there is
        // one; a null cart throws here because cart.variants() is called on it.
        this.cart = cart;
        if (variants == null) {
          variants = new ArrayList<BXCartVariant>(cart.variants());
        } else {
          variants.clear();
          variants.addAll(cart.variants());
        }
        return this;
      }

      /**
       * Set the variants to be verified. This is required. A new list will be created to store a
       * copy.
       *
       * If a cart was previously set it will be cleared.
       */
      public Builder variants(List<BXCartVariant> variants) {
        // Copies the caller's list, and clears any cart so the request skips syncing.
        if (this.variants == null) {
          this.variants = new ArrayList<BXCartVariant>(variants);
        } else {
          this.variants.clear();
          this.variants.addAll(variants);
        }
        cart = null;
        return this;
      }

      /** Sets whether wholesale delivery costs qualify for free shipping. */
      public Builder qualifiesForFreeShipping(boolean qualifiesForFreeShipping) {
        this.qualifiesForFreeShipping = qualifiesForFreeShipping;
        return this;
      }

      /** Sets whether express delivery costs qualify for free delivery. */
      public Builder qualifiesForFreeDelivery(boolean qualifiesForFreeDelivery) {
        this.qualifiesForFreeDelivery = qualifiesForFreeDelivery;
        return this;
      }

      /** Add an additional warehouse id to verify. */
      public Builder addWarehoiseIdToVerify(String warehouseId) {
        // Null or empty ids are ignored, and the list is only created once the first valid id
        // arrives.
        if (warehouseId != null && !warehouseId.isEmpty()) {
          if (warehouseIds == null) {
            warehouseIds = new ArrayList<String>(1);
          }
          warehouseIds.add(warehouseId);
        }
        return this;
      }

      /** Prototype the request with the values of a previously set one. */
      public Builder fromPrototype(VerificationRequest prototype) {
        inCheckout = prototype.inCheckout;
        qualifiesForFreeShipping = prototype.qualifiesForFreeShipping;
        qualifiesForFreeDelivery = prototype.qualifiesForFreeDelivery;
        // New lists are made so that edits on this builder do not change the prototype's lists.
        variants = new ArrayList<BXCartVariant>(prototype.variants);
        cart = prototype.cart;
        warehouseIds = new ArrayList<String>(prototype.warehouseIds);
        return this;
      }

      /** Build the request. */
      public VerificationRequest build() {
        // With a cart, both qualifies flags are taken from the cart, overriding any set earlier. A
        // mixed cart that can check out only one part replaces warehouseIds with that single
        // warehouse, discarding any ids added before.
        if (cart != null) {
          qualifiesForFreeShipping = cart.wholesale().qualifiesForFreeShipping();
          qualifiesForFreeDelivery = cart.express().qualifiesForFreeDelivery();

          if (cart.canCheckoutOnlyOneOfMixedCart()) {
            warehouseIds = Collections.singletonList(cart.singleOfMixedCartCheckoutWarehouseId());
          }
        }

        // Either variants(...) or cart(...) must have been called first.
        if (variants == null) {
          throw new IllegalStateException("variants == null");
        }
        // No warehouse ids becomes an empty list, so the request never holds null.
        if (warehouseIds == null) {
          warehouseIds = Collections.emptyList();
        }
        return new VerificationRequest(this);
      }
    }
  }
}
