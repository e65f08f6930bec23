package com.beltanix;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.log.CrashReport;
import com.beltanix.log.CrashlyticsLogger;
import com.beltanix.log.DebugLogger;
import com.beltanix.manager.BSTrackingManager;
import com.beltanix.manager.BXBannerInterstitialManager;
import com.beltanix.manager.BXBraintreeManager;
import com.beltanix.manager.BXCartManager;
import com.beltanix.manager.BXGuestManager;
import com.beltanix.manager.BXUserManager;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.PrivacyInfoManager;
import com.beltanix.model.BaseData;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.shipment.BXRootShippingPriceConfig;
import com.beltanix.network.BXSpiceService;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.realtimedatabase.RealtimeDatabaseManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.EmptyActivityLifeCallbacks;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.express.ExpressNotifier;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.iterable.iterableapi.IterableApi;
import com.iterable.iterableapi.IterableConfig;
import com.octo.android.robospice.SpiceManager;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import io.branch.referral.Branch;
import io.github.inflationx.viewpump.ViewPump;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

import com.facebook.FacebookSdk;

import timber.log.Timber;

/**
 * The application: builds the object graph and starts, once per process, what the screens rely
 * on: logging, the managers that load feature flags and keep data fresh whenever the app comes to
 * the foreground, and the realtime and cart checks that follow the app in and out of the
 * foreground. It also keeps the managers of the older screens, created when first asked for.
 */
public class BXApplication extends Application {

    /**
     * Where crash context goes: Crashlytics in a release build with Firebase set up, the log
     * otherwise. Set at the start of onCreate, before anything reads it.
     */
    public static CrashReport CRASH_REPORT;

    private static final int SCHEDULED_POOL_SIZE = 4;
    private static final int DEFAULT_PRODUCTS_PER_PAGE_TABLET = 2;

    private static BXApplication instance;

    public final ScheduledExecutorService fixedPoolScheduledExecutor =
            Executors.newScheduledThreadPool(SCHEDULED_POOL_SIZE);

    // Created here so they are listening before the first activity comes to the foreground:
    // UserStore (through UserManager) and BSTrackingManager deliver the feature flags the launcher
    // waits for.
    @Inject UserManager userManager;
    @Inject BSTrackingManager bsTrackingManager;
    @Inject PrivacyInfoManager privacyInfoManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject BXWarehouseManager warehouseManager;
    @Inject ClientConfigProvider configProvider;
    @Inject BoxedService boxedService;
    // Reload the membership and the pass (with their tiers) on login and on each foreground entry.
    @Inject MembershipManager membershipManager;
    // Keeps the express-enabled event of the first warehouses load for the express welcome.
    @Inject ExpressNotifier expressNotifier;

    private ObjectGraph objectGraph;
    private ViewPresenterScope rootScope;
    private ApplicationState state;
    private EventBus eventBus;
    private Activity currentActivity;
    private boolean doesDeviceSupportGooglePlayServices;
    private int numberOfProductsPerPageTablet = DEFAULT_PRODUCTS_PER_PAGE_TABLET;

    private SpiceManager contentManager;
    private final Map<String, Class<?>> cacheRequestsToRemoveOnExit = new HashMap<>();
    private BXRootShippingPriceConfig shippingPriceConfig;
    private boolean shippingPriceConfigRequested;
    private BXUserManager legacyUserManager;
    private BXCartManager legacyCartManager;
    private BXGuestManager guestManager;
    private BXBannerInterstitialManager bannerManager;
    private BXBraintreeManager braintreeManager;

    public static BXApplication getInstance() {
        return instance;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * instance.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        CRASH_REPORT = createCrashReport();
        Timber.plant((Timber.Tree) CRASH_REPORT);
        ViewPump.init(ViewPump.builder().build());
        // The app id and the start-up options come from the manifest's meta-data.
        FacebookSdk.sdkInitialize(this);
        // DeepLinkDispatch opens its link session on this instance.
        Branch.getAutoInstance(this);
        // Opened pushes go to the messaging service's handlers, which start DeepLinkDispatch.
        IterableApi.initialize(this, getString(R.string.iterable_api_key), new IterableConfig.Builder()
                .setUrlHandler(MyFireBaseMessagingService.getSharedInstance(this))
                .setCustomActionHandler(MyFireBaseMessagingService.getSharedInstance(this))
                .build());

        eventBus = EventBus.getDefault();
        // Registered before the application state, so the current activity is known when the
        // foreground notice goes out.
        registerActivityLifecycleCallbacks(currentActivityTracker);
        state = ApplicationState.trackApplicationState(this, eventBus);
        rootScope = ViewPresenterScope.createRoot();

        objectGraph = ObjectGraph.create(new BoxedModule(this));
        objectGraph.inject(this);

        // Brings back the shared cart the user was in.
        cartSharedManager.init();
        eventBus.register(this);
    }

    private CrashReport createCrashReport() {
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            try {
                return new CrashlyticsLogger(this, FirebaseCrashlytics.getInstance());
            } catch (RuntimeException e) {
                // Firebase is not set up in this process (no default app, or no Crashlytics
                // component); crash context goes to the log instead.
            }
        }
        return new DebugLogger();
    }

    /**
     * The object graph and the root presenter scope are handed out as system services.
     */
    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        if (ViewPresenterScope.matchesService(name)) {
            return rootScope;
        }
        return super.getSystemService(name);
    }

    /**
     * The app entering or leaving the foreground, posted by ApplicationState.
     */
    public void onEventMainThread(ApplicationState.AppVisibilityEvent event) {
        if (event.isVisibleToUser) {
            RealtimeDatabaseManager.onResume();
            CartVerificationHandler.onResume(currentActivity, true);
        } else {
            RealtimeDatabaseManager.onPause();
            removeCachedRequests();
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public ApplicationState getState() {
        return state;
    }

    /**
     * The activity started last, until it is destroyed; null when none is.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public GoogleApiAvailability getGoogleApiAvailabilityInstance() {
        return GoogleApiAvailability.getInstance();
    }

    public void setDoesDeviceSupportGooglePlayServices(boolean supported) {
        doesDeviceSupportGooglePlayServices = supported;
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    public int getNumberOfProductsPerPageTablet() {
        return numberOfProductsPerPageTablet;
    }

    public void setNumberOfProductsPerPageTablet(int numberOfProductsPerPageTablet) {
        this.numberOfProductsPerPageTablet = numberOfProductsPerPageTablet;
    }

    /**
     * Null while the manager is being created along with the graph.
     */
    public CartSharedManager getCartSharedManager() {
        return cartSharedManager;
    }

    public BXWarehouseManager getWarehouseManager() {
        return warehouseManager;
    }

    // ---------------------------------------------------------------------------------------------
    // The older screens' managers and services.
    // ---------------------------------------------------------------------------------------------

    public synchronized BXUserManager getUserManager() {
        if (legacyUserManager == null) {
            legacyUserManager = new BXUserManager(this);
        }
        return legacyUserManager;
    }

    public synchronized BXCartManager getCartManager() {
        if (legacyCartManager == null) {
            legacyCartManager = new BXCartManager(this);
        }
        return legacyCartManager;
    }

    public synchronized BXGuestManager getGuestManager() {
        if (guestManager == null) {
            guestManager = new BXGuestManager(this);
        }
        return guestManager;
    }

    public synchronized BXBannerInterstitialManager getBannerManager() {
        if (bannerManager == null) {
            bannerManager = new BXBannerInterstitialManager(this);
        }
        return bannerManager;
    }

    public synchronized BXBraintreeManager getBraintreeManager() {
        if (braintreeManager == null) {
            braintreeManager = new BXBraintreeManager(this);
        }
        return braintreeManager;
    }

    /**
     * The config loaded by ClientConfigProvider; null until one was loaded.
     */
    public BXClientConfig getClientConfig() {
        return isClientConfigLoaded() ? configProvider.getLatestConfig() : null;
    }

    public boolean isClientConfigLoaded() {
        return configProvider.getLatestConfig() != BXClientConfig.EMPTY;
    }

    /**
     * The shipping prices (GET /v1/shipping_price_configs). The first call starts loading them and
     * returns null; later calls return them once they arrived.
     */
    public synchronized BXRootShippingPriceConfig getShippingPriceConfig() {
        if (shippingPriceConfig == null && !shippingPriceConfigRequested) {
            shippingPriceConfigRequested = true;
            boxedService.getShippingPriceConfig()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new StubObserver<BaseData<BXRootShippingPriceConfig>>() {
                        @Override
                        public void onNext(BaseData<BXRootShippingPriceConfig> data) {
                            synchronized (BXApplication.this) {
                                shippingPriceConfig = data.data;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            synchronized (BXApplication.this) {
                                shippingPriceConfigRequested = false;
                            }
                        }
                    });
        }
        return shippingPriceConfig;
    }

    /**
     * The Robospice manager of the older requests, started on first use.
     */
    public SpiceManager getContentManager() {
        startSpiceService();
        return contentManager;
    }

    public synchronized void startSpiceService() {
        if (contentManager == null) {
            contentManager = new SpiceManager(BXSpiceService.class);
        }
        if (!contentManager.isStarted()) {
            contentManager.start(this);
        }
    }

    /**
     * Cached results listed here are dropped when the app leaves the foreground.
     */
    public synchronized void addCacheRequestToRemoveOnExit(String cacheKey, Class<?> resultType) {
        cacheRequestsToRemoveOnExit.put(cacheKey, resultType);
    }

    private synchronized void removeCachedRequests() {
        if (contentManager == null || !contentManager.isStarted()) {
            return;
        }
        for (Map.Entry<String, Class<?>> entry : cacheRequestsToRemoveOnExit.entrySet()) {
            contentManager.removeDataFromCache(entry.getValue(), entry.getKey());
        }
        cacheRequestsToRemoveOnExit.clear();
    }

    private final ActivityLifecycleCallbacks currentActivityTracker = new EmptyActivityLifeCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };
}
