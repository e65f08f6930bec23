/*
 * Holds app start until the client config and the ThestralManager features are both loaded, then
 * routes the user once. onCreate injects fields, registers on the EventBus, checks Google Play
 * services and creates the default notification channel. It then takes the config from the cache,
 * or fetches it with a spinner and a retry button. Thestral readiness comes from the manager's
 * flag at creation or from a ThestralUpdated event. Every path calls onClientConfigLoadSuccess,
 * which routes only when both are ready and no redirect has happened yet.
 */
package com.beltanix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.ThestralEvent;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.ui.account.setup.FtueActivity;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.HomeActivity;
import com.google.android.gms.common.ConnectionResult;
import com.rallelio.merchant.ButtonMerchant;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;

/**
 * The launcher activity is responsible for loading any global data needed by the application (config, etc).
 */
public final class LauncherActivity extends BaseActivity {
    @Inject
    @Named("ShowFtue")
    BooleanPreference mShowFtue;

    @Inject
    @Named("IsFirstLaunch")
    BooleanPreference mIsFirstLaunch;

    @Inject
    ClientConfigProvider mConfigProvider;

    @Inject
    BoxedService mBoxedService;

    @Inject
    UserManager userManager;

    @Inject
    ThestralManager thestralManager;

    @Inject
    InterstitialManager interstitialManager;

    @Inject
    EventBus bus;

    /**
     * mLoadRequest is non-null only while a config fetch runs; the two views are set only when the
     * config was not cached, since only that path sets the layout.
     */
    private Subscription mLoadRequest;
    private View mLoadingView;
    private View mResolveView;

    /**
     * Both flags must be true before routing; isRedirected blocks a second redirect from a late
     * event and is reset in onResume.
     */
    private boolean isThestralAreFetched = false;
    private boolean isClientConfigFetched = false;

    private boolean isRedirected = false;

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int GOOGLE_PLAY_ACTIVITY_RESULT = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.obtain(getApplication()).inject(this);


        // Replaces the injected EventBus with the default instance, which is the one registered
        // here and unregistered in onDestroy.
        bus = EventBus.getDefault();

        if (!bus.isRegistered(this)) {
            bus.register(this);
        }


        checkAndInstallGooglePlayServices();
        createNotificationChannel();

        isRedirected = false;

        if (thestralManager.thestralFeaturesLoaded) {
            isThestralAreFetched = true;
        }

        // With a cached config no layout is set and routing is tried at once; it still waits if
        // the Thestral features are not loaded yet.
        if (mConfigProvider.hasCachedConfig()) {
            isClientConfigFetched = true;
            onClientConfigLoadSuccess();
        } else {
            setContentView(R.layout.activity_boxed);
            findViewById(R.id.client_config_retry_load).setOnClickListener(v -> loadClientConfig());
            mLoadingView = findViewById(R.id.client_config_progress);
            mResolveView = findViewById(R.id.client_config_retry_container);

            loadClientConfig();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRedirected = false;
    }

    @Override
    protected void onDestroy() {
        if (mLoadRequest != null) {
            mLoadRequest.unsubscribe();
            mLoadRequest = null;
        }

        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }

        super.onDestroy();
    }

    private void checkAndInstallGooglePlayServices() {
        int result = BXApplication.getInstance().getGoogleApiAvailabilityInstance()
                .isGooglePlayServicesAvailable(getApplicationContext());

        if (result == ConnectionResult.SUCCESS) {
            BXApplication.getInstance().setDoesDeviceSupportGooglePlayServices(true);
        } else {
            if (BXApplication.getInstance().getGoogleApiAvailabilityInstance().isUserResolvableError(result)) {
                BXApplication.getInstance().getGoogleApiAvailabilityInstance()
                        .getErrorDialog(this, result, GOOGLE_PLAY_ACTIVITY_RESULT)
                        .show();
            } else {
                BXApplication.getInstance().getGoogleApiAvailabilityInstance()
                        .makeGooglePlayServicesAvailable(this)
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                BXApplication.getInstance().setDoesDeviceSupportGooglePlayServices(false);
                            } else {
                                BXApplication.getInstance().setDoesDeviceSupportGooglePlayServices(true);
                            }
                        });
            }
            // Reached for every non-success result, so the support flag is false when this method
            // returns; the completion listener above can set it again once its task finishes.
            BXApplication.getInstance().setDoesDeviceSupportGooglePlayServices(false);
        }
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String name = getString(R.string.default_notification_channel_name);
            String description = getString(R.string.default_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Example: config cached but features not loaded at creation; the call from onCreate does
     * nothing, then this event sets the flag and routing runs. Once both flags are true, further
     * events are ignored.
     */
    public void onEventMainThread(ThestralEvent.ThestralUpdated event) {
        if (!isClientConfigFetched || !isThestralAreFetched) {
            isThestralAreFetched = true;
            onClientConfigLoadSuccess();
        }
    }


    private void checkAndTrackFreshInstall() {
        // The preference is cleared before tracking, so the install is reported only on the first
        // launch that reaches routing.
        if (mIsFirstLaunch.get()) {
            mIsFirstLaunch.set(false);
            BXAnalytics.trackNewInstall();
        }
    }

    private void loadClientConfig() {
        // Ignores retry taps while a fetch is already running.
        if (mLoadRequest != null) {

            return;
        }

        mLoadingView.setVisibility(View.VISIBLE);
        mResolveView.setVisibility(View.GONE);
        // Completion, not each emitted value, marks the config as fetched; an error clears the
        // request and shows the retry container.
        mLoadRequest = mConfigProvider.getConfig()
                .compose(Observables.<BXClientConfig>ioToMainThread())
                .subscribe(new StubObserver<BXClientConfig>() {
                    @Override
                    public void onCompleted() {
                        mLoadRequest = null;
                        isClientConfigFetched = true;
                        onClientConfigLoadSuccess();
                    }

                    @Override
                    public void onError(Throwable error) {
                        mLoadRequest = null;
                        isClientConfigFetched = false;
                        onClientConfigLoadFailed();
                    }
                });

    }

    private void onClientConfigLoadFailed() {
        mLoadingView.setVisibility(View.GONE);
        mResolveView.setVisibility(View.VISIBLE);
    }

    private void onClientConfigLoadSuccess() {

        if (isClientConfigFetched && isThestralAreFetched && !isRedirected) {
            checkAndTrackFreshInstall();
            // Set before navigating, so an event that arrives during the transition cannot route a
            // second time.
            isRedirected = true;
            if (mShowFtue.get()) {
                goToFtueActivity();
            } else {
                goToMainActivity();
            }


            // Runs after the chosen screen has been started; a non-null intent from the
            // post-install callback is started as well.
            ButtonMerchant.handlePostInstallIntent(this, (intent, error) -> {
                if (intent != null) {
                    // Open deferred deeplink
                    startActivity(intent);
                }
            });

        }
    }

    private void goToFtueActivity() {
        FtueActivity.start(this);

        // The transition is applied right after starting the next activity and before this one
        // finishes.
        overridePendingTransition(R.anim.push_left_in, R.anim.fade_out);
        finish();
    }

    private void goToMainActivity() {
        // Logged-in users get their analytics identity set before home opens; others go to account
        // setup.
        if (userManager.isUserLoggedIn()) {
            BXAnalytics.setIterableUser(userManager.loggedInUser());
            BXAnalytics.setUserEmbrace(userManager.loggedInUser());
            HomeActivity.startBrowsing(this);
            // Posted to the main looper, so the interstitial request runs after this method and
            // finish() have returned.
            new Handler(Looper.getMainLooper()).post(() -> interstitialManager.showAtAppStartup(null));
        } else {
            SetupAccountActivity.start(this);
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
