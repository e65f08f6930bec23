/*
 * Loads either the checkout information or the checkout consideration items, depending on the
 * request type. The consideration path is a GET that returns a product list. The checkout-info
 * path uses GET or PUT with a body and returns checkout data. Guest data, wallet data or neither
 * decides the method, the body and whether a query string is added at all. Each call mutates the
 * inherited parameter map, so one instance is meant for one load.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.checkout.BXCheckoutData;
import com.beltanix.model.checkout.BXGuestObjectData;
import com.beltanix.model.google.BXGoogleWalletData;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.network.request.type.BXOrderRequestAccessType;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXStringUtils;

import java.net.URI;
import java.net.URLEncoder;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * T must match the type the chosen path really returns: BXProductListEntityData for CONSIDER_ITEMS
 * and BXCheckoutData otherwise, because both results are cast to T without a check.
 */
public class BXCheckoutInfosRequest<T> extends BXBaseRequest<T> {

	public enum CheckoutInfoRequestType{
		CHECKOUT_INFO,
		CONSIDER_ITEMS
	}
	
	private BXGuestObjectData mGuestObjects;
	private BXGoogleWalletData mGoogleWalletData;
	private CheckoutInfoRequestType mType;
	private Class mClassType;
	
	/**
	 * Builds a plain checkout-info request with BXCheckoutData as the response type.
	 */
	public BXCheckoutInfosRequest (Context context, BXGuestObjectData guestObjectData, BXGoogleWalletData googleWalletData) {
		this(context,  CheckoutInfoRequestType.CHECKOUT_INFO, guestObjectData, googleWalletData, BXCheckoutData.class);
		
	}
	
	public BXCheckoutInfosRequest(Context mContext, CheckoutInfoRequestType type,
			BXGuestObjectData mGuestObjectData, BXGoogleWalletData mGoogleWalletData, Class mClassType) {
		super(mClassType, mContext, null);
		this.mGuestObjects = mGuestObjectData;
		this.mGoogleWalletData = mGoogleWalletData;
		this.mType = type;
		this.mClassType = mClassType;
	}

	@Override
	public T loadDataFromNetwork() throws Exception {
		String urlString = "https://api.store.example/v1/";
		HttpMethod methodType = HttpMethod.GET;
		HttpEntity entity = null;
		urlString += "checkout_infos";
		T object = null;
		// Special case to obtain the checkout consideration items
		if(this.mType == CheckoutInfoRequestType.CONSIDER_ITEMS){
			urlString += "/" + "consider";
		
			// The token is always put here, even when it comes back empty, unlike the
			// checkout-info path, which skips an empty token.
			mParams.put("accessToken", getAccessToken(true));
			
			urlString += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
			// The limit of 10 and the extras below follow the encoded params with "&". They are
			// appended directly, not through generateUrlFromParams; state and postal code are encoded.
			urlString += "&limit=10";
			if(BXApplication.getInstance().getUserManager().getStateSelected() != null 
					&& BXApplication.getInstance().getUserManager().getStateSelected().isEmpty() == false){
				urlString += "&state=" + URLEncoder.encode(BXApplication.getInstance().getUserManager().getStateSelected(), "UTF-8");
			}
	
			// The postal code is sent only for a logged-out user, while the state above is sent in
			// either case.
			if(BXUserManager.isUserLoggedIn(mContext) == false){
				if(BXApplication.getInstance().getUserManager().getPostalCode() != null
				&& BXApplication.getInstance().getUserManager().getPostalCode().isEmpty() == false){
					urlString += "&postalCode=" + URLEncoder.encode(BXApplication.getInstance().getUserManager().getPostalCode(), "UTF-8");
				}
			}
			
			URI url = new URI(addMetaDataToUrlParams(urlString));
			// The response class is fixed here, independent of the class passed to the
			// constructor.
			object = (T) getRestTemplate().getForObject(url, BXProductListEntityData.class);
		
		}else{
			// With guest data the request becomes a PUT whose body is that data; no token,
			// warehouse or query string is added, so the URL stays at "checkout_infos" plus
			// metadata.
			if(mGuestObjects != null){
				methodType = HttpMethod.PUT;
				entity = new HttpEntity<BXGuestObjectData>(mGuestObjects, null);
			}else{
				// Without guest data the default is a GET with an empty entity; wallet data below
				// switches it to a PUT carrying an access-type body.
				entity = new HttpEntity(null);
				String accessToken = getAccessToken(true);
				// An empty or null token is left out of the query instead of being sent blank.
				if(BXStringUtils.isNullOrEmpty(accessToken) == false){
					mParams.put("accessToken", accessToken);
				}
				if (mGoogleWalletData != null) {
					methodType = HttpMethod.PUT;
					BXOrderRequestAccessType obj = new BXOrderRequestAccessType();
					obj.setPaymentMethod(2);
					obj.setGoogleWalletData(mGoogleWalletData);
					entity = new HttpEntity<BXOrderRequestAccessType>(obj, null);
				}
				// Limit the checkout info to the cart's checkout warehouse
				String checkoutWarehouseId = BXApplication.getInstance().getCartManager().getOnlyCheckoutWarehouseId();
				// For example an id "42" adds "checkoutWarehouseIds[]=42" to the query; an empty
				// id adds nothing.
				if(checkoutWarehouseId.isEmpty() == false){
					mParams.put("checkoutWarehouseIds[]", checkoutWarehouseId);
				}
				urlString += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
			}
	
			URI uri = new URI(addMetaDataToUrlParams(urlString));
			
			// exchange is used instead of getForObject because the method may be PUT and may carry
			// a body.
			ResponseEntity<?> castedResponse = getRestTemplate().exchange(uri, methodType, entity, BXCheckoutData.class);
			object = (T) castedResponse.getBody();
		}
		return object;
	}
}
