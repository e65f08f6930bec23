/*
 * Holds the device's one current shared group cart and every operation on it. Server responses
 * pass through CARTSHARED_MAPPER into generateFromServerCart, which splits lines into express and
 * wholesale and totals them. setCurrentCartShared then organises the cart per actor, writes it to
 * Storage and starts realtime listening, while callers push it to updatesStream and post EventBus
 * events. init() restores the stored cart, and login, refresh, logout and exit events refetch or
 * clear it. Realtime messages come back as EventBus events, are filtered by date, author and type,
 * and then are emitted on actionsSubject or turned into a refetch or a not-accessible popup.
 */
package com.beltanix.cartshared;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.beltanix.ApplicationState;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.Cart;
import com.beltanix.cartshared.CartShared.CartSharedStatusType;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.NotificationsFilter;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.funcs.Funcs;
import com.beltanix.data.storage.Storage;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.cartshared.BXCartSharedAction;
import com.beltanix.model.cartshared.BXCartSharedAction.CartSharedActionStatusType;
import com.beltanix.model.cartshared.BXCartSharedActor;
import com.beltanix.model.cartshared.BXCartSharedEntityData;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.model.cartshared.BXCartSharedItemActor;
import com.beltanix.model.cartshared.BXCartSharedListEntityData;
import com.beltanix.model.cartshared.BXCartSharedUser;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.clientconfig.BXClientExpressShippingConfig;
import com.beltanix.model.clientconfig.BXClientWarehouseConfig;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.network.request.type.BXCartSharedAddVariantsRequest;
import com.beltanix.network.request.type.BXCartSharedNewRequestType;
import com.beltanix.network.request.type.BXCartSharedRequestVariantType;
import com.beltanix.network.retrofit.CartSharedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.realtimedatabase.RealtimeDatabaseEvents;
import com.beltanix.realtimedatabase.RealtimeDatabaseManager;
import com.beltanix.realtimedatabase.RealtimeDatabaseMessage;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.DateUtil;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.ui.common.Popup;
import com.google.firebase.database.DatabaseReference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@Singleton
public class CartSharedManager {

    /**
     * SharedPreferences file and keys used only by the static preference helpers further down. The
     * actor name is stored as a string; the tooltip and FTUE-exit flags are booleans that read
     * back false when absent.
     */
    private static final String PREF_AREA_NAME = "CartShared";
    private static final String PREF_ACTOR_NAME = "cs_preferred_actor_name";
    private static final String PREF_TOOLTIP_NAME = "cs_tooltip_seen";
    private static final String PREF_FTUEEXIT_NAME = "cs_ftueexit_seen";

    /**
     * Exit reasons passed to exitCartShared and carried in CartSharedExitCompleted.
     * finishNotAccessibleFlow sends INACCESSIBLE, and the UserRefresh handler sends CHOICE when
     * the server no longer reports a cart for the user.
     */
    public static final int EXIT_REASON_ORDERED = 1;
    public static final int EXIT_REASON_INACCESSIBLE = 2;
    public static final int EXIT_REASON_CHOICE = 3;

    private final UserManager userManager;
    private final CartSharedService service;
    private final Storage<BXCartShared> storage;

    /**
     * The current cart, or null when there is none. haveCurrentCartShared requires both this and
     * cartSharedToken, so the two are set together in setCurrentCartShared and cleared together in
     * clearCurrentCartShared.
     */
    private CartShared cartShared;

    private final ClientConfigProvider configProvider;
    private final BXWarehouseManager warehouseManager;
    private final ThestralManager thestralManager;
    private final BoxedPassManager boxedPassManager;
    private final RealtimeDatabaseManager realtimeDatabaseManager;
    private final StringFetcher fetcher;
    private final EventBus eventBus;

    private ArrayList<BXCartSharedItem> recentList;

    /**
     * cartSharedToken is the current cart's token and goes into every content request URL; the
     * login and refresh handlers may set it before the cart object exists. cachedCartSharedToken
     * follows storage saves and deletes. pendingCartSharedToken is cleared by setCurrentCartShared
     * and, while set, makes the UserRefresh handler do nothing.
     */
    private String cartSharedToken = null;
    private String cachedCartSharedToken = null;
    private String pendingCartSharedToken = null;
    private String userCartSharedToken = null;

    /**
     * actionsStream and updatesStream back actionUpdates() and updates() and are created in the
     * constructor through those calls. actionsSubject is a separate subject that
     * onEvent(MessageNew) feeds with actions that pass the notification filter.
     */
    private PublishSubject<BXCartSharedAction> actionsStream;
    public PublishSubject<BXCartSharedAction> actionsSubject;
    private PublishSubject<CartShared> updatesStream;

    /**
     * Copied from each cart stored in setCurrentCartShared; isCartSharedNewAction treats only
     * actions created strictly after it as new, and treats every action as new while it is null.
     */
    private Date lastActionDate = null;
    private Subscription configSubscription;
    private Warehouses latestWarehouses;
    /**
     * Both observables are built once in the constructor and handed out as they are by
     * cartSharedUpdates() and cartSharedActionUpdates(), so every caller shares the same chain.
     */
    private final Observable<CartShared> reportGenerateObservable;
    private final Observable<BXCartSharedAction> actionsObservable;
    private BXCartSharedAction lastAction = null;

    /**
     * Wires the collaborators and resets state, registers on the EventBus, builds the shared
     * streams, and subscribes to config updates and foreground entries. It does not read storage;
     * init() must be called afterwards to bring back a saved cart.
     */
    @Inject
    CartSharedManager(
            UserManager userManager,
            CartSharedService service,
            Storage<BXCartShared> storage,
            ClientConfigProvider configProvider,
            BXWarehouseManager warehouseManager,
            ThestralManager thestralManager,
            BoxedPassManager boxedPassManager,
            RealtimeDatabaseManager realtimeDatabaseManager,
            StringFetcher fetcher) {

        this.userManager = userManager;
        this.service = service;
        this.storage = storage;

        this.cartShared = null;
        this.cartSharedToken = null;
        this.pendingCartSharedToken = null;
        this.cachedCartSharedToken = null;
        this.userCartSharedToken = null;
        this.configProvider = configProvider;
        this.warehouseManager = warehouseManager;
        this.thestralManager = thestralManager;
        this.boxedPassManager = boxedPassManager;
        this.realtimeDatabaseManager = realtimeDatabaseManager;
        this.fetcher = fetcher;
        this.lastActionDate = null;

        this.recentList = new ArrayList<>();

        // Registering here means every public onEvent and onEventMainThread method below starts
        // receiving events as soon as the instance is built, even before init().
        this.eventBus = BXApplication.getInstance().getEventBus();
        this.eventBus.register(this);

        // share() lets all subscribers use one upstream subscription. The outer startWith reads
        // cartShared lazily through fromCallable each time someone subscribes, and
        // distinctUntilChanged drops an item equal to the one before it, so pushing the same cart
        // twice in a row reaches subscribers once. The inner startWith inside updates() is
        // evaluated here in the constructor, while cartShared is still null.
        this.reportGenerateObservable = updates()
                .observeOn(Schedulers.io())
                .share()
                .startWith(Observable.fromCallable(() -> cartShared))
                .distinctUntilChanged();

        this.lastAction = null;

        // Same construction as the cart stream, built over the action subject. The first value
        // comes from lastAction at subscription time, which is null until a realtime message
        // passes the notification filter.
        this.actionsObservable = actionUpdates()
                .observeOn(Schedulers.io())
                .share()
                .startWith(Observable.fromCallable(() -> lastAction))
                .distinctUntilChanged();

        actionsSubject = PublishSubject.create();

        // Only onNext notifications get through the filter, and dematerialize turns them back into
        // plain config values. Each new config is handled on the main thread by rechecking whether
        // the feature is still allowed, which can raise the not-accessible popup for the current
        // cart.
        this.configSubscription = configProvider
                .updates()
                .subscribeOn(Schedulers.io())
                .filter(NotificationsFilter.onlyNext())
                .dematerialize()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXClientConfig>() {
                    @Override
                    public void onNext(BXClientConfig config) {
                        checkCartSharedFeatureAvailability();
                    }
                });

        ApplicationState.get().foregroundEnters().subscribe(new StubObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                haveCurrentCartShared();
            }
        });

    }

    /**
     * Must be called once after construction to reload the cart saved by cacheCartShared; the
     * restore runs asynchronously, so getCartShared() may still return null right after this
     * returns.
     */
    public void init() {
        restoreCartShared();
    }

    /**
     * Creates the subject on the first call; the constructor makes that call, so the request
     * callbacks can push to updatesStream directly. Each call returns a new startWith wrapper
     * whose first item is the cart current when this method runs, not when the result is
     * subscribed.
     */
    public Observable<CartShared> updates() {
        if(updatesStream == null) {
            updatesStream = PublishSubject.create();
        }

        return updatesStream.startWith(getCartShared());
    }

    public Observable<CartShared> cartSharedUpdates() {
        return reportGenerateObservable;
    }

    /**
     * Same lazy creation as updates(); the first item is lastAction as it stands when this method
     * is called.
     */
    public Observable<BXCartSharedAction> actionUpdates() {
        if(actionsStream == null) {
            actionsStream = PublishSubject.create();
        }

        return actionsStream.startWith(lastAction);
    }

    public Observable<BXCartSharedAction> cartSharedActionUpdates() {
        return actionsObservable;
    }

    /**
     * Business accounts may not join shared carts; nothing else is checked here.
     */
    public boolean joinIsAllowed() {
        return !userManager.hasBusinessAccount();
    }

    /**
     * True only when the user has no business account, the latest client config turns group
     * ordering on, and no boxed pass is active. For example, a personal account with group
     * ordering enabled becomes disabled as soon as the boxed pass turns on.
     */
    public boolean isEnabled() {
        boolean isEnabled;

        boolean hasBusinessAccount = userManager.hasBusinessAccount();
        boolean groupOrderingServerEnabled = configProvider.getLatestConfig().isGroupOrderingEnabled();
        boolean boxedPassOn = (boxedPassManager.isActive());
        isEnabled = ((!hasBusinessAccount) && groupOrderingServerEnabled && !boxedPassOn);

        haveCurrentCartShared();

        return isEnabled;
    }

    /**
     * Same as isEnabled but without the boxed pass condition, so a boxed pass holder with a
     * personal account still sees the full options when group ordering is on.
     */
    public boolean showFullOptions() {
        boolean showOptions = true;

        boolean hasBusinessAccount = userManager.hasBusinessAccount();
        boolean groupOrderingServerEnabled = configProvider.getLatestConfig().isGroupOrderingEnabled();
        showOptions = ((!hasBusinessAccount) && groupOrderingServerEnabled);

        return showOptions;
    }

    /**
     * True when a user is logged in and a user object is loaded, or when nobody is logged in. The
     * only false case is logged in while loggedInUser() returns null.
     */
    public boolean isKnownShopper() {
        boolean isKnownShopper = false;

        int loggedInShopper = (userManager.isUserLoggedIn() && userManager.loggedInUser() != null) ? 1 : 0;
        int knownGuestShopper = !userManager.isUserLoggedIn() ? 1 : 0;
        isKnownShopper = ((loggedInShopper == 1) || (knownGuestShopper == 1));

        return isKnownShopper;
    }

    /**
     * Posts not-accessible with scenario "get" only when the feature is now disabled and a current
     * cart exists. Because that event carries the current cart, the popup handler will exit the
     * cart when the user confirms.
     */
    public void checkCartSharedFeatureAvailability() {
        if(isEnabled()) {
            return;
        }
        if(!haveCurrentCartShared()) {
            return;
        }
        eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "get"));
    }

    /**
     * Returns false unless the new cart has the same token as the current one, so switching to a
     * different cart never counts as an address change. isCurrentCartSharedToken also guarantees
     * cartShared is non-null before the postal codes are compared.
     */
    private boolean hasCartSharedAddressChanged(CartShared newCartShared) {
        boolean hasChanged = false;

        boolean isSameShared = isCurrentCartSharedToken(newCartShared.getToken());
        if(!isSameShared) {
            return hasChanged;
        }

        String oldAddress = cartShared.getPostalCode();
        String newAddress = newCartShared.getPostalCode();
        hasChanged = (!oldAddress.equals(newAddress));

        return hasChanged;
    }

    /**
     * Acts only for the cart owner when the new address has a non-empty postal code that differs
     * from the cart's. The cart is then versioned on the server. versionCartShared stores the
     * result with andCheckAddress false, so the event posted in onNext is the only address-change
     * event for this update.
     */
    public void handleAddressChange(BXAddress updatedAddress) {
        boolean hasCartShared = haveCurrentCartShared();
        if(!hasCartShared) {
            return;
        }

        boolean isCartSharedOwner = isCurrentCartSharedOwner();
        if(!isCartSharedOwner) {
            return;
        }

        String updatedPostalCode = (updatedAddress != null) ? updatedAddress.getPostalCode() : null;
        if(updatedPostalCode == null || updatedPostalCode.isEmpty()) {
            return;
        }

        if(cartShared.getPostalCode().equals(updatedPostalCode)) {
            return;
        }

        versionCartShared(cartShared.getToken())
                .compose(Observables.<CartShared> ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onNext(CartShared newCartShared) {
                        eventBus.post(CartSharedEvents.cartSharedAddressChanged());
                    }
                });

    }

    public String getCachedCartSharedToken() {
        return cachedCartSharedToken;
    }

    public void setCachedCartSharedToken(String newCachedCartSharedToken) {
        cachedCartSharedToken = newCachedCartSharedToken;
    }

    public String getUserCartSharedToken() {
        return userCartSharedToken;
    }

    public void setUserCartSharedToken(String newUserCartSharedToken) {
        userCartSharedToken = newUserCartSharedToken;
    }

    public String getPendingCartSharedToken() {
        return pendingCartSharedToken;
    }

    /**
     * While this token is set, the UserRefresh handler ignores server data. setCurrentCartShared
     * clears it once any cart becomes current.
     */
    public void setPendingCartSharedToken(String cartSharedToken) {
        pendingCartSharedToken = cartSharedToken;
    }

    public void clearPendingCartSharedToken() {
        pendingCartSharedToken = null;
    }

    public CartShared getCartShared() {
        return cartShared;
    }

    /**
     * Default entry point: it compares postal codes with the previous cart and posts an
     * address-change event when they differ.
     */
    public void setCurrentCartShared(CartShared cartShared) {
        setCurrentCartShared(cartShared, true);
    }

    /**
     * Ignores null carts and carts without a token, leaving the previous cart in place. The steps
     * run in this order: detect an address change, swap the fields, rebuild the per-actor maps,
     * cache to storage, take lastActionDate, post the event, start realtime listening, and finally
     * clear any pending token.
     */
    public void setCurrentCartShared(CartShared newCartShared, Boolean andCheckAddress) {
        if(newCartShared == null) {
            return;
        }

        if(BXStringUtils.isNullOrEmpty(newCartShared.getToken())) {
            return;
        }

        // Must run before cartShared is overwritten; otherwise the new cart would be compared with
        // itself and a postal-code change would never be seen.
        Boolean addressChanged = hasCartSharedAddressChanged(newCartShared);

        cartShared = newCartShared;
        cartSharedToken = newCartShared.getToken();
        // Rebuilds owner, name map and per-actor variant groupings from the new cart's data, so
        // anything reading those fields sees the new cart.
        organizeCurrentCartShared();

        // The storage copy is the server-shaped form. restoreCartShared rebuilds the computed
        // totals from it on the next launch rather than saving them.
        BXCartShared cartSharedToSerialize = newCartShared.toSerializableItem();
        cacheCartShared(cartSharedToSerialize);

        // Actions at or before this date are treated as already seen by the realtime filters.
        lastActionDate = cartShared.lastActionDate;

        if(andCheckAddress) {
            if(addressChanged) {
                eventBus.post(CartSharedEvents.cartSharedAddressChanged());
            }
        }

        listenForEventsOnCurrentSharedCart();

        // A pending token only guards the period before a cart is set. Once any cart is current,
        // UserRefresh handling resumes.
        if(pendingCartSharedToken != null) {
            pendingCartSharedToken = null;
        }
    }

    /**
     * Stops the realtime listener before dropping the fields. The storage delete runs
     * asynchronously, so cachedCartSharedToken is reset only when the delete emits.
     */
    public void clearCurrentCartShared() {
        removeRealtimeListener();

        cartSharedToken = null;
        cartShared = null;
        lastActionDate = null;

        clearCachedCartShared();
    }

    /**
     * Storage errors are swallowed into an empty result, so a missing or unreadable save simply
     * leaves no current cart. The stored form is run back through generateFromServerCart, so
     * totals use the latest warehouses and config, not those in use when it was saved. Everything
     * here runs on a new thread.
     */
    private void restoreCartShared() {
        storage.retrieve().onErrorResumeNext(Observable.<BXCartShared> empty())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new StubObserver<BXCartShared>() {
                    @Override
                    public void onCompleted() {
                        Log.d("CartSharedManager", "restoreCartShared: onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("CartSharedManager", "restoreCartShared: onError");
                    }

                    @Override
                    public void onNext(BXCartShared data) {
                        Log.d("CartSharedManager", "restoreCartShared: onNext");
                        if(data != null) {

                            if(!BXStringUtils.isNullOrEmpty(data.getToken())) {
                                CartShared fullCartShared = generateFromServerCart(data);
                                setCurrentCartShared(fullCartShared);
                                // Gives the realtime manager the restored token so it knows which
                                // cart was last active.
                                realtimeDatabaseManager.setLastKnownCartSharedToken(data.getToken());
                            }

                        }
                    }
                });
    }

    /**
     * Saves through BXCARTSHARED_SAVER_IF_OK on a new thread. A save error is handled by
     * Funcs.onErrorReturn with the same cart, and cachedCartSharedToken is updated only when an
     * item with a non-empty token comes back.
     */
    public void cacheCartShared(BXCartShared cartShared) {
        Observable.just(cartShared)
                .flatMap(BXCARTSHARED_SAVER_IF_OK)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new StubObserver<BXCartShared>() {
                    @Override
                    public void onCompleted() {
                        Log.d("CartSharedManager", "cacheCartShared: onCompleted");

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("CartSharedManager", "cacheCartShared: onError");
                    }

                    @Override
                    public void onNext(BXCartShared data) {
                        Log.d("CartSharedManager", "cacheCartShared: onNext");

                        if(data != null) {

                            if(!BXStringUtils.isNullOrEmpty(data.getToken())) {
                                cachedCartSharedToken = data.getToken();
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the stored cart on a new thread; delete errors are swallowed into an empty result,
     * so on error cachedCartSharedToken keeps its value.
     */
    private void clearCachedCartShared() {
        storage.delete().onErrorResumeNext(Observable.<BXCartShared> empty())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new StubObserver<BXCartShared>() {
                    @Override
                    public void onCompleted() {
                        Log.d("CartSharedManager", "clearCartShared: onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("CartSharedManager", "clearCartShared: onError");
                    }

                    @Override
                    public void onNext(BXCartShared data) {
                        Log.d("CartSharedManager", "clearCartShared: onNext");
                        cachedCartSharedToken = null;
                    }
                });
    }

    /*
     * Current Cart-Shared
     */

    public void replaceVariantsInCurrentCartShared(List<BXCartVariant> variantList) {

        // No-op without a current cart. The copy gets the new variant list and goes through
        // generateFromServerCart, so the express and wholesale split and the totals are recomputed
        // locally without a server round trip.
        if(!haveCurrentCartShared()) {
            return;
        }

        BXCartShared copiedShared = cartShared.toSerializableItem();
        copiedShared.setCartVariants(variantList);
        CartShared updatedCartShared = generateFromServerCart(copiedShared);
        setCurrentCartShared(updatedCartShared);
        // A refresh event is posted, but nothing is pushed on updatesStream here, unlike the
        // request callbacks.
        eventBus.post(CartSharedEvents.cartSharedRefresh(cartShared));

    }

    /**
     * Needs both a non-empty token and a cart object. After the login handler sets only the token,
     * this stays false until refreshCurrentCartShared stores the fetched cart.
     */
    public boolean haveCurrentCartShared() {
        return (!BXStringUtils.isNullOrEmpty(cartSharedToken)) && (cartShared != null);
    }

    /**
     * False when there is no current cart or the argument is null or empty, so a tokenless cart
     * never matches.
     */
    public boolean isCurrentCartSharedToken(String cartSharedToken) {
        return haveCurrentCartShared() && (!BXStringUtils.isNullOrEmpty(cartSharedToken) && (cartSharedToken.equals(this.cartSharedToken)));
    }

    public boolean isCurrentCartSharedOwner() {
        return haveCurrentCartShared() && isCartSharedOwner(cartShared);
    }

    public boolean isCurrentCartSharedLocked() {
        return haveCurrentCartShared() && isCartSharedLocked(cartShared);
    }

    /**
     * Order matters: the owner and actorNameMap are filled first, then sortCartVariants builds the
     * per-actor groupings that read that map.
     */
    public void organizeCurrentCartShared() {
        if(cartShared == null) {
            return;
        }
        assignOwnerFromActorList(cartShared);
        sortCartVariants();
        determineUnseenActions();
    }

    /**
     * Maps each actor key to its non-empty name; when two actors share a key, the later one wins.
     * An actor whose user id passes isOwnerId supplies ownerName and the cart's user, and again
     * the last such actor wins. An empty or null actor list returns early and leaves actorNameMap
     * as it was.
     */
    public void assignOwnerFromActorList(CartShared cartShared) {
        if(cartShared == null) {
            return;
        }
        List<BXCartSharedActor> actorList = cartShared.getActorList();

        if(actorList == null || actorList.size() < 1) {
            return;
        }

        HashMap<String, String> actorNameMap = new HashMap<>();

        for(int i = 0; i < actorList.size(); i++) {
            BXCartSharedActor actor = actorList.get(i);

            if(actor != null) {

                String actorKey = actor.formatActorKey();
                if(!BXStringUtils.isNullOrEmpty(actorKey) && !BXStringUtils.isNullOrEmpty(actor.getName())) {
                    actorNameMap.put(actorKey, actor.getName());
                }

                BXCartSharedUser user = actor.getUser();
                if(user != null && (!BXStringUtils.isNullOrEmpty(user.getId()))) {

                    if (cartShared.isOwnerId(user.getId())) {
                        cartShared.ownerName = actor.getName();
                        cartShared.assignUser(user);
                    }

                }

            }
        }

        cartShared.actorNameMap = actorNameMap;

    }

    /**
     * Groups the current cart's lines by actor key in a first pass, then splits each actor's lines
     * into express and wholesale in a second pass. For example, with keys A, user-7, B, A and
     * device key user-7: variantsMap holds A with two lines and the others with one each,
     * actorKeyList becomes user-7, A, B, and ownActorKey becomes user-7.
     */
    public void sortCartVariants() {
        if(cartShared == null) {
            return;
        }

        HashMap<String, Boolean> actorKeyMap = new HashMap<>();
        HashMap<String, ArrayList<BXCartVariant>> variantsMap = new HashMap<>();
        HashMap<String, ArrayList<BXCartVariant>> wholesaleMap = new HashMap<>();
        HashMap<String, ArrayList<BXCartVariant>> expressMap = new HashMap<>();
        ArrayList<String> actorKeyList = new ArrayList<>(0);

        // "user-" plus the logged-in id, or an empty key for a guest device. Empty keys are
        // skipped below, so a guest device never counts as having its own lines.
        String deviceActorKey = formatActorKeyFromDevice();

        Boolean deviceHasVariants = false;

        List<BXCartVariant> variantList = cartShared.getCartVariants();
        for(int i = 0; i < variantList.size(); i++) {
            BXCartVariant cartVariant = variantList.get(i);
            String actorKey = cartVariant.formatActorKey();

            if(BXStringUtils.isNullOrEmpty(actorKey)) {
                continue;
            }

            ArrayList<BXCartVariant> variantListForActorKey;

            if(variantsMap.get(actorKey) != null) {
                variantListForActorKey = variantsMap.get(actorKey);
            } else {
                variantListForActorKey = new ArrayList<BXCartVariant>(0);
            }

            variantListForActorKey.add(cartVariant);
            variantsMap.put(actorKey, variantListForActorKey);

            // The device's own key is kept out of actorKeyList during the scan so that it can be
            // put first afterwards; other keys are appended in first-seen order.
            if(actorKey.equals(deviceActorKey)) {
                deviceHasVariants = true;

            } else {
                if (!actorKeyMap.containsKey(actorKey)) {
                    actorKeyMap.put(actorKey, true);
                    actorKeyList.add(actorKey);

                }
            }

        }

        // Moving the device's key to index 0 makes the shopper's own group come first. ownActorKey
        // is written only in this case, so a cart where the device has no lines keeps its previous
        // value.
        if(deviceHasVariants) {
            actorKeyMap.put(deviceActorKey, true);
            actorKeyList.add(0, deviceActorKey);
            cartShared.ownActorKey = deviceActorKey;
        }

        // Rescans all lines once per actor, so the cost is actors times lines. Within each actor
        // group the lines keep the cart's original order.
        for(int i = 0; i < actorKeyList.size(); i++) {
            String curActorKey = actorKeyList.get(i);
            String actorName = cartShared.actorNameMap.get(curActorKey);

            for (int k = 0; k < variantList.size(); k++) {
                BXCartVariant cartVariant = variantList.get(k);
                String variantActorKey = cartVariant.formatActorKey();

                if (BXStringUtils.isNullOrEmpty(variantActorKey)) {
                    continue;
                }

                if (variantActorKey.equals(curActorKey)) {

                    // This overload checks only the line's warehouse store type, unlike the one
                    // used in generateFromServerCart, which also returns false while no warehouses
                    // are loaded.
                    Boolean isVariantExpress = isVariantExpress(cartVariant);
                    if(isVariantExpress) {

                        ArrayList<BXCartVariant> sortedList;
                        if(expressMap.get(variantActorKey) != null) {
                            sortedList = expressMap.get(variantActorKey);
                        } else {
                            sortedList = new ArrayList<BXCartVariant>(0);
                        }

                        sortedList.add(cartVariant);
                        expressMap.put(variantActorKey, sortedList);

                    } else {

                        ArrayList<BXCartVariant> sortedList;
                        if(wholesaleMap.get(variantActorKey) != null) {
                            sortedList = wholesaleMap.get(variantActorKey);
                        } else {
                            sortedList = new ArrayList<BXCartVariant>(0);
                        }

                        sortedList.add(cartVariant);
                        wholesaleMap.put(variantActorKey, sortedList);

                    }
                }

            }

        }

        // All four groupings are replaced together, so readers never see groupings from two
        // different carts mixed.
        cartShared.actorKeyList = actorKeyList;
        cartShared.actorVariantListMap = variantsMap;
        cartShared.wholesaleVariantListMap = wholesaleMap;
        cartShared.expressVariantListMap = expressMap;

    }

    /**
     * Applies the same grouping rules as sortCartVariants to a list item, which is not the current
     * cart. The item is first augmented with the full variant list, then its own actor list
     * supplies the name map. The item is mutated in place and returned; no per-actor full list is
     * built, only the express and wholesale maps.
     */
    public BXCartSharedItem augmentCartSharedItem(BXCartSharedItem csItem, List<BXCartVariant> fullVariantList) {

        csItem.augmentWithVariantList(fullVariantList);

        List<BXCartSharedItemActor> actorList = csItem.getActorList();
        HashMap<String, String> actorNameMap = new HashMap<>();

        for(int i = 0; i < actorList.size(); i++) {
            BXCartSharedItemActor actor = actorList.get(i);

            if(actor != null) {
                String actorKey = actor.formatActorKey();

                if(!BXStringUtils.isNullOrEmpty(actorKey) && !BXStringUtils.isNullOrEmpty(actor.getName())) {
                    actorNameMap.put(actorKey, actor.getName());
                }

            }

        }

        csItem.actorNameMap = actorNameMap;

        HashMap<String, Boolean> actorKeyMap = new HashMap<>();
        HashMap<String, ArrayList<BXCartVariant>> wholesaleMap = new HashMap<>();
        HashMap<String, ArrayList<BXCartVariant>> expressMap = new HashMap<>();
        ArrayList<String> actorKeyList = new ArrayList<>(0);

        String deviceActorKey = formatActorKeyFromDevice();

        Boolean deviceHasVariants = false;

        List<BXCartVariant> variantList = csItem.getCartVariantsFull();
        for(int i = 0; i < variantList.size(); i++) {
            BXCartVariant cartVariant = variantList.get(i);
            String actorKey = cartVariant.formatActorKey();

            if(BXStringUtils.isNullOrEmpty(actorKey)) {
                continue;
            }

            if(actorKey.equals(deviceActorKey)) {
                deviceHasVariants = true;

            } else {
                if (!actorKeyMap.containsKey(actorKey)) {
                    actorKeyMap.put(actorKey, true);
                    actorKeyList.add(actorKey);

                }
            }

        }

        if(deviceHasVariants) {
            actorKeyMap.put(deviceActorKey, true);
            actorKeyList.add(0, deviceActorKey);
            csItem.setOwnActorKey(deviceActorKey);
        }

        for(int i = 0; i < actorKeyList.size(); i++) {
            String curActorKey = actorKeyList.get(i);

            for (int k = 0; k < variantList.size(); k++) {
                BXCartVariant cartVariant = variantList.get(k);
                String variantActorKey = cartVariant.formatActorKey();

                if (BXStringUtils.isNullOrEmpty(variantActorKey)) {
                    continue;
                }

                if (variantActorKey.equals(curActorKey)) {

                    Boolean isVariantExpress = isVariantExpress(cartVariant);
                    if(isVariantExpress) {

                        ArrayList<BXCartVariant> sortedList;
                        if(expressMap.get(variantActorKey) != null) {
                            sortedList = expressMap.get(variantActorKey);
                        } else {
                            sortedList = new ArrayList<BXCartVariant>(0);
                        }

                        sortedList.add(cartVariant);
                        expressMap.put(variantActorKey, sortedList);

                    } else {

                        ArrayList<BXCartVariant> sortedList;
                        if(wholesaleMap.get(variantActorKey) != null) {
                            sortedList = wholesaleMap.get(variantActorKey);
                        } else {
                            sortedList = new ArrayList<BXCartVariant>(0);
                        }

                        sortedList.add(cartVariant);
                        wholesaleMap.put(variantActorKey, sortedList);

                    }
                }

            }

        }

        csItem.actorKeyList = actorKeyList;
        csItem.wholesaleVariantListMap = wholesaleMap;
        csItem.expressVariantListMap = expressMap;

        return csItem;

    }

    /**
     * Returns the localized possessive for the device's own key, otherwise the actor's name plus
     * "'s", otherwise null. actorKey must be non-null because equals is called on it.
     */
    public String getActorItemPossessive(BXCartSharedItem currentCartShared, String actorKey) {
        if(currentCartShared == null) {
            return null;
        }

        if(actorKey.equals(currentCartShared.getOwnActorKey())) {
            return fetcher.getString(R.string.cartshared_header_actor_possessive);
        }

        String actorName = currentCartShared.actorNameMap.get(actorKey);
        if(!BXStringUtils.isNullOrEmpty(actorName)) {
            return (actorName + "'s");
        }

        return null;
    }

    /**
     * Returns the device actor's quantity of one variant: the first line with this variant id and
     * the own actor key. For example, with lines for A×2 and own×3 it returns 3. It returns 0 with
     * no cart, no own line, or an empty ownActorKey.
     */
    public int ownQuantityOfCartVariant(String variantId) {
        int quantity = 0;

        if(cartShared == null) {
            return 0;
        }

        String ownActorKey = cartShared.ownActorKey;

        List<BXCartVariant> variantList = cartShared.getCartVariants();
        for (int i = 0; i < variantList.size(); i++) {
            BXCartVariant variant = variantList.get(i);

            if(variantId.equals(variant.getVariant().getId())) {
                String variantActorKey = variant.formatActorKey();

                if(!BXStringUtils.isNullOrEmpty(variantActorKey)) {
                    if(variantActorKey.equals(cartShared.ownActorKey)) {
                        quantity = variant.getQuantity();
                        break;
                    }
                }

            }

        }

        return quantity;
    }

    /**
     * Sums the quantity of every line with this variant id across all actors. For example, A×2 and
     * B×3 give 5. It returns 0 when there is no cart.
     */
    public int totalQuantityOfCartVariant(String variantId) {
        int totalQuantity = 0;

        if(cartShared == null) {
            return 0;
        }

        String ownActorKey = cartShared.ownActorKey;

        List<BXCartVariant> variantList = cartShared.getCartVariants();
        for (int i = 0; i < variantList.size(); i++) {
            BXCartVariant variant = variantList.get(i);

            if(variantId.equals(variant.getVariant().getId())) {
                totalQuantity = totalQuantity + variant.getQuantity();
            }

        }

        return totalQuantity;
    }

    /**
     * The owner of the current cart may edit any line; anyone else may edit only lines under their
     * own actor key. Without a cart, or with an empty ownActorKey for a non-owner, it returns
     * false.
     */
    public boolean isCartVariantEditable(BXCartVariant cartVariant) {
        boolean isEditable = false;

        if(cartShared == null) {
            return false;
        }

        Boolean isCurrentSharedOwner = isCurrentCartSharedOwner();
        if(isCurrentSharedOwner) {
            isEditable = true;
            return isEditable;
        }

        String ownActorKey = cartShared.ownActorKey;
        String variantActorKey = cartVariant.formatActorKey();

        if(!BXStringUtils.isNullOrEmpty(cartShared.ownActorKey) && cartShared.ownActorKey.equals(cartVariant.formatActorKey())) {
            isEditable = true;
        }

        return isEditable;
    }

    public void clearCartsWithNoMinOrderMet() {
        if(!haveCurrentCartShared()) {
            return;
        }

        if(!cartShared.canCheckoutExpress()) {
            cartShared.express().variants();
        }

        if(!cartShared.canCheckoutWholesale()) {
            cartShared.wholesale().variants();
        }

    }

    /**
     * Checks only the item's status; a null item counts as not ordered.
     */
    public boolean isCartSharedOrdered(BXCartSharedItem csItem) {
        boolean ordered = false;

        if(csItem == null) {
            return false;
        }
        if(csItem.getStatus() == CartSharedStatusType.STATUS_ORDERED) {
            ordered = true;

        }

        return ordered;
    }

    /**
     * Checks only the item's status; a null item counts as not locked.
     */
    public boolean isCartSharedLocked(BXCartSharedItem csItem) {
        boolean locked = false;

        if(csItem == null) {
            return false;
        }

        if(csItem.getStatus() == CartSharedStatusType.STATUS_LOCKED) {
            locked = true;
        }

        return locked;
    }

    /**
     * Requires a logged-in user whose object is loaded; a guest or a missing user object returns
     * false.
     */
    public boolean isCartSharedOwner(BXCartSharedItem csItem) {
        boolean isOwner = false;

        if(csItem == null) {
            return false;
        }

        int loggedInShopper = (userManager.isUserLoggedIn() && userManager.loggedInUser() != null) ? 1 : 0;
        if(loggedInShopper == 0) {
            return isOwner;
        }

        String deviceUserId = userManager.loggedInUser().getId();
        isOwner = csItem.isOwnerId(deviceUserId);

        return isOwner;
    }

    /**
     * True for any status other than deleted or ordered, including locked.
     */
    public Boolean isCartSharedOperational(BXCartSharedItem csItem) {
        Boolean operational = false;

        if(csItem == null) {
            return false;
        }

        if((csItem.getStatus() != CartSharedStatusType.STATUS_DELETED) && (csItem.getStatus() != CartSharedStatusType.STATUS_ORDERED)) {
            operational = true;
        }

        return operational;
    }

    /**
     * An active item is editable by anyone; a locked item is editable only by its owner. Every
     * other status returns false.
     */
    public Boolean isCartSharedEditable(BXCartSharedItem csItem) {
        Boolean editable = false;

        if(csItem == null) {
            return false;
        }

        Boolean isOwner = isCartSharedOwner(csItem);

        if((csItem.getStatus() == CartSharedStatusType.STATUS_ACTIVE) || (isOwner && (csItem.getStatus() == CartSharedStatusType.STATUS_LOCKED))) {
            editable = true;
        }

        return editable;
    }

    /**
     * Uses the same status test as isCartSharedOperational; activeListFromRawList filters with it.
     */
    public Boolean isCartSharedViewable(BXCartSharedItem csItem) {
        Boolean viewable = false;

        if(csItem == null) {
            return false;
        }

        if((csItem.getStatus() != CartSharedStatusType.STATUS_DELETED) && (csItem.getStatus() != CartSharedStatusType.STATUS_ORDERED)) {
            viewable = true;
        }

        return viewable;
    }

    /**
     * Looks up the device's actor on the item and compares its shopping status with finished. It
     * returns false when the device has no actor there, which includes every guest device.
     */
    public boolean isCartSharedFinished(BXCartSharedItem csItem) {
        boolean isFinished = false;

        if(csItem == null) {
            return false;
        }

        String deviceActorKey = formatActorKeyFromDevice();

        BXCartSharedItemActor actor = csItem.getActorCurrent(deviceActorKey);
        if(actor == null) {
            return false;
        }

        isFinished = actor.getShoppingStatus() == BXCartSharedItemActor.CartSharedActorStatusType.STATUS_FINISHED;
        return isFinished;
    }

    /**
     * A cart without a token is never accessible. For example, a locked cart is accessible to its
     * owner but not to other members, and any status other than active or locked is refused to
     * everyone.
     */
    public boolean isCartSharedAccessible(CartShared csCart) {
        boolean isAccessible = false;

        if(csCart == null) {
            return false;
        }
        if(BXStringUtils.isNullOrEmpty(csCart.getToken())) {
            return false;
        }

        if(isCartSharedOwner(csCart)) { //owner may also access locked carts
            isAccessible = false;

            if(csCart.getStatus() == CartSharedStatusType.STATUS_ACTIVE) {
                isAccessible = true;
            } else if(csCart.getStatus() == CartSharedStatusType.STATUS_LOCKED) {
                isAccessible = true;
            }

        } else { //non-owner user
            if(csCart.getStatus() == CartSharedStatusType.STATUS_ACTIVE) {
                isAccessible = true;
            }
        }

        return isAccessible;
    }

    /**
     * Unlike the item overload, this checks only isUserLoggedIn before reading the user id.
     */
    public boolean isCartSharedOwner(CartShared csCart) {
        boolean isOwner = false;

        if(csCart == null) {
            return false;
        }

        if(userManager.isUserLoggedIn()) {
            String deviceUserId = userManager.loggedInUser().getId();
            isOwner = csCart.isOwnerId(deviceUserId);

        }

        return isOwner;
    }

    public boolean isCartSharedLocked(CartShared csCart) {
        boolean locked = false;

        if(csCart == null) {
            return false;
        }

        if(csCart.getStatus() == CartSharedStatusType.STATUS_LOCKED) {
            locked = true;
        }

        return locked;
    }

    /**
     * Reads the raw status field: value 1 is editable for anyone, and value 2 only for the owner.
     */
    public Boolean isCartSharedEditable(CartShared csCart) {
        Boolean editable = false;

        if(csCart == null) {
            return false;
        }

        Boolean isOwner = isCartSharedOwner(csCart);
        if((csCart.status == 1) || (isOwner && (csCart.status == 2))) {
            editable = true;
        }

        return editable;
    }

    /**
     * Same test as the item overload, using the cart's actor type. A guest device finds no actor
     * and gets false.
     */
    public boolean isCartSharedFinished(CartShared csCart) {
        boolean isFinished = false;

        if(csCart == null) {
            return false;
        }

        String deviceActorKey = formatActorKeyFromDevice();

        BXCartSharedActor actor = csCart.getActorCurrent(deviceActorKey);
        if(actor == null) {
            return false;
        }

        isFinished = actor.getShoppingStatus() == BXCartSharedActor.CartSharedActorStatusType.STATUS_FINISHED;
        return isFinished;
    }

    /**
     * A cart with one actor returns true without checking that actor's status. Otherwise every
     * named actor must be finished, except an actor whose user id equals the cart's user id;
     * actors without a user id are always checked. For example, owner plus finished guest plus
     * unfinished user gives false. Once false, the result stays false.
     */
    public boolean isCartSharedAllFinished(CartShared csCart) {
        boolean isAllFinished = true;

        if(csCart == null) {
            return false;
        }

        List<BXCartSharedActor> actorList = csCart.getActorList();
        if(actorList.size() == 1) {
            return true;
        }

        String cartOwnerId = csCart.getUserId();

        Iterator<BXCartSharedActor> iterator = actorList.iterator();
        while(iterator.hasNext()) {
            BXCartSharedActor actor = iterator.next();

            if(actor != null && !BXStringUtils.isNullOrEmpty(actor.getName())) {

                if((actor.getUser() != null) && (!BXStringUtils.isNullOrEmpty(actor.getUser().getId()))) {

                    String userId = actor.getUser().getId();
                    if(!cartOwnerId.equals(userId)) {
                        if((isAllFinished == true) && (! actor.isFinished())) {
                            isAllFinished = false;

                        } else if((isAllFinished == true) && (actor.isFinished())) {

                        } else {
                            isAllFinished = false;
                        }

                    }

                } else {
                    if((isAllFinished == true) && (! actor.isFinished())) {
                        isAllFinished = false;

                    } else if((isAllFinished == true) && (actor.isFinished())) {

                    } else {
                        isAllFinished = false;
                    }

                }

            }

        }

        return isAllFinished;
    }

    /**
     * A configured maximum below 1 means no limit. Otherwise the actor count must be below it; for
     * example, a maximum of 5 with 5 actors gives false.
     */
    public boolean isCartSharedWithAvailableSpace(CartShared csCart) {
        boolean spaceAvailable = false;

        if(csCart == null) {
            return false;
        }

        int maxActorCount = configProvider.getLatestConfig().getGroupOrderingMaxActors();
        if(maxActorCount < 1) {
            return true;
        } else {
            spaceAvailable = csCart.getActorList().size() < maxActorCount;
        }


        return spaceAvailable;
    }

    /**
     * Collects the display names of other actors: named users other than the signed-in device
     * user, plus named guests. Actors with neither a user id nor a guest are skipped. 0 names
     * gives null; 1, 2 or 3 names are shown in full; for more names the first two are listed and
     * the rest counted, so 5 names pass otherCount 3.
     */
    public String formatActorListText(Context context, CartShared csCart) {
        if(csCart == null) {
            return null;
        }

        boolean loggedInShopper = userManager.isUserLoggedIn();
        String deviceUserId = loggedInShopper ? userManager.loggedInUser().getId() : null;

        ArrayList<String> nameList = new ArrayList<String>(0);

        List<BXCartSharedActor> actorList = csCart.getActorList();
        for(BXCartSharedActor actor: actorList) {

            if(actor != null && !BXStringUtils.isNullOrEmpty(actor.getName())) {

                if((actor.getUser() != null) && (actor.getUser().getId() != null)) {

                    String userId = actor.getUser().getId();
                    Boolean signedInGroup = (userId.equals(deviceUserId) && (loggedInShopper));

                    if(signedInGroup) {
                        //own name is left out
                    } else {
                        nameList.add(actor.getName());
                    }

                } else if(actor.getGuest() != null) {
                    String guestId = actor.getGuest();
                    nameList.add(actor.getName());
                }

            }

        }

        if(nameList.size() == 0) {
            return null;

        } else if(nameList.size() == 1) {
            return nameList.get(0);

        } else if(nameList.size() == 2) {
            return context.getString(R.string.cartshared_status_people_text2, nameList.get(0), nameList.get(1));

        } else if(nameList.size() == 3) {
            return context.getString(R.string.cartshared_status_people_text3, nameList.get(0), nameList.get(1), nameList.get(2));

        } else {
            int otherCount = nameList.size() - 2;
            return context.getString(R.string.cartshared_status_people_text3p, nameList.get(0), nameList.get(1), otherCount);
        }

    }

    /**
     * Owner texts: alone, everyone finished, or "with" followed by the other names. Non-owner
     * texts use the owner's name, or a generic noun when it is empty, and say whether everyone is
     * finished or list the other shoppers.
     */
    public String formatCartSharedDescriptionText(Context context, CartShared csCart) {
        if(csCart == null) {
            return null;
        }

        if(isCartSharedOwner(csCart)) {
            if(csCart.getActorList().size() == 1) {
                return context.getString(R.string.cartshared_status_owner_solo);
            } else {
                if(isCartSharedAllFinished(csCart)) {
                    return context.getString(R.string.cartshared_status_owner_finished);
                } else {
                    String actorListText = formatActorListText(context, csCart);
                    return context.getString(R.string.cartshared_status_owner_with, actorListText);
                }
            }
        } else {
            String ownerName = (!BXStringUtils.isNullOrEmpty(csCart.getOwnerName()) ? csCart.getOwnerName() : context.getString(R.string.cartshared_status_owner_noun));

            if(isCartSharedAllFinished(csCart)) {
                return context.getString(R.string.cartshared_status_nonowner_finished, ownerName);
            } else {
                String actorListText = formatActorListText(context, csCart);
                return context.getString(R.string.cartshared_status_nonowner_with, actorListText, ownerName);
            }
        }

    }

    /**
     * commit() writes synchronously and blocks the calling thread until the write is done; the
     * logout handler calls this on whatever thread delivers the event.
     */
    public static void clearPreferredActorName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREF_ACTOR_NAME);
        editor.commit();
    }

    public static void setPreferredActorName(Context context, String actorName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PREF_ACTOR_NAME, actorName);
        editor.commit();
    }

    /**
     * Falls back to the empty default when no name has been saved.
     */
    public static String getPreferredActorName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        return sharedPreferences.getString(PREF_ACTOR_NAME, "");
    }

    /*
     * Actors
     */

    private String formatActorKeyFromDevice() {
        // For example, a logged-in user with id 42 gets "user-42". A guest or a missing user
        // object gives an empty key, which matches no non-empty actor key in the comparisons
        // above.
        Boolean loggedIn = (userManager.isUserLoggedIn() && (userManager.loggedInUser() != null));
        if(loggedIn) {
            return ("user-" + userManager.loggedInUser().getId());
        } else {
            return "";
        }
    }

    /*
     * TODO Duplicate of getActorItemPossessive above
     */
    public String getActorItemPossessive(String actorKey) {

        // Same result as the item overload, but read from the current cart; it returns null when
        // there is none. actorKey must be non-null.
        if(!haveCurrentCartShared()) {
            return null;
        }

        if(actorKey.equals(cartShared.ownActorKey)) {
            return fetcher.getString(R.string.cartshared_header_actor_possessive);
        }

        String actorName = cartShared.actorNameMap.get(actorKey);
        if(!BXStringUtils.isNullOrEmpty(actorName)) {
            return (actorName + "'s");
        }

        return null;
    }

    /*
     * Realtime Database Events
     */

    private void listenForEventsOnCurrentSharedCart() {
        // Only starts a realtime session when a current cart exists; the listener path used by the
        // handlers below is derived from that cart's id.
        if(!haveCurrentCartShared()) {
            return;
        }

        realtimeDatabaseManager.initSession();

    }

    /**
     * Drops both the listener and the token held by the realtime manager, so messages for the old
     * cart no longer arrive.
     */
    private void removeRealtimeListener() {
        realtimeDatabaseManager.removeCartSharedListener();
        realtimeDatabaseManager.clearCartSharedToken();
    }

    /**
     * An action triggers a refetch only if another shopper did it, it is newer than
     * lastActionDate, and its type is not new, message or exit.
     */
    private Boolean isCartSharedChangedAction(BXCartSharedAction action) {
        Boolean isChangedAction = false;

        if(isCartSharedOwnAction(action)) {
            return isChangedAction;
        }
        if(!isCartSharedNewAction(action)) {
            return isChangedAction;
        }

        int actionType = action.getType();
        isChangedAction = isCartSharedChangingActionType(actionType);

        return isChangedAction;
    }

    /**
     * Matches only on type, without the date or author checks; it is reached only after
     * isCartSharedChangedAction has passed.
     */
    private Boolean isCartSharedDeletedAction(BXCartSharedAction action) {
        Boolean isDeletedAction = false;

        int actionType = action.getType();
        isDeletedAction = (actionType == CartSharedActionStatusType.STATUS_DELETE);

        return isDeletedAction;
    }

    /**
     * Checks run in a fixed order. Old actions return false. Add, change and remove return true
     * before any author or role check, so the shopper's own edits also reach actionsSubject.
     * Otherwise own actions return false, types outside the notification set return false, and the
     * remaining role checks decide.
     */
    private Boolean isCartSharedNotificationAction(BXCartSharedAction action) {
        Boolean isNotificationAction = false;

        if(!isCartSharedNewAction(action)) {
            return isNotificationAction;
        }

        if(isCartSharedVariantAction(action)) {

            return true;
        }

        if(isCartSharedOwnAction(action)) {
            return isNotificationAction;
        }

        int actionType = action.getType();
        isNotificationAction = isCartSharedNotificationActionType(actionType);

        if(!isNotificationAction) {
            return isNotificationAction;
        }

        // The owner is notified of joins, leaves and finishes; unfinish passes the type filter but
        // is dropped by both role branches.
        if(isCurrentCartSharedOwner()) {

            if(action.getType() == CartSharedActionStatusType.STATUS_JOIN) {
                isNotificationAction = true;

            } else if(action.getType() == CartSharedActionStatusType.STATUS_LEAVE) {
                isNotificationAction = true;

            } else if(action.getType() == CartSharedActionStatusType.STATUS_FINISH) {
                isNotificationAction = true;

            } else {
                isNotificationAction = false;
            }

        } else {

            // Members are notified of lock, unlock and version actions, and of changes the owner
            // makes to their own lines.
            if(action.getType() == CartSharedActionStatusType.STATUS_LOCK) {
                isNotificationAction = true;

            } else if(action.getType() == CartSharedActionStatusType.STATUS_UNLOCK) {
                isNotificationAction = true;

            } else if((action.getType() == CartSharedActionStatusType.STATUS_CHANGE) || (action.getType() == CartSharedActionStatusType.STATUS_REMOVE)) {

                if(isCartSharedOwnerAction(action)) {
                    if(isCartSharedOwnVariantAction(action)) {
                        isNotificationAction = true;
                    } else {
                        isNotificationAction = false;
                    }

                } else {
                    isNotificationAction = false;
                }

            } else if(action.getType() == CartSharedActionStatusType.STATUS_VERSION) {
                isNotificationAction = true;

            } else {
                isNotificationAction = false;
            }

        }

        return isNotificationAction;
    }

    /**
     * Compares the action's user with the logged-in user. An order action also counts as the
     * device's own for the current cart's owner, so the owner never treats its own order as a
     * change from someone else.
     */
    private Boolean isCartSharedOwnAction(BXCartSharedAction action) {
        Boolean isOwnAction = false;

        if(userManager.isUserLoggedIn() && (userManager.loggedInUser() != null)) {

            String deviceUserId = userManager.loggedInUser().getId();
            String actionUserId = action.getUser();

            if(deviceUserId.equals(actionUserId)) {
                isOwnAction = true;
            }

        }

        if(action.getType() == CartSharedActionStatusType.STATUS_ORDER) {
            if(isCurrentCartSharedOwner()) {
                isOwnAction = true;
            }
        }

        return isOwnAction;
    }

    /**
     * Compares the user on the affected cart line, not the user who performed the action. A guest
     * device always gets false.
     */
    private Boolean isCartSharedOwnVariantAction(BXCartSharedAction action) {
        Boolean isOwnVariantAction = false;

        if(userManager.isUserLoggedIn() && (userManager.loggedInUser() != null)) {

            String deviceUserId = userManager.loggedInUser().getId();
            String actionUserId = action.getVariantUser();

            if(deviceUserId.equals(actionUserId)) {
                isOwnVariantAction = true;
            }

        }

        return isOwnVariantAction;
    }

    /**
     * Compares the action's user with the current cart's user, which assignOwnerFromActorList
     * sets. It returns false when there is no current cart.
     */
    private Boolean isCartSharedOwnerAction(BXCartSharedAction action) {
        Boolean isOwnerAction = false;

        if(!haveCurrentCartShared()) {
            return isOwnerAction;
        }

        String ownerUserId = cartShared.user.getId();
        String actionUserId = action.getUser();

        if(ownerUserId.equals(actionUserId)) {
            isOwnerAction = true;
        }

        return isOwnerAction;
    }

    /**
     * An action created at exactly lastActionDate is not new, because after() is strict.
     */
    private Boolean isCartSharedNewAction(BXCartSharedAction action) {
        Boolean isNewAction = false;

        if(lastActionDate == null) {
            isNewAction = true;
            return isNewAction;
        }

        isNewAction = action.getCreatedAt().after(lastActionDate);

        return isNewAction;
    }

    private Boolean isCartSharedVariantAction(BXCartSharedAction action) {
        Boolean isVariantAction = false;

        int actionType = action.getType();
        isVariantAction = ((actionType == CartSharedActionStatusType.STATUS_ADD)
                || (actionType == CartSharedActionStatusType.STATUS_CHANGE)
                || (actionType == CartSharedActionStatusType.STATUS_REMOVE));

        return isVariantAction;
    }

    /**
     * Every type except new, message and exit counts as changing the cart, including types added
     * later.
     */
    private Boolean isCartSharedChangingActionType(int actionType) {
        Boolean isChangedAction = false;

        isChangedAction = ((actionType != CartSharedActionStatusType.STATUS_NEW)
                && (actionType != CartSharedActionStatusType.STATUS_MESSAGE)
                && (actionType != CartSharedActionStatusType.STATUS_EXIT)
        );

        return isChangedAction;
    }

    /**
     * Type filter used before the role branches in isCartSharedNotificationAction.
     */
    private Boolean isCartSharedNotificationActionType(int actionType) {
        Boolean isNotificationAction = false;

        isNotificationAction = ((actionType == CartSharedActionStatusType.STATUS_JOIN)
                || (actionType == CartSharedActionStatusType.STATUS_LEAVE)
                || (actionType == CartSharedActionStatusType.STATUS_FINISH)
                || (actionType == CartSharedActionStatusType.STATUS_UNFINISH)
                || (actionType == CartSharedActionStatusType.STATUS_LOCK)
                || (actionType == CartSharedActionStatusType.STATUS_UNLOCK)
                || (actionType == CartSharedActionStatusType.STATUS_CHANGE)
                || (actionType == CartSharedActionStatusType.STATUS_REMOVE)
                || (actionType == CartSharedActionStatusType.STATUS_VERSION)
        );

        return isNotificationAction;
    }

    /**
     * Accepts only snapshots whose reference path contains the listener path for the current
     * cart's id, and only while the realtime manager reports the app active. The createdAt ISO
     * string is parsed into messageDate. The message is then reposted as MessageNew with the
     * listener path itself, so the exact path check in the next handler passes.
     */
    public void onEvent(RealtimeDatabaseEvents.SnapshotNew event) {
        if(!haveCurrentCartShared()) {
            return;
        }

        if(!RealtimeDatabaseManager.APP_ACTIVE) {
            return;
        }

        if(event == null || event.snapshot == null) {
            return;
        }

        String listenerKey = realtimeDatabaseManager.getCartSharedListenerPathWithId(cartShared.getId());

        DatabaseReference ref = event.snapshot.getRef();
        if(ref == null || BXStringUtils.isNullOrEmpty(ref.toString())) {
            return;
        }
        if(!ref.toString().contains(listenerKey)) {
            return;
        }

        RealtimeDatabaseMessage message = event.snapshot.getValue(RealtimeDatabaseMessage.class);
        if(message != null) {
            Date messageDate = DateUtil.convertIsoStringToDate(message.createdAt);
            message.messageDate = messageDate;

            eventBus.post(RealtimeDatabaseEvents.messageNew(message, listenerKey));

        }

    }

    /**
     * Requires an exact path match with the current cart's listener path. The notification check
     * and the change check are independent, so one message can both notify and trigger a refetch.
     * A delete action posts the deleted-current event, which leads to the not-accessible popup
     * instead of a refetch.
     */
    public void onEvent(RealtimeDatabaseEvents.MessageNew event) {
        if(!haveCurrentCartShared()) {
            return;
        }

        if(!RealtimeDatabaseManager.APP_ACTIVE) {
            return;
        }

        String listenerKey = realtimeDatabaseManager.getCartSharedListenerPathWithId(cartShared.getId());
        if(event == null || event.message == null || BXStringUtils.isNullOrEmpty(event.path)) {
            return;
        }
        if(!event.path.equals(listenerKey)) {
            return;
        }

        BXCartSharedAction action = new BXCartSharedAction(event.message);

        if(isCartSharedNotificationAction(action)) {
            // lastAction is what the action stream's startWith replays to new subscribers.
            lastAction = action;
            actionsSubject.onNext(action);

        }

        if(isCartSharedChangedAction(action)) {

            if(isCartSharedDeletedAction(action)) {
                eventBus.post(CartSharedEvents.cartSharedDeletedCurrent());

            } else {
                refreshCurrentCartShared();
            }

        }

    }

    /**
     * Resolves the name in order: the actor on the current cart, then the action's doer name, then
     * "you" when the action's key is the device's. It returns null when no name is found or the
     * type has no text. Lock, unlock, order, delete and version texts use the owner's name. A
     * current cart must exist, since its actor and owner are read directly.
     */
    public String actionAsNotificationText(Context context, BXCartSharedAction action) {
        String actorKey = action.formatActorKey();
        String deviceActorKey = formatActorKeyFromDevice();

        String actorName = null;
        BXCartSharedActor actor = cartShared.getActorFromKey(actorKey);
        if(actor != null) {
            actorName = actor.getName();
        }
        if(BXStringUtils.isNullOrEmpty(actorName) && !BXStringUtils.isNullOrEmpty(action.getDoerName())) {
            actorName = action.getDoerName();
        }

        if(deviceActorKey.equals(actorKey)) {
            actorName = context.getString(R.string.you);
        }

        if(BXStringUtils.isNullOrEmpty(actorName)) {
            return null;
        }

        String ownerName = cartShared.getOwnerName();

        switch (action.getType()) {
            case CartSharedActionStatusType.STATUS_JOIN:
                return context.getString(R.string.cartshared_notif_join, actorName);

            case CartSharedActionStatusType.STATUS_LEAVE:
                return context.getString(R.string.cartshared_notif_leave, actorName);

            case CartSharedActionStatusType.STATUS_LOCK:
                return context.getString(R.string.cartshared_notif_lock, ownerName);

            case CartSharedActionStatusType.STATUS_UNLOCK:
                return context.getString(R.string.cartshared_notif_unlock, ownerName);

            case CartSharedActionStatusType.STATUS_FINISH:
                return context.getString(R.string.cartshared_notif_finish, actorName);

            case CartSharedActionStatusType.STATUS_UNFINISH:
                return context.getString(R.string.cartshared_notif_unfinish, actorName);

            case CartSharedActionStatusType.STATUS_ADD:
                return context.getString(R.string.cartshared_notif_add, actorName, action.getQuantity(), action.getVariantName());

            case CartSharedActionStatusType.STATUS_CHANGE:
                return context.getString(R.string.cartshared_notif_change, actorName, action.getQuantity(), action.getVariantName());

            case CartSharedActionStatusType.STATUS_REMOVE:
                return context.getString(R.string.cartshared_notif_remove, actorName, action.getVariantName());

            case CartSharedActionStatusType.STATUS_ORDER:
                return context.getString(R.string.cartshared_notif_order, ownerName);

            case CartSharedActionStatusType.STATUS_DELETE:
                return context.getString(R.string.cartshared_notif_delete, ownerName);

            case CartSharedActionStatusType.STATUS_VERSION:
                return context.getString(R.string.cartshared_notif_version, ownerName);

            default:
            return null;

        }

    }

    /**
     * A null actor gives the generic shopper noun. The device's own actor is shown as "you"
     * followed by a dash and its name.
     */
    public String doerNameFromActor(Context context, CartShared cs, BXCartSharedActor actor) {
        if(actor == null) {
            return context.getString(R.string.cartshared_shopper_noun);
        }

        String actorKey = actor.formatActorKey();
        String deviceActorKey = formatActorKeyFromDevice();

        String actorName = actor.getName();
        if(deviceActorKey.equals(actorKey)) {
            actorName = (context.getString(R.string.you)) + " – " + actor.getName();
        }

        return actorName;
    }

    /**
     * An unknown shopping status is shown with the active text.
     */
    public String shoppingStatusFromActor(Context context, BXCartSharedActor actor) {
        String statusText = null;

        int shoppingStatus = actor.getShoppingStatus();
        switch(shoppingStatus) {
            case BXCartSharedActor.CartSharedActorStatusType.STATUS_ACTIVE:
                statusText = context.getString(R.string.cartshared_shopper_status_active);
                break;

            case BXCartSharedActor.CartSharedActorStatusType.STATUS_LEFT:
                statusText = context.getString(R.string.cartshared_shopper_status_left);
                break;

            case BXCartSharedActor.CartSharedActorStatusType.STATUS_FINISHED:
                statusText = context.getString(R.string.cartshared_shopper_status_finished);
                break;

            default:
                statusText =  context.getString(R.string.cartshared_shopper_status_active);
                break;

        }

        return statusText;
    }

    //TODO Duplicate w/ actionAsNotificationText
    public String doerNameFromAction(Context context, CartShared cs, BXCartSharedAction action) {
        // Unlike actionAsNotificationText, an actor missing from the cart gives the generic
        // shopper noun instead of null. The result can still be null when the actor has no name
        // and the action has no doer name.
        String actorKey = action.formatActorKey();
        String deviceActorKey = formatActorKeyFromDevice();

        String actorName = null;
        BXCartSharedActor actor = cs.getActorFromKey(actorKey);
        if(actor == null) {
            return context.getString(R.string.cartshared_shopper_noun);
        } else {
            actorName = actor.getName();
        }

        if(BXStringUtils.isNullOrEmpty(actorName) && !BXStringUtils.isNullOrEmpty(action.getDoerName())) {
            actorName = action.getDoerName();
        }

        if(deviceActorKey.equals(actorKey)) {
            actorName = context.getString(R.string.you);
        }

        return actorName;
    }

    /**
     * Returns null when the action's actor is not on the cart. The text is chosen by type: most
     * formats take the cart's name, add and change take quantity and variant name, and the two
     * renames take the entity name.
     */
    public String actionAsActivityText(Context context, CartShared cs, BXCartSharedAction action) {
        String actorKey = action.formatActorKey();
        String deviceActorKey = formatActorKeyFromDevice();

        String actorName = null;
        BXCartSharedActor actor = cs.getActorFromKey(actorKey);

        if(actor == null) {
            return null;

        } else {
            actorName = actor.getName();
        }
        if(BXStringUtils.isNullOrEmpty(actorName) && !BXStringUtils.isNullOrEmpty(action.getDoerName())) {
            actorName = action.getDoerName();
        }

        if(deviceActorKey.equals(actorKey)) {
            actorName = context.getString(R.string.you);
        }

        String ownerName = cs.getOwnerName();

        switch (action.getType()) {
            case CartSharedActionStatusType.STATUS_NEW:
                return context.getString(R.string.cartshared_action_new, cs.getName());

            case CartSharedActionStatusType.STATUS_JOIN:
                return context.getString(R.string.cartshared_action_join, cs.getName());

            case CartSharedActionStatusType.STATUS_LEAVE:
                return context.getString(R.string.cartshared_action_leave, cs.getName());

            case CartSharedActionStatusType.STATUS_LOCK:
                return context.getString(R.string.cartshared_action_lock, cs.getName());

            case CartSharedActionStatusType.STATUS_UNLOCK:
                return context.getString(R.string.cartshared_action_unlock, cs.getName());

            case CartSharedActionStatusType.STATUS_FINISH:
                return context.getString(R.string.cartshared_action_finish, cs.getName());

            case CartSharedActionStatusType.STATUS_UNFINISH:
                return context.getString(R.string.cartshared_action_unfinish, cs.getName());

            case CartSharedActionStatusType.STATUS_ADD:
                return context.getString(R.string.cartshared_action_add, action.getQuantity(), action.getVariantName());

            case CartSharedActionStatusType.STATUS_CHANGE:
                return context.getString(R.string.cartshared_action_change, action.getQuantity(), action.getVariantName());

            case CartSharedActionStatusType.STATUS_REMOVE:
                return context.getString(R.string.cartshared_action_remove, action.getVariantName());

            case CartSharedActionStatusType.STATUS_ORDER:
                return context.getString(R.string.cartshared_action_order, cs.getName());

            case CartSharedActionStatusType.STATUS_CHECKOUT:
                return context.getString(R.string.cartshared_action_checkout, cs.getName());

            case CartSharedActionStatusType.STATUS_RENAMEACTOR:
                return context.getString(R.string.cartshared_action_rename_actor, action.getEntityName());

            case CartSharedActionStatusType.STATUS_RENAME:
                return context.getString(R.string.cartshared_action_rename_order, action.getEntityName());

            case CartSharedActionStatusType.STATUS_EXIT:
                return context.getString(R.string.cartshared_action_exit);

            case CartSharedActionStatusType.STATUS_VERSION:
                return context.getString(R.string.cartshared_action_version, cs.getName());

            case CartSharedActionStatusType.STATUS_DELETE:
                return context.getString(R.string.cartshared_action_delete, cs.getName());

            // Types without an activity text fall through to null.
            default:

        }

        return null;

    }

    /*
     * Requests
     */

    public Observable<CartShared> newCartShared(String orderName, String actorName, String orderDescription) {
        // Every request method follows this shape: the service call, the entity mapper,
        // CARTSHARED_MAPPER (which runs generateFromServerCart), then side effects in doOnNext.
        // Nothing happens until the caller subscribes, and the side effects run on whatever
        // scheduler the caller picks. A newly created cart becomes current whatever cart was
        // current before.
        BXCartSharedNewRequestType dataRequest = new BXCartSharedNewRequestType(orderName, actorName, orderDescription);

        return service.newCartShared(dataRequest)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        // The previous id must be read before setCurrentCartShared replaces the
                        // cart, so analytics get both the old and the new id.
                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();
                        setCurrentCartShared(newCs);
                        updatesStream.onNext(getCartShared());
                        eventBus.post(CartSharedEvents.cartSharedNewCompleted(getCartShared()));

                        BXAnalytics.trackCartSharedCreate(oldId, newId);
                    }
                });
    }

    /**
     * The result replaces the current cart only when its token matches; editing another cart just
     * posts the edit-completed event with it.
     */
    public Observable<CartShared> editCartShared(String cartSharedToken, String orderName, String orderDescription) {
        BXCartSharedNewRequestType dataRequest = new BXCartSharedNewRequestType(orderName, null, orderDescription);

        return service.editCartShared(cartSharedToken, dataRequest)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if(isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }
                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.EDIT_CART_SHARED_ORDER_NAME, oldId, newId);
                    }
                });
    }

    /**
     * Only the actor name is sent. Like the edit, the result becomes current only if it is the
     * current cart.
     */
    public Observable<CartShared> editCartSharedActor(String cartSharedToken, String actorName) {
        BXCartSharedNewRequestType dataRequest = new BXCartSharedNewRequestType(null, actorName, null);

        return service.renameActorInCartShared(cartSharedToken, dataRequest)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if(isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }
                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.EDIT_CART_SHARED_SHOPPER_NAME, oldId, newId);
                    }
                });
    }

    /**
     * The entry response carries the cart, an entered flag that defaults to false when absent, and
     * guest credentials, all wrapped in CartSharedEntryAction. The owner is assigned here so that
     * the accessibility check below can tell owner from member. The cart becomes current only when
     * it is accessible and entered is true.
     */
    public Observable<CartSharedEntryAction> enterCartShared(String cartSharedToken) {
        return service.enterCartShared(cartSharedToken, EmptyBody.get())
                .map(entryData -> {
                    Boolean enteredGroup = false;
                    if(entryData.getData().entered != null) {
                        enteredGroup = entryData.getData().entered.booleanValue();

                    }
                    BXCartShared bxCartShared = entryData.getData().cartShared;
                    CartShared cartSharedObject = CARTSHARED_MAPPER.call(bxCartShared);
                    assignOwnerFromActorList(cartSharedObject);

                    return new CartSharedEntryAction(cartSharedObject, enteredGroup, entryData.getData().guestToken, entryData.getData().guestId);
                })
                .doOnNext(new Action1<CartSharedEntryAction>() {
                    @Override
                    public void call(CartSharedEntryAction dataObject) {
                        CartShared newCs = dataObject.cartShared;
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean canEnterGroup = isCartSharedAccessible(newCs);
                        if(!canEnterGroup) {
                            // The event carries the current cart rather than the refused one, so
                            // the popup handler compares that cart's token with the current one.
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "enter"));
                            return;
                        }

                        Boolean enterSuccessful = dataObject.entered;
                        if(enterSuccessful) {

                            String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                            String newId = newCs.getId();
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedEnterCompleted(getCartShared()));

                            BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.SWITCH_CART_SHARED, oldId, newId);

                        }

                    }
                });

    }

    /**
     * On success the joined cart always becomes current, replacing any other; an inaccessible
     * result posts not-accessible with scenario "join".
     */
    public Observable<CartShared> joinCartShared(String token, String actorName) {
        BXCartSharedNewRequestType dataRequest = new BXCartSharedNewRequestType(actorName, null, null);

        return service.joinCartShared(token, dataRequest)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean canJoinGroup = isCartSharedAccessible(newCs);
                        if(!canJoinGroup) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "join"));
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();
                        setCurrentCartShared(newCs);
                        updatesStream.onNext(getCartShared());
                        eventBus.post(CartSharedEvents.cartSharedJoinCompleted(getCartShared()));

                        BXAnalytics.trackCartSharedJoin(oldId, newId);

                    }
                });

    }

    /**
     * The request carries no token. Local cleanup runs only on completion; an error leaves the
     * current cart in place. The old id is taken before clearing. The exit-completed event is also
     * handled by this class, which then posts an address change.
     */
    public Observable<Void> exitCartShared(final int dismissReason) {
        return service.exitCartShared(EmptyBody.get())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;
                        clearCurrentCartShared();
                        eventBus.post(CartSharedEvents.cartSharedExitCompleted(dismissReason));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.SWITCH_CART_SHARED, oldId, null);

                    }
                });

    }

    /**
     * Same update pattern as the edit methods: the current cart is replaced only on a token match,
     * and edit-completed is posted in every case.
     */
    public Observable<CartShared> finishCartShared(String token) {

        return service.finishCartShared(token, EmptyBody.get())
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if (isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.FINISH_CART_SHARED, oldId, newId);

                    }
                });

    }

    /**
     * Mirror of finishCartShared, with its own analytics intent.
     */
    public Observable<CartShared> unfinishCartShared(String token) {

        return service.unfinishCartShared(token, EmptyBody.get())
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if (isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.UNFINISH_CART_SHARED, oldId, newId);

                    }
                });

    }

    /**
     * Same pattern as the other edits; lock notifications to members come from the realtime
     * filter, not from here.
     */
    public Observable<CartShared> lockCartShared(String token) {

        return service.lockCartShared(token, EmptyBody.get())
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if (isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.LOCK_CART_SHARED, oldId, newId);

                    }
                });

    }

    /**
     * Mirror of lockCartShared.
     */
    public Observable<CartShared> unlockCartShared(String token) {

        return service.unlockCartShared(token, EmptyBody.get())
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if (isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.UNLOCK_CART_SHARED, oldId, newId);

                    }
                });

    }

    /**
     * Stores the result with andCheckAddress false, so the caller decides whether to post an
     * address change; handleAddressChange does this itself. No analytics are sent.
     */
    public Observable<CartShared> versionCartShared(String token) {

        return service.versionCartShared(token, EmptyBody.get())
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if (isCartShared) {
                            setCurrentCartShared(newCs, false);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                    }
                });

    }

    /**
     * The current cart is left in place here; the realtime delete action received later leads to
     * the not-accessible flow.
     */
    public Observable<CartShared> deleteCartShared(String token) {

        return service.deleteCartShared(token)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;

                        String newId = newCs.getId();

                        isCurrentCartSharedToken(newCs.getToken());

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.DELETE_CART_SHARED, oldId, newId);

                    }
                });

    }

    /**
     * Like delete, the current cart is not cleared here; only edit-completed and analytics are
     * sent.
     */
    public Observable<CartShared> leaveCartShared(String token) {

        return service.leaveCartShared(token, EmptyBody.get())
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {

                        if (newCs == null) {
                            return;

                        }
                        if (BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        String oldId = haveCurrentCartShared() ? getCartShared().getId() : null;
                        String newId = newCs.getId();

                        isCurrentCartSharedToken(newCs.getToken());

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                        BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.LEAVE_CART_SHARED, oldId, newId);

                    }
                });

    }

    /*
     * Cart-Shared Content Modifications
     */

    public void addVariantsToCartShared(ArrayList<BXVariant> variants) {

        // A guest device never has a finished actor, so this guard applies only to logged-in
        // shoppers. Each variant is sent with quantity 1 and the warehouse from its inventory. The
        // request goes to cartSharedToken as it stands at call time. Unlike the request methods
        // above, this one subscribes itself.
        if(CartSharedManager.this.isCartSharedFinished(cartShared)) {
            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "finished"));
            return;
        }

        ArrayList<BXCartSharedRequestVariantType> requestVariants = new ArrayList<BXCartSharedRequestVariantType>();
        for(BXVariant variant: variants) {
            BXInventory inventory = variant.getVariantInventory();
            String warehouseId = inventory != null ? inventory.getWarehouse() : null;
            BXCartSharedRequestVariantType requestVariant = new BXCartSharedRequestVariantType(1, variant.getId(), warehouseId);
            requestVariants.add(requestVariant);
        }

        BXCartSharedAddVariantsRequest requestData = new BXCartSharedAddVariantsRequest(requestVariants);
        service.addVariantsToCartShared(cartSharedToken, requestData)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean hasAccess = isCartSharedAccessible(newCs);
                        if(!hasAccess) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "add"));
                            return;
                        }

                        setCurrentCartShared(newCs);
                        updatesStream.onNext(getCartShared());
                        eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));

                    }
                })
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onNext(CartShared newCartShared) {

                    }

                    @Override
                    public void onError(Throwable error) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(error);
                        // An HTTP 400 response is shown as the not-accessible popup for "add";
                        // other errors are dropped.
                        if(bxError != null && bxError.getStatusCode() == 400) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "add"));

                        }

                    }
                });

    }

    /**
     * Single-variant version of addVariantsToCartShared with a chosen quantity and the same error
     * handling.
     */
    public void addVariantToCartShared(BXVariant variant, int quantity) {

        if(CartSharedManager.this.isCartSharedFinished(cartShared)) {
            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "finished"));
            return;
        }

        BXInventory inventory = variant.getVariantInventory();
        String warehouseId = inventory != null ? inventory.getWarehouse() : null;
        BXCartSharedRequestVariantType requestVariant = new BXCartSharedRequestVariantType(quantity, variant.getId(), warehouseId);
        ArrayList<BXCartSharedRequestVariantType> requestVariants = new ArrayList<BXCartSharedRequestVariantType>(1);
        requestVariants.add(requestVariant);

        BXCartSharedAddVariantsRequest requestData = new BXCartSharedAddVariantsRequest(requestVariants);
        service.addVariantsToCartShared(cartSharedToken, requestData)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean hasAccess = isCartSharedAccessible(newCs);
                        if(!hasAccess) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "add"));
                            return;
                        }

                        setCurrentCartShared(newCs);
                        updatesStream.onNext(getCartShared());
                        eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));

                    }
                })
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onNext(CartShared newCartShared) {

                    }

                    @Override
                    public void onError(Throwable error) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(error);
                        if(bxError != null && bxError.getStatusCode() == 400) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "add"));

                        }

                    }
                });

    }

    /**
     * Setting the user or guest sends the line under that actor, so the owner can change another
     * shopper's quantity. Empty values are left unset and the server's default applies. Access
     * failures post the "update" scenario.
     */
    public void updateVariantInCartShared(BXVariant variant, int quantity, String actorUser, String actorGuest) {

        if(CartSharedManager.this.isCartSharedFinished(cartShared)) {
            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "finished"));
            return;
        }

        BXInventory inventory = variant.getVariantInventory();
        String warehouseId = inventory != null ? inventory.getWarehouse() : null;
        BXCartSharedRequestVariantType requestVariant = new BXCartSharedRequestVariantType(quantity, variant.getId(), warehouseId);
        if(!BXStringUtils.isNullOrEmpty(actorUser)) {
            requestVariant.setUser(actorUser);
        }
        if(!BXStringUtils.isNullOrEmpty(actorGuest)) {
            requestVariant.setGuest(actorGuest);
        }

        service.updateVariantInCartShared(cartSharedToken, requestVariant)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean hasAccess = isCartSharedAccessible(newCs);
                        if(!hasAccess) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "update"));
                            return;
                        }

                        setCurrentCartShared(newCs);
                        updatesStream.onNext(getCartShared());
                        eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));

                    }
                })
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onNext(CartShared newCartShared) {

                    }

                    @Override
                    public void onError(Throwable error) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(error);
                        if(bxError != null && bxError.getStatusCode() == 400) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "update"));

                        }

                    }
                });

    }

    /**
     * Builds the request from an existing cart line, taking its variant, warehouse and actor
     * identity, so the change goes to that line's owner.
     */
    public void updateCartVariant(BXCartVariant variant, int quantity) {

        if(CartSharedManager.this.isCartSharedFinished(cartShared)) {
            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "finished"));
            return;
        }

        String warehouseId = variant.getWarehouseId();
        BXCartSharedRequestVariantType requestVariant = new BXCartSharedRequestVariantType(quantity, variant.getVariantId(), warehouseId);
        if(!BXStringUtils.isNullOrEmpty(variant.getUser())) {
            requestVariant.setUser(variant.getUser());
        }
        if(!BXStringUtils.isNullOrEmpty(variant.getGuest())) {
            requestVariant.setGuest(variant.getGuest());
        }

        service.updateVariantInCartShared(cartSharedToken, requestVariant)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean hasAccess = isCartSharedAccessible(newCs);
                        if(!hasAccess) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "update"));
                            return;
                        }

                        setCurrentCartShared(newCs);
                        updatesStream.onNext(getCartShared());
                        eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));

                    }
                })
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onNext(CartShared newCartShared) {

                    }

                    @Override
                    public void onError(Throwable error) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(error);
                        if(bxError != null && bxError.getStatusCode() == 400) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "update"));

                        }

                    }
                });

    }

    /**
     * Requires a current cart, since its token is read without a null check before the request is
     * built.
     */
    public Observable<CartShared> setDeliveryTime(DeliveryTime deliveryTime) {

        String cartSharedToken = getCartShared().getToken();
        return service.setExpressDeliveryTimeForCartShared(cartSharedToken, deliveryTime.warehouseId, deliveryTime.shippingPrice, deliveryTime.startTime)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if (isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                    }
                });

    }

    /**
     * Requires a current cart, as setDeliveryTime does. The tip is sent as the given string, and
     * the current cart is replaced only on a token match.
     */
    public Observable<CartShared> setTip(String expressTip) {

        String cartSharedToken = getCartShared().getToken();
        return service.addTipAmountToCartShared(cartSharedToken, expressTip)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .doOnNext(new Action1<CartShared>() {
                    @Override
                    public void call(CartShared newCs) {
                        if(newCs == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCs.getToken())) {
                            return;
                        }

                        boolean isCartShared = isCurrentCartSharedToken(newCs.getToken());
                        if (isCartShared) {
                            setCurrentCartShared(newCs);
                            updatesStream.onNext(getCartShared());
                            eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));
                        }

                        eventBus.post(CartSharedEvents.cartSharedEditCompleted(newCs));

                    }
                });

    }

    /**
     * Returns server items without running generateFromServerCart; callers sort them with the list
     * functions below.
     */
    public Observable<ArrayList<BXCartSharedItem>> getCartSharedListAll(int offset, int limit) {
        return service.getCartSharedListAll(offset, limit)
                .map(BXCartSharedListEntityData.BXCARTSHAREDITEM_LIST_MAPPER);

    }

    /**
     * Needs only the token, so it works right after the login handler sets the token and before a
     * cart object exists. It subscribes on the io scheduler. An inaccessible result or an HTTP 400
     * response posts not-accessible with scenario "get".
     */
    public void refreshCurrentCartShared() {
        if(BXStringUtils.isNullOrEmpty(cartSharedToken)) {
            return;
        }

        service.getCartShared(cartSharedToken)
                .map(BXCartSharedEntityData.BXCARTSHARED_MAPPER)
                .map(CARTSHARED_MAPPER)
                .subscribeOn(Schedulers.io())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onNext(CartShared newCartShared) {

                        if(newCartShared == null) {
                            return;
                        }
                        if(BXStringUtils.isNullOrEmpty(newCartShared.getToken())) {
                            return;
                        }

                        boolean hasAccess = isCartSharedAccessible(newCartShared);
                        if(!hasAccess) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "get"));
                            return;
                        }

                        setCurrentCartShared(newCartShared);
                        updatesStream.onNext(getCartShared());
                        eventBus.post(CartSharedEvents.cartSharedRefresh(getCartShared()));

                    }

                    @Override
                    public void onError(Throwable error) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(error);
                        if(bxError != null && bxError.getStatusCode() == 400) {
                            eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "get"));

                        }

                    }
                });

    }

    /**
     * A token on the logged-in user replaces the local one and is fetched; otherwise the current
     * cart is cleared, whichever way the else branches go.
     */
    public void onEvent(UserEvents.UserLogin userLogin) {

        if(userLogin.user.getCartSharedToken() != null) {
            cartSharedToken = userLogin.user.getCartSharedToken();
            refreshCurrentCartShared();

        } else if(cartSharedToken != null) {
            clearCurrentCartShared();

        } else {
            clearCurrentCartShared();

        }

    }

    /**
     * Does nothing while a pending token is set. A server token is adopted and fetched. If the
     * server has none but a cart was current, the cart is cleared and an exit with reason CHOICE
     * is posted so the UI leaves the cart; with neither, it only clears.
     */
    public void onEvent(UserEvents.UserRefresh userRefresh) {

        if(!BXStringUtils.isNullOrEmpty(pendingCartSharedToken)) {
            return;
        }

        if(!BXStringUtils.isNullOrEmpty(userRefresh.user.getCartSharedToken())) {
            cartSharedToken = userRefresh.user.getCartSharedToken();
            refreshCurrentCartShared();

        } else if(!BXStringUtils.isNullOrEmpty(cartSharedToken)) {
            clearCurrentCartShared();

            eventBus.post(CartSharedEvents.cartSharedExitCompleted(EXIT_REASON_CHOICE));

        } else {
            clearCurrentCartShared();

        }

    }

    /**
     * Clears the cart and both per-user preferences; the FTUE-exit flag is kept.
     */
    public void onEvent(UserEvents.UserLogout userLogout) {

        clearCurrentCartShared();

        Context context = BXApplication.getInstance().getApplicationContext();
        clearPreferredActorName(context);
        clearTooltipSeen(context);

    }

    /*
      Cart Shared Calculations
      -------------------------------------------------------
     */

    private synchronized CartShared generateFromServerCart(BXCartShared remoteCart) {

        // Synchronized because it is reached from the storage restore thread and from network
        // mapping threads at the same time. Each line's price is added to the express or wholesale
        // total by warehouse; savings are summed over all lines. If no warehouses are loaded yet,
        // every line counts as wholesale.
        Timber.i("Generating cart shared for updated at %s", remoteCart.getUpdatedAt());

        Warehouses latestWarehouses = warehouseManager.getLatestWarehouses();

        List<BXCartVariant> remoteVariants = remoteCart.getCartVariants();
        ArrayList<BXCartVariant> wholesaleVariants = null;
        ArrayList<BXCartVariant> expressVariants = null;

        double wholesaleTotal = 0;
        double expressTotal = 0;
        double totalSavings = 0;
        final int size = remoteVariants.size();

        for (int i = 0; i < size; i++) {
            BXCartVariant cartVariant = remoteVariants.get(i);
            // Price falls back from sale price to standard price; for example, price 0, standard
            // 4.5 and quantity 2 give 9.0.
            final double price = getPrice(cartVariant.getVariant(), cartVariant.getQuantity());
            if (isVariantExpress(latestWarehouses, cartVariant)) {
                if(expressVariants == null) {
                    // Sized for the lines still to come; for example, the first express line at
                    // index 2 of 5 reserves room for 3.
                    expressVariants = new ArrayList<>(size - i);
                }
                expressVariants.add(cartVariant);
                expressTotal += price;
            } else {
                if(wholesaleVariants == null) {
                    wholesaleVariants = new ArrayList<>(size - i);
                }
                wholesaleVariants.add(cartVariant);
                wholesaleTotal += price;
            }
            totalSavings += cartVariant.getSavings();
        }

        // Wholesale counts a free next order or the user's free-shipping perk; express counts only
        // the free next order.
        final boolean freeShippingForNextOrder = userManager.freeShippingOnNextOrder() ||
            userManager.loggedInUser() != null && userManager.loggedInUser().hasFreeShippingPerk();
        final boolean freeShippingOnNextOrder = userManager.freeShippingOnNextOrder();

        final BXClientConfig clientConfig = configProvider.getLatestConfig();

        final Cart.Wholesale wholesale = createWholesale(clientConfig, wholesaleVariants, wholesaleTotal, freeShippingForNextOrder);
        final Cart.Express express = createExpress(clientConfig, expressVariants, expressTotal, freeShippingOnNextOrder);

        final boolean isFreeShippingAvailable = clientConfig.isFreeShippingAvaiable();
        return new CartShared(wholesale, express, remoteCart, totalSavings, isFreeShippingAvailable);
    }

    /**
     * For example, with minimum 50, free ground price 100 and total 60: without a perk minMet is
     * true and free shipping is not reached, with threshold 100. With the perk it qualifies, and
     * the threshold becomes the minimum of 50 because the minimum is above zero.
     */
    private Cart.Wholesale createWholesale(BXClientConfig clientConfig, ArrayList<BXCartVariant> wholesaleVariants, double wholesaleTotal, boolean freeShippingForUser) {
        final Cart.Wholesale wholesale = new Cart.Wholesale();
        if (wholesaleVariants == null) {
            wholesale.variants = Collections.emptyList();
        } else {
            wholesale.variants = Collections.unmodifiableList(wholesaleVariants);
        }
        wholesale.totalPrice = wholesaleTotal;
        wholesale.minSpent = clientConfig.getMinimumSpend();
        wholesale.minMet = wholesale.totalPrice >= wholesale.minSpent;
        wholesale.isFreeShippingAvailable = clientConfig.isFreeShippingAvaiable();
        final double freeGroundShippingPrice = clientConfig.getFreeGroundShippingPrice();
        wholesale.qualifiesForFreeShipping = freeShippingForUser || (wholesale.isFreeShippingAvailable && wholesale.totalPrice >= freeGroundShippingPrice);

        if (freeShippingForUser && wholesale.minSpent > 0.0) {
            wholesale.minSpentForFreeShipping = wholesale.minSpent;
        } else {
            wholesale.minSpentForFreeShipping = freeGroundShippingPrice;
        }
        return wholesale;
    }

    /**
     * Uses the first express warehouse config only. Without one, the minimum, estimated price and
     * free-delivery threshold are zero and free delivery is unavailable, so minMet is true for any
     * total.
     */
    private static Cart.Express createExpress(BXClientConfig clientConfig, ArrayList<BXCartVariant> expressVariants, double expressTotal, boolean freeShippingForUser) {
        final BXClientWarehouseConfig expressConfig = clientConfig.getExpress().getFirstWarehouseConfig();
        final Cart.Express express = new Cart.Express();
        if (expressVariants == null) {
            express.variants = Collections.emptyList();
        } else {
            express.variants = Collections.unmodifiableList(expressVariants);
        }
        express.totalPrice = expressTotal;
        express.freeShippingForNextOrder = freeShippingForUser;
        express.qualifiesForFreeDelivery = freeShippingForUser;
        if (expressConfig == null) {
            express.minSpent = 0.0;
            express.estimatedDeliveryPrice = 0.0;
            express.minSpentForFreeDelivery = 0.0;
            express.isFreeDeliveryAvailable = false;
        } else {
            final BXClientExpressShippingConfig shippingConfig = expressConfig.getImmediateShippingInfo();
            express.minSpent = expressConfig.getMinimumSpend();
            final double deliveryCost = shippingConfig.getFreeShippingPrice();
            express.isFreeDeliveryAvailable = expressConfig.doesExpressHaveFreeShipping();
            // The |= keeps a free next order true; otherwise free delivery needs the feature on
            // and a total at or above the free-delivery price. For example, total 30 against a
            // price of 50 does not qualify.
            express.qualifiesForFreeDelivery |= express.isFreeDeliveryAvailable && express.totalPrice >= deliveryCost;
            express.estimatedDeliveryPrice = shippingConfig.getEstimatedShippingPriceFromSubtotal(express.totalPrice);
            express.minSpentForFreeDelivery = deliveryCost;
        }
        express.minMet = express.totalPrice >= express.minSpent;

        // With a free next order, the shown free-delivery threshold becomes the express minimum;
        // for example, minimum 35 replaces the configured 50.
        if (freeShippingForUser && express.minSpent > 0.0) {
            express.minSpentForFreeDelivery = express.minSpent;
        }
        return express;
    }

    /**
     * The warehouse list is checked only for null; the decision itself comes from the line's own
     * warehouse store type.
     */
    private static boolean isVariantExpress(final Warehouses warehouses, final BXCartVariant cartVariant) {
        if (warehouses == null) {
            return false;
        }
        final BXWarehouse warehouse = cartVariant.getWarehouse();
        return warehouse.getStore() != null && warehouse.getStore().getStoreType() == BXStore.StoreType.EXPRESS;
    }

    private static boolean isVariantExpress(final BXCartVariant cartVariant) {
        final BXWarehouse warehouse = cartVariant.getWarehouse();
        return warehouse.getStore() != null && warehouse.getStore().getStoreType() == BXStore.StoreType.EXPRESS;
    }

    /**
     * Returns 0.0 when both prices are zero or negative, so such lines add nothing to the totals.
     */
    private static double getPrice(final BXVariant variant, final int quantity) {
        final double price;
        if (variant.getPrice() > 0.0) {
            price = variant.getPrice();
        } else if (variant.getStandardPrice() > 0.0){
            price = variant.getStandardPrice();
        } else {
            return 0.0;
        }
        return price * quantity;
    }

    public int numSamplesInCart() {
        return cartShared != null ? cartShared.getNumSamples() : 0;
    }

    /**
     * 0 when there is no config, no membership, or samples are not shown on the client.
     */
    public int maxSamples() {
        final BXClientConfig config = configProvider.getLatestConfig();
        if (config == null || config.getMembership() == null || !config.getMembership().isDisplaySamplesOnClient()) {
            return 0;
        }
        return config.getMembership().getMaxCountOfSamplesAddToCart();
    }

    /**
     * Missing config or hidden samples count as full, so callers will not add samples. For
     * example, 2 samples with a maximum of 2 gives true.
     */
    public boolean cartSharedHasOrExceedsSampleMaximum() {
        final BXClientConfig config = configProvider.getLatestConfig();
        if (config == null || config.getMembership() == null || !config.getMembership().isDisplaySamplesOnClient()) {
            return true;
        }
        return numSamplesInCart() >= maxSamples();
    }

    /**
     * Each unit is derived by integer division and truncates. For example, 5,400 seconds gives 90
     * minutes and 1 hour, shown as 1 hour. Weeks appear only from 2 upward, so 7 to 13 days are
     * shown as days. A future date gives a negative count that ends in the seconds branch, clamped
     * to 1.
     */
    public static String timeAgo(Context context, Date date) {
        Calendar calendar = Calendar.getInstance();
        long currentMilliseconds = calendar.getTimeInMillis();
        long timestampMilliseconds = date.getTime();
        long timeAgoSeconds = (currentMilliseconds - timestampMilliseconds) / 1000;
        long timeAgoMinutes = (timeAgoSeconds / 60);
        long timeAgoHours = (timeAgoMinutes / 60);
        long timeAgoDays = (timeAgoHours / 24);
        long timeAgoWeeks = (timeAgoDays / 7);

        if(timeAgoWeeks >= 2) {
            return (timeAgoWeeks + " " + context.getString(R.string.cartshared_action_time_weeks));

        } else if(timeAgoDays >= 1) {
            if(timeAgoDays == 1) {
                return (timeAgoDays + " " + context.getString(R.string.cartshared_action_time_day));
            } else {
                return (timeAgoDays + " " + context.getString(R.string.cartshared_action_time_days));
            }

        } else if(timeAgoHours >= 1) {
            if(timeAgoHours == 1) {
                return (timeAgoHours + " " + context.getString(R.string.cartshared_action_time_hour));
            } else {
                return (timeAgoHours + " " + context.getString(R.string.cartshared_action_time_hours));
            }

        } else if(timeAgoMinutes >= 1) {
            if(timeAgoMinutes == 1) {
                return (timeAgoMinutes + " " + context.getString(R.string.cartshared_action_time_minute));
            } else {
                return (timeAgoMinutes + " " + context.getString(R.string.cartshared_action_time_minutes));
            }

        } else {
            long timeAgoSecondsCorrected = Math.max(timeAgoSeconds, 1);
            if(timeAgoSecondsCorrected == 1) {
                return (timeAgoSecondsCorrected + " " + context.getString(R.string.cartshared_action_time_second));
            } else {
                return (timeAgoSecondsCorrected + " " + context.getString(R.string.cartshared_action_time_seconds));
            }

        }

    }

    /**
     * A guest device gets the input list itself back. Otherwise a new list has the device's actor
     * first and the others in their original order; if several actors match the device key, only
     * the last of them is kept.
     */
    public List<BXCartSharedActor> actorListWithSelfOnTop(List<BXCartSharedActor> fullList) {
        ArrayList<BXCartSharedActor> editedList = new ArrayList<BXCartSharedActor>(0);
        BXCartSharedActor ownActor = null;

        String deviceActorKey = formatActorKeyFromDevice();
        if(BXStringUtils.isNullOrEmpty(deviceActorKey)) {
            return fullList;
        }

        for(BXCartSharedActor csActor: fullList) {
            String actorKey = csActor.formatActorKey();

            if(deviceActorKey.equals(actorKey)) {
                ownActor = csActor;
            } else {
                editedList.add(csActor);
            }
        }

        if(ownActor != null) {
            editedList.add(0, ownActor);
        }

        return editedList;
    }

    /**
     * Uses the time the device last switched to this cart, falling back to its join time. It
     * returns null when the device is not an actor there or neither date is set.
     */
    private Date workingDate(BXCartSharedItem csItem) {
        Date workingDate = null;

        String deviceActorKey = formatActorKeyFromDevice();

        BXCartSharedItemActor actorCurrent = csItem.getActorCurrent(deviceActorKey);
        if(actorCurrent == null) {
            return null;
        }

        if(actorCurrent.getLastSwitchedTo() != null) {
            workingDate = actorCurrent.getLastSwitchedTo();
        } else if(actorCurrent.getJoinedAt() != null) {
            workingDate = actorCurrent.getJoinedAt();
        }

        return workingDate;
    }

    /**
     * Name of the device's actor on the item, or null when the device is not among its actors.
     */
    public String workingActorName(BXCartSharedItem csItem) {
        String actorName = null;

        String deviceActorKey = formatActorKeyFromDevice();

        BXCartSharedItemActor actorCurrent = csItem.getActorCurrent(deviceActorKey);
        if(actorCurrent == null) {
            return null;
        }

        actorName = actorCurrent.getName();

        return actorName;
    }

    /*
     * List Functions
     */

    public ArrayList<BXCartSharedItem> getRecentList() {
        // Holds the result of the last recentListFromRawList call and is empty until then.
        return recentList;
    }

    /**
     * Keeps editable items the device has a working date for, newest first, and replaces
     * recentList with the result. Each kept item's sortDate is overwritten, so the same item
     * objects shared with other lists get a new sort key.
     */
    public ArrayList<BXCartSharedItem> recentListFromRawList(ArrayList<BXCartSharedItem> rawList) {
        ArrayList<BXCartSharedItem> buildingList = new ArrayList<>();
        ArrayList<Date> workingDates = new ArrayList<Date>();

        for(int i = 0; i < rawList.size(); i++) {
            BXCartSharedItem csItem = rawList.get(i);

            if(!isCartSharedEditable(csItem)) {
                continue;
            }

            Date workingDate = workingDate(csItem);

            if(workingDate != null) {

                csItem.sortDate = workingDate;
                buildingList.add(csItem);

            }

        }

        if(buildingList.size() > 1) {
            Collections.sort(buildingList, (a, b) -> b.sortDate.compareTo(a.sortDate));
        }

        recentList = buildingList;

        return buildingList;
    }

    /**
     * Same as recentListFromRawList but filtered by viewability, which also keeps locked carts;
     * recentList is not changed.
     */
    public ArrayList<BXCartSharedItem> activeListFromRawList(ArrayList<BXCartSharedItem> rawList) {
        ArrayList<BXCartSharedItem> buildingList = new ArrayList<>();

        for(int i = 0; i < rawList.size(); i++) {
            BXCartSharedItem csItem = rawList.get(i);

            if(!isCartSharedViewable(csItem)) {
                continue;
            }

            Date workingDate = workingDate(csItem);
            if(workingDate != null) {

                csItem.sortDate = workingDate;
                buildingList.add(csItem);

            }

        }

        if(buildingList.size() > 1) {
            Collections.sort(buildingList, (a, b) -> b.sortDate.compareTo(a.sortDate));
        }

        return buildingList;
    }

    /**
     * Keeps only ordered items, sorted newest first by their updated date, which is used as the
     * order date; items without that date are dropped.
     */
    public ArrayList<BXCartSharedItem> completedListFromRawList(ArrayList<BXCartSharedItem> rawList) {
        ArrayList<BXCartSharedItem> buildingList = new ArrayList<>();

        for(int i = 0; i < rawList.size(); i++) {
            BXCartSharedItem csItem = rawList.get(i);

            if(csItem.getStatus() != CartSharedStatusType.STATUS_ORDERED) {
                continue;
            }

            Date orderedDate = csItem.getUpdatedAt();
            if(orderedDate != null) {
                csItem.sortDate = orderedDate;
                buildingList.add(csItem);

            }

        }

        if(buildingList.size() > 1) {
            Collections.sort(buildingList, (a, b) -> b.sortDate.compareTo(a.sortDate));
        }

        return buildingList;
    }

    /*
     * Join Dialog Handlers
     */

    public void conveyJoinDeclined() {
        // Forwards the decline as an event for whichever screen opened the join dialog.
        eventBus.post(CartSharedEvents.cartSharedJoinDeclined());
    }

    /*
     * Address Change Handlers
     */

    public void onEvent(CartSharedEvents.CartSharedExitCompleted cartSharedExitCompleted) {
        eventBus.post(CartSharedEvents.cartSharedAddressChanged());
    }

    public void onEvent(CartSharedEvents.CartSharedJoinCompleted cartSharedJoinCompleted) {
        eventBus.post(CartSharedEvents.cartSharedAddressChanged());
    }

    public void onEvent(CartSharedEvents.CartSharedEnterCompleted cartSharedEnterCompleted) {
        eventBus.post(CartSharedEvents.cartSharedAddressChanged());
    }

    /**
     * A realtime delete of the current cart becomes the not-accessible popup with scenario
     * "delete". That carries the current cart, so confirming exits it.
     */
    public void onEventMainThread(CartSharedEvents.CartSharedDeletedCurrent cartSharedDeletedCurrent) {
        eventBus.post(CartSharedEvents.cartSharedNotAccessible(cartShared, "delete"));
    }

    /**
     * Runs on the main thread and needs a current activity. finished, space, space-join and join
     * change the texts; every other scenario uses the general title and body. The exit decision is
     * taken when the event arrives, not when OK is pressed: it is true only if the event's cart is
     * still current and the scenario is not finished. For example, "add" on the current cart shows
     * general text and exits on OK.
     */
    public void onEventMainThread(CartSharedEvents.CartSharedNotAccessible noAccess) {
        Activity activity = BXApplication.getInstance().getCurrentActivity();

        String title = activity.getString(R.string.cartshared_noaccess_general_title);
        String message = activity.getString(R.string.cartshared_noaccess_general_body);

        String okText = activity.getString(R.string.ok);

        String dismissReason = noAccess.scenario;

        switch(dismissReason) {
            case "finished":
                title = activity.getString(R.string.cartshared_noaccess_finished_title);
                message = activity.getString(R.string.cartshared_noaccess_finished_body);
                break;

            case "space":
                message = activity.getString(R.string.cartshared_noaccess_space_body);
                break;

            case "space-join":
                message = activity.getString(R.string.cartshared_noaccess_space_join_body);
                break;

            case "join":
                message = activity.getString(R.string.cartshared_noaccess_join_body);
                break;

            default:
                break;

        }

        Boolean doFinishNotAccessibleFlow = (noAccess.cartShared != null
                && isCurrentCartSharedToken(noAccess.cartShared.getToken()) && (!dismissReason.equals("finished")));

        Popup popup = Popup.createDescriptor()
                .title(title)
                .message(message)
                .positiveAction(okText)
                .addButtonStyling(false)
                .cancelable(false)
                .buildPopup();
        popup.show(activity, popup.createActions()
                .positive(() -> {

                    if(doFinishNotAccessibleFlow) {
                        finishNotAccessibleFlow(dismissReason);
                    }

                    popup.dismiss();

                })
                .build());

    }

    /**
     * Re-checks for a current cart when OK is pressed. The result is ignored; the cleanup runs in
     * exitCartShared's completion handler, and on error the cart stays current.
     */
    private void finishNotAccessibleFlow(String dismissReason) {
        if(!haveCurrentCartShared()) {
            return;
        }

        exitCartShared(EXIT_REASON_INACCESSIBLE)
                .compose(Observables.<Void> ioToMainThread())
                .subscribe(new StubObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                });

    }

    /*
     * Tooltip Functions
     */

    public static void clearTooltipSeen(Context context) {
        // Removed on logout so the tooltip shows again for the next user.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREF_TOOLTIP_NAME);
        editor.commit();
    }

    public static void setTooltipSeen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(PREF_TOOLTIP_NAME, true);
        editor.commit();
    }

    /**
     * Reads false until setTooltipSeen has run.
     */
    public static Boolean getTooltipSeen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        return sharedPreferences.getBoolean(PREF_TOOLTIP_NAME, false);
    }

    /*
     * FTUE-Exit Functions
     */

    public static void clearFtueExitSeen(Context context) {
        // Same commit pattern as the tooltip flag, under its own key.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREF_FTUEEXIT_NAME);
        editor.commit();
    }

    public static void setFtueExitSeen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(PREF_FTUEEXIT_NAME, true);
        editor.commit();
    }

    /**
     * Reads false until setFtueExitSeen has run.
     */
    public static Boolean getFtueExitSeen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_AREA_NAME, 0);
        return sharedPreferences.getBoolean(PREF_FTUEEXIT_NAME, false);
    }

    public void sortActions(CartShared cartShared) {

    }

    public void determineUnseenActions() {

    }

    /**
     * An instance field rather than static because it calls the synchronized
     * generateFromServerCart on this manager. Each request chain uses it to turn the server model
     * into a CartShared with totals.
     */
    private final Func1<BXCartShared, CartShared> CARTSHARED_MAPPER = new Func1<BXCartShared, CartShared>() {
        @Override
        public CartShared call(final BXCartShared bxCartShared) {
            return generateFromServerCart(bxCartShared);
        }
    };

    /**
     * Returns an empty list for null or empty input, and skips any entry that maps to null.
     */
    private final Func1<ArrayList<BXCartShared>, ArrayList<CartShared>> CARTSHARED_LIST_MAPPER = new Func1<ArrayList<BXCartShared>, ArrayList<CartShared>>() {
        @Override
        public ArrayList<CartShared> call(final ArrayList<BXCartShared> bxCartSharedListToCurrent) {

            if(bxCartSharedListToCurrent == null || bxCartSharedListToCurrent.isEmpty()) {
                return new ArrayList<CartShared>(0);
            }

            final int csSize = bxCartSharedListToCurrent.size();
            final ArrayList<CartShared> cartSharedList = new ArrayList<CartShared>(csSize);

            for (int i = 0; i < csSize; i++) {
                BXCartShared bxCartShared = bxCartSharedListToCurrent.get(i);
                CartShared cartShared = generateFromServerCart(bxCartShared);
                if(cartShared != null) {
                    cartSharedList.add(cartShared);
                }

            }

            return cartSharedList;

        }
    };

    /**
     * Saves non-null carts. A null input is passed through as a single null item, which the
     * cacheCartShared observer ignores.
     */
    private final Func1<BXCartShared, Observable<BXCartShared>> BXCARTSHARED_SAVER_IF_OK = new Func1<BXCartShared, Observable<BXCartShared>>() {
        @Override
        public Observable<BXCartShared> call(final BXCartShared bxCartShared) {
            if (bxCartShared != null) {
                return storage.save(bxCartShared).onErrorReturn(Funcs.<BXCartShared> onErrorReturn(bxCartShared));
            } else {
                return Observable.just(bxCartShared);
            }
        }
    };

    /**
     * Saves only a cart whose token matches the current one; anything else is passed through
     * unsaved.
     */
    private final Func1<BXCartShared, Observable<BXCartShared>> BXCARTSHARED_SAVER_IF_CURRENT = new Func1<BXCartShared, Observable<BXCartShared>>() {
        @Override
        public Observable<BXCartShared> call(final BXCartShared bxCartSharedToCurrent) {
            if (bxCartSharedToCurrent != null && (isCurrentCartSharedToken(bxCartSharedToCurrent.getToken()))) {
                return storage.save(bxCartSharedToCurrent).onErrorReturn(Funcs.<BXCartShared> onErrorReturn(bxCartSharedToCurrent));
            } else {
                return Observable.just(bxCartSharedToCurrent);
            }
        }
    };

}
