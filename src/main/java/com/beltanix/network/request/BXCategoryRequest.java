/*
 * Fetches category data with one GET request whose query is built from the shared parameter map. A
 * logged-in user is sent an access token, while a logged-out user is described by the selected
 * state and postal code instead, so the two never appear together.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.category.BXCategoryData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

public class BXCategoryRequest extends BXBaseRequest<BXCategoryData> {

	public BXCategoryRequest(Context context) {
		super(BXCategoryData.class, context, null);
	}
	
	@Override
	public BXCategoryData loadDataFromNetwork() throws Exception {
		String urlString = "https://api.store.example/v1/" + "categories?";
		// "express" is sent as "1" on every call, whatever the login state.
		mParams.put("express", "1");
		if(BXUserManager.isUserLoggedIn(mContext)){
			mParams.put("accessToken", getAccessToken(true));
		}
		// Runs only when logged out and a user manager exists; each location field is added only
		// when non-null.
		if(!BXUserManager.isUserLoggedIn(mContext) && BXApplication.getInstance().getUserManager() != null){
			if(BXApplication.getInstance().getUserManager().getStateSelected() != null){
				mParams.put("state", BXApplication.getInstance().getUserManager().getStateSelected());
			}
			if(BXApplication.getInstance().getUserManager().getPostalCode() != null){
				mParams.put("postalCode", BXApplication.getInstance().getUserManager().getPostalCode());
			}
		}
		
		// The base URL already ends with "?", so the encoded parameters follow it directly before
		// metadata is added.
		urlString = urlString + BXNetworkUtil.generateUrlFromParams(this.mParams);
		URI url = new URI(addMetaDataToUrlParams(urlString));
		return getRestTemplate().getForObject(url, BXCategoryData.class);
	}

}
