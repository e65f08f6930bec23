/*
 * Queries warehouse data with a GET whose query string holds the caller's parameters plus an
 * access token. One kind returns the warehouse list, decoded as BXWarehouseData. The other returns
 * whether express delivery is available in a state, decoded as BXExpressAvailableData. The result
 * is cast unchecked to T, so the caller's class must match the chosen kind.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.warehouse.BXExpressAvailableData;
import com.beltanix.model.warehouse.BXWarehouseData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;
import java.util.HashMap;

import org.springframework.http.HttpEntity;

public class BXWarehouseRequest<T> extends BXBaseRequest<T> {

    private WarehouseRequestType mType;
    private Class mClassType;
    
    public enum WarehouseRequestType {
        GET_WAREHOUSES, CHECK_FOR_EXPRESS
    }
    public BXWarehouseRequest(Context context, WarehouseRequestType type, HashMap<String, String> params, Class classType) {
        super(classType, context, null);
        mType = type;
        // The caller's map becomes mParams itself. It must be non-null, and the caller's map gains
        // the accessToken entry when loading runs.
        mParams = params;
        mClassType = classType;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        Object data = null;
        String url = "https://api.store.example/v1/";
        mParams.put("accessToken", getAccessToken(false));
        HttpEntity<?> request = new HttpEntity<HashMap<String, String>>(mParams,null);

        // A null mType makes this switch throw NullPointerException.
        switch (mType)
        {
            case GET_WAREHOUSES:
                url += "warehouses";
                url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
                URI uri = new URI(addMetaDataToUrlParams(url));
                data = getRestTemplate().getForObject(uri, BXWarehouseData.class);
                break;
            case CHECK_FOR_EXPRESS:
                url += "express_available_in_state";
                url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
                URI uri1 = new URI(addMetaDataToUrlParams(url));
                data = getRestTemplate().getForObject(uri1, BXExpressAvailableData.class);
                break;
        }

        return (T) data;
    }


}
