/*
 * Loads a short product list per category and shares it. The first request for a category path
 * starts a network call whose result is replayed to every later subscriber, and later calls for
 * the same path reuse that stream with their own limit applied. Streams are kept by path in
 * allOngoing, with each access synchronized on the map. Entries are dropped on error, on each
 * foreground entry and when the zip code changes. The category type chooses which ProductsService
 * endpoint is called.
 */
package com.beltanix.v2.product;

import android.util.Log;

import androidx.collection.SimpleArrayMap;

import com.beltanix.ApplicationState;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.data.rx.funcs.ListLimitFunc1;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.model.product.list.ProductListData;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.util.Objects;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.checkout.ZipCode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

final class ReplayedLimitedProductsLoader implements LimitedProductsLoader {

    private final ProductsService service;

    /**
     * Upper bound on limitParam; requests asking for more are clamped to it.
     */
    private final int maxLimit;

    /**
     * Maps a category path to its replayed request. The limit of the first request for a path
     * fixes how many items the shared result can hold.
     */
    private final SimpleArrayMap<String, Observable<ProductListData>> allOngoing;

    private final ApplicationState state;

    private ZipCode zipCode;

    /**
     * Last zip code seen, so repeated emissions of the same code do not clear the cache.
     */
    private String zipCodeString;

    public ReplayedLimitedProductsLoader(ProductsService service, ApplicationState appState, ZipCode zipCode, int maxLimit) {
        this.service = service;
        this.state = appState;
        this.maxLimit = maxLimit;
        this.zipCode = zipCode;

        allOngoing = new SimpleArrayMap<>(4);
        subscribeForForegroundUpdates();
    }

    /**
     * Both subscriptions start in the constructor and clear the cache, so the next load for any
     * path refetches.
     */
    private void subscribeForForegroundUpdates() {
        state.foregroundEnters()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        clearAllOngoing();
                    }
                });

        zipCode.asObservable().filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String code) {
                // Lets through only codes that differ from the one last stored.
                return !Objects.equals(zipCodeString, code);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubSubscriber<String>() {
                    @Override
                    public void onNext(String code) {
                        zipCodeString = code;
                        clearAllOngoing();
                    }
                });
    }

    private void clearAllOngoing() {
        synchronized (allOngoing) {
            allOngoing.clear();
        }
    }

    @Override
    public Observable<ProductListData> loadProducts(Category category, int limitParam) {
        if (limitParam > maxLimit) {
            Timber.i("Reached max limit %d, ignoring limit parameter.", maxLimit);
            limitParam = maxLimit;
        }

        final String path = category.path;
        synchronized (allOngoing) {
            final Observable<ProductListData> ongoing = allOngoing.get(path);
            final Observable<ProductListData> result;
            // A cached stream is reused and this caller's limitParam is applied through
            // ListLimitFunc1. The shared stream only ever holds what the first request fetched
            // with its own limit.
            if (ongoing != null) {
                result = ongoing.map(new ListLimitFunc1(limitParam));
            } else {
                // doOnError removes the entry, so the next call starts a fresh request instead of
                // replaying the error.
                result = createProductsRequest(category, limitParam)
                        .doOnError(removeOngoingActionFor(path));

                // Stored before anyone subscribes; because of autoConnect, the request itself
                // starts on the first subscription.
                allOngoing.put(path, result);
            }
            return result;
        }
    }

    private Observable<ProductListData> createProductsRequest(Category cat, int limitParam) {
        final String catPath = cat.path;
        Observable<BXProductListEntityData> request;
        if (cat.isOfTypeSoft()) {
            Log.d("Boxed", "getting soft cat products, name: " + cat.name);
            // Every endpoint is asked for offset 0 and limitParam items.
            request = service.listSoftCategoryProducts(catPath, null, 0, limitParam, null, "");
        } else if(cat.isOfTypeSoftType()){
          request = service.listSoftCategoryTypeProducts(catPath, null, 0, limitParam, null, "");
        } else if(cat.isOfTypeSearch()){
          request = service.searchProducts(catPath, null, 0, limitParam, null, "");
        } else if(cat.isOfTypeActionReference()){
            request = service.actionReferenceProducts(catPath, null, 0, limitParam, null);
        } else {
            request = service.listCategoryProducts(catPath, null, 0, limitParam, null, false, "");
        }

        return request
                .map(BXProductListEntityData.EXTRACT_LIST_MAPPER)
                .replay().autoConnect();
    }

    private Action1<Throwable> removeOngoingActionFor(final String path) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                synchronized (allOngoing) {
                    allOngoing.remove(path);
                }
            }
        };
    }
}
