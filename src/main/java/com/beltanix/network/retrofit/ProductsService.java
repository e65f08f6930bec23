/*
 * Declares the Retrofit contract for catalog, product, variant, home feed, replenishment,
 * wishlist, survey, nutrition and web-slug requests, each returning an RxJava Observable of the
 * parsed response model. Retrofit builds each request from the annotations: @Path fills URL
 * segments, @Query appends query parameters, @Field builds a form-encoded body and @Body
 * serializes an object with the configured converter. Most product-list methods hit the same
 * product_list_entities endpoint with the fixed PLE_QUERY projection. They differ mainly in which
 * selector they add (text query, category, soft category, brand, action or news feed entity)
 * alongside skip, limit and cursor paging. The interface keeps no state; its string constants only
 * keep shared parameter names in one place.
 */
package com.beltanix.network.retrofit;

import com.beltanix.model.BaseData;
import com.beltanix.model.brands.BXFeaturedBrandData;
import com.beltanix.model.category.BXCategoryData;
import com.beltanix.model.homelist.BXHomeListEntityData;
import com.beltanix.model.product.BXRootProductData;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.product.replenish.BXReplenishmentData;
import com.beltanix.model.product.replenish.BXReplenishmentFeedbackData;
import com.beltanix.model.product.replenish.BXReplenishmentFeedbackOptionData;
import com.beltanix.model.product.replenish.BXVariantReplenish;
import com.beltanix.model.product.search.BXProductSearchEntityData;
import com.beltanix.model.product.search.BXSearchProductData;
import com.beltanix.model.sortandfilter.BXSortAndFilterAggregateData;
import com.beltanix.model.variant.BXVariantData;
import com.beltanix.model.variant.BXVariantExpirationData;
import com.beltanix.model.variant.NutritionFactsRoot;
import com.beltanix.model.webslugconfig.BXWebSlugConfigData;
import com.beltanix.model.wishlist.BXRootWishlist;
import com.beltanix.model.wishlist.BXWishlistData;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.CacheControl;

import retrofit2.http.Body;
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

public interface ProductsService {

    /**
     * Query parameter names shared by the annotations below. Several methods spell "sort", "skip",
     * "limit" and "cursor" as literals with the same text, so renaming a constant only changes the
     * methods that reference it.
     */
    String QUERY_LIMIT = "limit";
    /**
     * Bound to int parameters, so skip and limit are always present in the URL, even at zero: a
     * call with skip 0 and limit 20 sends skip=0&limit=20.
     */
    String QUERY_SKIP = "skip";
    /**
     * Bound to String parameters; passing null for the cursor leaves the parameter out of the
     * request entirely rather than sending an empty value.
     */
    String QUERY_CURSOR = "cursor";
    /**
     * Only getFilterOptions sends this parameter; none of the product-list calls pass a state.
     */
    String QUERY_STATE = "state";
    /**
     * Bound to a primitive boolean in listCategoryProductsByCategoryId and listCategoryProducts,
     * so it is always sent, as the text true or false.
     */
    String QUERY_SMARTBRAND = "getSmartBrand";
    /**
     * Sort key passed straight through from the caller's sortBy argument; a null sortBy omits it.
     */
    String QUERY_SORT = "sort";
    /**
     * The caller's filterJson is sent under this name. With encoded = false, Retrofit
     * percent-encodes the JSON, so braces, quotes and spaces are escaped in the URL. A null
     * filterJson drops the parameter.
     */
    String QUERY_FILTERS = "brandingTexts";
    String PLE_QUERY = "deep_populate=true&&projection_type=mobile_pruned";

    // Search products
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> searchProducts(@Query("query") String name,
                                                       @Query(QUERY_SORT) String sortBy,
                                                       @Query(QUERY_SKIP) int skip,
                                                       @Query(QUERY_LIMIT) int limit,
                                                       @Query(QUERY_CURSOR) String cursor,
                                                       @Query(QUERY_FILTERS) String filterJson);

    // AutoComplete search
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities/auto_complete")
    Observable<BXProductSearchEntityData> autoCompleteSearch(@Query("query") String query);

    // v3 categories.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/categoryGroups/5bcf75ae56c6f20100807d88")
    Observable<BXCategoryData> listV3Categories();

    // Get categories.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/categories?express=1")
    Observable<BXCategoryData> listCategories();

    /**
     * Takes the same text query, sort and paging arguments as searchProducts, plus a state. It
     * calls the aggregates variant of the product-list endpoint, which yields sort and filter
     * options (BXSortAndFilterAggregateData) instead of a page of products.
     */
    @GET("/v1/product_list_entities/aggregates?" + PLE_QUERY)
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    Observable<BXSortAndFilterAggregateData> getFilterOptions(@Query("query") String q,
                                                              @Query(QUERY_SORT) String sortBy,
                                                              @Query(QUERY_SKIP) int skip,
                                                              @Query(QUERY_LIMIT) int limit,
                                                              @Query(QUERY_STATE) String state,
                                                              @Query(QUERY_CURSOR) String cursor,
                                                              @Query(value = "", encoded = false) String filterJson);

    // Get product by category
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listCategoryProductsById(@Query("category_id") String categoryid);

    // Get product by category id
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listCategoryProductsByCategoryId(@Query("category_id") String categoryid,
                                                                         @Query("sort") String sortBy,
                                                                         @Query("skip") int skip,
                                                                         @Query("limit") int limit,
                                                                         @Query("cursor") String cursor,
                                                                         @Query(QUERY_SMARTBRAND) boolean smartBrand);

    // Get product by soft category
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listSoftCategoryProductsByGid(@Query("soft_category_id") String soft_category_id,
                                                                      @Query("sort") String sortBy,
                                                                      @Query("skip") int skip,
                                                                      @Query("limit") int limit,
                                                                      @Query("cursor") String cursor);

    // Get product by soft category name.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listSoftCategoryProducts(@Query("soft_category") String soft_category,
                                                                 @Query("sort") String sortBy,
                                                                 @Query("skip") int skip,
                                                                 @Query("limit") int limit,
                                                                 @Query("cursor") String cursor,
                                                                 @Query(value = QUERY_FILTERS, encoded = false) String filterJson);

    // Get product by soft category type.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listSoftCategoryTypeProducts(@Query("soft_category_type") String soft_category_type,
                                                                     @Query("sort") String sortBy,
                                                                     @Query("skip") int skip,
                                                                     @Query("limit") int limit,
                                                                     @Query("cursor") String cursor,
                                                                     @Query(value = QUERY_FILTERS, encoded = false) String filterJson);

    // Get product by category name
    @Headers("DynamicHeaders: Query.ZipCode")
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listCategoryProducts(@Query("category") String category,
                                                             @Query("sort") String sortBy,
                                                             @Query("skip") int skip,
                                                             @Query("limit") int limit,
                                                             @Query("cursor") String cursor,
                                                             @Query(QUERY_SMARTBRAND) boolean smartBrand,
                                                             @Query(value = QUERY_FILTERS, encoded = false) String filterJson);

    // Get featured branded information.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/brands/{id}")
    Observable<BXFeaturedBrandData> getFeaturedBrandById(@Path("id") String id, @Query("webSlugConfig") int webSlugConfig);

    // Get products by brand id.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listBrandProductsById(@Query("brandIds") String brandId,
                                                              @Query("sort") String sortBy,
                                                              @Query("skip") int skip,
                                                              @Query("limit") int limit,
                                                              @Query("cursor") String cursor);

    // Get top-level product details.
    @GET("/v1/products/{id}")
    Observable<BXSearchProductData> getProductById(@Path("id") String id);

    // Get product details by variant gid, including out of stock.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/productByVariant/g/{gid}?includeOutOfStock=true")
    Observable<BXSearchProductData> getProductByVariantGid(@Path("gid") String gid);

    // Get product details by ID
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/productByVariant/{id}")
    Observable<BXSearchProductData> getProductByVariantId(@Path("id") String id);

    // Get product details by ID with OOS.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/productByVariant/{id}?includeOutOfStock=true")
    Observable<BXSearchProductData> getProductByVariantIdWithOOS(@Path("id") String id);

    // Get complementary variants for specified variant id.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/variants/{variantId}/complements")
    Observable<BXVariantData> complementVariants(@Path("variantId") String variantId);

    // Get related variants for specified variant id.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/variants/{variantId}/related")
    Observable<BXVariantData> relatedVariants(@Path("variantId") String variantId);

    // Get product details for all specified ids.
    @FormUrlEncoded
    @POST("/v1/productsByVariants")
    Observable<BXRootProductData> getProductsByVariantIds(@Field("variantIds") List<String> variantIds);

    // Get product by entity ID.
    @Headers("DynamicHeaders: Query.ZipCode")
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listNewsEntityProducts(@Query("news_feed_entity") String entity_gid,
                                                               @Query("skip") int skip,
                                                               @Query("limit") int limit,
                                                               @Query("cursor") String cursor);


    // Get product by action id
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> listActionProducts(@Query("action") String action_gid,
                                                           @Query("skip") int skip,
                                                           @Query("limit") int limit,
                                                           @Query("cursor") String cursor);

    // Get product by action id
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/product_list_entities?" + PLE_QUERY)
    Observable<BXProductListEntityData> actionReferenceProducts(@Query("action") String action_gid,
                                                                @Query("sort") String sort,
                                                                @Query("skip") int skip,
                                                                @Query("limit") int limit,
                                                                @Query("cursor") String cursor);
    // Get expiration date by variant gid
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/variants/g/{gid}/expiration")
    Observable<BXVariantExpirationData> getExpirationDate(@Path("gid") String gid);

    // Get the home feed.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/home_list_entities")
    Observable<BXHomeListEntityData> homeFeed(@Header("Cache-Control") CacheControl cache);

    // Notify me when in stock.
    @FormUrlEncoded
    @POST("/v1/products/notifyWhenBackInStock/{id}")
    Observable<BaseData> notifyWhenBackInStock(@Path("id") String id, @Field("warehouseId") String warehouseId);

    /**
     * Unlike most catalog calls, the replenishment endpoints declare no DynamicHeaders, and these
     * GETs take no arguments, so the request has only the bare path.
     */
    @GET("/v1/userVariantReplenishments")
    Observable<BXReplenishmentData> getUserReplenishments();

    /**
     * Lists the user's replenishment feedback; the options for that feedback come from the
     * separate feedback_options path below.
     */
    @GET("/v1/userVariantReplenishments/feedback")
    Observable<BXReplenishmentFeedbackData> getUserReplenishmentFeedback();

    /**
     * Returns the feedback choices offered to the user, kept apart from the feedback already
     * recorded.
     */
    @GET("/v1/userVariantReplenishments/feedback_options")
    Observable<BXReplenishmentFeedbackOptionData> getUserReplenishmentFeedbackOptions();

    @POST("/v1/userVariantReplenishments/feedback")
    Observable<BaseData> updateUserReplenishmentFeedback(@Body BXVariantReplenish.ReplenishmentFeedbackUpdateBody body);

    /**
     * The gid argument fills the {id} path segment, and the interaction body is serialized by the
     * converter as the PUT payload.
     */
    @PUT("/v1/userVariantReplenishments/interact_status/{id}")
    Observable<BaseData> updateUserVariantReplenishmentStatus(@Path("id") String gid,
                                                              @Body BXVariantReplenish.UserInteractionBody userInteractionBody);

    // Add to wish list.
    @FormUrlEncoded
    @POST("/v1/wish_list/add")
    Observable<BXWishlistData> addToWishlist(@Field("variantId") String variantId, @Field("quantity") String quantity);

    // Get wish list.
    @Headers("DynamicHeaders: Query.ZipCode")
    @GET("/v1/wish_list")
    Observable<BXWishlistData> getWishlist();

    // Replace the entire wishlist.
    @PUT("/v1/wish_list/replace")
    Observable<BXWishlistData> replaceWishlist(@Body BXRootWishlist wishlistBody);

    // Send Replenishment Survey data
    @PUT("/v1/user_survey/post_replenishment")
    Observable<BaseData> sendUserReplenishmentSurvey(@Body JsonObject answers);

    // Get nutrition facts for product.
    @GET("/v1/nutrion_facts/variant/{id}")
    Observable<BaseData<NutritionFactsRoot>> nutritionFactsForVariant(@Path("id") String gid);

    // Get web slug config by id.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/web_slug_configs/id/{id}")
    Observable<BXWebSlugConfigData> getWebSlugConfigById(@Path("id") String id);

    // Get web slug config by slug.
    @Headers({"DynamicHeaders: Query.ZipCode", "DynamicHeaders: Query.ProxyAddress"})
    @GET("/v1/web_slug_configs/slug/{slug}")
    Observable<BXWebSlugConfigData> getWebSlugConfigBySlug(@Path("slug") String slug);
}
