package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.address.BXAddressData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Address calls: POST creates, PUT updates the address with the given id, DELETE removes it. A
 * just-verify request only asks the server to check (and suggest) an address, without saving it.
 * The params, with the access token, are the body; a DELETE sends them in the query string.
 */
public class BXAddressesRequest extends BXBaseRequest<BXAddressData> {

    private final String mAddressId;
    private final HttpMethod mMethod;
    private final boolean mJustVerify;

    public BXAddressesRequest(Context context, String addressId, HashMap<String, String> params, HttpMethod method) {
        this(context, addressId, params, method, false);
    }

    public BXAddressesRequest(Context context, String addressId, HashMap<String, String> params, HttpMethod method, boolean justVerify) {
        super(BXAddressData.class, context, params);
        mAddressId = addressId;
        mMethod = method;
        mJustVerify = justVerify;
    }

    @Override
    public BXAddressData loadDataFromNetwork() throws Exception {
        String url = "https://api.store.example/v1/addresses";
        if (mJustVerify) {
            url += "/verify";
        } else if (mAddressId != null && mAddressId.length() > 0) {
            url += "/" + mAddressId;
        }
        if (HttpMethod.DELETE.equals(mMethod)) {
            mParams.put("accessToken", getAccessToken(true));
            url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
            URI uri = new URI(addMetaDataToUrlParams(url));
            return getRestTemplate().exchange(uri, HttpMethod.DELETE, new HttpEntity<Object>(null), BXAddressData.class).getBody();
        }
        addAccessTokenToParams();
        HttpEntity<HashMap<String, String>> request = new HttpEntity<HashMap<String, String>>(mParams, null);
        URI uri = new URI(addMetaDataToUrlParams(url));
        return getRestTemplate().exchange(uri, mMethod, request, BXAddressData.class).getBody();
    }
}
