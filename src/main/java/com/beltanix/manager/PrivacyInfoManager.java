/*
 * Holds the logged-in user's privacy info, fetched from BoxedService on login and on each
 * foreground entry, and mirrors its DNS flag into BXAnalytics; logout clears both. A clearCount
 * generation counter, guarded by the instance lock, lets a response that was in flight during a
 * clear be discarded instead of restoring the previous user's data.
 */
package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.user.BXUserPrivacyInfo;
import com.beltanix.model.user.BXUserPrivacyInfoData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Singleton
public class PrivacyInfoManager {

    private BXUserPrivacyInfo userPrivacyInfo;
    /**
     * Bumped by every clear. A fetch remembers the value it saw at its start and applies its
     * result only if the counter is unchanged.
     */
    private int clearCount;
    private final BoxedService service;
    private final EventBus bus;
    private final UserManager userManager;

    @Inject
    public PrivacyInfoManager(BoxedService service, EventBus bus, UserManager userManager) {
        this.service = service;
        this.bus = bus;
        this.userManager = userManager;
        bus.register(this);

        refreshOnAppForegrounded(ApplicationState.get());
    }


    /**
     * These onEvent handlers run on the thread that posted the event, not necessarily the main
     * thread.
     */
    public void onEvent(UserEvents.UserLogin e) {
        reloadUserPrivacyInfo();
    }
    public void onEvent(UserEvents.UserLogout e) {
        clearUserPrivacyInfo();
    }

    private void refreshOnAppForegrounded(ApplicationState appState) {
        appState.foregroundEnters()
                .observeOn(Schedulers.io())
                .subscribe(new StubObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        reloadUserPrivacyInfo();
                    }
                });
    }

    private void reloadUserPrivacyInfo() {
        getUserPrivacyInfoFromNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StubObserver.<BXUserPrivacyInfo>instance());
    }


    /**
     * Example: a fetch starts with clearCount 3, the user logs out so the count becomes 4, and
     * then the response arrives. Since 3 differs from 4 the data is ignored and the current value
     * is returned. A null response likewise leaves the held info unchanged, and when logged out
     * the stream is a single null.
     */
    private Observable<BXUserPrivacyInfo> getUserPrivacyInfoFromNetwork() {
        final int startCount;
        synchronized (this) {
            startCount = clearCount;
        }
        if (!userManager.isUserLoggedIn()) {
            return Observable.just(null);
        }
        return service.getPrivacyInfo()
                .map(new Func1<BXUserPrivacyInfoData, BXUserPrivacyInfo>() {
                    @Override
                    public BXUserPrivacyInfo call(BXUserPrivacyInfoData data) {
                        synchronized (PrivacyInfoManager.this) {
                            if(data != null && startCount == clearCount) {
                                userPrivacyInfo = data.getData();
                                BXAnalytics.setDnsEnabled(userPrivacyInfo.hasDNS());
                            }
                            return userPrivacyInfo;
                        }
                    }
                });

    }

    /**
     * Also resets the analytics DNS flag to false. Holding the lock keeps the increment and reset
     * from interleaving with the apply step of an in-flight response.
     */
    public void clearUserPrivacyInfo(){
        synchronized (this) {
            clearCount++;
            userPrivacyInfo = null;
            BXAnalytics.setDnsEnabled(false);
        }
    }
}
