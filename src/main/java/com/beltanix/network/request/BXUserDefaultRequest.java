/*
 * Updates the user's default shipping address and billing info with a PUT request. The caller's
 * parameters, with the access token added through the base class, are sent as the request body.
 * The response is returned as BXUserDefaultsData.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.user.defaults.BXUserDefaultsData;

import java.net.URI;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class BXUserDefaultRequest  extends BXBaseRequest<BXUserDefaultsData> {
	/**
	 * The two constants are the parameter keys callers place in the map for the defaults to set.
	 */
	public static final String PARAM_DEFAULT_SHIPPING_ADDRESS_ID = "defaultShippingAddressId";
	public static final String PARAM_DEFAULT_BILLING_INFO_ID = "defaultBillingInfoId";

	public BXUserDefaultRequest(Context context, HashMap<String, String> params) {
		super(BXUserDefaultsData.class, context, params);
	}

	@Override
	public BXUserDefaultsData loadDataFromNetwork() throws Exception {

		String  urlString = "https://api.store.example/v1/";
		addAccessTokenToParams();
		// The entity is built after the token is added, so the body carries it.
		HttpEntity<?> entity = new HttpEntity<Object>(mParams, null);

		urlString += "user_defaults";
		//Adding metadata
		URI url = new URI(addMetaDataToUrlParams(urlString));
		ResponseEntity<BXUserDefaultsData> data = getRestTemplate().exchange(url, HttpMethod.PUT, entity, BXUserDefaultsData.class);

		return data.getBody();
	}

}
