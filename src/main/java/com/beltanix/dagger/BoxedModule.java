/*
 * Supplies app-wide objects to the graph, all taken from or built around the one BXApplication
 * passed to the constructor. Some providers hand back objects the application already owns: its
 * executor, event bus and state. The string fetcher, resource fetcher and price template are built
 * once and cached as singletons. The module also adds a logout hook to the shared LogoutHook set.
 * That hook opens the logout explainer when API access was lost, right away if an activity is in
 * the foreground, or else when the app next comes to the foreground.
 */
package com.beltanix.dagger;

import android.app.Application;
import android.content.Context;

import com.beltanix.ApplicationState;
import com.beltanix.BXApplication;
import com.beltanix.DeepLinkDispatch;
import com.beltanix.LauncherActivity;
import com.beltanix.cart.CartModule;
import com.beltanix.config.ConfigModule;
import com.beltanix.data.DataModule;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.network.retrofit.NetworkModule;
import com.beltanix.user.LogoutHook;
import com.beltanix.user.UserManager;
import com.beltanix.user.UserModule;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.BoxedV2Module;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.interstitial.InterstitialModule;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.account.LogoutExplainerActivity;

import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

import rx.Observable;
import rx.Subscription;

@dagger.Module(library = true, injects = {
        Context.class, Application.class,
        StringFetcher.class, ResourceFetcher.class,
        EventBus.class, ApplicationState.class,
        LauncherActivity.class, BXApplication.class, DeepLinkDispatch.class
}, includes = {
        DataModule.class, NetworkModule.class, ConfigModule.class, CartModule.class,
        UserModule.class, BoxedV2Module.class,
        InterstitialModule.class, FeaturedViewer.ViewerModule.class, ProductViewer.ViewerModule.class
})
public final class BoxedModule {

    // Every provided object comes from this reference; the module holds no other state.
    private final BXApplication app;

    public BoxedModule(BXApplication app) {
        this.app = app;
    }

    @Provides
    @App @Singleton Context provideAppContext() {
        return app;
    }

    @Provides @Singleton
    Application provideApp() {
        return app;
    }

    @Provides @Singleton
    ScheduledExecutorService provideScheduledExecutorService() {
        return app.fixedPoolScheduledExecutor;
    }

    @Provides @Singleton StringFetcher provideStringFetcher() {
        return new StringFetcher(app);
    }

    @Provides @Singleton ResourceFetcher provideResourceFetcher() {
        return new ResourceFetcher(app);
    }

    @Provides @Singleton PriceTemplate providePriceTemplate() {
        return new PriceTemplate(app);
    }

    @Provides @Singleton
    EventBus provideEventBus() {
        return app.getEventBus();
    }

    @Provides @Singleton
    ApplicationState provideApplicationState() {
        return app.getState();
    }

    @Provides(type = Provides.Type.SET) @Singleton
    LogoutHook provideGoToSetupScreenOnLogoutHook() {
        return new GoToSignInLogoutHook();
    }

    // The three fields track a single pending deferred action, and goToImmediately resets them
    // together.
    private final class GoToSignInLogoutHook implements LogoutHook {
        private boolean waitingInBackground;
        private Subscription waitingInBackgroundSubscription;
        private UserManager.LogoutReason waitingLogoutReason;

        @Override
        public Observable<Void> postLogout(final UserManager.LogoutReason reason) {
            // fromCallable defers all of this until the returned Observable is subscribed; once
            // the decision is made, it emits a single null.
            return Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // There are three cases. In the foreground the hook acts at once and cancels
                    // any pending wait. In the background with nothing pending it starts a wait.
                    // In the background with a wait already pending it does nothing, so the first
                    // reason is kept: ApiAccessLost followed by UserRequested while in the
                    // background still shows the explainer on return.
                    if (app.getState().hasActivityInForeground()) {
                        goToImmediately(reason);
                    } else if (!waitingInBackground) {
                        goToDeferred(reason);
                    }

                    return null;
                }
            });
        }

        private void goToDeferred(UserManager.LogoutReason reason) {
            waitingInBackground = true;
            // The reason is kept in a field because the callback runs later. Any value from
            // foregroundEnters triggers the callback, and its Boolean is ignored.
            waitingLogoutReason = reason;

            waitingInBackgroundSubscription = app.getState().foregroundEnters()
                    .subscribe(new StubObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            goToImmediately(waitingLogoutReason);
                        }
                    });
        }

        private void goToImmediately(UserManager.LogoutReason reason) {
            // Clears the pending wait first, so the foreground subscription fires only once and a
            // later background logout can defer again.
            if (waitingInBackground) {
                waitingInBackground = false;
                waitingInBackgroundSubscription.unsubscribe();
                waitingInBackgroundSubscription = null;
                waitingLogoutReason = null;
            }
            // Uses the parameter rather than the field just cleared, so the deferred path still
            // has its reason. UserRequested needs no screen, and any value other than these two
            // throws.
            switch (reason) {
                case UserRequested:
                    break;

                case ApiAccessLost:
                    LogoutExplainerActivity.explain(app, reason);
                    break;

                default:
                    throw new IllegalStateException("Unhandled LogoutReason");
            }
        }
    }
}
