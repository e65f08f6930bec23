/*
 * Caps a product list at a fixed number of items and keeps its total count and cursor. With limit
 * 3, a five-item list becomes its first three items, while a list of three or fewer items, or one
 * with no items, is returned unchanged.
 */
package com.beltanix.data.rx.funcs;

import com.beltanix.model.product.list.ProductListData;

import rx.functions.Func1;

public final class ListLimitFunc1 implements Func1<ProductListData, ProductListData>
{
    private final int limit;

    public ListLimitFunc1(final int limit)
    {
        this.limit = limit;
    }

    @Override
    public ProductListData call(final ProductListData products)
    {
        if (products.items == null || products.items.size() <= limit)
        {
            return products;
        }

        return new ProductListData(products.items.subList(0, limit), products.totalCount, products.cursor);
    }
}
