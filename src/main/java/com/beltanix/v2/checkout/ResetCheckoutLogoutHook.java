/*
 * Clears all checkout components after logout, then waits for the next login to reload checkout
 * info. postLogout() resets the registry and subscribes this object to the event bus. The first
 * UserLogin event unsubscribes it and starts a background refresh, so each logout leads to at most
 * one refresh.
 */
package com.beltanix.v2.checkout;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class ResetCheckoutLogoutHook implements LogoutHook {

    private final ComponentsRegistry components;
    private final EventBus bus;

    /**
     * Tracks bus registration so that repeated logouts without a login in between register only
     * once.
     */
    private boolean registeredForBusEvents;

    public ResetCheckoutLogoutHook(ComponentsRegistry components, EventBus bus) {
        this.components = components;
        this.bus = bus;
    }

    @Override
    public Observable<Void> postLogout(UserManager.LogoutReason reason) {
        // Deferred: nothing is reset until the returned observable is subscribed.
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                components.reset();
                registerForUserLoginEvents();
                return null;
            }
        });
    }

    private void registerForUserLoginEvents() {
        if (registeredForBusEvents) {
            return;
        }
        registeredForBusEvents = true;
        bus.register(this);
    }

    private void unregisterForUserLoginEvents() {
        if (!registeredForBusEvents) {
            return;
        }
        registeredForBusEvents = false;
        bus.unregister(this);
    }

    public void onEventMainThread(UserEvents.UserLogin event) {
        unregisterForUserLoginEvents();
        components.getCheckoutInfo()
                    .refresh()
                    .subscribeOn(Schedulers.io())
                    .subscribe(StubObserver.instance());
    }
}
