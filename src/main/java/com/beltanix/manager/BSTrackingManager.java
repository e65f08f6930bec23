/*
 * Keeps ThestralManager features and BXAnalytics super properties in step with the server's BS
 * tracking data for the user's zip code. Every fetch goes through networkBSTracking, whose
 * doOnEach step applies each result. The foreground refresh started in the constructor and
 * fetchBSTracking therefore share one update path. A failed request becomes an empty BXBSTracking,
 * which is applied like any other result.
 */
package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.funcs.Funcs;
import com.beltanix.model.clientconfig.BXBSTracking;
import com.beltanix.model.clientconfig.BXBSTrackingData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.checkout.ZipCode;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Singleton
public class BSTrackingManager {
    private final BoxedService service;
    private final ZipCode zipCode;
    private final ThestralManager thestralManager;

    @Inject
    BSTrackingManager(BoxedService service, ZipCode zipCode, ThestralManager thestralManager){
        this.service = service;
        this.zipCode = zipCode;
        this.thestralManager = thestralManager;
        refreshOnAppForegrounded(ApplicationState.get());
    }
    private void refreshOnAppForegrounded(ApplicationState applicationState){
        applicationState.foregroundEnters()
                .observeOn(Schedulers.io())
                .subscribe(refreshBSTrackingAction);
    }

    private final Observer<Object> refreshBSTrackingAction = new StubObserver<Object>() {
        @Override public void onNext(Object ignored) {
            try {
                final String zipCode = BSTrackingManager.this.zipCode.get();
                // Blocks this io thread until the first result; the catch keeps a thrown failure
                // from escaping onNext and ending the foreground subscription.
                networkBSTracking(zipCode).toBlocking().first();
            } catch (RuntimeException e) {
                Timber.d(e, "Refresh bs tracking failure.");
            }
        }
    };

    private final StubObserver<BXBSTracking> onEachUpdate = new StubObserver<BXBSTracking>(){
        @Override public void onNext(BXBSTracking bsTracking) {
            // Runs after onErrorReturn, so the empty fallback value is applied here too.
            BSTrackingManager.this.thestralManager.setThestralFeatures(bsTracking.getThestralFeatures());
            BXAnalytics.setSuperProperties(bsTracking);
        }
    };

    private Observable<BXBSTracking> networkBSTracking(final String zipcode){
        return service.getBSTracking(zipcode)
                .flatMap(new Func1<BXBSTrackingData, Observable<BXBSTracking>>() {
                    @Override
                    public Observable<BXBSTracking> call(BXBSTrackingData bsTrackingData) {
                        return Observable.just(bsTrackingData.getBSTracking());
                    }
                })
                .onErrorReturn(Funcs.onErrorReturn(new BXBSTracking()))
                .doOnEach(onEachUpdate)
                .share();
    }

    public void fetchBSTracking() {
        // Results are discarded; subscribeOn moves the request off the calling thread, and
        // onEachUpdate does the work.
        networkBSTracking(zipCode.get())
                .subscribeOn(Schedulers.io())
                .subscribe(StubObserver.<BXBSTracking>instance());
    }
}
