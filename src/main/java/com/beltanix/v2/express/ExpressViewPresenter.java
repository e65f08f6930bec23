/*
 * Feeds a view the available express delivery slots. Taking the view subscribes to warehouse
 * updates. Each update containing an express warehouse triggers a fetch of express delivery times;
 * the first entry is converted, filtered down to available slots and handed to the view. Work is
 * subscribed on the io scheduler and observed on the main thread, and every subscription is
 * registered through unsubscribeOnDropView. subscribeForCheckoutInfoUpdates builds the same
 * filtered list from checkout info updates.
 */
package com.beltanix.v2.express;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXDeliveryTimes;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.CheckoutInfo;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExpressViewPresenter extends ViewPresenter<ExpressViewPresenter.View>{

    private final CheckoutInfo checkoutInfo;
    private final BXWarehouseManager warehouseManager;

    public ExpressViewPresenter(CheckoutInfo checkoutInfo,
                                BXWarehouseManager warehouseManager) {
        this.checkoutInfo = checkoutInfo;
        this.warehouseManager = warehouseManager;
    }

    @Override
    protected void onTakeView(ExpressViewPresenter.View view) {
        subscribeForWarehouseUpdates();
    }

    @Override
    protected void onDropView() {

    }

    private void subscribeForCheckoutInfoUpdates() {
        if (hasView()) {
            getView().showLoading();
        }

        unsubscribeOnDropView(checkoutInfo.valueUpdates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXCheckoutInfo>() {
            @Override
            public void onNext(BXCheckoutInfo info) {
                ExpressDeliveryTimes times = ExpressDeliveryTimes.from(info, null);
                List<DeliveryTime> availableDeliveryTime = new ArrayList<>();
                // An empty times list still produces a view call with an empty list, so the view
                // is answered after showLoading.
                if (!times.deliveryTimes.isEmpty()) {
                    availableDeliveryTime.addAll(getAvailableDeliveryTimes(times.deliveryTimes));
                }

                if (hasView()) {
                    getView().showNextDeliveryTime(availableDeliveryTime);
                }
            }
        }));
    }


    private void subscribeForWarehouseUpdates() {
        if (hasView()) {
            getView().showLoading();
        }

        unsubscribeOnDropView(warehouseManager.updates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<Warehouses>() {
            @Override
            public void onNext(Warehouses warehouses) {
                // A null update, or one without an express warehouse, fetches nothing and leaves
                // the view in its loading state.
                if (warehouses != null && warehouses.hasWarehouseOfType(BXStore.StoreType.EXPRESS)) {
                    // Every qualifying update starts another fetch, each with its own subscription
                    // registered for dropping.
                    updateExpressDeliveryTimes();
                }
            }
        }));
    }

    private void updateExpressDeliveryTimes() {
        unsubscribeOnDropView(warehouseManager.getExpressDeliveryTimes().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<List<BXDeliveryTimes>>() {
            @Override
            public void onNext(List<BXDeliveryTimes> deliveryTimes) {
                // Only the first element is used. A null or empty list produces no view call at
                // all, whereas the checkout-info handler sends an empty list.
                if(deliveryTimes!=null && deliveryTimes.size()>0) {
                    ExpressDeliveryTimes times = ExpressDeliveryTimes.from(deliveryTimes.get(0), null);
                    List<DeliveryTime> availableDeliveryTime = new ArrayList<>();
                    if (!times.deliveryTimes.isEmpty()) {
                        availableDeliveryTime.addAll(getAvailableDeliveryTimes(times.deliveryTimes));
                    }

                    if (hasView()) {
                        getView().showNextDeliveryTime(availableDeliveryTime);
                    }
                }
            }
        }));
    }


    /**
     * Keeps input order. For example, slots A available, B unavailable and C available give A and
     * C.
     */
    private List<DeliveryTime> getAvailableDeliveryTimes(List<DeliveryTime> deliveryTimes) {
        List<DeliveryTime> availableDeliveryTime = new ArrayList<>();
        for (DeliveryTime time : deliveryTimes) {
            if (time.available) {
                availableDeliveryTime.add(time);
            }
        }
        return availableDeliveryTime;
    }

    /**
     * Callbacks arrive on the main thread, and only while a view is attached.
     */
    public interface View {
        void showLoading();
        void showNextDeliveryTime(List<DeliveryTime> deliveryTimes);
    }

}
