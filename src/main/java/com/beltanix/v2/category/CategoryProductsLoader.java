/*
 * Chooses the ProductsService endpoint for a category's products and maps the response into
 * ProductListData for the product-list presenter. The factory methods fix either a given category
 * or ALL_PRODUCTS and decide whether reconfigure may later swap the category. Each load checks the
 * category type in a fixed order, and the first matching type picks the endpoint. The variant with
 * sortAndFilters differs only in passing that string where the plain load passes an empty one.
 */
package com.beltanix.v2.category;

import android.util.Log;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.product.list.ProductListData;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.util.Objects;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.product.ProductListPresenter;
import com.beltanix.v2.ui.category.SortAndFilterView;

import rx.Observable;

/**
 * A ProductsLoader implementation for loading products within a category.
 */
public final class CategoryProductsLoader implements ProductListPresenter.ProductsLoader {

    /**
     * Named false value passed as allowReconfigure by the fixed factories.
     */
    private static final boolean DISALLOW_RECONFIGURE = false;

    private final ProductsService service;
    private final boolean allowReconfigure;
    private Category category;
    private SortAndFilterView sView;
    private ClientConfigProvider configProvider;

    /**
     * Service and category go through checkNotNull. configProvider may be null, and then the
     * smartbrand flag is always false.
     */
    CategoryProductsLoader(ProductsService service, Category category, boolean allowReconfigure, ClientConfigProvider configProvider) {
        this.service = Preconditions.checkNotNull(service);
        this.category = Preconditions.checkNotNull(category);
        this.allowReconfigure = allowReconfigure;
        this.configProvider = configProvider;
    }

    public static CategoryProductsLoader fixedCategory(Category category, ProductsService service) {
        return new CategoryProductsLoader(service, category, DISALLOW_RECONFIGURE, null);
    }

    public static CategoryProductsLoader rootCategory(ProductsService service) {
        return new CategoryProductsLoader(service, Category.ALL_PRODUCTS, DISALLOW_RECONFIGURE, null);
    }

    public static CategoryProductsLoader reconfigurable(ProductsService service) {
        return new CategoryProductsLoader(service, Category.ALL_PRODUCTS, true, null);
    }

    public static CategoryProductsLoader reconfigurableWithConfigProvider(ProductsService service, ClientConfigProvider configProvider) {
        return new CategoryProductsLoader(service, Category.ALL_PRODUCTS, true, configProvider);
    }

    @Override
    public Observable<ProductListData> loadProducts(int perPage, int skip, String sort, String cursor) {
        // The raw entity response is reduced to the list data by EXTRACT_LIST_MAPPER;
        // listWithSortAndFilters does the same for the filtered variant.
        return list(perPage, skip, sort, cursor).map(BXProductListEntityData.EXTRACT_LIST_MAPPER);
    }

    @Override
    public Observable<ProductListData> loadProductsSortedAndFiltered(int perPage, int skip, String sort, String cursor, String sortAndFilters) {
        return listWithSortAndFilters(perPage, skip, sort, cursor, sortAndFilters).map(BXProductListEntityData.EXTRACT_LIST_MAPPER);

    }

    private Observable<BXProductListEntityData> list(final int perPage, int skip, String sort, String cursor) {
        // a cursor replaces the offset
        if (cursor != null && !cursor.isEmpty()) {
            // With a cursor the offset is ignored: skip 40 with cursor "abc" is sent as skip 0. A
            // null or empty cursor keeps skip.
            skip = 0;
        }

        // The null check short-circuits, so getLatestConfig is never called without a provider.
        boolean smartbrandEnabled = configProvider != null && configProvider.getLatestConfig().isSmartbrandEnabled();

        if (category == null) {
            // Returns an error observable instead of throwing, so the failure reaches the
            // subscriber.
            return Observable.error(new IllegalStateException("Category not set."));
        } else if (category.isOfTypeSoft()) {
            Log.d("Boxed", "loading soft cat products");
            return service.listSoftCategoryProducts(category.path, sort, skip, perPage, cursor, "");
        } else if (category.isOfTypeSoftType()) {
            return service.listSoftCategoryTypeProducts(category.path, sort, skip, perPage, cursor, "");
        } else if (category.isOfTypeSearch()) {
            return service.searchProducts(category.path, sort, skip, perPage, cursor, "");
        } else if (category.isOfTypeById()) {
            Log.d("Boxed", "grab cat products by id");
            // The by-id endpoint takes only the path, so paging, sort and cursor have no effect
            // for this type.
            return service.listCategoryProductsById(category.path);
        } else if (category.isOfTypeActionReference()) {
            // Action-reference and brand endpoints take no filter argument, so filters are not
            // applied for these types.
            return service.actionReferenceProducts(category.path, sort, skip, perPage, cursor);
        } else if (category.isOfTypeBrand()) {
            return service.listBrandProductsById(category.path, sort, skip, perPage, cursor);
        } else {
            Log.d("Boxed", "list..");
            return service.listCategoryProducts(category.path, sort, skip, perPage, cursor, smartbrandEnabled, "");
        }
    }

    private Observable<BXProductListEntityData> listWithSortAndFilters(final int perPage, int skip, String sort, String cursor, String sortAndFilters) {
        // a cursor replaces the offset
        if (cursor != null && !cursor.isEmpty()) {
            skip = 0;
        }

        boolean smartbrandEnabled = configProvider != null && configProvider.getLatestConfig().isSmartbrandEnabled();

        if (category == null) {
            return Observable.error(new IllegalStateException("Category not set."));
        } else if (category.isOfTypeSoft()) {
            Log.d("Boxed", "loading soft cat products");
            return service.listSoftCategoryProducts(category.path, sort, skip, perPage, cursor, sortAndFilters);
        } else if (category.isOfTypeSoftType()) {
            return service.listSoftCategoryTypeProducts(category.path, sort, skip, perPage, cursor, sortAndFilters);
        } else if (category.isOfTypeSearch()) {
            return service.searchProducts(category.path, sort, skip, perPage, cursor, sortAndFilters);
        } else if (category.isOfTypeById()) {
            Log.d("Boxed", "grab cat products by id");
            return service.listCategoryProductsById(category.path);
        } else if (category.isOfTypeActionReference()) {
            return service.actionReferenceProducts(category.path, sort, skip, perPage, cursor);
        } else if (category.isOfTypeBrand()) {
            return service.listBrandProductsById(category.path, sort, skip, perPage, cursor);
        } else {
            Log.d("Boxed", "list..");
            return service.listCategoryProducts(category.path, sort, skip, perPage, cursor, smartbrandEnabled, sortAndFilters);
        }
    }

    public boolean allowsReconfigure() {
        return allowReconfigure;
    }

    /**
     * An equal category returns false and changes nothing. A different category replaces the
     * current one and returns true when reconfiguring is allowed, and otherwise throws
     * IllegalStateException.
     */
    public boolean reconfigure(Category category) {
        if(!Objects.equals(this.category, category)) {
            if(allowReconfigure) {
                this.category = Preconditions.checkNotNull(category);
                return true;
            } else {
                throw new IllegalStateException("Not set up for reconfigurations.");
            }
        } else {
            return false;
        }
    }

    public Category getCategory() {
        return category;
    }
}
