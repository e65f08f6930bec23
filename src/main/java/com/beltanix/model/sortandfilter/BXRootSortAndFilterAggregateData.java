/*
 * Holds the array of sort-and-filter aggregates; the getter returns the stored array itself, null
 * when absent.
 */
package com.beltanix.model.sortandfilter;

import java.io.Serializable;

public class BXRootSortAndFilterAggregateData implements Serializable {

    private BXSortAndFilterAggregate[] aggregates;

    public BXSortAndFilterAggregate[] getAggregates() {
        return aggregates;
    }

}
