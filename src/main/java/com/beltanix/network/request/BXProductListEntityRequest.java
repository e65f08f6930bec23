/*
 * Loads product list entities as either a search auto-complete or a plain item list. The access
 * token is added only when logged in. The enum decides both the path and the response class, and
 * the result is cast to T.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.manager.BXUserManager;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.product.search.BXProductSearchEntityData;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXLogUtils;

import java.net.URI;
import java.util.HashMap;

public class BXProductListEntityRequest<T> extends BXBaseRequest<T> {
	
	public enum ProductListEntityType{
		SEARCH,
		GET_ITEMS
	}
	
	private ProductListEntityType type;
	
	private Class classType;

	/**
	 * The class passed here reaches the base class only; the response class actually used is
	 * chosen by type in loadDataFromNetwork.
	 */
	public BXProductListEntityRequest(Context context, HashMap<String, String> params, ProductListEntityType type, Class classType) {
		super(classType, context, params);
		this.type = type;
		this.classType = classType;
	}

	@Override
	public T loadDataFromNetwork() throws Exception {
		String urlString = "https://api.store.example/v1/";
		urlString += "product_list_entities";

		if(BXUserManager.isUserLoggedIn(mContext)){
			mParams.put("accessToken", getAccessToken(true));
		}
		
		// Only the parameter names are logged, the access token stays out of the log
		BXLogUtils.LOGV("result", "this.params list " + this.mParams.keySet());
		Object payload = null;
		
		// SEARCH returns BXProductSearchEntityData and every other value returns
		// BXProductListEntityData, so T must match the chosen type.
		if (type == ProductListEntityType.SEARCH) {
			// The "?" is part of the auto-complete path, so the parameters follow without another
			// separator.
			urlString += "/" + "auto_complete?";
			urlString += BXNetworkUtil.generateUrlFromParams(this.mParams);
			//Adding metadata
			URI url = new URI(addMetaDataToUrlParams(urlString));
			payload = getRestTemplate().getForObject(url, BXProductSearchEntityData.class);
		} else {
			// The non-search path puts the separator directly after "product_list_entities".
			urlString += "?";
			
			urlString += BXNetworkUtil.generateUrlFromParams(this.mParams);

			//Add metadata
			URI url = new URI(addMetaDataToUrlParams(urlString));
			payload = getRestTemplate().getForObject(url, BXProductListEntityData.class);
		}
		
		return (T) payload;
	}

}
