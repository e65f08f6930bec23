/*
 * Presents the express part of the category menu to a View and keeps it in step with
 * CategoryManager. onTakeView shows the cached list, or a placeholder holding only
 * Category.ALL_EXPRESS. When nothing is cached it also starts a one-shot reload of the express
 * category, and it subscribes to the manager's value updates until the view is dropped. Reload
 * results and updates both go through showCategories, which refreshes loadedCategories and any
 * attached view, while updateCategories drops the active category when an update changes the tree.
 */
package com.beltanix.v2.category;

import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.util.Preconditions;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public final class CategoriesListExpressPresenter extends ViewPresenter<CategoriesListExpressPresenter.View> {
    private static final Category INITIAL_ACTIVE_CATEGORY = Category.ALL_EXPRESS;

    private static final List<Category> INITIAL_CATEGORIES = Collections.singletonList(INITIAL_ACTIVE_CATEGORY);
    private final CategoryManager categoryManager;
    /**
     * Last non-empty list shown; it outlives the view, so a view taken again is filled from it
     * without a request.
     */
    private final List<Category> loadedCategories;
    private Category activeCategory = INITIAL_ACTIVE_CATEGORY;
    private Subscription categoriesRequest;
    /**
     * Express subtree from the latest update, compared with the next one to decide whether
     * activeCategory still holds; null until the first update.
     */
    private List<Category> allCategories;

    public CategoriesListExpressPresenter(CategoryManager categoryManager) {
        this.categoryManager = Preconditions.checkNotNull(categoryManager);
        loadedCategories = new ArrayList<>(8);
    }

    @Override
    protected void onDropView() {
    }

    @Override
    protected void onTakeView(View view) {
        CategorySwitcher categorySwitcher = view.getCategorySwitcher();

        // When the switcher forbids reconfiguration, its active category wins over the one kept
        // here.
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
     * Narrows the update to the children of the first express-only root found; with none found,
     * the full list is used. On the first update nothing is compared, so the initial active
     * category survives. Later, activeCategory is cleared if the lists differ, or if any entry
     * with non-null children has children unequal to its counterpart's.
     */
    private void updateCategories(List<Category> updatedCategories) {
        for (Category updatedCategory : updatedCategories) {
            if (updatedCategory.viewableWithExpressOnly) {
                if (Category.hasRootExpressCategoryProperties(updatedCategory)) {
                    updatedCategories = updatedCategory.children;
                    break;
                }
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

        // With an active category, shows its siblings through the parent looked up by parentPath,
        // or only the category itself when that parent is missing or childless; a top-level
        // category shows its own children. Otherwise the whole update is shown.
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
            showCategories(updatedCategories);
        }
    }

    /**
     * Pushes the category to view and switcher only when a switcher exists and it either allows
     * reconfiguration or already holds an equal category.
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
     * categoriesRequest is non-null while a request is pending, which stops a second one; it is
     * reset only in onNext and onError. Only the express category's children reach showCategories.
     */
    private void reload() {
        if (categoriesRequest != null) {
            return;
        }

        Observable<Category> observableRequest = categoryManager.getExpressCategory()
                                                                .compose(Observables.<Category>ioToMainThread());
        categoriesRequest = observableRequest.subscribe(new StubObserver<Category>() {
            @Override
            public void onError(Throwable e) {
                categoriesRequest = null;
                showError(e);
            }

            @Override
            public void onNext(Category category) {
                categoriesRequest = null;
                showCategories(category.children);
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
     * An empty list never replaces the cache: the view gets the last loaded list, or the
     * placeholder if there is none. A non-empty list replaces the cache even with no view
     * attached, so onTakeView can show it later.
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
