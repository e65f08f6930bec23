/*
 * Runs an autocomplete product search for a trimmed query and pushes loading, no-query, no-results
 * or result states to an attached view. autoComplete stores the trimmed query and forces a reload,
 * which cancels any running request before starting a new one. reload fetches on the io scheduler,
 * maps the response to a list, and delivers it on the main thread. The last results are cached in
 * loadedResults, so a view attached later sees them without a new request. At most one request is
 * tracked at a time, and the field is cleared on completion or error.
 */
package com.beltanix.v2.search;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.product.search.BXProductSearchEntity;
import com.beltanix.model.product.search.BXProductSearchEntityData;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchAutoCompletePresenter extends ViewPresenter<SearchAutoCompletePresenter.View> {

    public interface View {

        void showLoadingProgress(boolean isLoading);

        void showNoQueryError();

        void showNoResultsFoundError();

        void showResults(List<BXProductSearchEntity> results);

    }

    private final ProductsService service;

    private Subscription loadResultsSubscription;

    private String query;
    private List<BXProductSearchEntity> loadedResults;

    public SearchAutoCompletePresenter(ProductsService service) {
        this.service = service;
        this.loadedResults = new ArrayList<>(10);
    }

    @Override
    protected void onTakeView(View view) {
        // An attaching view is shown the cached results. Otherwise a non-forced reload runs, which
        // does nothing while a request is still running.
        if (hasResults()) {
            view.showResults(loadedResults);
            view.showLoadingProgress(false);
        } else {
            reload(false);
        }
    }

    @Override
    protected void onDropView() {
    }

    private void reload(boolean force) {
        // Forcing cancels the running request, so results for an older query cannot arrive after
        // the new query has been set.
        if (force && loadResultsSubscription != null) {
            loadResultsSubscription.unsubscribe();
            loadResultsSubscription = null;
        }

        // Nothing is requested without a view. An unforced call leaves a running request alone.
        if (loadResultsSubscription == null && hasView()) {
            View view = getView();
            // A null or empty query shows the no-query state without touching the network.
            if (!hasQuery()) {
                view.showNoQueryError();
            } else {
                view.showLoadingProgress(true);

                loadResultsSubscription = service.autoCompleteSearch(query) //
                        .subscribeOn(Schedulers.io()) //
                        .map(BXProductSearchEntityData.EXTRACT_LIST_MAPPER) //
                        .observeOn(AndroidSchedulers.mainThread()) //
                        .subscribe(new StubObserver<List<BXProductSearchEntity>>() {
                            @Override
                            public void onCompleted() {
                                // Clearing the field lets the next unforced reload start a fresh
                                // request.
                                loadResultsSubscription = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                                loadResultsSubscription = null;
                                showError(e);
                            }

                            @Override
                            public void onNext(List<BXProductSearchEntity> results) {
                                showResults(results);
                            }
                        });
                unsubscribeOnDestroy(loadResultsSubscription);
            }
        }
    }

    private void showResults(List<BXProductSearchEntity> results) {
        // The cache is filled before the view check, so results that arrive while detached are
        // replayed by onTakeView. An empty list leaves the cache empty, so the next attach
        // reloads.
        loadedResults.clear();
        loadedResults.addAll(results);

        if (hasView()) {
            View view = getView();
            // An empty list means no results for a real query. It is shown as the no-query state
            // when the query is blank.
            if (results.isEmpty()) {
                if (hasQuery()) {
                    view.showNoResultsFoundError();
                } else {
                    view.showNoQueryError();
                }

            } else {
                view.showResults(results);
                view.showLoadingProgress(false);
            }
        }
    }

    private void showError(Throwable e) {
        // Emptying the cache on error makes the next view attach retry the search.
        loadedResults.clear();
        if (hasView()) {
            getView().showNoQueryError();
        }
    }

    private boolean hasQuery() {
        return query != null && query.length() != 0;
    }

    private boolean hasResults() {
        return loadedResults != null && !loadedResults.isEmpty();
    }

    public void autoComplete(String query) {
        // The new value is compared after trimming. For example, " milk " after "milk" returns
        // here and keeps the running request.
        if (Objects.equals(this.query, query != null ? query.trim() : null)) {
            return;
        }
        this.query = query != null ? query.trim() : null;
        reload(true);
    }

}
