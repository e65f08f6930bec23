/*
 * Adds a phone number to the current user or verifies a code. Both are PUT requests whose body is
 * the caller's parameter map with the access token added. The enum value chooses only the path.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.model.user.BXPhoneVerificationData;

import java.net.URI;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class BXPhoneNumberRequest extends BXBaseRequest<BXPhoneVerificationData> {

	public enum PhoneRequestType {
		ADD_NUMBER,
		VERIFY_CODE
	}
	
	private PhoneRequestType type;
	
	/**
	 * The caller's map replaces the inherited one and is mutated when the token is put into it, so
	 * it must be non-null.
	 */
	public BXPhoneNumberRequest(Context context, PhoneRequestType type,HashMap<String, String> params) {
		super(BXPhoneVerificationData.class, context, null);
		this.type = type;
		this.mParams = params;
	}
	
	@Override
	public BXPhoneVerificationData loadDataFromNetwork() throws Exception {
		
		String urlString = "https://api.store.example/v1/";
		
		mParams.put("accessToken", getAccessToken(false));
		
		// The whole map, token included, is sent as the request body rather than in the query
		// string.
		HttpEntity<?> entity = new HttpEntity<Object>(mParams, null);
		
		// Both enum values set a path; a null type throws NullPointerException here.
		switch(type) {
		case ADD_NUMBER:
			urlString += "current_user/add_phone_number";
			break;
		case VERIFY_CODE:
			urlString += "current_user/phone_verify";
			break;
		}
		
		URI url = new URI(addMetaDataToUrlParams(urlString));
		ResponseEntity<BXPhoneVerificationData> data = getRestTemplate().exchange(url, HttpMethod.PUT, entity, BXPhoneVerificationData.class);
		
		return data.getBody();
	}

}
