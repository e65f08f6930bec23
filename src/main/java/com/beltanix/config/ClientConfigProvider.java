package com.beltanix.config;

import com.beltanix.ApplicationState;
import com.beltanix.data.rx.StreamPublisher;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.clientconfig.BXClientConfigData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.checkout.ZipCode;

import okhttp3.CacheControl;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Holds the client config (GET /v1/configs/android for the current zip code). A load always goes
 * to the network; the last answer also stays in the HTTP cache, so a later start can use it at
 * once (hasCachedConfig). The config is refreshed whenever the app comes to the foreground and
 * whenever the zip code changes, and every load is published on updates().
 */
public final class ClientConfigProvider {

    private static final Func1<BXClientConfigData, BXClientConfig> TO_CONFIG =
            new Func1<BXClientConfigData, BXClientConfig>() {
                @Override
                public BXClientConfig call(BXClientConfigData data) {
                    if (data == null || data.getData() == null || data.getData().getConfig() == null) {
                        throw new IllegalStateException("The response holds no client config.");
                    }
                    return data.getData().getConfig();
                }
            };

    private final BoxedService service;
    private final ZipCode zipCode;
    private final StreamPublisher<BXClientConfig> publisher = new StreamPublisher<>();
    private final Observable<BXClientConfig> networkConfig;

    private volatile BXClientConfig latestConfig;
    private volatile boolean cacheRead;

    /**
     * Blocks its io thread until the load ends. Failures are only logged, so later triggers still
     * refresh.
     */
    private final Observer<Object> refreshAction = new StubObserver<Object>() {
        @Override
        public void onNext(Object ignored) {
            try {
                getConfig().toBlocking().first();
            } catch (RuntimeException e) {
                Timber.d(e, "Refresh client config failure.");
            }
        }
    };

    ClientConfigProvider(BoxedService service, ZipCode zipCode, ApplicationState appState) {
        this.service = service;
        this.zipCode = zipCode;
        // share() lets callers that ask at the same time wait for one request. After it ends, the
        // next subscriber starts a new one.
        this.networkConfig = Observable
                .defer(() -> this.service.getClientConfig(CacheControl.FORCE_NETWORK, this.zipCode.get()))
                .map(TO_CONFIG)
                .doOnNext(config -> latestConfig = config)
                .doOnEach(publisher)
                .share();

        appState.foregroundEnters()
                .observeOn(Schedulers.io())
                .subscribe(refreshAction);
        // The first refresh waits for a load that may still use the previous zip code; the second
        // then loads for the new one.
        zipCode.asObservable()
                .skip(1)
                .observeOn(Schedulers.io())
                .doOnNext(refreshAction::onNext)
                .subscribe(refreshAction);
    }

    /**
     * Loads the config from the network. It emits the config and completes, or fails.
     */
    public Observable<BXClientConfig> getConfig() {
        return networkConfig;
    }

    /**
     * True when a config is at hand: loaded in this process, or kept in the HTTP cache from an
     * earlier load for the same zip code (read without going to the network).
     */
    public boolean hasCachedConfig() {
        if (latestConfig != null) {
            return true;
        }
        cacheRead = true;
        try {
            BXClientConfig cached = service.getClientConfig(CacheControl.FORCE_CACHE, zipCode.get())
                    .map(TO_CONFIG)
                    .toBlocking()
                    .first();
            if (latestConfig == null) {
                latestConfig = cached;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The last loaded config. Before any load it is read once from the HTTP cache; with nothing
     * there it is BXClientConfig.EMPTY, in which every feature reads as off.
     */
    public BXClientConfig getLatestConfig() {
        if (latestConfig == null && !cacheRead) {
            hasCachedConfig();
        }
        BXClientConfig config = latestConfig;
        return config != null ? config : BXClientConfig.EMPTY;
    }

    /**
     * Every load, as next, error and completed notifications of BXClientConfig. The stream itself
     * never ends. Raw, so that callers can filter and dematerialize it straight into an observer
     * of BXClientConfig.
     */
    @SuppressWarnings("rawtypes")
    public Observable updates() {
        return publisher.asObservable();
    }
}
