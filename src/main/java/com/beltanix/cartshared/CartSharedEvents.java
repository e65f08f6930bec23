/*
 * Supplies the events exchanged about shared-cart state: each static factory constructs one small
 * final event class. Those classes have package-private constructors, so code outside this package
 * can obtain events only through the factories. Events come in three shapes: markers with no
 * fields, told apart by class alone; carriers of the affected CartShared, plus a scenario string
 * for the not-accessible case; and carriers of a token or an exit reason. Every field is final and
 * assigned once in its constructor.
 */
package com.beltanix.cartshared;

/**
 * Defines the events related to
 * {@link com.beltanix.model.cartshared.BXCartShared}
 */
public final class CartSharedEvents {
  /**
   * Private so the class serves only as a holder of factories and nested event types.
   */
  private CartSharedEvents() {}

  public static CartSharedRefresh cartSharedRefresh(CartShared cartShared) {
    return new CartSharedRefresh(cartShared);
  }

  /**
   * Builds an enter request whose token is read from the given cart at construction; a null cart
   * yields a request with both fields null.
   */
  public static CartSharedEnterRequest cartSharedEnterRequest(CartShared cartShared) {
    return new CartSharedEnterRequest(cartShared);
  }

  /**
   * Overload for when only a token is at hand; the request's cartShared stays null, so handlers of
   * this form must read token rather than cartShared.
   */
  public static CartSharedEnterRequest cartSharedEnterRequest(String token) {
    return new CartSharedEnterRequest(token);
  }

  public static CartSharedEnterCompleted cartSharedEnterCompleted(CartShared cartShared) {
    return new CartSharedEnterCompleted(cartShared);
  }

  public static CartSharedExitRequest cartSharedExitRequest() {
    return new CartSharedExitRequest();
  }

  /**
   * reasonOption is passed through unchecked; no range or meaning is enforced here.
   */
  public static CartSharedExitCompleted cartSharedExitCompleted(int reasonOption) {
    return new CartSharedExitCompleted(reasonOption);
  }

  public static CartSharedNewRequest cartSharedNewRequest() {
    return new CartSharedNewRequest();
  }

  public static CartSharedNewCompleted cartSharedNewCompleted(CartShared cartShared) {
    return new CartSharedNewCompleted(cartShared);
  }

  public static CartSharedJoinRequest cartSharedJoinRequest(String token) {
    return new CartSharedJoinRequest(token);
  }

  public static CartSharedJoinDeclined cartSharedJoinDeclined() {
    return new CartSharedJoinDeclined();
  }

  public static CartSharedJoinCompleted cartSharedJoinCompleted(CartShared cartShared) {
    return new CartSharedJoinCompleted(cartShared);
  }

  public static CartSharedEditCompleted cartSharedEditCompleted(CartShared cartShared) {
    return new CartSharedEditCompleted(cartShared);
  }

  public static CartSharedUnlockRequest cartSharedUnlockRequest() {
    return new CartSharedUnlockRequest();
  }

  public static CartSharedListDisplay cartSharedListDisplay() {
    return new CartSharedListDisplay();
  }

  public static CartSharedShopRequest cartSharedShopRequest() {
    return new CartSharedShopRequest();
  }

  public static CartSharedShareRequest cartSharedShareRequest() {
    return new CartSharedShareRequest();
  }

  public static CartSharedCheckoutDisplay cartSharedCheckoutDisplay() {
    return new CartSharedCheckoutDisplay();
  }

  public static CartSharedDeletedCurrent cartSharedDeletedCurrent() {
    return new CartSharedDeletedCurrent();
  }

  public static CartSharedVersionRequest cartSharedVersionRequest() {
    return new CartSharedVersionRequest();
  }

  public static CartSharedAddressChanged cartSharedAddressChanged() {
    return new CartSharedAddressChanged();
  }

  /**
   * Both arguments are stored as given, with no null check on either.
   */
  public static CartSharedNotAccessible cartSharedNotAccessible(CartShared cartShared, String scenario) {
    return new CartSharedNotAccessible(cartShared, scenario);
  }

  public static final class CartSharedNotAccessible {
    public final CartShared cartShared;
    public final String scenario;

    CartSharedNotAccessible(CartShared cartShared, String scenario) {
      this.cartShared = cartShared;
      this.scenario = scenario;
    }
  }

  /**
   * This and the field-less classes down to CartSharedUnlockRequest are pure signals: listeners
   * distinguish them by class, and each factory call returns a new instance, not a shared one.
   */
  public static final class CartSharedAddressChanged {
    CartSharedAddressChanged() {}
  }
  public static final class CartSharedVersionRequest {
    CartSharedVersionRequest() {}
  }
  public static final class CartSharedDeletedCurrent {
    CartSharedDeletedCurrent() {}
  }
  public static final class CartSharedCheckoutDisplay {
    CartSharedCheckoutDisplay() {}
  }
  public static final class CartSharedShareRequest {
    CartSharedShareRequest() {}
  }
  public static final class CartSharedShopRequest {
    CartSharedShopRequest() {}
  }
  public static final class CartSharedListDisplay {
    CartSharedListDisplay() {}
  }
  public static final class CartSharedUnlockRequest {
    CartSharedUnlockRequest() {}
  }

  public static final class CartSharedEditCompleted {
    public final CartShared cartShared;

    CartSharedEditCompleted(CartShared cartShared) {
      this.cartShared = cartShared;
    }
  }

  public static final class CartSharedJoinCompleted {
    public final CartShared cartShared;

    CartSharedJoinCompleted(CartShared cartShared) {
      this.cartShared = cartShared;
    }
  }

  public static final class CartSharedJoinDeclined {
    CartSharedJoinDeclined() {}
  }

  /**
   * The token is stored unvalidated.
   */
  public static final class CartSharedJoinRequest {
    public final String token;

    CartSharedJoinRequest(String token) {
      this.token = token;
    }
  }

  public static final class CartSharedNewCompleted {
    public final CartShared cartShared;

    CartSharedNewCompleted(CartShared cartShared) {
      this.cartShared = cartShared;
    }
  }

  public static final class CartSharedNewRequest {
    CartSharedNewRequest() {}
  }

  public static final class CartSharedExitCompleted {
    public final int reasonOption;

    CartSharedExitCompleted(int reasonOption) {
      this.reasonOption = reasonOption;
    }
  }

  public static final class CartSharedExitRequest {
    CartSharedExitRequest() {}
  }

  public static final class CartSharedEnterCompleted {
    public final CartShared cartShared;

    CartSharedEnterCompleted(CartShared cartShared) {
      this.cartShared = cartShared;
    }
  }

  /**
   * Either field may be null: the cart-based constructor fills both from the cart, while the
   * token-based one fills only token.
   */
  public static final class CartSharedEnterRequest {
    public final CartShared cartShared;
    public final String token;

    CartSharedEnterRequest(CartShared cartShared) {
      this.cartShared = cartShared;
      // Deriving the token here means token is populated under both constructors whenever a
      // non-null cart or token was supplied, so a handler can key off token alone.
      this.token = null != cartShared ? cartShared.getToken() : null;
    }

    /**
     * cartShared is assigned null explicitly because both fields are final and each constructor
     * must assign every one of them.
     */
    CartSharedEnterRequest(String token) {
      this.cartShared = null;
      this.token = token;
    }
  }

  public static final class CartSharedRefresh {
    public final CartShared cartShared;

    CartSharedRefresh(CartShared cartShared) {
      this.cartShared = cartShared;
    }
  }
}
