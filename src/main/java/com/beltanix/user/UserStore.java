/*
 * Keeps the signed-in user in memory and local storage, and keeps it in step with the server.
 * refreshUser, saveUser and updateWithServerUser each turn a server payload into a BXUser and
 * persist it through storage. They then pass it to onEachUpdate, which replaces the cached user,
 * posts a bus event and updates the delivery zip code. cachedUser reads storage lazily, and user()
 * serves that cache before falling back to a network refresh. Login state is only whether the
 * AccessToken is set, and the constructor subscribes to foreground events so each return to the
 * app refreshes the user.
 */
package com.beltanix.user;

import android.os.Handler;
import android.os.Looper;

import com.beltanix.ApplicationState;
import com.beltanix.BXApplication;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.funcs.Funcs;
import com.beltanix.data.storage.Storage;
import com.beltanix.data.storage.StorageHelpers;
import com.beltanix.log.CrashReport;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.user.BXRootUser;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.checkout.ZipCode;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Singleton
final class UserStore {
    private static final CrashReport CRASH_REPORT = BXApplication.CRASH_REPORT;

    private final BoxedService service;
    private final Storage<BXUser> storage;
    private final AccessToken accessToken;
    private final EventBus bus;
    private final Lazy<DeliveryOptions> deliveryOptions;
    private final ThestralManager thestralManager;

    private final ZipCode zipCode;
    /**
     * Every write to this field happens inside a block synchronized on this instance. It is null
     * before storage is read and after logout.
     */
    private BXUser user;
    /**
     * This field and the next cache shared observables, so concurrent callers join one pipeline
     * instead of each starting their own.
     */
    private Observable<BXUser> getUserObservable;
    private Observable<BXUser> refreshUserObservable;
    /**
     * Limits the storage read to once per instance, even if that read produced BXUser.EMPTY.
     */
    private boolean userReadFromStorage = false;

    /**
     * Runs for every item of the save pipelines and for the explicit call in clear(). Login is
     * checked first, so a response arriving after logout cannot repopulate the cache. A null
     * update while logged in keeps the cached user but still reports it to the crash reporter.
     */
    private final StubObserver<BXUser> onEachUpdate = new StubObserver<BXUser>() {
        @Override
        public void onNext(BXUser updatedUser) {
            synchronized (UserStore.this) {
                if (!isLoggedIn()) {
                    // Drop the cached user once logged out.
                    user = null;
                } else if(updatedUser != null) {
                    user = updatedUser;
                    bus.post(UserEvents.userRetrieve(user));
                    updateUser(user);
                }
                CRASH_REPORT.setLoggedInUser(user);
            }
        }
    };

    /**
     * Observes on the io scheduler because the refresh is awaited with toBlocking().first().
     * Guests only get a session-start event. For logged-in users, the success and error branches
     * both track the session start and schedule clearSessionParams, and the catch only logs what
     * toBlocking rethrows.
     */
    private void refreshOnAppForegrounded(ApplicationState appState) {
        appState.foregroundEnters()
                .observeOn(Schedulers.io())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!UserStore.this.isLoggedIn()) {
                            // If user is not logged in track session start as guest.
                            BXAnalytics.tryTrackSessionStart(zipCode.get());
                            clearSessionParams();
                            return;
                        }
                        try {
                            refreshUser()
                                    .doOnNext(user -> {
                                        if (UserStore.this.isLoggedIn() && user != null) {
                                            // Inside refreshUser, onEachUpdate has already stored
                                            // the emitted user in the field, so the field holds
                                            // the refreshed value here.
                                            bus.post(UserEvents.userRefresh(UserStore.this.user));
                                        }
                                        thestralManager.setThestralFeatures(user.getThestralFeatures());
                                        BXAnalytics.setThestralPropertiesFromUser(user);
                                        BXAnalytics.tryTrackSessionStart(zipCode.get());
                                        clearSessionParams();
                                    })
                                    .doOnError(error -> {
                                        BXAnalytics.tryTrackSessionStart(zipCode.get());
                                        clearSessionParams();
                                    })
                                    .toBlocking()
                                    .first();
                        } catch (Exception e) {
                            Timber.d(e, "Failed to refresh user on app foregrounded.");
                        }
                    }
                });
    }

    /**
     * Each call posts its own delayed reset; earlier pending resets are not cancelled.
     */
    private void clearSessionParams() {
        // Clear the session start params 4 seconds later on the main thread.
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> BXAnalytics.setSessionStartParams(null), 4000);
    }

    @Inject
    public UserStore(BoxedService service,
                     @Named("user.local-storage") Storage<BXUser> storage,
                     AccessToken token,
                     ApplicationState appState,
                     EventBus bus,
                     Lazy<DeliveryOptions> deliveryOptions,
                     ThestralManager thestralManager,
                     final ZipCode zipCode) {

        this.service = service;
        this.storage = storage;
        this.accessToken = token;
        this.bus = bus;
        this.deliveryOptions = deliveryOptions;
        this.thestralManager = thestralManager;
        this.zipCode = zipCode;

        // The returned Subscription is not kept, so the foreground listener stays active for the
        // life of this singleton.
        refreshOnAppForegrounded(appState);
    }

    public boolean isLoggedIn() {
        return accessToken.isSet();
    }

    /**
     * Returns the same shared observable until an error clears the field. Once a previous run has
     * completed, each new subscription to the shared observable makes a fresh network call. On
     * error, subscribers receive the cached valid user, or BXUser.EMPTY if there is none, instead
     * of an error.
     */
    public Observable<BXUser> refreshUser() {
        if (refreshUserObservable != null) return refreshUserObservable;

        refreshUserObservable = service.getUser()
                .map(response -> {
                    BXRootUser rootUser = response.getData();
                    BXUser user = rootUser.getUser();
                    // The cart token lives on the root payload, so it is copied onto the user to
                    // be saved and cached with it.
                    user.setCartToken(rootUser.getCartToken());
                    return user;
                })
                .onErrorResumeNext(e -> {
                    refreshUserObservable = null;
                    // If we have it, return the user we already have
                    synchronized (UserStore.this) {
                        if (isValidUserReference(cachedUser())) {
                            return Observable.just(user);
                        }
                    }
                    return Observable.just(BXUser.EMPTY);
                })
                .flatMap(StorageHelpers.deferSaveInAndIgnoreErrors(storage))
                .doOnEach(onEachUpdate)
                .share();

        return refreshUserObservable;
    }

    /**
     * The first call creates DeliveryOptions through the Lazy.
     */
    private void updateUser(final BXUser user) {
        deliveryOptions.get().updateZipCodeTo(user.getSelectedPostalCode());
    }

    private static boolean isValidUserReference(BXUser user) {
        return user != null && user != BXUser.EMPTY;
    }

    /**
     * The unsynchronized null check skips the lock once a user is cached. Because
     * userReadFromStorage stays true, a logout that nulls the field makes this return BXUser.EMPTY
     * instead of reading storage again. A storage error becomes an empty stream, which also yields
     * EMPTY.
     */
    public BXUser cachedUser() {
        if (user == null) {
            synchronized (this) {
                if (!userReadFromStorage && !isValidUserReference(user)) {
                    userReadFromStorage = true;
                    user = storage.retrieve().onErrorResumeNext(Observable.<BXUser>empty()).toBlocking().
                            firstOrDefault(BXUser.EMPTY);
                }
            }
        }
        // Reading the field once into a local means a concurrent logout cannot null it between the
        // check and the return.
        BXUser current = user;
        return current == null ? BXUser.EMPTY : current;
    }

    /**
     * Login path. Nothing runs until subscription. The token is set before onEachUpdate, so its
     * login check passes and the new user gets cached.
     */
    public Observable<BXUser> saveUser(final BXUserData userData) {
        return Observable.fromCallable(() -> {
                BXRootUser rootUser = userData.getData();
                BXUser user = rootUser.getUser();
                user.setCartToken(rootUser.getCartToken());
                accessToken.set(urlDecodeToken(rootUser));

                thestralManager.setThestralFeatures(user.getThestralFeatures());
                BXAnalytics.didLogin(user);

                return user;
            })
            .flatMap(StorageHelpers.deferSaveInAndIgnoreErrors(storage))
            .doOnEach(onEachUpdate);
    }

    /**
     * Runs the same pipeline as saveUser but leaves the token, features and analytics alone. If
     * the user is logged out, onEachUpdate drops the user after it has been saved.
     */
    public Observable<BXUser> updateWithServerUser(final BXUserData userData) {
        Observable<BXUser> updateUserObservable = Observable.fromCallable(() -> {
            BXRootUser rootUser = userData.getData();
            BXUser user = rootUser.getUser();
            user.setCartToken(rootUser.getCartToken());

            return user;
        }).flatMap(StorageHelpers.deferSaveInAndIgnoreErrors(storage)).doOnEach(onEachUpdate);


            return updateUserObservable;
    }

    /**
     * Intended as a map step. Null data, a null root or an empty token leaves the token unchanged,
     * and the function returns null in every case.
     */
    public Func1<BXUserData, Void> updateAccessTokenAction() {
        return data -> {
            BXRootUser userData = data != null ? data.getData() : null;

            if (userData != null && !BXStringUtils.isNullOrEmpty(userData.getAccessToken())) {
                accessToken.set(urlDecodeToken(userData));
            }

            return null;
        };
    }

    /**
     * Example: "ab%2Bc+d" decodes to "ab+c d". UTF-8 is a charset every Java platform must
     * support, so the catch is not expected to run.
     */
    private static String urlDecodeToken(BXRootUser userData) {
        try {
            return URLDecoder.decode(userData.getAccessToken(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // Deletes the stored user, swallowing storage errors, then logs out if still logged in.
    public Observable<Void> clear() {
        // onErrorReturn turns a failed delete into a null item so the logout step still runs.
        // Nothing happens until the caller subscribes.
        return storage.delete()
                .onErrorReturn(Funcs.<BXUser>onErrorReturnNull())
                .map(user -> {
                    if (!isLoggedIn()) return null;


                    accessToken.delete();
                    // With the token already deleted, this null update clears the cached user and
                    // the crash-report user.
                    onEachUpdate.onNext(null);
                    BXAnalytics.didLogout();
                    return null;
                });
    }

    /**
     * defer postpones the cache check to subscription time, so a user cached after this observable
     * was built is still served without a network call.
     */
    public Observable<BXUser> user() {
        if (getUserObservable != null) return getUserObservable;

        getUserObservable = Observable.defer(() -> {
            synchronized (UserStore.this) {
                if (isValidUserReference(cachedUser())) {
                    return Observable.just(user);
                }
            }
            return refreshUser();
        }).share();

        return getUserObservable;
    }
}
