/*
 * Builds the billing_infos URL, with the id appended when one is given, and sends one request with
 * the given method through the base class's metadata step, returning the parsed BXBillingData.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.billing.BXBillingData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Billing info calls on billing_infos[/{billingInfoId}] with the given method. A data object is
 * the body and carries its own access token; without one the token goes in the query string.
 */
public class BXBillingInfoRequest extends BXBaseRequest<BXBillingData> {

    private final String mBillingInfoId;
    private final HttpMethod mMethod;
    private final Object mData;

    public BXBillingInfoRequest(Context context, String billingInfoId, HttpMethod method, Object data) {
        // No caller params: mParams starts as an empty map and is filled only with the token when
        // there is no data.
        super(BXBillingData.class, context, null);
        mBillingInfoId = billingInfoId;
        mMethod = method;
        mData = data;
    }

    @Override
    public BXBillingData loadDataFromNetwork() throws Exception {
        String url = "https://api.store.example/v1/billing_infos";
        if (mBillingInfoId != null && mBillingInfoId.length() > 0) {
            url += "/" + mBillingInfoId;
        }
        HttpEntity<?> request;
        if (mData != null) {
            request = new HttpEntity<Object>(mData, null);
        } else {
            request = new HttpEntity<Object>(null);
            // The token is URL-encoded here since it goes into the query string; with nobody
            // logged in it is empty.
            mParams.put("accessToken", getAccessToken(true));
            url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
        }
        // Because the URL may already hold a query, addMetaDataToUrlParams joins its values with
        // "&" instead of opening a new "?".
        URI uri = new URI(addMetaDataToUrlParams(url));
        return getRestTemplate().exchange(uri, mMethod, request, BXBillingData.class).getBody();
    }
}
