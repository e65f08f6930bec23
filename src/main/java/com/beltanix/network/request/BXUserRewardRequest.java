/*
 * Fetches the current user's reward data with one GET. It puts getAccessToken(true) into the
 * parameter map and sends that map as the query string, then decodes the reply as BXRewardData.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.rewards.BXRewardData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

public class BXUserRewardRequest extends BXBaseRequest<BXRewardData>{
    public BXUserRewardRequest(Context context) {
        super(BXRewardData.class, context, null);
    }

    @Override
    public BXRewardData loadDataFromNetwork() throws Exception {
        String url = "https://api.store.example/v1/reward";
        mParams.put("accessToken", getAccessToken(true));
        url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
        URI uri = new URI(addMetaDataToUrlParams(url));
        return  getRestTemplate().getForObject(uri, BXRewardData.class);
    }
}
