/*
 * Holds the warehouses serving the user's zip code and answers availability and store-type
 * questions from them. The warehouses field holds the latest set: the first access fills it by a
 * blocking cache read, and each fetch replaces it. A fetch reads the cache, then the network, and
 * keeps at most one result. It pushes that result to the updates stream and may post an express
 * event. Fetches run when the app comes to the foreground, when the zip code changes, and when
 * updates() is called before any fetch is set up.
 */
package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.BXApplication;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.funcs.Funcs;
import com.beltanix.data.rx.operators.OperatorFilterEmitLastWhenEmpty;
import com.beltanix.data.storage.Storage;
import com.beltanix.data.storage.StorageHelpers;
import com.beltanix.events.ConfigEvents;
import com.beltanix.model.checkout.BXDeliveryTimes;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.ZipCode;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * Manages Warehouse Fetching
 */
@Singleton
public class BXWarehouseManager {
    /**
     * One second as 1000 ms; a candidate passes the fetch's freshness predicate only when
     * isOlderThan(1000) is false.
     */
    private static final long CACHE_MAX_AGE = TimeUnit.SECONDS.toMillis(1);

    private final BoxedService service;
    private final Storage<Warehouses> storage;
    private final ClientConfigProvider configProvider;
    private final ZipCode zipCode;
    private final EventBus bus;

    /**
     * Shared fetch pipeline built once by getWarehouses; while it is null, updates() knows no
     * fetch has been set up.
     */
    private Observable<Warehouses> getWarehouses;

    private final PublishSubject<Warehouses> warehousesUpdatesStream;
    private final Observable<Warehouses> warehousesUpdatesObservable;

    private Warehouses warehouses;


    @Inject
    BXWarehouseManager(BoxedService service, @Named("Warehouse") Storage<Warehouses> storage,
                       ClientConfigProvider configProvider, ZipCode zipCode) {
        this.service = service;
        this.storage = storage;
        this.configProvider = configProvider;
        this.zipCode = zipCode;
        // Taken from the application instead of injected, so BXApplication must be available
        // before this manager is built.
        bus = BXApplication.getInstance().getEventBus();

        warehousesUpdatesStream = PublishSubject.create();
        // Subscribers first get the latest warehouses, read at subscribe time through defer, then
        // the subject's later values. On the very first read, the push to the subject happens
        // before this subscriber reaches it, so the value arrives once, through just.
        warehousesUpdatesObservable = warehousesUpdatesStream.startWith(Observable.defer(() -> {
            Warehouses latestWarehouses = getLatestWarehouses();
            // Reference check against the shared EMPTY instance, so EMPTY is never replayed to new
            // subscribers.
            if (latestWarehouses == Warehouses.EMPTY) {
                return Observable.empty();
            } else {
                return Observable.just(latestWarehouses);
            }
        }));

        refreshOnAppForegrounded(ApplicationState.get());
        refreshOnLocationChanges();
    }

    /**
     * On first use, reads the cache synchronously (blocking) and publishes a non-empty result
     * to the updates stream.
     */
    public Warehouses getLatestWarehouses() {
        if (warehouses == null) {
            // Blocks the caller on storage. A failed read, or a cache saved for a different zip
            // code, gives EMPTY, because cachedWarehouses filters by location and turns errors
            // into an empty stream.
            warehouses = cachedWarehouses(zipCode.get()).toBlocking().firstOrDefault(Warehouses.EMPTY);
            if (warehouses != Warehouses.EMPTY) {
                warehousesUpdatesStream.onNext(warehouses);
            }
        }
        return warehouses;
    }

    private void refreshOnAppForegrounded(ApplicationState applicationState) {
        applicationState.foregroundEnters()
                        .observeOn(Schedulers.io())
                        .subscribe(refreshWarehousesAction);
    }

    private final Observer<Object> refreshWarehousesAction = new StubObserver<Object>() {
        @Override public void onNext(Object ignored) {
            try {
                // Blocks the io thread until the fetch yields a value; catching keeps a failure
                // from leaving onNext and ending the trigger's subscription.
                getWarehouses().toBlocking().first();
            } catch (RuntimeException e) {
                Timber.d(e, "Refresh warehouses failure.");
            }
        }
    };

    private void refreshOnLocationChanges() {
        zipCode.asObservable()
               .skip(1)
               .observeOn(Schedulers.io())
               .subscribe(refreshWarehousesAction);
    }

    public boolean isWarehouseIdAvailable(String warehouseId) {
        return getLatestWarehouses().isWarehouseAvailable(warehouseId);
    }

    public boolean hasWarehouses() {
        return getLatestWarehouses().hasAny();
    }

    public boolean hasPickupWarehouse() {
        return getLatestWarehouses().hasPickupWarehouse();
    }

    public String getPickupWarehouseAddress() {
        return getLatestWarehouses().getPickupWarehouseAddress();
    }

    public String getPickupWarehouseAddressFauxId() {
        return getLatestWarehouses().getPickupWarehouseAddressFauxId();
    }

    public boolean isWarehouseIdExpress(String warehouseId) {
        return getLatestWarehouses().isWarehouseExpress(warehouseId);
    }

    public boolean isWarehouseIdWholesale(String warehouseId) {
        return getLatestWarehouses().isWarehouseWholesale(warehouseId);
    }

    /**
     * True when the warehouses serving the user's area include an express one.
     */
    public boolean stateHasExpress() {
        return getLatestWarehouses().hasWarehouseOfType(BXStore.StoreType.EXPRESS);
    }

    /**
     * -1 while no zip code is known, so express qualification is still open; otherwise 1 when an
     * express warehouse serves that zip code and 0 when none does.
     */
    public int getQualifyForExpressNumber() {
        final String code = zipCode.get();
        // Null and empty zip codes both give -1 without loading any warehouses.
        if (code == null || code.isEmpty()) {
            return -1;
        }
        return getLatestWarehouses().hasWarehouseOfType(BXStore.StoreType.EXPRESS) ? 1 : 0;
    }

    public BXWarehouse getWarehouseById(String warehouseId) {
        return getLatestWarehouses().getWarehouseById(warehouseId);
    }

    public BXWarehouse getWarehouseByStoreType(BXStore.StoreType storeType) {
        return getLatestWarehouses().getWarehouseByStoreType(storeType);
    }

    public Observable<Warehouses> updates() {
        if (getWarehouses == null) {
            // The result is not returned here; it reaches subscribers through the doOnEach step
            // that pushes into the subject.
            getWarehouses().subscribeOn(Schedulers.io()).subscribe(StubObserver.<Warehouses>instance());
        }
        return warehousesUpdatesObservable;
    }

    /**
     * Get network or cache data.
     */
    private Observable<Warehouses> getWarehouses() {
        if (getWarehouses == null) {
            synchronized (this) {
                // Checked again under the lock, so two callers that both saw null still create a
                // single pipeline.
                if (getWarehouses == null) {
                    // defer reads the zip code again on each new subscription, and share lets
                    // callers that arrive during a running fetch join it; once it completes, the
                    // next subscriber starts a new fetch.
                    getWarehouses = Observable.defer(() -> networkWarehousesFallbackOnStaleCache()).share();
                }
            }
        }
        return getWarehouses;
    }

    /**
     * Cached warehouses for the given zip code; empty if none match or the read fails.
     */
    private Observable<Warehouses> cachedWarehouses(final String zipCode) {
        return storage.retrieve()
                      .filter(warehouses -> warehouses.isForLocation(zipCode))
                      .onErrorResumeNext(Observable.<Warehouses>empty());
    }

    private Observable<Warehouses> networkWarehousesFallbackOnStaleCache() {
        String zipCode = this.zipCode.get();
        // concat subscribes to the network only after the cache observable completes, the lifted
        // operator gets the freshness predicate, and take(1) lets through at most one result.
        return Observable.concat(cachedWarehouses(zipCode), networkWarehouses(zipCode))
                         .lift(
                                 new OperatorFilterEmitLastWhenEmpty<Warehouses>(warehouses -> !warehouses.isOlderThan(CACHE_MAX_AGE)))
                         .take(1)
                         .doOnEach(new StubObserver<Warehouses>() {
                             @Override public void onNext(Warehouses whs) {
                                 warehouses = whs;
                                 boolean hasExpress = whs.hasWarehouseOfType(BXStore.StoreType.EXPRESS);
                                 // The express event is posted only when client config allows
                                 // express; its flag says whether these warehouses include an
                                 // express store.
                                 if (configProvider.getLatestConfig().isExpressAllowed()) {
                                     bus.post(ConfigEvents.expressEnabled(hasExpress));
                                 }
                                 warehousesUpdatesStream.onNext(whs);
                             }

                             // Only logs; doOnEach passes the error on, so blocking callers still
                             // receive it.
                             @Override public void onError(Throwable e) {
                                 Timber.i(e, "Failed to load warehouses.");
                             }
                         });
    }

    private Observable<Warehouses> networkWarehouses(final String zipCode) {
        if (BXStringUtils.isNullOrEmpty(zipCode)) {
            return Observable.just(Warehouses.EMPTY);
        } else {
            return service.getWarehouses()
                          .flatMap(warehousesData -> {
                              List<BXWarehouse> warehouses = warehousesData.getData().getWarehouses();
                              return Observable.just(new Warehouses(warehouses, zipCode));
                          })
                          .flatMap(StorageHelpers.<Warehouses>deferSaveIn(storage))
                          .onErrorReturn(Funcs.onErrorReturn(Warehouses.EMPTY));
        }
    }

    public Observable<List<BXDeliveryTimes>> getExpressDeliveryTimes() {
        // Not cached or shared: every subscription sends its own request, and errors reach the
        // subscriber unchanged.
        return service.expressDeliveryTimes()
                      .flatMap(bxResponse -> Observable.just(bxResponse.getData().getDeliveryTimes()));
    }
}
