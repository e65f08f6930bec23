/*
 * Sends one user-account call to the store API and maps the reply to BXUserData. The constructor
 * fixes the call kind and an optional body object. loadDataFromNetwork adds an access token to the
 * parameter map, picks the body, and appends an endpoint path chosen by the call kind. The
 * current-user fetch goes out as a GET with the parameters in the query string. Shipping state,
 * preferences and postal code are sent as PUT, and the other kinds fall through to a POST.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class BXUserRequest extends BXBaseRequest<BXUserData> {

    /**
     * Key names a caller can use in the parameter map passed to the constructor.
     */
    public final static String PARAM_EMAIL = "email";
    public final static String PARAM_PASSWORD = "password";
    public final static String PARAM_OLD_PASSWORD = "oldPassword";
    public final static String PARAM_NEW_PASSWORD = "newPassword";

    private UserRequestType type;
    /**
     * When non-null, this object is sent as the body instead of the parameter map.
     */
    private Object data;

    public enum UserRequestType {
        LOGIN, CREATE, CHANGE_PASSWORD, CURRENT_USER, CURENT_USER_PREFERENCES, REQUEST_RESET_PASSWORD, SHIPPING_STATE, POSTAL_CODE
    }

    public BXUserRequest(HashMap<String, String> param, Context context, UserRequestType type, Object data) {
        super(BXUserData.class, context, param);
        this.type = type;
        this.data = data;
    }

    @Override
    public BXUserData loadDataFromNetwork() throws Exception {


        // The token goes in before the body is chosen, so a map body already carries it.
        mParams.put("accessToken", getAccessToken(false));


        String url = "https://api.store.example/v1/";
        HttpEntity<?> request;
        if(data != null){
            request = new HttpEntity<Object>(this.data, null);
        }else{
             request = new HttpEntity<HashMap<String, String>>(mParams ,null);
        }
        // LOGIN, CREATE, CHANGE_PASSWORD and REQUEST_RESET_PASSWORD only set a path and break to
        // the POST below; the other four kinds return from inside the switch.
        switch (type){

            case CREATE:
                url += "users";
                break;
            case LOGIN:
                url += "login";
                break;
            case CHANGE_PASSWORD:
                url += "change_password";
                break;
            case REQUEST_RESET_PASSWORD:
                url += "request_reset_password";
                break;
            case CURRENT_USER:
                // Overwrites the earlier token with getAccessToken(true) before the map is turned
                // into the query string, so the GET carries this one.
                mParams.put("accessToken", getAccessToken(true));
                url += "current_user";
                url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
                // new URI throws URISyntaxException if the combined string is malformed, and that
                // propagates out of loadDataFromNetwork.
                URI uri = new URI(addMetaDataToUrlParams(url));
                return  getRestTemplate().getForObject(uri, BXUserData.class);
            case SHIPPING_STATE:
                url += "current_user/shipping_state";
                URI uri1 = new URI(addMetaDataToUrlParams(url));
                ResponseEntity<BXUserData> stateData = getRestTemplate().exchange(uri1, HttpMethod.PUT, request, BXUserData.class);
                return stateData.getBody();
            case CURENT_USER_PREFERENCES:
                // The path embeds the current user's id, so a current user must exist in the user
                // manager when this kind is used.
                url += "users/" + BXApplication.getInstance().getUserManager().getCurrentUser().getId() + "/preferences";
                URI uri2 = new URI(addMetaDataToUrlParams(url));
                ResponseEntity<BXUserData> data = getRestTemplate().exchange(uri2,
                        HttpMethod.PUT,request,BXUserData.class);
                return data.getBody();
            case POSTAL_CODE:
                url += "current_user/postal_code";
                URI uri3 = new URI(addMetaDataToUrlParams(url));
                ResponseEntity<BXUserData> postalData = getRestTemplate().exchange(uri3, HttpMethod.PUT, request,BXUserData.class);
                return postalData.getBody();
        }
        // Only the four POST kinds reach here; their URL goes to postForObject as a string rather
        // than a URI.
        return getRestTemplate().postForObject(addMetaDataToUrlParams(url), request, BXUserData.class);
    }


}
