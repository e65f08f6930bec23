/*
 * Reads the current user's invite code with one GET request whose only parameter is the access
 * token.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.user.BXUserInviteCodeData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

public class BXUserInviteCodeRequest extends BXBaseRequest<BXUserInviteCodeData> {

	public BXUserInviteCodeRequest (Context context)
	{
		super(BXUserInviteCodeData.class, context, null);
	}
	
	@Override
	public BXUserInviteCodeData loadDataFromNetwork() throws Exception {
		mParams.put("accessToken", getAccessToken(true));
	
		String urlString = "https://api.store.example/v1/";
		urlString += "current_user/invite_code";
		// The token travels in the query string, then metadata is added before the URI is built.
		urlString += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
		URI url = new URI(addMetaDataToUrlParams(urlString));
		return getRestTemplate().getForObject(url, BXUserInviteCodeData.class);
	}

}
