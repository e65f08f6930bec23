/*
 * Keeps the current list of banners and pushes each new list to subscribers. The list comes from
 * the server and may start with a locally built free-delivery banner. Every fetch goes through
 * getBannersFromNetwork, whose map step stores the list in the banners field and emits it on
 * updateSubject. reloadBanners runs that fetch on login, on logout and each time the app comes to
 * the foreground. getBanners returns the stored list once one exists and otherwise returns a
 * fetch, while valueUpdates lets callers follow later lists and removals.
 */
package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.BaseData;
import com.beltanix.model.banner.Banner;
import com.beltanix.model.banner.Banners;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.StringFetcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Manages state for banners.
 */
@Singleton
public class BannerManager {

    private final UserManager userManager;
    private final BoxedPassManager boxedPassManager;
    private final BoxedService service;
    private final ClientConfigProvider clientConfigProvider;
    private final StringFetcher fetcher;

    /**
     * As a BehaviorSubject it replays the latest list to each new subscriber. A valueUpdates
     * caller therefore sees the current list at once, or nothing until the first fetch has
     * finished.
     */
    private BehaviorSubject<List<Banner>> updateSubject;
    /**
     * Null until the first fetch reaches its map step. It is volatile so that a list written on
     * the io thread is visible to readers on other threads.
     */
    private volatile List<Banner> banners;

    @Inject
    public BannerManager(UserManager userManager, BoxedPassManager boxedPassManager,
            BoxedService service, ClientConfigProvider clientConfigProvider, EventBus bus,
            StringFetcher fetcher) {
        this.userManager = userManager;
        this.boxedPassManager = boxedPassManager;
        this.service = service;
        this.clientConfigProvider = clientConfigProvider;
        this.fetcher = fetcher;

        updateSubject = BehaviorSubject.create();
        // Registering makes the bus call the onEvent methods below for UserLogin and UserLogout.
        // Because they are plain onEvent methods, EventBus calls them on the posting thread.
        bus.register(this);
        // This subscription to foreground entries lasts for the life of the singleton; nothing
        // unsubscribes it.
        refreshOnAppForegrounded(ApplicationState.get());
    }

    public void onEvent(UserEvents.UserLogin e) {
        // Logging in or out can change both whether the free-delivery banner appears and which
        // message it uses, so the list is rebuilt.
        reloadBanners();
    }

    public void onEvent(UserEvents.UserLogout e) {
        reloadBanners();
    }

    /**
     * Whenever the application is brought to the foreground refresh the banners.
     */
    private void refreshOnAppForegrounded(ApplicationState appState) {
        // observeOn(io) moves reloadBanners off the thread that signals the foreground entry.
        appState.foregroundEnters()
                .observeOn(Schedulers.io())
                .subscribe(new StubObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        reloadBanners();
                    }
                });
    }

    private void reloadBanners() {
        // Subscribing is what starts the request. The stub observer ignores the result, because
        // the map step has already stored and published it.
        getBannersFromNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StubObserver.<List<Banner>>instance());
    }

    /**
     * Returns available Banners.
     */
    public Observable<List<Banner>> getBanners() {
        // The cache has no expiry: after any successful fetch this list is returned until a reload
        // replaces it.
        if (banners != null) {
            return Observable.just(banners);
        }

        // The returned observable is cold. The request runs only when the caller subscribes, and
        // each subscription sends a new request.
        return getBannersFromNetwork();
    }

    private Observable<List<Banner>> getBannersFromNetwork() {
        return service.getBanners()
                .map(new Func1<BaseData<Banners>, List<Banner>>() {
                    @Override
                    public List<Banner> call(BaseData<Banners> bannersBaseData) {
                        // The server list is copied into a new ArrayList, so the inserted banner
                        // and later removeBanner calls change this copy rather than the response
                        // object.
                        List<Banner> newBanners = new ArrayList<>(bannersBaseData.data.bannerInterstitials);

                        // prepend a free-delivery banner when the next order ships free and BoxedPass is inactive
                        if (userManager.freeShippingOnNextOrder() && !boxedPassManager.isActive()) {
                            boolean userLoggedIn = userManager.isUserLoggedIn();
                            BXClientConfig clientConfig = clientConfigProvider.getLatestConfig();
                            String text;
                            // Example: a guest with an empty guest message and a non-empty user
                            // message gets the bundled R.string.banner_free_delivery text, because
                            // the user message is only used for a logged-in user.
                            if (userLoggedIn && !BXStringUtils.isNullOrEmpty(clientConfig.getFofsUserBannerMessage())) {
                                text = clientConfig.getFofsUserBannerMessage();
                            } else if (!userLoggedIn && !BXStringUtils.isNullOrEmpty(clientConfig.getFofsGuestBannerMessage())) {
                                text = clientConfig.getFofsGuestBannerMessage();
                            } else {
                                text = fetcher.getString(R.string.banner_free_delivery);
                            }
                            Banner banner = new Banner.Builder()
                                    .text(text)
                                    .build();
                            // Index 0 puts the free-delivery banner ahead of every server banner.
                            newBanners.add(0, banner);
                        }

                        // The field is set before emitting, so a subscriber that calls getBanners
                        // during onNext gets this same list.
                        banners = newBanners;
                        // This emits on whatever thread runs the map step, which is io for
                        // reloads. valueUpdates subscribers that need the main thread must switch
                        // to it themselves.
                        updateSubject.onNext(newBanners);
                        return newBanners;
                    }
                });
    }

    /**
     * Removes the given banner from the list of banners.
     */
    public void removeBanner(Banner banner) {
        // Subscribers are notified only when an element was actually removed. They receive the
        // same list instance that the field holds.
        if (banners.remove(banner)) updateSubject.onNext(banners);
    }

    /**
     * Returns an observable of banner list updates.
     */
    public Observable<List<Banner>> valueUpdates() {
        return updateSubject;
    }

}
