/*
 * Top-level response object whose data field wraps the root of the suggested search results.
 */
package com.beltanix.model.suggestedsearches;

import com.beltanix.model.BXBaseObject;

public class BXSuggestedSearchResultData extends BXBaseObject{

    private BXRootSuggestedSearchResult data;

    public BXRootSuggestedSearchResult getData() {
        return data;
    }

}
