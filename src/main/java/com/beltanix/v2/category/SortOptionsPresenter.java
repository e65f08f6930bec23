/*
 * Presenter for the product-list sort menu. On attach it shows the sort options from the latest
 * client config. When there are none, it shows progress and waits for config updates until options
 * arrive. Choosing a sort stores it, forwards the sort key to the product-list presenter and marks
 * it in the view.
 */
package com.beltanix.v2.category;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.NotificationsFilter;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.product.list.BXProductListSort;
import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.product.ProductListPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SortOptionsPresenter extends ViewPresenter<SortOptionsPresenter.View> {

    public interface View {
        void showSortOptions(List<BXProductListSort> sortOptions);
        void showActiveSort(BXProductListSort sort);
        void showSortOptionsLoadingProgress(boolean visible);
    }

    private final ClientConfigProvider configProvider;
    private final ProductListPresenter productListPresenter;

    /**
     * Starts as null, so the view shows no active sort until setActiveSort is called.
     */
    private BXProductListSort activeSort;

    public SortOptionsPresenter(ClientConfigProvider configProvider,
                                ProductListPresenter productListPresenter) {
        this.configProvider = configProvider;
        this.productListPresenter = productListPresenter;
    }


    @Override
    protected void onDropView() {
    }


    @Override
    protected void onTakeView(View v) {
        BXClientConfig config = configProvider.getLatestConfig();
        // Options already present are shown at once; otherwise the view waits for a config update
        // with progress shown.
        if(hasSortOptions(config)) {
            v.showSortOptionsLoadingProgress(false);
            update(config);
        } else {
            v.showSortOptionsLoadingProgress(true);
            // Only value notifications pass the filter, so a config error or completion never
            // reaches this observer. Each such attach adds a subscription that lasts until
            // the view is dropped.
            unsubscribeOnDropView(configProvider
                    .updates()
                    .subscribeOn(Schedulers.io())
                    .filter(NotificationsFilter.<BXClientConfig>onlyNext())
                    .dematerialize()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<BXClientConfig>() {
                        @Override
                        public void onNext(BXClientConfig bxClientConfig) {
                            update(bxClientConfig);
                        }
                    }));
        }
    }

    private boolean hasSortOptions(BXClientConfig config) {
        ArrayList<BXProductListSort> sortOptions = config == null ? null : config.getClientProductListSorts();
        return sortOptions != null && !sortOptions.isEmpty();
    }


    /**
     * Does nothing without a view. A config with no sort options keeps progress visible instead of
     * showing an empty list.
     */
    private void update(BXClientConfig config) {
        if(!hasView()) {
            return;
        }
        ArrayList<BXProductListSort> sortOptions = config == null ? null : config.getClientProductListSorts();
        View view = getView();
        if(sortOptions != null && !sortOptions.isEmpty()) {
            view.showSortOptionsLoadingProgress(false);
            view.showSortOptions(sortOptions);
            view.showActiveSort(activeSort);
        } else {
            view.showSortOptionsLoadingProgress(true);
        }
    }


    public void setActiveSort(BXProductListSort sort) {
        // Calls with an equal sort are ignored, so the product list is not re-sorted for an
        // unchanged choice.
        if(!Objects.equals(this.activeSort, sort)) {
            activeSort = sort;
            // A null sort forwards a null key to the product-list presenter.
            productListPresenter.applySort(sort == null ? null : sort.getSort());
            if(hasView()) {
                getView().showActiveSort(sort);
            }
        }
    }
}
