/*
 * Reads or creates orders. A GET fetches either one order by id or the order list, and a list
 * result of exactly BXOrderData is sorted in place before it is returned. A POST sends the given
 * data object, or the parameter map when there is none, as the body. Any other method returns null
 * without a network call.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.network.request.type.BXOrderRequestAccessType;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXStringUtils;

import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;

public class BXOrderRequest<T> extends BXBaseRequest<T> {

	private Class<?> classType;
	private HttpMethod operationType;
	private String orderId;
	private Object data;

	/**
	 * General form: the caller picks the HTTP method and an optional body object.
	 */
	public BXOrderRequest (Context context, HashMap<String, String> params, HttpMethod type, Object data, Class classType) {
		super(classType, context, params);
		this.operationType = type;
		this.data = data;
		this.classType = classType;
	}

	/**
	 * Single-order fetch: always a GET, with the id appended to the path.
	 */
	public BXOrderRequest (Context context, Class<T> classType, String orderId) {
		super(classType, context, null);
		this.orderId = orderId;
		this.classType = classType;
		this.operationType = HttpMethod.GET;
	}

	@Override
	public T loadDataFromNetwork() throws Exception {
		HttpEntity entity = null;

		Object payload = null;

		String urlString = "https://api.store.example/v1/";

		// An access-type body gets its token set on the object itself; otherwise the token goes
		// into the parameter map, which becomes the body.
		if(data != null){
			if(data instanceof BXOrderRequestAccessType){
				((BXOrderRequestAccessType)data).setAccessToken(getAccessToken(false));
			}
			entity = new HttpEntity<Object>(data, null);
		}else{
			mParams.put("accessToken", getAccessToken(true));
			entity = new HttpEntity<Object>(this.mParams, null);
		}

		urlString += "orders";
		
		if(HttpMethod.GET.equals(this.operationType)) { 
			boolean isSingleOrderFetch = false;
			if(BXStringUtils.isNullOrEmpty(orderId) == false){
				urlString += "/" + orderId;
				isSingleOrderFetch = true;
			}
			// On GET the token from the parameter map travels in the query string.
			urlString += "?" + BXNetworkUtil.generateUrlFromParams(this.mParams);
			//Adding metadata
			URI url = new URI(addMetaDataToUrlParams(urlString));
			payload =  getRestTemplate().getForObject(url, classType);
			
			// Sorting applies only to a list fetch whose payload class is exactly BXOrderData; a
			// subclass or a single order is returned as received.
			if(isSingleOrderFetch == false && payload != null
			&& payload.getClass().equals(BXOrderData.class)){
				List<BXOrder> orderList = ((BXOrderData)payload).getData().getOrders();
				Collections.sort(orderList, new Comparator<BXOrder>() {
					
					@Override
					public int compare(BXOrder p1, BXOrder p2) {
						// Orders are sorted by gid as integers, highest first: for gids "12" and
						// "7" the order is 12, 7. A gid that is not numeric throws
						// NumberFormatException.
						return Integer.parseInt(p2.getGid()) < Integer.parseInt(p1.getGid())?-1:+1;
					}
				});
			}
			
		} else if(HttpMethod.POST.equals(this.operationType)){
			// The POST URL has no parameter query; the token travels in the body.
			payload = getRestTemplate().postForObject(addMetaDataToUrlParams(urlString), entity, classType);
		}
		
		return (T) payload;
	}

}
