/*
 * Top-level response for sort-and-filter aggregates. Its mapper turns a response into its
 * aggregate array for use in a stream.
 */
package com.beltanix.model.sortandfilter;

import rx.functions.Func1;

public class BXSortAndFilterAggregateData {

    /**
     * Expects a non-null data object and hands back the stored array itself, without copying it.
     */
    public static final Func1<BXSortAndFilterAggregateData, BXSortAndFilterAggregate[]> EXTRACT_LIST_MAPPER =
            new Func1<BXSortAndFilterAggregateData, BXSortAndFilterAggregate[]>() {
                @Override
                public BXSortAndFilterAggregate[] call(BXSortAndFilterAggregateData bxSuggestedSearchResultData) {
                    return bxSuggestedSearchResultData.data.getAggregates();
                }
            };


    private BXRootSortAndFilterAggregateData data;

    public BXRootSortAndFilterAggregateData getData() {
        return data;
    }

}
