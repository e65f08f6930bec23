package com.beltanix.model.sortandfilter;

import java.io.Serializable;

/**
 * One value of a filter group: its id, sent back to filter the list, and the text shown.
 */
public class BXSortAndFilterAggregateItem implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
