/*
 * Loads the Android client configuration with a single GET request. The access token is always
 * sent. The selected state is sent whenever it is known, and the postal code only for a logged-out
 * user. Every optional value is skipped when the user manager is absent.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.clientconfig.BXClientConfigData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

public class BXClientConfigRequest extends BXBaseRequest<BXClientConfigData> {

	public BXClientConfigRequest (Context context)
	{
		super(BXClientConfigData.class, context, null);
	}
	
	@Override
	public BXClientConfigData loadDataFromNetwork() throws Exception {
		// Unlike the category and home list requests, the token is added regardless of login
		// state.
		mParams.put("accessToken", getAccessToken(true));
		
		if(BXApplication.getInstance().getUserManager() != null 
		&& BXApplication.getInstance().getUserManager().getStateSelected() != null){
			mParams.put("state", BXApplication.getInstance().getUserManager().getStateSelected());
		}
		
		// All three conditions must hold, so a logged-in user never sends a postal code here.
		if(BXUserManager.isUserLoggedIn(mContext) == false
		&& BXApplication.getInstance().getUserManager() != null
		&& BXApplication.getInstance().getUserManager().getPostalCode() != null){
			mParams.put("postalCode", BXApplication.getInstance().getUserManager().getPostalCode());
		}
		
		String urlString = "https://api.store.example/v1/";
		urlString += "configs/android";
		// Parameters go in the query string, then metadata is added before the URI is built.
		urlString += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
		URI url = new URI(addMetaDataToUrlParams(urlString));
		return getRestTemplate().getForObject(url, BXClientConfigData.class);
	}

}
