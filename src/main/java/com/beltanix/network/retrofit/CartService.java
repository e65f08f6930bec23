/*
 * Declares the cart and checkout calls for Retrofit, each returning an RxJava 1 Observable except
 * one that returns the cart body directly. Several pairs share a path and differ only in which
 * query parameters they add, so each variant with smart variant ids is the same request plus two
 * more parameters.
 */
package com.beltanix.network.retrofit;

import com.beltanix.model.BaseData;
import com.beltanix.model.address.BXGooglePayAddressData;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.model.checkout.BXCheckoutData;
import com.beltanix.network.request.type.BXCartRequestAccessType;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CartService {

  @FormUrlEncoded
  @POST("/v1/carts/add")
  Observable<BXCartData> addCart(@Field("variantId") String variantId, @Field("warehouse") String warehouse, @Field("quantity") int quantity);

  @PUT("/v1/carts/replace")
  Observable<BXCartData> replaceCart(@Body BXCartRequestAccessType accessType);

  /**
   * Same PUT as replaceCart, but declared with the plain body type; Retrofit accepts that only
   * when a call adapter for such a return type is registered, and the result then arrives without
   * an Observable.
   */
  @PUT("/v1/carts/replace")
  BXCartData replaceCartSync(@Body BXCartRequestAccessType accessType);

  @PUT("/v1/carts/verify")
  Observable<BaseData<VerifyCartResponse>> verify(@Body BXCartRequestAccessType accessType);

  /**
   * Takes one String, so the warehouse query is sent once with that value; a null omits it.
   */
  @GET("/v1/checkout_infos")
  Observable<BXCheckoutData> checkoutInfo(@Query("checkoutWarehouseIds[]") String warehouseIds);

  @GET("/v1/checkout_infos")
  Observable<BXCheckoutData> checkoutInfoWithSmartVariants(@Query("checkoutWarehouseIds[]") String warehouseIds,
                                                           @Query("smartVariantIds") String smartVariantIds,
                                                           @Query("smartVariantsWarehouseId") String smartVariantsWarehouseId);

  /**
   * The token is a path value, URL-encoded and never null, while the warehouse ids stay a query.
   */
  @GET("/v1/checkout_infos/cart_shared/{token}")
  Observable<BXCheckoutData> cartSharedCheckoutInfo(@Path("token") String token, @Query("checkoutWarehouseIds[]") String warehouseIds);

  @GET("/v1/checkout_infos/bundle/{id}")
  Observable<BXCheckoutData> bundleCheckoutInfo(@Path("id") String bundleId, @Query("warehouseId") String warehouseId);

  @GET("/v1/checkout_infos/cart_shared/{token}")
  Observable<BXCheckoutData> cartSharedCheckoutInfoWithSmartVariants(@Path("token") String token,
                                                                     @Query("checkoutWarehouseIds[]") String warehouseIds,
                                                                     @Query("smartVariantIds") String smartVariantIds,
                                                                     @Query("smartVariantsWarehouseId") String smartVariantsWarehouseId);

  @PUT("/v1/checkout_infos")
  Observable<BXCheckoutData> androidPayCheckoutInfo(@Body BXGooglePayAddressData data);
}
