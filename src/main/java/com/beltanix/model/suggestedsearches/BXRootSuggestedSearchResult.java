/*
 * Holds the array of suggested search strings inside a suggestion response.
 */
package com.beltanix.model.suggestedsearches;

import com.beltanix.model.BXBaseObject;

public class BXRootSuggestedSearchResult extends BXBaseObject {

    private String[] results;

    public String[] getResults() {
        return results;
    }

}
