/*
 * Keeps the latest next-day delivery order for the user's selected postal code and posts
 * DeliveryTimeManagerRefreshed on the EventBus when it changes or a load fails. Construction
 * registers with the bus and subscribes to warehouse and user update streams. Each of these, and a
 * five-minute timer started by refreshObgib, triggers a BoxedService request.
 * refreshObgibForZipCode allows only one request in flight, tracked in mLoadRequest under this
 * object's monitor. hasOrderByGetItBy combines the stored order with ThestralManager's flag.
 */
package com.beltanix.v2.ui.cart;

import static com.beltanix.v2.ui.cart.DeliveryTimeManagerEvents.deliveryTimeManagerRefreshed;

import android.util.Log;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.cart.BXCartDeliveryTimeData;
import com.beltanix.model.cart.BXCartDeliveryTimeOrder;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Singleton
public final class DeliveryTimeManager {
    private static final String TAG = "DeliveryTimeManager";
    private UserManager userManager;
    private BoxedService boxedService;
    private ThestralManager thestralManager;
    private BXCartDeliveryTimeOrder bxCartDeliveryTimeOrder;
    private EventBus bus;
    private boolean isTimerStarted = false;
    private Subscription mLoadRequest;
    private BXWarehouseManager warehouseManager;
    private Subscription userRefreshSubscription;

    private Subscription warehouseSubscription;
    private Timer obgibTimer;

    @Inject
    public DeliveryTimeManager(BXWarehouseManager warehouseManager, UserManager userManager, BoxedService boxedService, final ThestralManager thestralManager, final EventBus bus) {
        this.warehouseManager = warehouseManager;
        this.userManager = userManager;
        this.boxedService = boxedService;
        this.thestralManager = thestralManager;
        this.bus = bus;

        // Registering lets EventBus deliver UserRefresh events to onEventMainThread on the main
        // thread.
        this.bus.register(this);
        subscribeForWarehouseUpdates();
        subscribeForDeliveryTime();

    }

    public void onEventMainThread(UserEvents.UserRefresh userRefresh) {
        Log.d(TAG, "User refreshed :joy:");
        BXUser user = userRefresh.user;
        // A refresh with no user is ignored, and the stored order stays as it was.
        if (user !=null ) {
            refreshObgibForZipCode(user.getSelectedPostalCode());
        }
    }

    private void subscribeForWarehouseUpdates() {
        // Every warehouse emission goes through refreshObgib, which needs a logged-in user with a
        // postal code and starts the timer the first time.
        warehouseSubscription = warehouseManager.updates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Warehouses>() {
                    @Override
                    public void onNext(Warehouses warehouses) {
                        super.onNext(warehouses);

                        refreshObgib();
                    }
                });
    }

    private void subscribeForDeliveryTime() {
        // User updates call refreshObgibForZipCode directly, without the login check or timer
        // setup that refreshObgib performs.
        userRefreshSubscription = userManager.getUserUpdatesObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXUser>() {
                    @Override
                    public void onNext(BXUser bxUser) {
                        super.onNext(bxUser);

                        if (bxUser != null) {
                            refreshObgibForZipCode(bxUser.getSelectedPostalCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }
                });
    }

    public BXCartDeliveryTimeOrder getBxCartDeliveryTimeOrder() {
        return bxCartDeliveryTimeOrder;
    }

    public boolean hasOrderByGetItBy() {

        // This is true only when an order has been stored, that order is flagged for next-day
        // delivery, and ThestralManager allows showing it.
        return bxCartDeliveryTimeOrder != null
                && bxCartDeliveryTimeOrder.getNextDayDelivery()
                && thestralManager != null
                && thestralManager.showObgib();
    }

    public void refreshObgib() {

        // The login check makes this a no-op for guests and for users without a selected postal
        // code.
        if (userManager == null) {
            return;
        }
        // A guest (after signing out on the home screen) has no zip code, as a user may lack one.
        String zipcode = userManager.isUserLoggedIn() ? userManager.loggedInUser().getSelectedPostalCode() : null;
        if (zipcode == null) {
            return;
        }

        // The timer is started only once. stopTimer also cancels any request in flight, so the
        // refresh that follows starts fresh.
        if (!isTimerStarted) {
            stopTimer();
            setupTimer();
        }

        // The timer's first run has zero delay and competes with this call. Whichever gets the
        // monitor first starts the request, and the other returns early.
        refreshObgibForZipCode(zipcode);
    }

    private void setupTimer() {
        if (obgibTimer == null) {
            obgibTimer = new Timer();
        }

        if (!isTimerStarted) {
            // The period is 5 * 60 * 1000 = 300000 ms. The task runs on the Timer's background
            // thread, which is why refreshObgibForZipCode is synchronized.
            isTimerStarted = true;

            // Refresh every five minutes
            obgibTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    refreshObgib();
                }
            }, 0, 5 * 60 * 1000);
        }

    }

    private synchronized void refreshObgibForZipCode(String zipCode) {
        // A call made while a request is in flight is dropped rather than queued.
        if (mLoadRequest != null) return;

        if (boxedService == null) return;
        mLoadRequest = boxedService.refreshObgib(zipCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXCartDeliveryTimeData>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Listeners are notified even on failure, and the previously stored order
                        // is kept.
                        bus.post(deliveryTimeManagerRefreshed());
                        synchronized (DeliveryTimeManager.this) {
                            mLoadRequest = null;
                        }
                    }

                    @Override
                    public void onNext(BXCartDeliveryTimeData bxCartDeliveryTimeData) {

                        // Only a response with data and a delivery date replaces the stored order
                        // and posts the event; any other response leaves both unchanged.
                        if (bxCartDeliveryTimeData != null
                                && bxCartDeliveryTimeData.getData() != null
                                && bxCartDeliveryTimeData.getData().getDeliveryDate() != null) {
                            bxCartDeliveryTimeOrder = bxCartDeliveryTimeData.getData();
                            bus.post(deliveryTimeManagerRefreshed());
                        }
                        // Clearing the handle under the monitor lets the next call start a new
                        // request.
                        synchronized (DeliveryTimeManager.this) {
                            mLoadRequest = null;
                        }

                    }
                });
    }

    private synchronized void stopTimer() {

        // The flag is reset together with the timer so refreshObgib can start a new timer.
        isTimerStarted = false;
        if (obgibTimer != null) {
            obgibTimer.cancel();
            obgibTimer = null;
        }

        if (mLoadRequest != null) {
            mLoadRequest.unsubscribe();
            mLoadRequest = null;
        }
    }

    public void clear() {
        // Dropping the order makes hasOrderByGetItBy false until a new response arrives. The
        // refresh then reloads it if the user is logged in with a postal code.
        bxCartDeliveryTimeOrder = null;
        refreshObgib();
    }

    public interface ObgibUpdates {
        void onObgibUpdated();
    }

}
