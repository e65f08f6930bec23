package com.beltanix.network.retrofit;

import com.beltanix.BXApplication;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.checkout.ZipCode;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns the "DynamicHeaders" marker headers of the service methods into the location query
 * parameters the back end reads, and removes the markers:
 * <ul>
 * <li>{@code Query.ZipCode}: postalCode = the shopper's zip code, when one is set;</li>
 * <li>{@code Query.ProxyAddress}: while a shared cart is open, the location is the cart's
 * shipping address instead (postalCode and state of the shared cart), so the catalog matches
 * where the shared order ships.</li>
 * </ul>
 */
public final class DynamicHeaders implements Interceptor {

    static final String HEADER = "DynamicHeaders";
    static final String ZIP_CODE = "Query.ZipCode";
    static final String PROXY_ADDRESS = "Query.ProxyAddress";

    private final ZipCode zipCode;

    public DynamicHeaders(ZipCode zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<String> markers = request.headers(HEADER);
        if (markers.isEmpty()) {
            return chain.proceed(request);
        }

        String postalCode = null;
        String state = null;
        if (markers.contains(PROXY_ADDRESS)) {
            CartShared proxy = currentCartShared();
            if (proxy != null && !isEmpty(proxy.getPostalCode())) {
                postalCode = proxy.getPostalCode();
                state = proxy.getShippingState();
            }
        }
        if (postalCode == null && markers.contains(ZIP_CODE) && zipCode.isSet()) {
            postalCode = zipCode.get();
        }

        HttpUrl.Builder url = request.url().newBuilder();
        if (!isEmpty(postalCode)) {
            url.setQueryParameter("postalCode", postalCode);
        }
        if (!isEmpty(state)) {
            url.setQueryParameter("state", state);
        }
        return chain.proceed(request.newBuilder()
                .removeHeader(HEADER)
                .url(url.build())
                .build());
    }

    /**
     * The shared cart being shopped, if any. The manager is the application's; before it exists
     * there is none.
     */
    private static CartShared currentCartShared() {
        BXApplication app = BXApplication.getInstance();
        CartSharedManager manager = app != null ? app.getCartSharedManager() : null;
        if (manager == null || !manager.haveCurrentCartShared()) {
            return null;
        }
        return manager.getCartShared();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
