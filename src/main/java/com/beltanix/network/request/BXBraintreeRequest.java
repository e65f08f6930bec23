/*
 * Asks the braintree/token endpoint with a GET and returns the parsed BXBraintreeTokenData.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.braintree.BXBraintreeTokenData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

/**
 * Fetches a Braintree client token for the payment screens.
 */
public class BXBraintreeRequest extends BXBaseRequest<BXBraintreeTokenData> {

    public BXBraintreeRequest(Context context) {
        super(BXBraintreeTokenData.class, context, null);
    }

    @Override
    public BXBraintreeTokenData loadDataFromNetwork() throws Exception {
        String url = "https://api.store.example/v1/braintree/token";
        // A guest has no token and asks without one.
        String accessToken = getAccessToken(true);
        // The token is URL-encoded, as it goes into the query string.
        if (accessToken != null && accessToken.length() > 0) {
            mParams.put("accessToken", accessToken);
        }
        // The query always opens with "?", so addMetaDataToUrlParams appends its values after "&",
        // or directly when nothing followed.
        url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
        URI uri = new URI(addMetaDataToUrlParams(url));
        return getRestTemplate().getForObject(uri, BXBraintreeTokenData.class);
    }
}
