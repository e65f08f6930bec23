/*
 * Loads the home feed and, for a logged-in user, a batch of orders, and pushes both to the
 * attached View together. The feed flows load() → ApiDataToFeaturedItemsMapper →
 * showFeaturedItems() → loadOrders() → loadOrderList(), so the view only gets items once the order
 * step has finished or been skipped. The two lists are kept across view attachments as caches.
 * loadFeaturedSubscription stays non-null while a feed request is running and blocks a second
 * load(). Zip-code changes, returns to the foreground, and order and login events all start a
 * reload, and each path that must override the running request cancels it first.
 */
package com.beltanix.v2.category.featured;

import com.beltanix.ApplicationState;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.events.OrderEvents;
import com.beltanix.model.order.BXOrder;
import com.beltanix.model.order.BXOrderData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.Objects;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.featured.items.FeaturedItem;
import com.beltanix.v2.checkout.ZipCode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class FeaturedPresenter extends ViewPresenter<FeaturedPresenter.View> {

    public interface View {
        void showFeaturedItems(List<? extends FeaturedItem> featuredItems, List<BXOrder> orders);
        void showLoadingProgress(boolean showLoading);
        void showError(String errorText);
    }

    /**
     * The zip code read at the start of the last load; the zip observer compares new values
     * against it to ignore repeats.
     */
    private String zipCodeString;
    /**
     * Cached feed and orders; an empty list counts as "not loaded", so a logged-out user with no
     * orders triggers loadOrders() again on each attach.
     */
    private final List<FeaturedItem> loadedFeaturedItems;
    private final List<BXOrder> loadedOrders;
    private final ZipCode zipCode;
    private final EventBus bus;
    /**
     * Non-null only while a feed request is running; the callbacks set it back to null.
     */
    private Subscription loadFeaturedSubscription;
    private final ProductsService service;
    private final BoxedService boxedService;
    /**
     * The running orders request; cancelRequest() unsubscribes it and clears it.
     */
    private Subscription request;
    private final UserManager userManager;

    public FeaturedPresenter(ProductsService service, ZipCode zipCode, EventBus bus, BoxedService boxedService, UserManager userManager) {
        this.service = service;
        this.boxedService = boxedService;
        this.zipCode = zipCode;
        this.bus = bus;
        this.userManager = userManager;

        loadedFeaturedItems = new ArrayList<>(12);
        loadedOrders = new ArrayList<>(12);
    }

    @Override
    protected void onTakeView(View view) {
        bus.register(this);

        // Cached items plus cached orders are shown straight away; cached items without orders
        // only refetch orders; no cached items means a full load.
        if (hasFeaturedItems()) {
            if (hasOrdersLoaded()) {
                view.showFeaturedItems(loadedFeaturedItems, loadedOrders);
                view.showLoadingProgress(false);
            } else {
                loadOrders();
            }
        } else {
            load();
        }

        unsubscribeOnDropView(zipCode.asObservable()
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String zipCode) {
                        // Passes only zip codes that differ from the one used by the last load.
                        return !Objects.equals(zipCodeString, zipCode);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubSubscriber<String>() {
                    @Override
                    public void onNext(String zipCode) {
                        loadedFeaturedItems.clear();
                        // The running request is cancelled and cleared first, because load()
                        // returns early while loadFeaturedSubscription is set.
                        loadFeaturedSubscription = Observables.unsubscribe(loadFeaturedSubscription);
                        load();
                    }
                }));

        unsubscribeOnDropView(ApplicationState.get()
                .foregroundEnters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean on) {
                        // every time application get back to foreground this should refresh the featured items
                        load();
                    }
                }));
    }

    private boolean hasFeaturedItems() {
        return !loadedFeaturedItems.isEmpty();
    }

    private boolean hasOrdersLoaded() {
        return !loadedOrders.isEmpty();
    }

    @Override
    protected void onDropView() {
        bus.unregister(this);
    }

    private void load() {
        // Only one feed request runs at a time; callers that need a fresh request cancel the
        // running one before calling.
        if (loadFeaturedSubscription != null) {
            return;
        }

        // With no view there is no progress to show, and nothing is requested.
        if (!hasView()) {
            return;
        }

        getView().showLoadingProgress(true);

        zipCodeString = zipCode.get();

        loadFeaturedSubscription = service.homeFeed(null)
                .subscribeOn(Schedulers.io())
                .map(ApiDataToFeaturedItemsMapper.instance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<? extends FeaturedItem>>() {
                    @Override
                    public void onCompleted() {
                        loadFeaturedSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadFeaturedSubscription = null;
                        showError(e);
                    }

                    @Override
                    public void onNext(List<? extends FeaturedItem> featuredItems) {
                        showFeaturedItems(featuredItems);
                    }
                });

        // Registered with unsubscribeOnDestroy, unlike the order request and the zip and
        // foreground subscriptions, which use unsubscribeOnDropView.
        unsubscribeOnDestroy(loadFeaturedSubscription);
    }

    private void showError(Throwable e) {
        if (!hasView()) {
            return;
        }

        final FeaturedPresenter.View fragment = getView();
        fragment.showLoadingProgress(false);

        // If items were shown before, they stay on screen and the error text is not shown.
        if (!hasFeaturedItems()) {
            fragment.showError("No results found");
        }
    }

    private void showFeaturedItems(List<? extends FeaturedItem> featuredItems) {
        loadedFeaturedItems.clear();
        loadedFeaturedItems.addAll(featuredItems);
        // Items are stored here but reach the view only through loadOrderList(), after the orders
        // step.
        loadOrders();
    }

    private void cancelRequest() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }

    private void loadOrders() {
        if (userManager != null && userManager.isUserLoggedIn()) {
            cancelRequest();
            // Any earlier orders request is cancelled, so only the latest response updates
            // loadedOrders.
            request = boxedService.getOrders(0, 5)
                    .map(new Func1<BXOrderData, List<BXOrder>>() {
                        @Override
                        public List<BXOrder> call(BXOrderData bxOrderData) {
                            return bxOrderData.getData().getOrders();
                        }
                    })
                    .compose(Observables.<List<BXOrder>>ioToMainThread())
                    .subscribe(new StubSubscriber<List<BXOrder>>() {

                        @Override
                        public void onCompleted() {
                            cancelRequest();
                        }

                        @Override
                        public void onError(Throwable error) {
                            cancelRequest();
                            // On failure the previous orders are shown again; a copy is passed
                            // because loadOrderList() clears loadedOrders before adding, so
                            // passing that same list would empty it.
                            loadOrderList(new ArrayList<>(loadedOrders));
                        }

                        @Override
                        public void onNext(List<BXOrder> orders) {
                            cancelRequest();
                            loadOrderList(orders);
                        }
                    });
            unsubscribeOnDropView(request);
        } else {
            // With no logged-in user the orders cache is emptied and the items are shown straight
            // away.
            loadOrderList(null);
        }
    }

    /**
     * A null list means no orders; the view always gets the cached lists themselves, and progress
     * is hidden.
     */
    private void loadOrderList(List<BXOrder> orders) {
        loadedOrders.clear();
        if (orders != null) {
            loadedOrders.addAll(orders);
        }
        if (hasView()) {
            final FeaturedPresenter.View view = getView();
            view.showFeaturedItems(loadedFeaturedItems, loadedOrders);
            view.showLoadingProgress(false);
        }
    }

    public void onEventMainThread(OrderEvents.OrderCreatedSummary ev) {
        cancelAndLoad();
    }

    public void onEventMainThread(OrderEvents.OrderCancelled ev) {
        cancelAndLoad();
    }

    public void onEventMainThread(UserEvents.UserLogin ev) {
        cancelAndLoad();
    }

    public void onEventMainThread(UserEvents.UserLogout ev) {
        cancelAndLoad();
    }

    /**
     * Cancelling first lets load() start a new feed request even while an older one is still
     * running.
     */
    private void cancelAndLoad() {
        if (loadFeaturedSubscription != null) {
            loadFeaturedSubscription.unsubscribe();
            loadFeaturedSubscription = null;
        }

        load();
    }
}
