/*
 * Loads data from the variants endpoint, either for one variant id or for the whole collection, as
 * the plain resource or its related list. The query string is built from the parameter map after
 * addAccessTokenToParams. The RELATED call also appends the selected state and, only for
 * signed-out users, the stored postal code. The reply is always decoded as BXVariantData and cast
 * unchecked to T, so a different T fails only where the caller uses the result.
 */
package com.beltanix.network.request;

import android.content.Context;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.variant.BXVariantData;
import com.beltanix.network.util.BXNetworkUtil;

import java.net.URI;

public class BXVariantRequest<T> extends BXBaseRequest<T> {


    public enum VariantRequestType {
        RELATED, GET_ITEMS,
    }

    private VariantRequestType type;
    private String id;
    private Class classType;

    public BXVariantRequest(Context context, String id, VariantRequestType type , Class classType) {
        super(classType, context, null);
        this.id = id;
        this.type = type;
        this.classType = classType;
    }


    @Override
    public T loadDataFromNetwork() throws Exception {
        Object response = null;
        String url = "https://api.store.example/v1/variants";
        // A null id gives the collection path; with id "42", RELATED builds
        // .../v1/variants/42/related followed by the query.
        if (id != null) {
            url += "/" + id;
        }
        addAccessTokenToParams();
        if (type == VariantRequestType.RELATED) {
            url += "/related";
            url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
            //Append state to URL
            if(BXApplication.getInstance().getUserManager().getStateSelected() != null
                    && !BXApplication.getInstance().getUserManager().getStateSelected().isEmpty()) {
                String state = BXApplication.getInstance().getUserManager().getStateSelected();
                // Added straight onto the URL rather than into mParams, so it follows the
                // generated query with a leading &.
                url+="&state="+state;
            }

            // The user manager's postal code is sent only when nobody is logged in. The wishlist
            // request instead sends the logged-in user's selected postal code.
            if(!BXUserManager.isUserLoggedIn(mContext.getApplicationContext())
                    && BXApplication.getInstance().getUserManager().getPostalCode()!=null
                    && !BXApplication.getInstance().getUserManager().getPostalCode().isEmpty()){
                String postalCode = BXApplication.getInstance().getUserManager().getPostalCode();
                url+="&postalCode="+postalCode;
            }
            URI uri = new URI(addMetaDataToUrlParams(url));

            response = getRestTemplate().getForObject(uri, BXVariantData.class);

        } else {
            url += "?" + BXNetworkUtil.generateUrlFromParams(mParams);
            URI uri = new URI(addMetaDataToUrlParams(url));

            response = getRestTemplate().getForObject(uri, BXVariantData.class);
        }
        return (T) response;
    }


}
