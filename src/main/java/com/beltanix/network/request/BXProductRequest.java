/*
 * Fetches one product by product id, or by variant id when no product id is given. The constructor
 * rejects a request with neither. The GET sends no parameter map and no token, only the path and
 * metadata.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.product.search.BXSearchProductData;
import com.beltanix.util.BXStringUtils;

public class BXProductRequest extends BXBaseRequest<BXSearchProductData> {
	
	private String productId;
	private String variantId;
	
	public BXProductRequest(Context context, String productId, String variantId) {
		super(BXSearchProductData.class, context, null);
		this.productId = productId;
		this.variantId = variantId;
		
		// The check runs after the fields are assigned, but an exception still prevents the object
		// from being used.
		if(BXStringUtils.isNullOrEmpty(variantId) && BXStringUtils.isNullOrEmpty(productId))
			throw new IllegalArgumentException("One of productId or variantId must be set for this request to be created");
	}
	
	@Override
	public BXSearchProductData loadDataFromNetwork() throws Exception {
		// The product id wins when both are set, so the variant id is then ignored.
		boolean isProductIdPresent = !BXStringUtils.isNullOrEmpty(productId);
		String urlString = "https://api.store.example/v1/";

		//add the product id or variant id to the request url
		urlString += isProductIdPresent ? "products/" + productId : "productByVariant/" + variantId;
		
		return getRestTemplate().getForObject(addMetaDataToUrlParams(urlString), BXSearchProductData.class);
	}

}
