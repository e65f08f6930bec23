/*
 * Fetches the home list entities with one GET request. It follows the same rule as the category
 * request: the access token is sent only when logged in, and state and postal code only when
 * logged out. Each location value is added only when it is non-null and a user manager exists.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.homelist.BXHomeListEntityData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

public class BXHomeListRequest extends BXBaseRequest<BXHomeListEntityData> {

	public BXHomeListRequest(Context context) {
		super(BXHomeListEntityData.class, context, null);
	}
	
	@Override
	public BXHomeListEntityData loadDataFromNetwork() throws Exception {
		// The trailing "?" lets the encoded parameters be appended directly.
		String urlString = "https://api.store.example/v1/" + "home_list_entities?";
		if(BXUserManager.isUserLoggedIn(mContext)){
			mParams.put("accessToken", getAccessToken(true));
		}
		// This is the logged-out branch, exclusive with the token branch above, so a request
		// carries either a token or location data, never both.
		if(!BXUserManager.isUserLoggedIn(mContext) && BXApplication.getInstance().getUserManager() != null){
			if(BXApplication.getInstance().getUserManager().getStateSelected() != null){
				mParams.put("state", BXApplication.getInstance().getUserManager().getStateSelected());
			}
			if(BXApplication.getInstance().getUserManager().getPostalCode() != null){
				mParams.put("postalCode", BXApplication.getInstance().getUserManager().getPostalCode());
			}
		}
		
		// Metadata is added after the parameters, so it follows them in the final query.
		urlString = urlString + BXNetworkUtil.generateUrlFromParams(this.mParams);
		URI url = new URI(addMetaDataToUrlParams(urlString));
		return getRestTemplate().getForObject(url, BXHomeListEntityData.class);
	}

}
