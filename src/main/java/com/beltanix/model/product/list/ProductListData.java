package com.beltanix.model.product.list;

import java.util.List;

public class ProductListData {
    public final List<BXProductListEntity> items;
    public final int totalCount;
    public final String cursor;

    public ProductListData(List<BXProductListEntity> items, int totalCount, String cursor) {
        super();
        this.items = items;
        // Taken from the size of items, 0 when items is null; the totalCount argument is not
        // stored.
        this.totalCount = items != null ? items.size() : 0;
        this.cursor = cursor;
    }
}
