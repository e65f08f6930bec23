/*
 * Reads or changes the user's wish list. GET_ALL fetches it by GET, with the access token, the
 * selected state and, for logged-in users, their selected postal code in the URL. ADD sends a POST
 * and REPLACE sends a PUT, each with a body, to sub-paths of wish_list. The body is the supplied
 * data object when one is given; otherwise it is the parameter map after addAccessTokenToParams.
 * Each reply is decoded as BXWishlistData and cast unchecked to T.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.wishlist.BXWishlistData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class BXWishlistRequest<T> extends BXBaseRequest<T> {


    /**
     * Key names for the parameter map.
     */
    public final static String VARIANT_ID = "variantId";
    public final static String QUANTITY = "quantity";
    private WishlistRequestType type;
    private Object mData;
    
    public enum WishlistRequestType {
        GET_ALL, ADD,REPLACE
    }

    public BXWishlistRequest(Context context, HashMap<String, String> params, WishlistRequestType type, Object data, Class classType) {
        super(classType, context, params);
        this.type = type;
        this.mData =data;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        Object response = null;
        String url = "https://api.store.example/v1/";
        HttpEntity<?> request ;
        // With a data object, addAccessTokenToParams is skipped here, so the POST or PUT body
        // holds only what that object carries.
        if(mData != null){
            request = new HttpEntity<Object>(this.mData, null);
        }else{
            addAccessTokenToParams();

            request = new HttpEntity<HashMap<String, String>>(mParams,null);
        }
        switch (type) {
            case GET_ALL:
                url += "wish_list";
                // getAccessToken(true) is put in before the query is generated, so the GET_ALL URL
                // carries that token whichever branch built the body.
                mParams.put("accessToken", getAccessToken(true));
                url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);

                //Append selected state param
                if(BXApplication.getInstance().getUserManager().getStateSelected() != null
                        && !BXApplication.getInstance().getUserManager().getStateSelected().isEmpty()) {
                    String state = BXApplication.getInstance().getUserManager().getStateSelected();
                    url+="&state="+state;
                }

                // The && chain short-circuits, so getCurrentUser() is only dereferenced after the
                // logged-in check passes.
                if(BXUserManager.isUserLoggedIn(mContext)
                        && BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode() !=null
                        && !BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode().isEmpty()){
                    String postalCode = BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedPostalCode();
                    url+="&postalCode="+postalCode;
                }

                URI uri = new URI(addMetaDataToUrlParams(url));

                response = getRestTemplate().getForObject(uri, BXWishlistData.class);
                break;
            case ADD:
                url += "wish_list/add";
                // ADD uses POST and REPLACE uses PUT with the same body; both pass the URL to
                // RestTemplate as a string.
                response = getRestTemplate().postForObject(addMetaDataToUrlParams(url) , request, BXWishlistData.class);
                break;
            case REPLACE:
                url += "wish_list/replace";
                ResponseEntity<BXWishlistData> cartReplace = getRestTemplate().exchange(addMetaDataToUrlParams(url), HttpMethod.PUT, request,  BXWishlistData.class);
                response = cartReplace.getBody();
                break;

        }
        return (T) response;
    }

}
