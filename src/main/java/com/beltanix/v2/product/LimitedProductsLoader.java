package com.beltanix.v2.product;

import com.beltanix.model.product.list.ProductListData;
import com.beltanix.v2.category.Category;

import rx.Observable;

/**
 * The category decides which request is made. A limitParam above the implementation's cap is
 * lowered to that cap instead of being rejected.
 */
public interface LimitedProductsLoader {
    /**
     * Similar to {@link ProductListPresenter.ProductsLoader#loadProducts(int, int, String, String)}
     * with the difference that the results are limited to a maximum number of products (not decided by the caller)
     * and the {@code limitParam} indicates how many products to return, up to that maximum.
     */
    Observable<ProductListData> loadProducts(Category category, int limitParam);
}
