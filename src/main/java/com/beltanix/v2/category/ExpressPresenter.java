/*
 * Presenter that shows the children of the single express category. It caches them in
 * loadedCategories so a re-attached view is filled at once. While a view is attached it listens to
 * CategoryManager updates, and each update starts a reload. Only one express request runs at a
 * time, and that request survives a dropped view.
 */
package com.beltanix.v2.category;

import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Func1;

import timber.log.Timber;

public final class ExpressPresenter extends ViewPresenter<ExpressPresenter.View> {

    public interface View {
        void showLoadingProgress(boolean show);
        void showError();
        void showCategories(List<Category> categories);
    }

    private final CategoryManager categoryManager;
    /**
     * Kept across view drops; it starts with space for 8 entries.
     */
    private final List<Category> loadedCategories;
    private Subscription categoriesRequest;


    public ExpressPresenter(CategoryManager categoryManager) {
        this.categoryManager = Preconditions.checkNotNull(categoryManager);
        this.loadedCategories = new ArrayList<Category>(8);
    }


    @Override
    protected void onDropView() {
    }

    @Override
    protected void onTakeView(View v) {
        // Cached categories are shown without a request; otherwise progress shows and a load
        // starts.
        if (hasAnyCategories()) {
            v.showCategories(loadedCategories);
            v.showLoadingProgress(false);
        } else {
            v.showLoadingProgress(true);
            reload();
        }

        subscribeForCategoryChanges();
    }

    private void subscribeForCategoryChanges() {
        // Because valueUpdates replays its latest list, this subscription fires right after
        // attach, so a reload is requested even when cached categories were just shown.
        unsubscribeOnDropView(categoryManager.valueUpdates()
                .compose(Observables.<List<Category>>ioToMainThread())
                .subscribe(new StubObserver<List<Category>>() {
                    @Override
                    public void onNext(List<Category> categories) {
                        if(hasView()) {
                            getView().showLoadingProgress(true);
                        }
                        reload();
                    }
                }));
    }

    private void reload() {
        // A non-null request means one is in flight, and it is cleared in onNext or onError. A
        // second call returns here instead of starting a parallel request.
        if(categoriesRequest != null) { // a request is underway
            return;
        }
        categoriesRequest = categoryManager
                .getExpressCategory()
                .map(new Func1<Category, List<Category>>() {
                    @Override
                    public List<Category> call(Category category) {
                        return category.children;
                    }
                })
                .compose(Observables.<List<Category>>ioToMainThread())
                .subscribe(new StubObserver<List<Category>>() {
                    @Override
                    public void onError(Throwable e) {
                        categoriesRequest = null;
                        showError(e);
                    }

                    @Override
                    public void onNext(List<Category> categories) {
                        categoriesRequest = null;
                        showCategories(categories);
                    }
                });
        // Tied to destroy rather than view drop, so a request started for one view can finish and
        // refresh the cache for the next.
        unsubscribeOnDestroy(categoriesRequest);
    }

    private void showError(Throwable e) {
        if(hasView()) {
            getView().showError();
        }
        Timber.d(e, "Reload categories error.");
    }

    private void showCategories(List<Category> categories) {
        // A null list is ignored, keeping the previously shown categories.
        if(categories != null) {
            loadedCategories.clear();
            loadedCategories.addAll(categories);
            if(hasView()) {
                getView().showLoadingProgress(false);
                getView().showCategories(loadedCategories);
            }
        }
    }

    private boolean hasAnyCategories() {
        return !loadedCategories.isEmpty();
    }
}
