package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXVerifyCartResponseData;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

/**
 * Server cart calls. A data object, when given, is the body and carries its own access token;
 * otherwise the params plus the token are. VERIFY is read as BXVerifyCartResponseData and every
 * other type as BXCartData, whatever classType says, so T must match.
 */
public class BXCartRequest<T> extends BXBaseRequest<T> {

    public enum CartRequestType {
        /** Sets a variant's quantity: params variantId, quantity, warehouse. */
        CHANGE,
        /** Replaces the whole server cart with the data's cart. */
        REPLACE,
        /** Checks the data's cart before checkout. */
        VERIFY,
        /** Sets the shipping speed: param speedType. */
        SHIPPING_SPEED,
        /** Sets the express delivery slot: params warehouse_id, shipping_price, start_time. */
        EXPRESS_DELIVERY_TIME
    }

    private final CartRequestType mType;
    private final Object mData;

    public BXCartRequest(Context context, HashMap<String, String> params, CartRequestType type, Object data, Class classType) {
        super(classType, context, params);
        mType = type;
        mData = data;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        String url = "https://api.store.example/v1/carts/";
        HttpEntity<?> request;
        if (mData != null) {
            request = new HttpEntity<Object>(mData, null);
        } else {
            addAccessTokenToParams();
            request = new HttpEntity<HashMap<String, String>>(mParams, null);
        }

        Object response = null;
        switch (mType) {
            case CHANGE:
                url += "add";
                response = getRestTemplate().postForObject(addMetaDataToUrlParams(url), request, BXCartData.class);
                break;
            case REPLACE:
                url += "replace";
                response = getRestTemplate().exchange(addMetaDataToUrlParams(url), HttpMethod.PUT, request, BXCartData.class).getBody();
                break;
            case VERIFY:
                url += "verify";
                response = getRestTemplate().exchange(addMetaDataToUrlParams(url), HttpMethod.PUT, request, BXVerifyCartResponseData.class).getBody();
                break;
            case SHIPPING_SPEED:
                url += "shipping_speed";
                response = getRestTemplate().exchange(addMetaDataToUrlParams(url), HttpMethod.PUT, request, BXCartData.class).getBody();
                break;
            case EXPRESS_DELIVERY_TIME:
                url += "express_delivery_time";
                response = getRestTemplate().exchange(addMetaDataToUrlParams(url), HttpMethod.PUT, request, BXCartData.class).getBody();
                break;
        }
        return (T) response;
    }
}
