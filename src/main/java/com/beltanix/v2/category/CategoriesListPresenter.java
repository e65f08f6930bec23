/*
 * Presents the main category menu, without express, to a View and keeps it in step with
 * CategoryManager. onTakeView shows the cached list or a placeholder and reloads when nothing is
 * cached. Value updates are narrowed to the subtree under the category with path "ALL" and routed
 * through showCategories, with root express categories left out when no category is active. A
 * second constructor starts from a given category and pre-fills the list with its siblings, and
 * setActiveCategory changes the selection. The presenter listens on the default EventBus until
 * onDestroy, and a cart address change empties the cache so the next view reloads.
 */
package com.beltanix.v2.category;

import com.beltanix.BXApplication;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.util.Objects;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.home.category.CategoryAllProductsBottomView;
import com.beltanix.v2.ui.home.category.CategoryAllProductsRecyclerView;
import com.beltanix.v2.ui.home.category.CategoryView;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public final class CategoriesListPresenter extends ViewPresenter<CategoriesListPresenter.View> {
    /**
     * Fallback for the active category, and the single placeholder entry shown while nothing is
     * loaded.
     */
    private static final Category INITIAL_ACTIVE_CATEGORY = Category.ALL_PRODUCTS;

    private static final List<Category> INITIAL_CATEGORIES = Collections.singletonList(INITIAL_ACTIVE_CATEGORY);
    private final CategoryManager categoryManager;
    /**
     * Last non-empty list shown; when it is empty, onTakeView shows the placeholder and reloads.
     */
    private final List<Category> loadedCategories;
    private Category activeCategory = INITIAL_ACTIVE_CATEGORY;
    private Subscription categoriesRequest;
    /**
     * Subtree from the latest value update, compared with the next one to decide whether
     * activeCategory is kept; null until the first update.
     */
    private List<Category> allCategories;
    private ViewPresenterScope activityScope;

    private ObjectGraph objectGraph;

    public CategoriesListPresenter(CategoryManager categoryManager) {
        this.categoryManager = Preconditions.checkNotNull(categoryManager);
        this.loadedCategories = new ArrayList<>(8);
        EventBus.getDefault().register(this);
    }

    /**
     * Prefers the manager's current copy of the category found by its path, falling back to the
     * argument. The children of its parent, if that parent is known and has children, become the
     * initial list, so onTakeView shows them at once without a reload. Otherwise the list holds
     * the argument as passed in.
     */
    public CategoriesListPresenter(CategoryManager categoryManager, Category initActiveCategory) {
        this.categoryManager = categoryManager;

        Category dataCategory = categoryManager.getCategory(initActiveCategory.path);
        this.activeCategory = dataCategory != null ? dataCategory : initActiveCategory;

        Category parentDataCategory = categoryManager.getCategory(activeCategory.parentPath);

        if (parentDataCategory != null && parentDataCategory.hasChildren) {
            loadedCategories = new ArrayList<>(parentDataCategory.children);
        } else {
            loadedCategories = new ArrayList<>(1);
            loadedCategories.add(initActiveCategory);
        }

        EventBus.getDefault().register(this);
        // Extends the application's object graph with this class's Module and injects this
        // presenter from it.
        objectGraph = Injector.obtain(BXApplication.getInstance().getApplicationContext()).plus(new Module());
        objectGraph.inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the default EventBus from delivering address changes to a destroyed presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDropView() {

    }

    @Override
    protected void onTakeView(View view) {
        CategorySwitcher categorySwitcher = view.getCategorySwitcher();

        // A switcher that forbids reconfiguration overrides the active category, including one
        // given to the constructor.
        if (categorySwitcher != null && !categorySwitcher.isCategoryReconfigureAllowed()) {
            activeCategory = categorySwitcher.getActiveCategory();
        }

        if (hasAnyCategories()) {
            view.showCategories(loadedCategories);
            setActiveCategoryToView(view, activeCategory);
            view.showLoadingProgress(false);
        } else {
            view.showCategories(INITIAL_CATEGORIES);
            view.showLoadingProgress(true);
            setActiveCategoryToView(view, activeCategory);
            reload();
        }

        subscribeForCategoryChanges();
    }

    private void subscribeForCategoryChanges() {
        unsubscribeOnDropView(categoryManager.valueUpdates()
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new StubObserver<List<Category>>() {
                                          @Override
                                          public void onNext(List<Category> categories) {
                                              updateCategories(categories);
                                          }
                                      }));
    }

    /**
     * Narrows the update to the children of the first category with path "ALL", if any. From the
     * second update on, activeCategory is cleared when the lists differ, or when any entry with
     * non-null children has children unequal to its counterpart's.
     */
    private void updateCategories(List<Category> updatedCategories) {
        for (Category updatedCategory : updatedCategories) {
            if (updatedCategory.path != null && updatedCategory.path.equals("ALL")) {
                updatedCategories = updatedCategory.children;
                break;
            }
        }
        if (allCategories != null) {
            boolean hasSameTree = true;

            if (allCategories.equals(updatedCategories)) {
                for (int i = 0; i < allCategories.size(); i++) {
                    if (i < updatedCategories.size()) {
                        Category category = allCategories.get(i);
                        Category otherCategory = updatedCategories.get(i);

                        if (category.children == null || category.children.equals(otherCategory.children)) {
                            continue;
                        }
                    }

                    hasSameTree = false;
                    break;
                }

                if (!hasSameTree) {
                    activeCategory = null;
                }
            } else {
                activeCategory = null;
            }
        }

        allCategories = updatedCategories;

        if (activeCategory != null) {
            if (activeCategory.hasParent) {
                Category parent = categoryManager.getCategory(activeCategory.parentPath);

                if (parent != null && parent.hasChildren) {
                    showCategories(parent.children);
                } else {
                    showCategories(Collections.singletonList(activeCategory));
                }
            } else {
                showCategories(activeCategory.children);
            }
        } else {
            // Root express categories are filtered out only here; the branches above show the
            // active category's siblings or children unfiltered.
            List<Category> result = new ArrayList<>();
            for (int i = 0; i < updatedCategories.size(); i++) {
                if (!Category.hasRootExpressCategoryProperties(updatedCategories.get(i))) {
                    result.add(updatedCategories.get(i));
                }
            }
            showCategories(result);
        }
    }

    /**
     * A null argument selects ALL_PRODUCTS. The view is updated only when the selection changes,
     * but every call is tracked, with the argument as given, which may be null.
     */
    public void setActiveCategory(Category category) {
        Category newActiveCategory = category == null ? INITIAL_ACTIVE_CATEGORY : category;
        if (!Objects.equals(activeCategory, newActiveCategory)) {
            activeCategory = newActiveCategory;

            if (hasView()) {
                setActiveCategoryToView(getView(), activeCategory);
            }
        }

        BXAnalytics.trackTapCategory(category);
    }

    /**
     * Skipped unless a switcher exists that allows reconfiguration or already holds an equal
     * category.
     */
    private void setActiveCategoryToView(View view, Category category) {
        CategorySwitcher categorySwitcher = view.getCategorySwitcher();

        if (categorySwitcher != null &&
                (categorySwitcher.isCategoryReconfigureAllowed() ||
                        categorySwitcher.getActiveCategory().equals(category))) {
            view.showActiveCategory(category);
            view.getCategorySwitcher().setActiveCategory(category);
        }

    }

    /**
     * categoriesRequest stays set until onNext or onError runs, so at most one request is pending
     * at a time.
     */
    private void reload() {
        if (categoriesRequest != null) {
            return;
        }

        Observable<List<Category>> observableRequest = categoryManager.getCategoriesWithoutExpress()
                                                                      .compose(Observables.<List<Category>>ioToMainThread());
        categoriesRequest = observableRequest.subscribe(new StubObserver<List<Category>>() {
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
        unsubscribeOnDestroy(categoriesRequest);
    }

    private void showError(Throwable error) {
        if (hasView()) {
            getView().showLoadingProgress(false);
        }
        Timber.d(error, "Reload categories error.");
    }

    /**
     * An empty list falls back to the cache or the placeholder without touching the cache. A
     * non-empty one replaces the cache even with no view attached, for onTakeView to show later.
     */
    private void showCategories(List<Category> categories) {

        if (categories.isEmpty()) {
            if (hasAnyCategories()) {
                categories = loadedCategories;
            } else {
                categories = INITIAL_CATEGORIES;
            }
        } else {
            loadedCategories.clear();
            loadedCategories.addAll(categories);
        }

        if (hasView()) {
            getView().showLoadingProgress(false);
            getView().showCategories(categories);
        }
    }

    private boolean hasAnyCategories() {
        return !loadedCategories.isEmpty();
    }

    /**
     * The default EventBus calls this onEvent method for posted CartSharedAddressChanged events
     * while the presenter is registered. Clearing the cache leaves an attached view as it is; only
     * the next onTakeView reloads.
     */
    public void onEvent(CartSharedEvents.CartSharedAddressChanged event) {
        loadedCategories.clear();
    }

    /**
     * Dagger module built on BoxedModule's graph; its injects list names the classes objectGraph
     * can inject, this presenter and several category and product card views.
     */
    @dagger.Module(injects = {
            CategoriesListPresenter.class,
            CategoryView.class,
            CategoryAllProductsRecyclerView.class,
            CategoryAllProductsBottomView.class,
            ProductCardView.class
    }, addsTo = BoxedModule.class)
    class Module {
        @Provides
        CategoriesListPresenter provideCategoriesListPresenter() {
            return null;
        }
    }

    public interface View {
        void showCategories(List<Category> categories);

        void showActiveCategory(Category category);

        void showLoadingProgress(boolean show);

        CategorySwitcher getCategorySwitcher();
    }

    public interface CategorySwitcher {
        void setActiveCategory(Category category);

        boolean isCategoryReconfigureAllowed();

        Category getActiveCategory();
    }
}
