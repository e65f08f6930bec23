/*
 * Clears all interstitial state, both in memory and in stored preferences, when a user logs out,
 * so the next user starts with no interstitials and no view counts.
 */
package com.beltanix.v2.interstitial;

import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserManager;

import java.util.concurrent.Callable;

import rx.Observable;

final class ClearInterstitialsLogoutHook implements LogoutHook {

    private final InterstitialManager interstitialManager;

    public ClearInterstitialsLogoutHook(InterstitialManager interstitialManager) {
        this.interstitialManager = interstitialManager;
    }

    @Override
    public Observable<Void> postLogout(UserManager.LogoutReason reason) {
        // fromCallable runs clear() only when the returned Observable is subscribed, then emits
        // the null Void result and completes.
        return Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                interstitialManager.clear();
                return null;
            }
        });
    }
}
