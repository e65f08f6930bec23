/*
 * Drives a view that lists a user's replenishment variants and keeps the last list shown, so a
 * newly attached view can be filled at once. On taking a view it shows that cache, then subscribes
 * to replenishment updates and cart updates. Both subscriptions run on an IO thread, deliver on
 * the Android main thread and are passed to unsubscribeOnDropView. Replenishment updates are shown
 * directly, while each cart update reloads the list from getShownReplenishments.
 */
package com.beltanix.v2.replenish;

import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.model.product.replenish.BXVariantReplenish;
import com.beltanix.v2.ViewPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplenishPresenter extends ViewPresenter<ReplenishPresenter.View> {
    private final ReplenishmentManager replenishmentManager;
    private final CartManager cartManager;
    /**
     * Null until the first non-empty replenishment list or cart refresh arrives while a view is
     * attached.
     */
    private List<BXVariantReplenish> variants;

    public ReplenishPresenter(ReplenishmentManager replenishmentManager, CartManager cartManager) {
        this.replenishmentManager = replenishmentManager;
        this.cartManager = cartManager;
    }

    @Override
    protected void onTakeView(View view) {
        // Showing an empty list first hides the view until data arrives.
        if (variants == null) {
            showReplenishments(Collections.emptyList());
        }
        else {
            showReplenishments(variants);
        }

        subscribeForReplenishUpdates();
        subscribeForCartUpdates();
    }

    private void subscribeForReplenishUpdates() {
        unsubscribeOnDropView(replenishmentManager.valueUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<List<BXVariantReplenish>>() {
                @Override
                public void onNext(List<BXVariantReplenish> replenishments) {
                    showReplenishments(replenishments);
                }
            })
        );
    }

    private void subscribeForCartUpdates() {
        unsubscribeOnDropView(cartManager.cartUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<Cart>() {
                @Override
                public void onNext(Cart cart) {
                    refreshReplenishmentView();
                }
            })
        );
    }

    private void loadReplenishments() {
        replenishmentManager.getUserReplenishments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<List<BXVariantReplenish>>() {
                @Override
                public void onNext(List<BXVariantReplenish> replenishments) {
                    showReplenishments(replenishments);
                }
            });
    }

    /**
     * Returns without a view, so lists that arrive then are neither shown nor cached.
     */
    private void showReplenishments(List<BXVariantReplenish> replenishments) {
        if (!hasView()) {
            return;
        }

        View view = getView();

        // An empty list leaves the cache as it was, so a later view still sees the previous items
        // while the current view is hidden.
        if (!replenishments.isEmpty()) {
            this.variants = new ArrayList<BXVariantReplenish>(replenishments);
        }

        view.showVariants(replenishments);
        view.setViewVisible(!replenishments.isEmpty());

        // Opens the full replenish view when there are items and either the open-on-launch flag is
        // set or the manager allows it. Clearing the flag stops repeat opens caused by that flag,
        // but canShowSSUOnLaunch is checked again each time.
        if (!replenishments.isEmpty() && (replenishmentManager.openReplenishOnLaunch || replenishmentManager.canShowSSUOnLaunch())) {
            replenishmentManager.openReplenishOnLaunch = false;
            view.openReplenishView();
        }
    }

    /**
     * Unlike showReplenishments, this caches even an empty list, so a cart change that leaves
     * nothing shown clears the cache.
     */
    private void refreshReplenishmentView() {
        if (!hasView()) {
            return;
        }

        final View view = getView();
        final ArrayList<BXVariantReplenish> replenishments = replenishmentManager.getShownReplenishments();

        this.variants = replenishments;

        view.showVariants(replenishments);
        view.setViewVisible(!replenishments.isEmpty());
    }

    @Override
    protected void onDropView() {

    }

    public interface View {
        void showVariants(List<BXVariantReplenish> variants);
        void setViewVisible(boolean visible);
        void openReplenishView();
    }
}
