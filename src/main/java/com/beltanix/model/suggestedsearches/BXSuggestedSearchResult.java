/*
 * Standalone holder for an array of suggested search strings, returned as stored.
 */
package com.beltanix.model.suggestedsearches;

import java.io.Serializable;

public class BXSuggestedSearchResult implements Serializable {

    private String[] results;

    public String[] getResults() {
        return results;
    }

}
