/*
 * Serves the favorites list as a single page for the product list presenter. The first request
 * maps the manager's favorite variants to list entities. A request with a positive skip returns an
 * empty observable, so paging ends after that page. The page size, sort, cursor and filter
 * arguments are not used.
 */
package com.beltanix.v2.favorites;

import com.beltanix.manager.FavoritesManager;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.ProductListData;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.v2.product.ProductListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class FavoriteProductsLoader implements ProductListPresenter.ProductsLoader {

    private static final Func1<List<BXWishlistVariant>, List<BXProductListEntity>> MAPPER = new Func1<List<BXWishlistVariant>, List<BXProductListEntity>>() {
        @Override
        public List<BXProductListEntity> call(List<BXWishlistVariant> whs) {
            // Null or empty input yields an empty list rather than null.
            if (whs == null || whs.isEmpty()) {
                return Collections.emptyList();
            }

            List<BXProductListEntity> list = new ArrayList<>(whs.size());
            for (int i = 0, size = whs.size(); i < size; i++) {
                BXProductListEntity entity = BXProductListEntity.withWishlistVariant(whs.get(i));
                // Variants that convert to null are dropped, so the result can be shorter than the
                // input.
                if (entity != null) {
                    list.add(entity);
                }
            }

            return list;
        }
    };

    private final FavoritesManager manager;

    public FavoriteProductsLoader(FavoritesManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<ProductListData> loadProducts(int perPage, int skip, String sortProductsBy, String cursor) {
        // For example, skip 20 returns an empty observable without querying the manager.
        if (skip > 0) {
            return Observable.empty();
        }

        return manager.getFavoriteVariants().map(MAPPER).map(new Func1<List<BXProductListEntity>, ProductListData>() {
            @Override
            public ProductListData call(List<BXProductListEntity> listEntities) {
                // The second argument is the list's own size, because the whole list arrives in
                // this one emission.
                return new ProductListData(listEntities, listEntities.size(), null);
            }
        });
    }

    @Override
    public Observable<ProductListData> loadProductsSortedAndFiltered(int perPage, int skip, String sortBy, String cursor, String filterBy) {
        return loadProducts(perPage, skip, sortBy, cursor);
    }

}
