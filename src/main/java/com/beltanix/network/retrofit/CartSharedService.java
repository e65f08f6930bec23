/*
 * Declares the shared-cart calls for Retrofit, each returning an RxJava 1 Observable that sends
 * its request on subscription. Apart from listing, creating and exiting, every call is keyed by
 * the cart's token in the path, so one token string threads through joining, editing, locking,
 * finishing, verifying, tips and promo codes. Most calls reply with the whole shared cart entity.
 */
package com.beltanix.network.retrofit;

import com.beltanix.model.BaseData;
import com.beltanix.model.cart.PromoCodeResponse;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.model.cartshared.BXCartSharedEntityData;
import com.beltanix.model.cartshared.BXCartSharedListEntityData;
import com.beltanix.model.cartshared.BXCartSharedMessagingTokenData;
import com.beltanix.network.request.type.BXCartRequestAccessType;
import com.beltanix.network.request.type.BXCartSharedAddVariantsRequest;
import com.beltanix.network.request.type.BXCartSharedNewRequestType;
import com.beltanix.network.request.type.BXCartSharedRequestVariantType;
import com.beltanix.network.request.type.BXPromoCodeAddRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CartSharedService {
  /**
   * Both listing calls page by skip and limit, but this one declares the single entity type while
   * getCartSharedListAll declares the list type.
   */
  @GET("/v1/carts_shared/active")
  Observable<BXCartSharedEntityData> getCartSharedListActive(@Query("skip") int skip, @Query("limit") int limit);

  @GET("/v1/carts_shared/all")
  Observable<BXCartSharedListEntityData> getCartSharedListAll(@Query("skip") int skip, @Query("limit") int limit);

  @GET("/v1/carts_shared/token/{token}")
  Observable<BXCartSharedEntityData> getCartShared(@Path("token") String token);

  @POST("/v1/carts_shared/new")
  Observable<BXCartSharedEntityData> newCartShared(@Body BXCartSharedNewRequestType body);

  /**
   * Renaming, joining and renaming an actor all reuse the new-cart request type as their body.
   */
  @PUT("/v1/carts_shared/token/{token}/change_name")
  Observable<BXCartSharedEntityData> editCartShared(@Path("token") String token, @Body BXCartSharedNewRequestType body);

  /**
   * DELETE with no body; a null token throws before sending.
   */
  @DELETE("/v1/carts_shared/token/{token}/delete")
  Observable<BXCartSharedEntityData> deleteCartShared(@Path("token") String token);

  @POST("/v1/carts_shared/token/{token}/join")
  Observable<BXCartSharedEntityData> joinCartShared(@Path("token") String token, @Body BXCartSharedNewRequestType body);

  /**
   * ignoreBody is the only body, an EmptyBody the converter serializes; the same pattern serves
   * the messaging token, lock, unlock, finish, unfinish, enter and version calls.
   */
  @PUT("/v1/carts_shared/token/{token}/leave")
  Observable<BXCartSharedEntityData> leaveCartShared(@Path("token") String token, @Body EmptyBody ignoreBody);

  @POST("/v1/carts_shared/token/{token}/messaging_token")
  Observable<BXCartSharedMessagingTokenData> newMessagingTokenForCartShared(@Path("token") String token, @Body EmptyBody ignoreBody);

  @POST("/v1/carts_shared/token/{token}/add_variants")
  Observable<BXCartSharedEntityData> addVariantsToCartShared(@Path("token") String token, @Body BXCartSharedAddVariantsRequest body);

  @PUT("/v1/carts_shared/token/{token}/change")
  Observable<BXCartSharedEntityData> updateVariantInCartShared(@Path("token") String token, @Body BXCartSharedRequestVariantType body);

  @PUT("/v1/carts_shared/token/{token}/change_actor_name")
  Observable<BXCartSharedEntityData> renameActorInCartShared(@Path("token") String token, @Body BXCartSharedNewRequestType body);

  /**
   * Takes no token, so it names no cart in the URL; Void leaves only success or failure.
   */
  @POST("/v1/carts_shared/exit")
  Observable<Void> exitCartShared(@Body EmptyBody ignoreBody);

  @PUT("/v1/carts_shared/token/{token}/lock")
  Observable<BXCartSharedEntityData> lockCartShared(@Path("token") String token, @Body EmptyBody ignoreBody);

  @PUT("/v1/carts_shared/token/{token}/unlock")
  Observable<BXCartSharedEntityData> unlockCartShared(@Path("token") String token, @Body EmptyBody ignoreBody);

  @PUT("/v1/carts_shared/token/{token}/finish")
  Observable<BXCartSharedEntityData> finishCartShared(@Path("token") String token, @Body EmptyBody ignoreBody);

  @PUT("/v1/carts_shared/token/{token}/unfinish")
  Observable<BXCartSharedEntityData> unfinishCartShared(@Path("token") String token, @Body EmptyBody ignoreBody);

  @PUT("/v1/carts_shared/token/{token}/enter")
  Observable<BXCartSharedEntityData> enterCartShared(@Path("token") String token, @Body EmptyBody ignoreBody);

  /**
   * Verifies with the same request type as the personal cart's verify, adding only the token in
   * the path.
   */
  @PUT("/v1/carts_shared/token/{token}/verify")
  Observable<BaseData<VerifyCartResponse>> verifyCartShared(@Path("token") String token,
                                                            @Body BXCartRequestAccessType accessType);

  @PUT("/v1/carts_shared/token/{token}/version")
  Observable<BXCartSharedEntityData> versionCartShared(@Path("token") String token,
                                                       @Body EmptyBody ignoreBody);

  /**
   * As with the personal cart, adding a code sends a serialized object while removing sends a form
   * field, so the two need different argument shapes.
   */
  @PUT("/v1/carts_shared/token/{token}/add_promo_code")
  Observable<BaseData<PromoCodeResponse>> addPromoCode(@Path("token") String token,
                                                       @Body BXPromoCodeAddRequest request);

  @FormUrlEncoded
  @PUT("/v1/carts_shared/token/{token}/remove_promo_code")
  Observable<BaseData<PromoCodeResponse>> removePromoCode(@Path("token") String token,
                                                          @Field("code") String code);

  /**
   * The tip String is sent unchanged in a form field.
   */
  @FormUrlEncoded
  @PUT("/v1/carts_shared/token/{token}/add_tip")
  Observable<BXCartSharedEntityData> addTipAmountToCartShared(@Path("token") String token,
                                                              @Field("tipAmount") String data);

  /**
   * The underscored field names match the personal cart's express delivery call; a null
   * shippingPrice or startTime is omitted.
   */
  @FormUrlEncoded
  @PUT("/v1/carts_shared/token/{token}/express_delivery_time")
  Observable<BXCartSharedEntityData> setExpressDeliveryTimeForCartShared(@Path("token") String token,
                                                                         @Field("warehouse_id") String warehouseId,
                                                                         @Field("shipping_price") Float shippingPrice,
                                                                         @Field("start_time") String startTime);
}
