/*
 * Pages a product list into an attached View. Each request asks the loader for PER_PAGE items,
 * starting at the number of items already loaded and passing the current sort, cursor and filters,
 * and the results are appended to loadedProducts. One in-flight Subscription gates new requests,
 * so reload and loadNextPage do nothing while it runs unless reload is told to cancel it. The
 * cursor from each response feeds the next request and is reset whenever the list restarts. Loaded
 * state outlives the view, so onTakeView can redisplay cached products instead of refetching, and
 * subclasses edit that cache through the protected add, remove and replace helpers.
 */
package com.beltanix.v2.product;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.ProductListData;
import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductListPresenter<V extends ProductListPresenter.View> extends ViewPresenter<V> {

    /**
     * Source of pages: offset counts items already loaded, and cursor is the value returned with
     * the previous page, or null for the first. loadNextPageInternal calls
     * loadProductsSortedAndFiltered.
     */
    public interface ProductsLoader {
        Observable<ProductListData> loadProducts(int limit, int offset, String orderBy, String cursor);
        Observable<ProductListData> loadProductsSortedAndFiltered(int limit, int offset, String orderBy, String cursor, String filters);
    }

    /**
     * Load results reach these callbacks on the Android main thread through observeOn.
     */
    public interface View {
        void showError(String message);
        void showSpannableError(SpannableString spannableString);
        void showProducts(List<BXProductListEntity> products);
        void replaceShownProducts(List<BXProductListEntity> products);
        void clearProducts();
        void showLoadingProgress(boolean show);
        void showNextPageLoadingProgress(boolean show);
    }

    /**
     * Page size for every request; a page that returns fewer items than this is treated as the
     * last page.
     */
    private static final int PER_PAGE = 16;

    /**
     * Equals the -1 that List.indexOf returns for absent items, so helper results can be compared
     * with it directly.
     */
    protected static final int NOT_FOUND = -1;

    private final ProductsLoader loader;

    /**
     * Holds all pages in arrival order. Its size is the offset of the next request, so adding or
     * removing items here shifts later offsets.
     */
    private final ArrayList<BXProductListEntity> loadedProducts;

    /**
     * Set from the size of the most recent page; false until the first page arrives.
     */
    private boolean hasNextPage;

    /**
     * Non-null while a page request is in flight; this null check is what keeps requests from
     * overlapping.
     */
    private Subscription loadProductsSubscription;

    /**
     * Paging token from the last response, sent back to the loader; null means start from the
     * first page.
     */
    public String cursor;

    public String sort;

    /**
     * Sent with each request; a non-empty value also switches the empty-result message to the
     * filter hint. Changing it does not reload by itself.
     */
    public String filters;


    private final int perPage = PER_PAGE;

    public ProductListPresenter(ProductsLoader loader) {
        this.loader = loader;

        cursor = null;

        // Initial capacity of one page; the list grows as further pages are appended.
        loadedProducts = new ArrayList<>(PER_PAGE);
    }

    @Override
    protected void onTakeView(V view) {
        // Cached products are shown again as they are, and the next-page spinner shows whether a
        // request is still running.
        if (hasAnyProducts()) {
            view.replaceShownProducts(loadedProducts);
            view.showLoadingProgress(false);
            view.showNextPageLoadingProgress(loadProductsSubscription != null);
        } else {
            // Nothing cached, so start from page one without cancelling any request already in
            // flight.
            reload(false);
        }
    }

    @Override
    protected void onDropView() {
    }

    private boolean hasAnyProducts() {
        return !loadedProducts.isEmpty();
    }

    /**
     * Cancels any running request and drops loaded items and the cursor, without touching the view
     * or issuing a new request.
     */
    protected void invalidateDataSet() {
        if (loadProductsSubscription != null) {
            loadProductsSubscription.unsubscribe();
            loadProductsSubscription = null;
        }

        loadedProducts.clear();

        cursor = null;
    }

    public void applySort(String orderBy) {
        // Choosing the same sort again, including null twice, is a no-op and issues no request.
        if (Objects.equals(sort, orderBy)) {
            return;
        }

        cursor = null;

        sort = orderBy;

        // Cancels any running request, because its results would arrive in the old order.
        reload(true);
    }

    /**
     * @param cancelRunningRequest if a request is running, cancels it and reloads from the first page
     */
    public void reload(boolean cancelRunningRequest) {
        // Without cancelling, a running request blocks the whole reload.
        if (cancelRunningRequest && loadProductsSubscription != null) {
            loadProductsSubscription.unsubscribe();
            loadProductsSubscription = null;
        }

        // With no view attached nothing happens; onTakeView reloads later if nothing is cached.
        if (loadProductsSubscription == null && hasView()) {
            View view = getView();
            view.clearProducts();
            view.showLoadingProgress(true);

            // Cleared before the request so that loadNextPageInternal computes an offset of 0.
            loadedProducts.clear();
            cursor = null;

            loadNextPageInternal();
        }
    }

    public void loadNextPage() {

        Log.d("Boxed", "hit loadNextPage");
        // With nothing loaded, the first page is fetched through reload, which also shows the
        // full-screen progress.
        if (!hasAnyProducts()) {
            reload(false);
        } else if (hasNextPage && loadProductsSubscription == null && hasView()) {
                getView().showNextPageLoadingProgress(true);
                loadNextPageInternal();
        }
    }

    /**
     * Issues the request for the next page, but does NOT check for conditions.
     * Callers are supposed to check that no request is already running and more pages are available before calling.
     */
    private void loadNextPageInternal() {
        // Offset is the number of items already loaded; after two full pages of 16 it is 32.
        final int offset = loadedProducts.size();

            // The Subscription is kept so reload and invalidateDataSet can cancel it, and it is
            // also registered with unsubscribeOnDestroy.
            unsubscribeOnDestroy(
                    loadProductsSubscription =
                            loader.loadProductsSortedAndFiltered(PER_PAGE, offset, sort, cursor, filters)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new StubObserver<ProductListData>() {
                                        @Override
                                        public void onCompleted() {
                                            // Clears the in-flight marker so loadNextPage can
                                            // start the next page.
                                            loadProductsSubscription = null;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Cleared before reporting, so a later scroll can
                                            // retry the same offset.
                                            loadProductsSubscription = null;
                                            showError(e);
                                        }

                                        @Override
                                        public void onNext(ProductListData productListData) {
                                            // Cursor is stored before the items are appended, so
                                            // the next request continues after this page.
                                            cursor = productListData.cursor;
                                            showProducts(productListData.items);
                                        }
                                    })
            );
    }

    private void loadNextPageInternalSortedAndFiltered() {
        final int offset = loadedProducts.size();
            unsubscribeOnDestroy(
                    loadProductsSubscription =
                            loader.loadProducts(PER_PAGE, offset, sort, cursor)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new StubObserver<ProductListData>() {
                                        @Override
                                        public void onCompleted() {
                                            loadProductsSubscription = null;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadProductsSubscription = null;
                                            showError(e);
                                        }

                                        @Override
                                        public void onNext(ProductListData productListData) {
                                            cursor = productListData.cursor;
                                            showProducts(productListData.items);
                                        }
                                    })
            );

    }

    /**
     * The throwable is not inspected. If products are already shown, only the next-page spinner is
     * hidden; otherwise the generic no-results message is shown.
     */
    private void showError(final Throwable e) {
        if (!hasView()) {
            return;
        }

        final View view = getView();
        if (hasAnyProducts()) {
            view.showNextPageLoadingProgress(false);
        } else {
            view.showError("No results found");

        }
    }

    private void showProducts(final List<BXProductListEntity> newProducts) {
        // Appended even when no view is attached, so the data is ready for onTakeView.
        loadedProducts.addAll(newProducts);

        // A short page ends paging: 16 items leave hasNextPage true, while 7 items set it false
        // and loadNextPage stops fetching.
        hasNextPage = newProducts.size() >= PER_PAGE;

        if (!hasView()) {
            return;
        }

        final View view = getView();

        view.showNextPageLoadingProgress(false);

        // Empty means no items at all, not just an empty latest page.
        if (loadedProducts.isEmpty()) {
            if(filters != null && filters.length() > 0) {
                SpannableString spanString = new SpannableString("Oops!\n\nNo results. Try removing some filters.");
                // Bolds characters 0 to 5, the leading "Oops!" heading.
                spanString.setSpan(new StyleSpan(Typeface.BOLD),0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view.showSpannableError(spanString);
            } else {
                view.showError("No results found");
            }

        } else {

            // Only the new page is passed, so the view appends it; replacing the whole list
            // happens in onTakeView.
            view.showProducts(newProducts);
            // Hides the full-screen progress that reload showed for the first page.
            view.showLoadingProgress(false);
        }
    }

    /**
     * Finds the item by equals and returns the position it was removed from, or NOT_FOUND.
     * Removing an item lowers the offset of the next page request by one.
     */
    protected final int removeFromLoadedProducts(BXProductListEntity product) {
        final int dataSetIndex = loadedProducts.indexOf(product);
        if (dataSetIndex != NOT_FOUND) {
            loadedProducts.remove(dataSetIndex);
            return dataSetIndex;
        }

        return NOT_FOUND;
    }

    /**
     * A duplicate is not added again and its existing index is returned; otherwise the item is
     * appended and the old size, which is now its index, is returned.
     */
    protected final int addToLoadedProducts(BXProductListEntity product) {
        final int dataSetIndex = loadedProducts.indexOf(product);
        if (dataSetIndex != NOT_FOUND) {
            return dataSetIndex;
        }

        final int addedIndex = loadedProducts.size();

        loadedProducts.add(product);

        return addedIndex;
    }

    /**
     * Replaces the first equal item in place, so the list size and the next offset stay the same.
     */
    protected final int replaceLoadedProducts(BXProductListEntity productReplaced, BXProductListEntity productInsteadOf) {
        final int dataSetIndex = loadedProducts.indexOf(productReplaced);
        if (dataSetIndex != NOT_FOUND) {
            loadedProducts.set(dataSetIndex, productInsteadOf);
            return dataSetIndex;
        }

        return NOT_FOUND;
    }

    /**
     * While a request runs, shows full-screen progress if the list is empty and next-page progress
     * otherwise; when idle and empty, shows the no-results error.
     */
    protected final void refreshLoadingProgressVisibility() {
        if (!hasView()) {
            return;
        }

        if (loadProductsSubscription != null) {
            getView().showLoadingProgress(!hasAnyProducts());
            getView().showNextPageLoadingProgress(hasAnyProducts());
        } else {
            if (hasAnyProducts()) {
                getView().showLoadingProgress(false);

            } else {
                getView().showError("No results found");
            }
        }
    }

    public int getIndexOfLoadedProduct(BXProductListEntity productListEntity){
        if(loadedProducts != null){
            return  loadedProducts.indexOf(productListEntity);
        }
        return -1;
    }

    public int getTotalLoadedProdcuts(){
        if(loadedProducts != null){
            return  loadedProducts.size();
        }
        return 0;
    }

    /**
     * Returns the backing list itself, so changes made through it alter the offsets of later
     * requests.
     */
    public ArrayList<BXProductListEntity> getLoadedProducts(){
        return loadedProducts;
    }
}
