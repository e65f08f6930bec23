/*
 * Fetches bundle lists and single bundles as RxJava Observables; both calls carry a literal
 * DynamicHeaders header, and a null id makes Retrofit throw before sending.
 */
package com.beltanix.network.retrofit;

import com.beltanix.model.bundles.BXBundleEntityData;
import com.beltanix.model.bundles.BXBundleListEntityData;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;

public interface BundleService {
  @GET("/v1/bundles/detailed")
  @Headers("DynamicHeaders: Query.ZipCode")
  Observable<BXBundleListEntityData> getBundles();

  @GET("/v1/bundles/{id}/detailed")
  @Headers("DynamicHeaders: Query.ZipCode")
  Observable<BXBundleEntityData> getBundleDetails(@Path("id") String id);
}
