/*
 * OkHttp interceptor that rewrites each request URL, appending the query parameters v, deviceId,
 * appVersion and accessToken in that order, then passes the new request on.
 */
package com.beltanix.network.retrofit;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.user.AccessToken;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiHeaders implements Interceptor {
    /** The API version sent with every request. */
    private static final String API_VERSION = "2.6";

    private final AccessToken userToken;
    private String deviceId;

    private ApiHeaders(AccessToken userToken) {
        this.userToken = userToken;
    }

    public static ApiHeaders create(AccessToken userToken) {
        return new ApiHeaders(userToken);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl originalUrl = request.url();
        // The constant values are added as already encoded; the device id and token are encoded.
        HttpUrl.Builder urlBuilder = originalUrl.newBuilder();

        // Add query params
        urlBuilder.addEncodedQueryParameter("v", API_VERSION);
        // Read on every request rather than kept from the first one; a null or empty id adds no
        // deviceId parameter.
        deviceId = BXAnalytics.getDeviceId();
        if (deviceId != null && deviceId.length() > 0) {
            urlBuilder.addQueryParameter("deviceId", deviceId);
        }
        urlBuilder.addEncodedQueryParameter("appVersion", "2023.3.1");
        // The token is also read per request. With no token the URL ends at appVersion, and with a
        // token abc it gains accessToken=abc after appVersion.
        String token = userToken.get();
        if (token != null && token.length() > 0) {
            urlBuilder.addQueryParameter("accessToken", token);
        }
        HttpUrl url = urlBuilder.build();

        Request.Builder requestBuilder = request.newBuilder();
        request = requestBuilder.url(url).build();
        return chain.proceed(request);
    }
}
