/*
 * Loads the shipping price configuration with one GET request. The access token is always sent,
 * the selected state when known, and a fixed speed type.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.model.shipment.BXShippingPriceConfigData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

public class BXShippingPriceConfigRequest extends BXBaseRequest<BXShippingPriceConfigData> {

	public BXShippingPriceConfigRequest (Context context)
	{
		super(BXShippingPriceConfigData.class, context, null);
	}

	@Override
	public BXShippingPriceConfigData loadDataFromNetwork() throws Exception {

		mParams.put("accessToken", getAccessToken(true));
		// The state is skipped when the user manager is absent or has no selected state; login
		// state plays no part here.
		if(BXApplication.getInstance().getUserManager() != null
		&& BXApplication.getInstance().getUserManager().getStateSelected() != null){
			mParams.put("state", BXApplication.getInstance().getUserManager().getStateSelected());
		}
		mParams.put("speedType", "6");

		String urlString = "https://api.store.example/v1/";
		urlString += "shipping_price_configs";
		// Token, state and speed type all go into the query string before metadata is added.
		urlString += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
		URI url = new URI(addMetaDataToUrlParams(urlString));
		return getRestTemplate().getForObject(url, BXShippingPriceConfigData.class);
	}

}
