/*
 * Declares the app's main HTTP API for Retrofit, which builds each request from a method's
 * annotations and returns it as an RxJava 1 Observable; the request is sent only on subscription,
 * and each new subscription sends it again. The calls cover the signed-in user and social logins,
 * the cart, promo codes and tips, orders, addresses and billing, paid plans, school rewards,
 * delivery times and client config. The interface holds no state, so the base URL, converters and
 * any interceptors come from the Retrofit instance that creates it.
 */
package com.beltanix.network.retrofit;

import com.beltanix.model.BaseData;
import com.beltanix.model.address.BXAddressData;
import com.beltanix.model.banner.Banners;
import com.beltanix.model.billing.BXBillingData;
import com.beltanix.model.billing.BXRootBillingData;
import com.beltanix.model.boxedpass.BXBoxedPassBonusRootData;
import com.beltanix.model.boxedpass.BXBoxedPassTierRootData;
import com.beltanix.model.boxedpass.BXBoxedPassUserData;
import com.beltanix.model.boxtops.BXBoxTopsAccountResultData;
import com.beltanix.model.boxtops.BXBoxTopsRewardSummaryData;
import com.beltanix.model.boxtops.BXBoxTopsSchoolListData;
import com.beltanix.model.boxtops.BXBoxTopsUserSummaryData;
import com.beltanix.model.braintree.BraintreeToken;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXCartDeliveryTimeData;
import com.beltanix.model.cart.BXRootCart;
import com.beltanix.model.cart.PromoCodeResponse;
import com.beltanix.model.checkout.BXExpressDeliveryData;
import com.beltanix.model.clientconfig.BXBSTrackingData;
import com.beltanix.model.clientconfig.BXClientConfigData;
import com.beltanix.model.interstitials.Interstitials;
import com.beltanix.model.membership.BXMembershipData;
import com.beltanix.model.membership.BXMembershipRootData;
import com.beltanix.model.newsfeed.BXNewsFeedData;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.model.postal.BXPostalCodeData;
import com.beltanix.model.rewards.BXRewardData;
import com.beltanix.model.shipment.BXRootShippingPriceConfig;
import com.beltanix.model.shipment.BXShipmentData;
import com.beltanix.model.smartcart.BXSmartCartData;
import com.beltanix.model.suggestedsearches.BXSuggestedSearchResultData;
import com.beltanix.model.user.BXCheckFacebookData;
import com.beltanix.model.user.BXCheckGoogleData;
import com.beltanix.model.user.BXPhoneVerificationData;
import com.beltanix.model.user.BXUserData;
import com.beltanix.model.user.BXUserHasPasswordData;
import com.beltanix.model.user.BXUserInviteCodeData;
import com.beltanix.model.user.BXUserPrivacyInfoData;
import com.beltanix.model.warehouse.BXWarehouseData;
import com.beltanix.network.request.type.BXBillingRequestAccessType;
import com.beltanix.network.request.type.BXPromoCodeAddRequest;
import com.beltanix.network.request.type.OrderBody;
import com.beltanix.network.retrofit.type.BoxTopsRegisterBody;
import com.beltanix.network.retrofit.type.CreateOrderResponseData;
import com.beltanix.network.retrofit.type.LoginBody;
import com.beltanix.realtimedatabase.RealtimeAuthCustomTokenData;

import java.util.HashMap;
import java.util.List;

import okhttp3.CacheControl;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Every path begins with a slash, so Retrofit keeps only the host of the base URL: with a base URL
 * whose path is /api/, getUser requests /v1/current_user rather than /api/v1/current_user.
 */
public interface BoxedService {

  @GET("/v1/current_user")
  Observable<BXUserData> getUser();

  @GET("/v1/current_user/check_password")
  Observable<BXUserHasPasswordData> checkPassword();

  @GET("/v1/privacy/info")
  Observable<BXUserPrivacyInfoData> getPrivacyInfo();

  /**
   * Form-encoded: each argument becomes one field, a null argument is left out of the body, and
   * the Void result tells the caller only whether the call succeeded.
   */
  @FormUrlEncoded
  @PUT("/v1/current_user/name")
  Observable<Void> setName(@Field("first") String first, @Field("last") String last);

  /**
   * Its only input is the EmptyBody, which the converter serializes as the request body; the reply
   * is the user record.
   */
  @PUT("/v1/current_user/unlink_facebook")
  Observable<BXUserData> unlinkFacebook(@Body EmptyBody body);

  /**
   * LoginBody is shared by login, createUser, both link calls and both check calls, so changing
   * its fields changes all six request bodies.
   */
  @POST("/v1/login")
  Observable<BXUserData> login(@Body LoginBody loginBody);

  @PUT("/v1/current_user/link_facebook")
  Observable<BXUserData> linkFacebook(@Body LoginBody body);

  @PUT("/v1/current_user/unlink_google")
  Observable<BXUserData> unlinkGoogle(@Body EmptyBody body);

  @PUT("/v1/current_user/link_google")
  Observable<BXUserData> linkGoogle(@Body LoginBody body);

  @POST("/v1/logout")
  Observable<Void> logout(@Body EmptyBody body);

  /**
   * The int speed is sent as its decimal text in the form field.
   */
  @FormUrlEncoded
  @PUT("/v1/carts/shipping_speed")
  Observable<BXCartData> setShippingSpeed(@Field("speedType") int speedType);

  /**
   * The tip is sent exactly as the given String, with no number formatting here.
   */
  @FormUrlEncoded
  @PUT("/v1/carts/add_tip")
  Observable<BXCartData> setTip(@Field("tipAmount") String tipAmount);

  @PUT("/v1/carts/add_rewards")
  Observable<BXCartData> applyRewardPointToCheckout(@Body EmptyBody body);

  @PUT("/v1/carts/remove_rewards")
  Observable<BXCartData> removeRewardPointFromCheckout(@Body EmptyBody body);

  /**
   * Retrofit ignores annotation order, so placing PUT before FormUrlEncoded still yields a form
   * body.
   */
  @PUT("/v1/current_user/postal_code")
  @FormUrlEncoded
  Observable<BXUserData> updateZipCode(@Field("postalCode") String zipCode);

  /**
   * Adding a promo code sends a converter-serialized request object, while removePromoCode below
   * sends a plain form field.
   */
  @PUT("/v1/carts/add_promo_code")
  Observable<BaseData<PromoCodeResponse>> addPromoCode(@Body BXPromoCodeAddRequest request);

  @FormUrlEncoded
  @PUT("/v1/carts/remove_promo_code")
  Observable<BaseData<PromoCodeResponse>> removePromoCode(@Field("code") String code);

  /**
   * A null orderId makes Retrofit throw IllegalArgumentException while building the request,
   * before anything is sent; the raw BaseData type leaves its payload untyped.
   */
  @POST("/v1/cancel_order/{orderId}")
  Observable<BaseData> cancelOrder(@Path("orderId") String orderId, @Body EmptyBody body);

  /**
   * Paging is by offset: skip 20 and limit 10 send the query skip=20&limit=10.
   */
  @GET("/v1/orders")
  Observable<BXOrderData> getOrders(@Query("skip") int skip, @Query("limit") int limit);

  @GET("/v1/orders/{id}")
  Observable<BXOrderData> getOrderDetails(@Path("id") String id);

  /**
   * Path values are matched by name, not by argument order, and each is URL-encoded into its
   * segment.
   */
  @GET("/v1/orders/{orderId}/shipments/{shipmentId}")
  Observable<BXShipmentData> getOrderShipmentDetails(@Path("orderId") String order, @Path("shipmentId") String shipmentId);

  @POST("/v1/users")
  Observable<BXUserData> createUser(@Body LoginBody apiLoginBody);

  @FormUrlEncoded
  @POST("/v1/request_reset_password")
  Observable<BXUserData> resetPassword(@Field("email") String email);

  @GET("/v1/banner_interstitials")
  Observable<BaseData<Banners>> getBanners();

  @GET("/v1/current_user/invite_code")
  Observable<BXUserInviteCodeData> getInviteCode();

  @POST("/v1/current_user/boxed_pass/cancel")
  Observable<BXBoxedPassUserData> cancelBoxedPass(@Body EmptyBody body);

  /**
   * Sends the same two fields as enrollBoxedPass; only the method and path differ, a PUT on the
   * plan itself versus a POST to enroll.
   */
  @FormUrlEncoded
  @PUT("/v1/current_user/boxed_pass")
  Observable<BXBoxedPassUserData> changeBoxedPass(
      @Field("boxedPassTierId") String boxedPassTierId,
      @Field("billingInfoId") String billingInfoId);

  @FormUrlEncoded
  @POST("/v1/current_user/boxed_pass/enroll")
  Observable<BXBoxedPassUserData> enrollBoxedPass(
      @Field("boxedPassTierId") String boxedPassTierId,
      @Field("billingInfoId") String billingInfoId);

  @GET("/v1/boxed_pass/tiers")
  Observable<BXBoxedPassTierRootData> getBoxedPassTiers();

  /**
   * The map is serialized by the converter as the body: an object whose every key holds a list of
   * key-value objects.
   */
  @POST("/v1/boxtops/variants/reward")
  Observable<BXBoxTopsRewardSummaryData> getBoxTopsRewardSummary(
      @Body HashMap<String, List<HashMap<String, Object>>> body);

  /**
   * The boxed Boolean lets a caller pass null, which drops the query parameter entirely.
   */
  @GET("/v1/boxtops/user")
  Observable<BXBoxTopsUserSummaryData> getBoxTopsUserSummary(@Query("populateSchoolInfo")
                                                             Boolean populateSchoolInfo);

  /**
   * Either id may be null; that field is then omitted from the form rather than sent blank.
   */
  @FormUrlEncoded
  @PUT("/v1/user_defaults")
  Observable<BaseData> setUserDefaults(
      @Field("defaultBillingInfoId") String defaultBillingInfo,
      @Field("defaultShippingAddressId") String defaultShippingAddressId);

  @GET("/v1/billing_infos/{billingId}")
  Observable<BXRootBillingData> getBillingInfoWithId(@Path("billingId") String billingId);

  /**
   * The zip code goes into the path, so it is URL-encoded and must not be null.
   */
  @GET("/v1/obgib/next_day_delivery/{zipcode}")
  Observable<BXCartDeliveryTimeData> refreshObgib(@Path("zipcode") String zipCode);

  @POST("/v1/billing_infos")
  Observable<BXBillingData> createBillingInfo(@Body BXBillingRequestAccessType request);

  @GET("/v1/reward")
  Observable<BXRewardData> getUserRewards();

  /**
   * Each Headers entry adds a DynamicHeaders header with the literal text shown; Retrofit sends
   * those values unchanged, and only an OkHttp interceptor could rewrite them.
   */
  @GET("/v1/warehouses")
  @Headers({
      "DynamicHeaders: Query.ZipCode",
      "DynamicHeaders: Query.ProxyAddress"
  })
  Observable<BXWarehouseData> getWarehouses();

  @GET("/v1/braintree/token")
  Observable<BaseData<BraintreeToken>> getBraintreeToken();

  @GET("/v1/bs_tracking")
  Observable<BXBSTrackingData> getBSTracking(@Query("postalCode") String postalCode);

  @GET("/v1/postal_codes/validate")
  Observable<BXPostalCodeData> validateZipCode(@Query("postalCode") String postalCode);

  @FormUrlEncoded
  @POST("/v1/change_password")
  Observable<BXUserData> changePassword(
      @Field("oldPassword") String oldPassword,
      @Field("newPassword") String newPassword);

  /**
   * The CacheControl is written into the header through its string form, and a null skips the
   * header so OkHttp's default cache rules apply.
   */
  @GET("/v1/configs/android")
  Observable<BXClientConfigData> getClientConfig(@Header("Cache-Control") CacheControl cacheControl,
                                                 @Query("postalCode") String postalCode);

  /**
   * The primitive verify flag is always sent, as true or false.
   */
  @FormUrlEncoded
  @PUT("/v1/current_user/add_phone_number")
  Observable<BXPhoneVerificationData> setPhoneNumber(@Field("phone") String number, @Field("verify") boolean verify);

  @FormUrlEncoded
  @PUT("/v1/current_user/phone_verify")
  Observable<BXPhoneVerificationData> verifyPhoneNumber(@Field("code") String code);

  /**
   * Nine form fields; any null one, such as a second address line passed as null, is omitted,
   * while doVerify is always sent.
   */
  @FormUrlEncoded
  @POST("/v1/addresses")
  Observable<BXAddressData> verifyAndCreateAddress(
      @Field("firstName") String firstName,
      @Field("lastName") String lastName,
      @Field("addressLine1") String addressLine1,
      @Field("addressLine2") String addressLine2,
      @Field("city") String city,
      @Field("country") String country,
      @Field("state") String state,
      @Field("postalCode") String postalCode,
      @Field("verify") boolean doVerify);

  @DELETE("/v1/addresses/{id}")
  Observable<BaseData> removeAddress(@Path("id") String addressId);

  @DELETE("/v1/billing_infos/{billingId}")
  Observable<BXBillingData> removeBillingInfo(@Path("billingId") String billingId);

  /**
   * These form field names use underscores, unlike most others here, and a null shippingPrice
   * drops that field.
   */
  @FormUrlEncoded
  @PUT("/v1/carts/express_delivery_time")
  Observable<BaseData<BXRootCart>> setExpressDeliveryTime(
      @Field("warehouse_id")String warehouseId,
      @Field("shipping_price")Float shippingPrice,
      @Field("start_time")String startTime
  );

  /**
   * The speedType query is fixed in the path string, so callers cannot change it; Retrofit keeps
   * it and would append any further query parameters.
   */
  @GET("/v1/shipping_price_configs?speedType=6")
  @Headers("DynamicHeaders: Query.ZipCode")
  Observable<BaseData<BXRootShippingPriceConfig>> getShippingPriceConfig();

  @GET("/v1/checkout_infos/express_delivery_times")
  @Headers("DynamicHeaders: Query.ZipCode")
  Observable<BXExpressDeliveryData> expressDeliveryTimes();

  @POST("/v1/realtime/token")
  Observable<RealtimeAuthCustomTokenData> getRealtimeAuthCustomToken(@Body EmptyBody body);

  @POST("/v1/current_user/check_google_account")
  Observable<BXCheckGoogleData> checkGoogle(@Body LoginBody body);

  @POST("/v1/current_user/check_facebook_email")
  Observable<BXCheckFacebookData> checkFacebook(@Body LoginBody body);

  @GET("/v1/smartCart")
  Observable<BXSmartCartData> getSmartCart();

  /**
   * Both lists travel as single query strings; a null one is omitted.
   */
  @GET("/v1/smartCart/check")
  Observable<BXSmartCartData> checkSmartCart(@Query("smartVariantsAdded") String smartVariantsAdded,
                                             @Query("smartVariantsRemaining") String smartVariantsRemaining);

  @POST("/v1/orders")
  Observable<BaseData<CreateOrderResponseData>> createOrder(@Body OrderBody orderBody);

  /**
   * The platform is fixed in the path's query string.
   */
  @GET("/v1/interstitials?platform=android")
  Observable<BaseData<Interstitials>> getInterstitials();

  @GET("/v1/current_user/news_feed_entities")
  @Headers("DynamicHeaders: Query.ZipCode")
  Observable<BXNewsFeedData> getNewsFeed();

  @GET("/v1/current_user/boxed_pass/bonuses")
  Observable<BXBoxedPassBonusRootData> getBoxedPassBonuses();

  @GET("/v1/boxtops/school")
  Observable<BXBoxTopsSchoolListData> searchSchoolsWithTerm(@Query("searchTerm") String schoolName);

  @POST("/v1/boxtops/user/register")
  Observable<BXBoxTopsAccountResultData> accountRegister(@Body BoxTopsRegisterBody registerBody);

  /**
   * The credentials go as plain form fields in the body, not in the URL.
   */
  @FormUrlEncoded
  @POST("/v1/boxtops/user/link")
  Observable<BXBoxTopsAccountResultData> accountLoginWith(@Field("username") String username,
                                                          @Field("password") String password);

  @POST("/v1/boxtops/user/unlink")
  Observable<BXBoxTopsAccountResultData> accountUnlink(@Body EmptyBody body);

  @GET("/v1/membership")
  Observable<BXMembershipData> getMembership();

  @POST("/v1/membership/trial")
  Observable<BXMembershipRootData> trialMembership(@Body EmptyBody body);

  /**
   * A null promo code leaves the field out, so enrollment can be sent with no code.
   */
  @FormUrlEncoded
  @POST("/v1/membership/enroll")
  Observable<BXMembershipRootData> enrollMembership(@Field("promo") String promoCode);

  @POST("/v1/membership/cancel")
  Observable<BXMembershipRootData> cancelMembership(@Body EmptyBody body);

  @POST("/v1/membership/reactivate")
  Observable<BXMembershipRootData> reactivateMembership(@Body EmptyBody body);

  @FormUrlEncoded
  @POST("/v1/membership/paymentpref")
  Observable<BXMembershipRootData> changeMembershipBilling(@Field("billingInfoId") String billingInfoId);

  @POST("/v1/current_user/boxed_pass/waitlist")
  Observable<BaseData> waitlistBoxedPass(@Body EmptyBody body);

  @POST("/v1/current_user/boxed_pass/reactivate")
  Observable<BXBoxedPassUserData> reactivateBoxedPass(@Body EmptyBody body);

  @GET("/v1/top_searches")
  Observable<BXSuggestedSearchResultData> topSearches();
}
