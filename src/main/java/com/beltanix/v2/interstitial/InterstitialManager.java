/*
 * Picks which server-supplied interstitial to show for a screen or app event. It keeps a
 * seen-record per interstitial so that each one respects its view limit and minimum interval.
 * Interstitials are fetched after login and on each foreground entry, then kept both in memory and
 * in preferences, and seen-records are saved after every view. Activity lifecycle callbacks map
 * created activities to locations, show app-resume interstitials, and flush a queue of
 * interstitials that were chosen without a context. showAtLocation and the queue flush never show
 * anything over a CheckoutActivity.
 */
package com.beltanix.v2.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.beltanix.ApplicationState;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.interstitials.Interstitial;
import com.beltanix.model.interstitials.SeenInterstitial;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.ActivityLifeCallbacks;
import com.beltanix.v2.ui.account.order.YourOrdersActivity;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.interstitial.InterstitialPopup;
import com.beltanix.v2.ui.news.FavoritesActivity;
import com.f2prateek.rx.preferences.Preference;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Singleton
public class InterstitialManager {

    /**
     * Maps activity classes to the location checked when they are created. Any other activity
     * yields null, and showAtLocation then does nothing.
     */
    private static final Map<Class, Interstitial.Location> activityLocations;
    /**
     * While true, the next eligible interstitial that has an action reference is held back. The
     * first interstitial actually shown resets the flag to false.
     */
    private boolean isNotification = false;

    static {
        activityLocations = new HashMap<>();
        activityLocations.put(YourOrdersActivity.class, Interstitial.Location.OrderHistory);
        activityLocations.put(FavoritesActivity.class, Interstitial.Location.AppNews);
    }

    private final BoxedService service;
    private final UserManager userManager;
    private final Preference<Set<Interstitial>> interstitialPrefs;
    private final Preference<Set<SeenInterstitial>> seenInterstitialPrefs;
    private final ApplicationState state;
    /**
     * Interstitials already counted as seen that wait for the next activity start, because they
     * were chosen without a context.
     */
    private final Set<Interstitial> pendingInterstitials;
    private final Set<Interstitial> interstitials;
    private final Set<SeenInterstitial> seenInterstitials;
    /**
     * Non-null while a fetch is in flight, so only one request runs at a time. The observer sets
     * it back to null on completion or error.
     */
    private Subscription request;

    @Inject InterstitialManager(Application app, BoxedService service, EventBus bus, UserManager userManager,
                                @ForInterstitial Preference<Set<Interstitial>> interstitialPrefs,
                                @ForInterstitial Preference<Set<SeenInterstitial>> seenInterstitialPrefs,
                                ApplicationState state) {
        this.service = service;
        this.userManager = userManager;
        this.interstitialPrefs = interstitialPrefs;
        this.seenInterstitialPrefs = seenInterstitialPrefs;
        this.state = state;
        // Registering here lets onEventMainThread receive login events from the bus.
        bus.register(this);

        pendingInterstitials = new HashSet<>();
        // Working copies of the persisted sets, so the state survives restarts.
        interstitials = new HashSet<>(interstitialPrefs.get());
        seenInterstitials = new HashSet<>(seenInterstitialPrefs.get());

        setupActivityLifecycleCallbacks(app);

        subscribeForForeground();
    }

    private void setupActivityLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);

                showAtLocation(activity, activityLocations.get(activity.getClass()));
            }

            @Override public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);

                // Every started activity drains the queue, so an interstitial chosen on app resume
                // appears on whichever activity starts next.
                showPendingInterstitials(activity);
            }

            @Override
            protected void onApplicationEnteredForeground() {
                super.onApplicationEnteredForeground();

                showAtLocation(Interstitial.Location.AppResume);
            }

            @Override protected long getDelayForNotify() {
                return 0;
            }
        });
    }

    private void showPendingInterstitials(Context context) {
        for (Interstitial interstitial : pendingInterstitials) {
            // A CheckoutActivity still clears the queue, so pending interstitials are dropped
            // there even though their views were already counted.
            if (!(context instanceof CheckoutActivity)) {
                showInterstitialPopup(context, interstitial);
            }
        }
        pendingInterstitials.clear();
    }

    /**
     * The name follows EventBus's convention for main-thread delivery. Each login starts a fetch
     * of the user's interstitials.
     */
    public void onEventMainThread(UserEvents.UserLogin event) {
        loadInterstitials();
    }

    private void loadInterstitials() {
        // Skipped while a request is pending or when no user is logged in. A later login or
        // foreground entry tries again.
        if ((request == null) && userManager.isUserLoggedIn()) {
            request = service.getInterstitials()
                    .map(data -> new HashSet<>(data.data.interstitials))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<Set<Interstitial>>() {
                        @Override
                        public void onNext(Set<Interstitial> interstitials) {
                            // The fetched set replaces the stored and in-memory interstitials
                            // rather than merging with them. Seen-records are left unchanged.
                            interstitialPrefs.set(interstitials);
                            InterstitialManager.this.interstitials.clear();
                            InterstitialManager.this.interstitials.addAll(interstitials);
                        }

                        @Override public void onError(Throwable e) {
                            request = null;
                        }

                        @Override public void onCompleted() {
                            request = null;
                        }
                    });
        }
    }

    /**
     * Empties every in-memory set and deletes both preferences, so view counts start again from
     * zero.
     */
    public void clear() {
        interstitials.clear();
        pendingInterstitials.clear();
        seenInterstitials.clear();
        interstitialPrefs.delete();
        seenInterstitialPrefs.delete();
    }

    private void subscribeForForeground() {
        // Each foreground entry refreshes the interstitials through loadInterstitials.
        state.foregroundEnters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override public void onNext(Boolean aBoolean) {
                        loadInterstitials();
                    }
                });
    }

    private Interstitial getInterstitial(Interstitial.Location location) {
        if (interstitials == null) {
            return null;
        }
        long currentTimeMillis = System.currentTimeMillis();

        if (location == null) {
            return null;
        }

        for (Interstitial interstitial : interstitials) {
            SeenInterstitial seenInterstitial = getOrCreateSeenInterstitial(interstitial);

            // An interstitial qualifies only if it is in progress, targets this location, has
            // fewer views than maxViews, and was last seen more than clientViewInterval seconds
            // ago. For example, with an interval of 3600 and a view 20 minutes ago, 1,200,000 ms
            // is not above 3,600,000, so it is skipped. A never-seen record has lastSeen 0 and
            // passes. The first match in HashSet order wins.
            if (interstitial.isInProgress() && interstitial.isForLocation(location) &&
                    (seenInterstitial.viewsCount < interstitial.maxViews) &&
                    (currentTimeMillis - seenInterstitial.lastSeen > interstitial.clientViewInterval * 1000)) {
                return interstitial;
            }
        }

        return null;
    }

    private SeenInterstitial getOrCreateSeenInterstitial(Interstitial interstitial) {
        SeenInterstitial seenInterstitial = null;
        for (SeenInterstitial seenInter : seenInterstitials) {
            // The loop does not break, so if several records share the id, the last one iterated
            // is returned.
            if (seenInter.id.equals(interstitial.id)) {
                seenInterstitial = seenInter;
            }
        }
        // The default record is not added to the set here. incrementSeenInterstitial adds its
        // updated copy when the interstitial is shown.
        if (seenInterstitial == null) {
            seenInterstitial = new SeenInterstitial.Builder()
                    .id(interstitial.id)
                    .viewsCount(0)
                    .lastSeen(0L)
                    .build();
        }

        return seenInterstitial;
    }

    private void showAtLocation(Interstitial.Location location) {
        showAtLocation(null, location);
    }

    private void showAtLocation(Context context, Interstitial.Location location) {
        if (location != null && userManager.isUserLoggedIn()) {
            Interstitial interstitial = getInterstitial(location);
            // A null interstitial still reaches showInterstitial, which ignores it.
            if (!(context instanceof CheckoutActivity)) {
                showInterstitial(context, interstitial);
            }
        }
    }

    private void showInterstitial(Context context, Interstitial interstitial) {
        if (interstitial != null) {
            // While the notification flag is set, interstitials with an action reference are held
            // back and the flag stays set for the next call.
            if ((interstitial.getActionReference() != null) && isNotification) {
                return;
            }

            isNotification = false;

            // Views are counted before display or queueing, so a queued interstitial counts as
            // seen even if it is later dropped.
            incrementSeenInterstitial(interstitial);

            // Without a context the popup is queued until the next activity starts
            if (context == null) {
                pendingInterstitials.add(interstitial);
            } else {
                showInterstitialPopup(context, interstitial);
            }
        }
    }

    private void showInterstitialPopup(Context context, Interstitial interstitial) {
        new InterstitialPopup().show(context, interstitial);
    }

    private void incrementSeenInterstitial(Interstitial interstitial) {
        SeenInterstitial seenInterstitial = getOrCreateSeenInterstitial(interstitial);
        SeenInterstitial updatedSeenInterstitial = seenInterstitial.buildUpon()
                .viewsCount(seenInterstitial.viewsCount + 1)
                .lastSeen(System.currentTimeMillis())
                .build();
        // The old record is swapped for the updated copy, and removing a freshly built default
        // changes nothing. For example, viewsCount 2 with maxViews 3 becomes 3, and the
        // interstitial stops qualifying.
        seenInterstitials.remove(seenInterstitial);
        seenInterstitials.add(updatedSeenInterstitial);
        // The whole set is written back after each view so that counts survive restarts.
        seenInterstitialPrefs.set(seenInterstitials);
    }

    public void showAtAppStartup(Context context) {
        showAtLocation(context, Interstitial.Location.AppStart);
    }

    public void showAtSettings(Context context) {
        showAtLocation(context, Interstitial.Location.AppSettings);
    }

    public void showAtCheckExpress(Context context) {
        showAtLocation(context, Interstitial.Location.AppCheckExpress);
    }

    public void showAtPdp(Context context, BXVariant variant) {
        // Unlike the other show methods, this one skips the login and CheckoutActivity checks.
        // Only the first eligible AppPDP interstitial is tested against the variant, so a later
        // matching one is never tried.
        Interstitial interstitial = getInterstitial(Interstitial.Location.AppPDP);
        if (interstitial != null && interstitial.isForVariant(variant)) {
            showInterstitial(context, interstitial);
        }
    }

    public synchronized void setIsNotification(boolean isNotification) {
        this.isNotification = isNotification;
    }
}
