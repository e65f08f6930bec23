/*
 * Builds the home screen's ordered list of screens and keeps cart and shared-cart update snackbars
 * attached while a view is held. Taking a view creates and activates both snackbars, then
 * subscribes to the warehouse and category update streams. Any emission from either stream reruns
 * showScreens. showScreens asks the category manager on an IO thread whether an express category
 * exists and, back on the main thread, hands the view a Featured, Category and optional Express
 * screen list. Dropping the view deactivates and destroys the snackbars and ends both stored
 * subscriptions.
 */
package com.beltanix.v2.ui.home;

import android.view.ViewGroup;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.home.category.CategoryScreen;
import com.beltanix.v2.ui.home.category.featured.FeaturedScreen;
import com.beltanix.v2.ui.home.express.ExpressScreen;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeViewPresenter extends ViewPresenter<HomeViewPresenter.View> {

    private final CartManager cartManager;
    private final DeliveryTimeManager deliveryTimeManager;
    private final CartSharedManager cartSharedManager;
    private final BXWarehouseManager warehouseManager;
    private final CategoryManager categoryManager;
    private final MembershipManager membershipManager;

    /**
     * Kept in fields so onDropView can end both update streams started in onTakeView.
     */
    private Subscription warehouseSubscription;
    private Subscription categoriesSubscription;
    private CartUpdatesSnackbar cartUpdatesSnackbar;
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

    public HomeViewPresenter(CartManager cartManager, DeliveryTimeManager deliveryTimeManager, CartSharedManager cartSharedManager, BXWarehouseManager warehouseManager, CategoryManager categoryManager, MembershipManager membershipManager) {
        this.cartManager = cartManager;
        this.deliveryTimeManager = deliveryTimeManager;
        this.cartSharedManager = cartSharedManager;
        this.warehouseManager = warehouseManager;
        this.categoryManager = categoryManager;
        this.membershipManager  = membershipManager;
    }

    /**
     * The emitted Warehouses value is ignored, because showScreens reads the latest warehouses
     * straight from the manager.
     */
    private void subscribeForWarehouseUpdates() {
        warehouseSubscription = warehouseManager.updates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Warehouses>() {
                    @Override
                    public void onNext(Warehouses warehouses) {
                        showScreens();
                    }
                });
    }

    /**
     * A category change can add or remove an express category, so each emission triggers a
     * rebuild; the emitted list itself is unused.
     */
    private void subscribeForCategoriesUpdates() {
        categoriesSubscription = categoryManager.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Category>>() {
                    @Override
                    public void onNext(List<Category> categories) {
                        showScreens();
                    }
                });
    }

    /**
     * This inner subscription is not kept in a field, so the hasView check covers a result that
     * arrives after the view has been dropped.
     */
    private void showScreens() {

        categoryManager.hasExpressCategory()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new StubObserver<Boolean>() {
            @Override
            public void onNext(Boolean hasExpressCategories) {
                // Both conditions must hold: for example, an EXPRESS warehouse with
                // hasExpressCategories false yields only the Featured and Category screens.
                boolean showExpressWarehouse = warehouseManager.getLatestWarehouses().hasWarehouseOfType(BXStore.StoreType.EXPRESS) && hasExpressCategories;
                if (hasView()) {
                    getView().showScreens(screens(showExpressWarehouse));
                }
            }
        });

    }

    /**
     * List order sets screen order: Featured first, Category second, Express last and only when
     * requested.
     */
    private List<Object> screens(boolean showExpressWarehouse) {
        List<Object> screens = new ArrayList<>(4);
        screens.add(new FeaturedScreen());
        screens.add(new CategoryScreen());
        if (showExpressWarehouse) {
            screens.add(new ExpressScreen());
        }
        return screens;
    }

    /**
     * Each call starts new subscriptions, so onDropView has to run before the next onTakeView to
     * end the earlier ones.
     */
    @Override
    protected void onTakeView(final View view) {
        initCartUpdatesSnackbar();
        subscribeForWarehouseUpdates();
        subscribeForCategoriesUpdates();
    }

    @Override
    protected void onDropView() {
        cartUpdatesSnackbar.deactivate();
        cartUpdatesSnackbar.destroy();
        cartSharedUpdatesSnackbar.deactivate();
        cartSharedUpdatesSnackbar.destroy();
        // Each field takes the value returned by Observables.unsubscribe.
        warehouseSubscription = Observables.unsubscribe(warehouseSubscription);
        categoriesSubscription = Observables.unsubscribe(categoriesSubscription);
    }

    /**
     * Both snackbars attach to the view's container, so they are built only while a view is
     * present.
     */
    private void initCartUpdatesSnackbar() {
        if (hasView()) {
            cartUpdatesSnackbar = new CartUpdatesSnackbar(getView().getContainer(), cartManager, deliveryTimeManager, membershipManager);
            cartUpdatesSnackbar.activate();

            cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(getView().getContainer(), cartSharedManager);
            cartSharedUpdatesSnackbar.activate();
        }
    }

    /**
     * getContainer hosts the snackbars; showScreens receives the ordered screen list on the main
     * thread.
     */
    public interface View {
        ViewGroup getContainer();
        void showScreens(List<Object> screens);
    }

}
