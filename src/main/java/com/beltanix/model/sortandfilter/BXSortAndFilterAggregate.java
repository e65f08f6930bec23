package com.beltanix.model.sortandfilter;

import java.io.Serializable;

/**
 * One filter group offered for a product list (e.g. the brands found), with its values.
 */
public class BXSortAndFilterAggregate implements Serializable {

    private String groupId;
    private String type;
    private BXSortAndFilterAggregateItem[] values;

    public String getGroupId() {
        return groupId;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public BXSortAndFilterAggregateItem[] getValues() {
        return values;
    }
}
