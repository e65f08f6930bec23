/*
 * Validates a postal code with a GET request. The query is the caller's parameters plus an access
 * token, and the response is always read as BXPostalCodeData.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.postal.BXPostalCodeData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;
import java.util.HashMap;

public class BXPostalCodeRequest<T> extends BXBaseRequest<BXPostalCodeData> {
	
	public BXPostalCodeRequest(HashMap<String, String> param, Context context)
	{
		super(BXPostalCodeData.class, context, param);
	}
	
	@Override
	public BXPostalCodeData loadDataFromNetwork() throws Exception {
		
		String urlString = "https://api.store.example/v1/";
		
		urlString += "postal_codes/validate";
		// The token is added to the caller's map, so it also appears in that map after the call.
		mParams.put("accessToken", getAccessToken(true));
		
		// All parameters go in the query string before metadata is added.
		urlString += "?" + BXNetworkUtil.generateUrlFromParams(this.mParams);
		
		//Adding metadata
		URI url = new URI(addMetaDataToUrlParams(urlString));
		return getRestTemplate().getForObject(url, BXPostalCodeData.class);
	}

}
