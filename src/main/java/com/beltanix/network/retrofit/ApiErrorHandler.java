/*
 * OkHttp interceptor that passes each request on unchanged and returns the response as it is. When
 * the response is HTTP 401 Unauthorized and the ShowFtue preference is false, it first tells the
 * lazily resolved access-lost handler.
 */
package com.beltanix.network.retrofit;

import com.beltanix.data.prefs.BooleanPreference;

import dagger.Lazy;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@Singleton
public final class ApiErrorHandler implements Interceptor {
  private final Lazy<ApiAccessLostHandler> accessLostHandler;

  @Inject
  @Named("ShowFtue")
  BooleanPreference showFtue;

  @Inject
  public ApiErrorHandler(Lazy<ApiAccessLostHandler> accessLostHandler) {
    this.accessLostHandler = accessLostHandler;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    Response response = chain.proceed(request);
    // Nothing is checked while showFtue is still null, that is, before member injection has run.
    if(response != null && response.code() == 401 && showFtue != null){
        if (!showFtue.get()) {
            accessLostHandler.get().onUserLostApiAccessPrivilege();
        }
    }
    return response;
  }

  public interface ApiAccessLostHandler {
    void onUserLostApiAccessPrivilege();
  }
}
