/*
 * Keeps a category header view in step with the category manager. Once a view is attached, it
 * listens for category updates on the Android main thread and rebuilds the header each time from
 * up to four soft categories looked up by gid, in the fixed order 16, 15, 2, 1. When the manager
 * has no soft category list, the header is removed instead.
 */
package com.beltanix.v2.category;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class CategoryHeaderPresenter extends ViewPresenter<CategoryHeaderPresenter.View> {

    private static final String CATEGORY_GID_1 = "1";
    private static final String CATEGORY_GID_2 = "2";
    private static final String CATEGORY_GID_15 = "15";
    private static final String CATEGORY_GID_16 = "16";

    private CategoryManager categoryManager;

    public CategoryHeaderPresenter(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    @Override
    protected void onTakeView(View v) {
        subscribeForCategoryChanges();
    }

    @Override
    protected void onDropView() {

    }

    private void subscribeForCategoryChanges() {
        // The subscription is passed to unsubscribeOnDropView rather than kept in a field, and
        // onDropView itself does nothing.
        unsubscribeOnDropView(categoryManager.valueUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Category>>() {
                    @Override
                    public void onNext(List<Category> categories) {
                        // The emitted list is ignored, and the soft categories are read from the
                        // manager, so every update means a full rebuild.
                        updateSoftCategories();
                    }
                }));
    }

    private void updateSoftCategories() {
        List<BXRootSoftCategory> softCategories = new ArrayList<>();
        if (hasView()) {
            if (categoryManager.getSoftCategories() != null) {
                // A missing gid is skipped, so the list holds zero to four entries; if only gids 2
                // and 1 exist, the view gets [2, 1].
                if (categoryManager.getSoftCategoryWithGid(CATEGORY_GID_16) != null) {
                    softCategories.add(categoryManager.getSoftCategoryWithGid(CATEGORY_GID_16));
                }
                if (categoryManager.getSoftCategoryWithGid(CATEGORY_GID_15) != null) {
                    softCategories.add(categoryManager.getSoftCategoryWithGid(CATEGORY_GID_15));
                }
                if (categoryManager.getSoftCategoryWithGid(CATEGORY_GID_2) != null) {
                    softCategories.add(categoryManager.getSoftCategoryWithGid(CATEGORY_GID_2));
                }
                if (categoryManager.getSoftCategoryWithGid(CATEGORY_GID_1) != null) {
                    softCategories.add(categoryManager.getSoftCategoryWithGid(CATEGORY_GID_1));
                }
                // An empty list still goes to the view; only a null soft category list removes the
                // header.
                getView().showCategories(softCategories);
            } else {
                getView().removeHeaderView();
            }
        }
    }

    public interface View {
        void showCategories(List<BXRootSoftCategory> softCategories);

        void removeHeaderView();
    }
}
