/*
 * Tracks and toggles whether one product variant is a favorite, on behalf of one callback owner at
 * a time. resume binds the callback, registers on the event bus and re-applies a stored variant.
 * pause unbinds, unregisters and cancels every request, so a null callback means paused.
 * setVariant while resumed reports an unknown status and then queries the manager. A toggle
 * applies the new status at once, sends the add or remove request, and reverts the status if that
 * request fails. Bus events for the same variant update the status from elsewhere.
 */
package com.beltanix.v2.favorites;

import android.content.Context;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.FavoriteVariantEvent;
import com.beltanix.manager.FavoritesManager;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.user.UserManager;
import com.beltanix.util.Objects;
import com.beltanix.v2.ui.account.setup.SetupAccountPopup;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import rx.Subscription;

public final class FavoriteAction {

    private final FavoritesManager favoritesManager;
    private final UserManager userManager;
    private final EventBus bus;

    private Callback callback;
    private BXVariant variant;
    /**
     * A variant passed while paused is applied on the next resume and takes precedence over the
     * current variant.
     */
    private BXVariant variantToSetOnResume;

    private Subscription isInFavsSubscription;
    private Subscription addToFavsSubscription;
    private Subscription removeFromFavsSubscription;
    /**
     * Null means the status is not known yet; toggles are ignored until a value arrives.
     */
    private Boolean isInFavorites;

    @Inject
    public FavoriteAction(FavoritesManager favoritesManager, UserManager userManager, EventBus bus) {
        this.favoritesManager = favoritesManager;

        this.userManager = userManager;

        this.bus = bus;
    }

    public void resume(Callback callback) {
        if (isPaused()) {
            this.callback = callback;

            bus.register(this);

            if (variantToSetOnResume != null) {
                setVariant(variantToSetOnResume);

            } else if (variant != null) {
                setVariant(variant);
            }

        } else if (this.callback != callback) {
            // Another owner cannot resume while one holds the action. Resuming again with the same
            // callback does nothing.
            throw new IllegalStateException("Already in use");
        }
    }

    public void pause(Callback callback) {
        // Pausing with a different callback while resumed throws. Pausing while already paused
        // does nothing.
        if (!isPaused() && this.callback != callback) {
            throw new IllegalStateException("Already in use");
        }

        if (!isPaused()) {
            this.callback = null;

            bus.unregister(this);

            unsubscribeAllRequests();
        }
    }

    private boolean isPaused() {
        return callback == null;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FavoriteVariantEvent e) {
        // Events for other variants are ignored.
        if (Objects.equals(e.variant, variant)) {
            setIsInFavorites(e.inFavorites);

            // callback is non-null here because the bus registration only exists between resume
            // and pause.
            callback.loadingComplete();
        }
    }

    public void setVariant(BXVariant variant) {
        if (isPaused()) {
            this.variantToSetOnResume = variant;

        } else {
            variantToSetOnResume = null;

            // Cancels the status query and any add or remove still running for the previous
            // variant.
            unsubscribeAllRequests();

            this.variant = variant;

            isInFavorites = null;

            callback.onFavoriteStatusUnknown();

            checkIsInFavorites();
        }
    }

    public void toggleFavoriteStatus(Context context) {
        toggleFavoriteStatus(context, null);
    }

    public void toggleFavoriteStatus(Context context, BXAnalytics.AddToCartSourceObject sourceObject) {
        // Does nothing unless the status is known, a variant is set and the action is resumed.
        if(isInFavorites != null && variant != null && !isPaused()) {
            if (userManager.isUserLoggedIn()) {
                if (isInFavorites) {
                    removeFromFavorites(variant);
                } else {
                    addToFavorites(variant, sourceObject);
                }
            } else {
                // Users who are not logged in get the account setup popup instead of a status
                // change.
                SetupAccountPopup setupAccountPopup = new SetupAccountPopup();
                setupAccountPopup.show(context);
            }
        }
    }

    private void checkIsInFavorites() {
        // The subscription is kept so that pause or a new variant can cancel it.
        isInFavsSubscription = favoritesManager.isInFavorites(variant).compose(Observables.<Boolean>ioToMainThread()).subscribe(new StubObserver<Boolean>() {
            @Override
            public void onNext(Boolean b) {
                setIsInFavorites(b);
            }
        });
    }

    private void setIsInFavorites(boolean b) {
        this.isInFavorites = b;

        callback.onFavoriteStatusChanged(b);
    }

    public void addToFavorites(final BXVariant variant, BXAnalytics.AddToCartSourceObject sourceObject) {
        // Only one add or remove runs at a time. A second call while a request is outstanding is
        // dropped before any status change.
        if (isStatusModificationInProgress()) {
            return;
        }

        // The callback sees the favorite state before the request finishes.
        setIsInFavorites(true);

        // A non-null subscription marks the request as in progress until completion or an error
        // clears it.
        addToFavsSubscription = favoritesManager.addToFavorites(variant, 1)
                .compose(Observables.<Void>ioToMainThread())
                .subscribe(new StubObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        // Clears the in-progress marker first, then reverts the status to not
                        // favorite.
                        onCompleted();

                        setIsInFavorites(false);
                    }

                    @Override
                    public void onCompleted() {
                        addToFavsSubscription = null;
                    }
                });

        // Tracked as soon as the request is sent, whatever its outcome.
        BXAnalytics.trackAddToFavorites(variant , sourceObject);
    }

    private void removeFromFavorites(final BXVariant variant) {
        if (isStatusModificationInProgress()) {
            return;
        }

        setIsInFavorites(false);

        removeFromFavsSubscription = favoritesManager.removeFromFavorites(variant)
                .compose(Observables.<Void>ioToMainThread())
                .subscribe(new StubObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        // Clears the in-progress marker, then restores the favorite status.
                        onCompleted();

                        setIsInFavorites(true);
                    }

                    @Override
                    public void onCompleted() {
                        removeFromFavsSubscription = null;
                    }
                });
    }

    private boolean isStatusModificationInProgress() {
        return addToFavsSubscription != null || removeFromFavsSubscription != null;
    }

    private void unsubscribeAllRequests() {
        isInFavsSubscription = unsubscribe(isInFavsSubscription);

        addToFavsSubscription = unsubscribe(addToFavsSubscription);
        removeFromFavsSubscription = unsubscribe(removeFromFavsSubscription);
    }

    /**
     * Always returns null, so a caller can cancel and clear a field in one assignment.
     */
    private Subscription unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        return null;
    }

    public interface Callback {

        void onFavoriteStatusUnknown();

        void onFavoriteStatusChanged(boolean showAsFavorite);

        void loadingComplete();
    }
}
