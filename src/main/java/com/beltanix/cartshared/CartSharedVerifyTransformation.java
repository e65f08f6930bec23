package com.beltanix.cartshared;

import com.beltanix.cart.CartVerification;
import com.beltanix.cart.CartVerifier;
import com.beltanix.cart.CartVerifyTransformation;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.BaseData;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.user.UserManager;

import rx.functions.Func1;

/**
 * Turns one shared-cart verify response into a CartVerification for the request it was built
 * with. The rules are those of the personal cart: it hands the response to
 * cart.CartVerifyTransformation with the same request expressed as a cart verification request.
 */
final class CartSharedVerifyTransformation implements Func1<BaseData<VerifyCartResponse>, CartVerification> {
  private final CartVerifyTransformation transformation;

  public CartSharedVerifyTransformation(//
      UserManager userManager, //
      BXWarehouseManager warehouseManager, //
      CartSharedVerifier.CartSharedVerificationRequest request) {
    CartVerifier.VerificationRequest.Builder builder = CartVerifier.VerificationRequest.newBuilder()
        .inCheckout(request.inCheckout)
        .variants(request.variants)
        .qualifiesForFreeShipping(request.qualifiesForFreeShipping)
        .qualifiesForFreeDelivery(request.qualifiesForFreeDelivery);
    if (request.cart != null) {
      // A CartShared is a Cart: build() takes the free shipping/delivery flags from it, as the
      // shared request's own builder did.
      builder.cart(request.cart);
    }
    // The transformation reads no warehouse ids and no cart generator.
    this.transformation =
        new CartVerifyTransformation(userManager, warehouseManager, null, builder.build());
  }

  @Override public CartVerification call(BaseData<VerifyCartResponse> cart) {
    return transformation.call(cart);
  }
}
