/*
 * Checks a shared cart against the server and keeps the local copy in step. Callers build a
 * CartSharedVerificationRequest, from a CartShared or a bare variant list, and pass it to
 * verifyCart. verifyCart returns an Observable that calls the service and turns the reply into a
 * CartVerification. It swaps one server error code for a fixed result, then copies the server's
 * variants into the current shared cart when issues were found. The nested exception and message
 * types carry verification messages for display.
 */
package com.beltanix.cartshared;

import com.beltanix.cart.CartVerification;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.network.request.type.BXCartRequestAccessType;
import com.beltanix.network.retrofit.CartSharedService;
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

/**
 * Defines a support object for verifying the {@link CartShared}
 */
@Singleton
public final class CartSharedVerifier {
  /**
   * The only server error code verifyCart turns into a normal result instead of an error.
   */
  private static final int ERROR_CODE_VERIFY_NO_ADDRESS = 9;
  private static final CartVerification NO_ADDRESS_FAILURE = new CartVerification(
      false,
      false,
      false,
      null,
      null,
      false,
      null,
      null,
      null
  );

  private final CartSharedManager cartSharedManager;
  private final CartSharedService service;
  private final UserManager userManager;
  private final BXWarehouseManager warehouseManager;
  private final GooglePayManager googlePayManager;

  /**
   * Runs as the last step of verifyCart. Holding the verifier's lock makes two verifications that
   * finish together replace the current cart's variants one after the other. The verification
   * itself passes through unchanged.
   */
  private final Func1<CartVerification, CartVerification> saveServerCart = new Func1<CartVerification, CartVerification>() {
    @Override public CartVerification call(CartVerification verification) {
      synchronized (CartSharedVerifier.this) {
        // If there are issues with the Cart lets update our local copy with the server version
        if (verification.hasIssues()) {
          // The whole server variant list is handed over, not just the variants that differ.
          ArrayList<BXCartVariant> cartVariants = verification.cartData().serverCart.getCartVariants();
          // Now replace all those variants
          cartSharedManager.replaceVariantsInCurrentCartShared(cartVariants);
        }
        return verification;
      }
    }
  };

  @Inject
  CartSharedVerifier(
      CartSharedManager cartSharedManager,
      CartSharedService service,
      UserManager userManager,
      BXWarehouseManager warehouseManager,
      GooglePayManager googlePayManager
  ) {
    this.cartSharedManager = cartSharedManager;
    this.service = service;
    this.userManager = userManager;
    this.warehouseManager = warehouseManager;
    this.googlePayManager = googlePayManager;
  }

  private CartSharedVerifiedCart verifiedCart = CartSharedVerifiedCart.EMPTY;

  public Observable<CartVerification> verifyCart(final CartSharedVerificationRequest request) {
    // build() guarantees warehouseIds is non-null, though possibly empty.
    BXCartRequestAccessType accessType = BXCartRequestAccessType.forVariants(request.variants);
    accessType.addWarehouseIdsToCheck(request.warehouseIds);

    // request.token is null when the request was built from variants rather than a cart.
    return service.verifyCartShared(request.token, accessType)
        // Determining if the response has issues and parsing the return values
        .map(new CartSharedVerifyTransformation(userManager, warehouseManager, request))
        // If the verification failed due to no address then return the NO_ADDRESS_FAILURE object
        .onErrorResumeNext(new Func1<Throwable, Observable<CartVerification>>() {
          @Override public Observable<CartVerification> call(Throwable throwable) {
            if (BXNetworkUtil.parseErrorMessage(throwable).getErrorCode() == ERROR_CODE_VERIFY_NO_ADDRESS) {
              return Observable.just(NO_ADDRESS_FAILURE);
            }
            // Rethrowing keeps other failures on the error path, so saveServerCart never runs for
            // them.
            return Observable.error(throwable);
          }
        })
        // If there are issues, replace the local variants with the server's
        .map(saveServerCart);
  }

  /**
   * Fields are final and lists are exposed through unmodifiable wrappers; token is derived from
   * cart at construction, so only a cart-built request carries a token.
   */
  public static final class CartSharedVerificationRequest {
    public final boolean inCheckout;
    public final boolean qualifiesForFreeShipping;
    public final boolean qualifiesForFreeDelivery;
    public final List<BXCartVariant> variants;
    public final List<String> warehouseIds;
    public final CartShared cart;

    public final String token;

    CartSharedVerificationRequest(Builder builder) {
      this.inCheckout = builder.inCheckout;
      this.qualifiesForFreeShipping = builder.qualifiesForFreeShipping;
      this.qualifiesForFreeDelivery = builder.qualifiesForFreeDelivery;
      this.variants = Collections.unmodifiableList(builder.variants);
      this.warehouseIds = Collections.unmodifiableList(builder.warehouseIds);
      this.cart = builder.cart;
      this.token = null != builder.cart ? builder.cart.getToken() : null;
    }

    /**
     * @return true if the request was built from a {@link CartShared}, else false
     */
    public boolean syncCart() { return null != cart; }

    /**
     * Both checks are false for variants-only requests; with a cart, they depend on whether its
     * wholesale or express part is empty.
     */
    public boolean verifyWholesaleShippingCosts() {
      return null != cart && !cart.wholesale().isEmpty();
    }

    public boolean verifyExpressDeliveryCosts() {
      return null != cart && !cart.express().isEmpty();
    }

    /**
     * build() then replaces the free-shipping and free-delivery flags with the cart's own.
     */
    public static CartSharedVerificationRequest forCart(CartShared cart) {
      return newBuilder().cart(cart).build();
    }

    public static Builder newBuilder() {  return new Builder(); }

    /**
     * The new builder holds copies of this request's lists, so editing it leaves this request
     * unchanged.
     */
    public Builder buildUpon() { return new Builder().fromPrototype(this); }

    /**
     * cart and variants are linked: setting a cart copies its variants, and setting variants
     * clears the cart, so whichever is called last decides whether the request syncs a cart.
     */
    public static class Builder {
      boolean inCheckout;
      boolean qualifiesForFreeShipping;
      boolean qualifiesForFreeDelivery;
      List<BXCartVariant> variants;
      List<String> warehouseIds;
      CartShared cart;

      public Builder inCheckout(final boolean inCheckout) {
        this.inCheckout = inCheckout;
        return this;
      }

      public Builder cart(final CartShared cart) {
        this.cart = cart;
        if (null == this.variants) {
          this.variants = new ArrayList<>(cart.variants());
        } else {
          // Cleared first so variants from an earlier cart or variants() call do not linger.
          this.variants.clear();
          this.variants.addAll(cart.variants());
        }
        return this;
      }

      public Builder variants(final List<BXCartVariant> variants) {
        if (null == this.variants) {
          this.variants = new ArrayList<>(variants);
        } else {
          this.variants.clear();
          this.variants.addAll(variants);
        }
        // A variant list supersedes any cart, so the built request has a null cart and token, and
        // syncCart() returns false.
        this.cart = null;
        return this;
      }

      public Builder qualifiesForFreeShipping(final boolean qualifiesForFreeShipping) {
        this.qualifiesForFreeShipping = qualifiesForFreeShipping;
        return this;
      }

      public Builder qualifiesForFreeDelivery(final boolean qualifiesForFreeDelivery) {
        this.qualifiesForFreeDelivery = qualifiesForFreeDelivery;
        return this;
      }

      /**
       * Null and empty ids are dropped silently; duplicates are kept.
       */
      public Builder addWarehoiseIdToVerify(final String warehouseId) {
        if (null != warehouseId && !warehouseId.isEmpty()) {
          if (null == this.warehouseIds) {
            this.warehouseIds = new ArrayList<>(1);
          }
          this.warehouseIds.add(warehouseId);
        }
        return this;
      }

      public Builder fromPrototype(final CartSharedVerificationRequest prototype){
        this.inCheckout = prototype.inCheckout;
        this.qualifiesForFreeShipping = prototype.qualifiesForFreeShipping;
        this.qualifiesForFreeDelivery = prototype.qualifiesForFreeDelivery;
        this.variants = new ArrayList<>(prototype.variants);
        this.cart = prototype.cart;
        // prototype.warehouseIds is never null here, because build() substitutes an empty list.
        this.warehouseIds = new ArrayList<>(prototype.warehouseIds);

        return this;
      }

      public CartSharedVerificationRequest build() {
        // With a cart, the caller's shipping and delivery flags give way to the cart's. A cart
        // that can check out only one warehouse of a mixed cart restricts verification to that one
        // id. Example: ids A and B from addWarehoiseIdToVerify plus such a cart yield just the
        // cart's single id.
        if (null != this.cart) {
          this.qualifiesForFreeShipping = this.cart.wholesale().qualifiesForFreeShipping();
          this.qualifiesForFreeDelivery = this.cart.express().qualifiesForFreeDelivery();
          if (this.cart.canCheckoutOnlyOneOfMixedCart()) {
            this.warehouseIds = Collections.singletonList(this.cart.singleOfMixedCartCheckoutWarehouseId());
          }
        }
        // Neither cart() nor variants() was called, so there is nothing to verify.
        if (null == this.variants) {
          throw new IllegalStateException("variants == null");
        }
        if (null == this.warehouseIds) {
          this.warehouseIds = Collections.emptyList();
        }
        return new CartSharedVerificationRequest(this);
      }
    }


  }

  /**
   * What a shared-cart verification reports to the screen that started it: one message per issue
   * found. {@link CartVerification} is one.
   */
  public interface CartSharedVerificationResponse {
    List<CartSharedVerificationException.Message> getMessageList();
  }

  /**
   * Raised when a verification reports an error message; it carries the messages to show.
   */
  public static final class CartSharedVerificationException extends RuntimeException {
    private final List<Message> messageList;

    public CartSharedVerificationException(List<Message> messageList) {
      // The first message's text becomes the exception message; an empty list gives a null
      // message.
      super(messageList.isEmpty() ? null : messageList.get(0).getMessage());
      this.messageList = messageList;
    }

    public List<Message> getMessageList() {
      return messageList;
    }

    /**
     * One verification message, with the variant or the product it is about when there is one.
     * An error message blocks the checkout.
     */
    public static final class Message {
      private final String message;
      private final boolean error;
      private final BXVariant variant;
      private final BXProductListEntity product;

      public Message(String message, boolean error, BXVariant variant, BXProductListEntity product) {
        this.message = message;
        this.error = error;
        this.variant = variant;
        this.product = product;
      }

      public String getMessage() {
        return message;
      }

      public boolean isError() {
        return error;
      }

      public BXVariant getVariant() {
        return variant;
      }

      /**
       * The list entry of the product the message is about, when it is about a whole product.
       */
      public BXProductListEntity getProduct() {
        return product;
      }
    }
  }
}
