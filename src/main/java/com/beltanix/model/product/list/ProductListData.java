package com.beltanix.model.product.list;

import java.util.List;

public class ProductListData {
    public final List<BXProductListEntity> items;
    public final int totalCount;
    public final String cursor;

    public ProductListData(List<BXProductListEntity> items, int totalCount, String cursor) {
        super();
        this.items = items;
        // Taken from the totalCount argument, which may exceed the size of items.
        this.totalCount = totalCount;
        this.cursor = cursor;
    }
}
