/*
 * Loads one page of the current user's news feed with a GET request. The encoded parameter map
 * comes first, holding the token when logged in. Fixed paging values follow, then the state and
 * postal code are appended as separately encoded pairs.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.newsfeed.BXNewsFeedData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;
import java.net.URLEncoder;

public class BXNewsFeedRequest extends BXBaseRequest<BXNewsFeedData> {

	public BXNewsFeedRequest(Context context) {
		super(BXNewsFeedData.class, context, null);
	}
	
	@Override
	public BXNewsFeedData loadDataFromNetwork() throws Exception {
		String urlString = "https://api.store.example/v1/";
		urlString += "current_user/news_feed_entities";
		// When logged out no token is added and the parameter map may contribute nothing before
		// the fixed pairs.
		if(BXUserManager.isUserLoggedIn(mContext)){
			mParams.put("accessToken", getAccessToken(true));
		}
		urlString += "?";
		
		urlString += BXNetworkUtil.generateUrlFromParams(this.mParams);
		urlString += "&limit=20";//Limit to 20
		// The timestamp is in whole seconds: integer division drops the milliseconds, so 5,250 ms
		// becomes 5. It asks for entries before the moment of the call.
		urlString += "&before_timestamp=" + System.currentTimeMillis()/1000;
		
		// Here the user manager is dereferenced without a null check. State is appended encoded, only
		// when non-empty.
		if(BXApplication.getInstance().getUserManager().getStateSelected() != null 
		&& BXApplication.getInstance().getUserManager().getStateSelected().isEmpty() == false){
			urlString += "&state=" + URLEncoder.encode(BXApplication.getInstance().getUserManager().getStateSelected(), "UTF-8");
		}

		// The postal code is appended only for a logged-out user, and only when non-empty.
		if(BXUserManager.isUserLoggedIn(mContext.getApplicationContext()) == false){
			if(BXApplication.getInstance().getUserManager().getPostalCode() != null
			&& BXApplication.getInstance().getUserManager().getPostalCode().isEmpty() == false){
				urlString += "&postalCode=" + URLEncoder.encode(BXApplication.getInstance().getUserManager().getPostalCode(), "UTF-8");
			}
		}
		
		URI url = new URI(addMetaDataToUrlParams(urlString));
		return getRestTemplate().getForObject(url, BXNewsFeedData.class);
	}
}
