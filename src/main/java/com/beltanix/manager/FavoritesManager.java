/*
 * Keeps an in-memory copy of the logged-in user's wishlist and routes every change to it through
 * the server. A refresh is fetched when the app enters the foreground or a user logs in. Every
 * reply, whether from a fetch or an edit, passes through onEachUpdate, which replaces the cached
 * variants and the server list under the instance monitor. Add, remove and replace are cold
 * observables that each take a one-permit semaphore when subscribed, so only one edit is in flight
 * at a time. Each edit posts a FavoriteVariantEvent once its reply is cached, and reads answer
 * from the cache, fetching only when it is empty.
 */
package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.BXApplication;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.wishlist.BXRootWishlist;
import com.beltanix.model.wishlist.BXWishlistData;
import com.beltanix.model.wishlist.BXWishlistVariant;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Singleton
public class FavoritesManager {

    /**
     * Gives an empty list when the response, its data, its wishlist or its list is null, or when
     * the list is empty. Otherwise it returns the response's own list as is.
     */
    private static final Func1<BXWishlistData, List<BXWishlistVariant>> TO_LIST_MAPPER = new Func1<BXWishlistData, List<BXWishlistVariant>>() {
        @Override
        public List<BXWishlistVariant> call(BXWishlistData user) {
            if (user != null && user.getData() != null && user.getData().getWishlist() != null) {
                final ArrayList<BXWishlistVariant> listVariants = user.getData().getWishlist().getListVariants();
                if (listVariants == null || listVariants.isEmpty()) {
                    return Collections.emptyList();
                } else {
                    return listVariants;
                }
            }
            return Collections.emptyList();
        }
    };

    private final EventBus eventBus;
    private final ProductsService service;
    private final UserManager userManager;
    /**
     * Read and replaced only under this object's monitor, except on logout. It is empty before the
     * first reply, after logout, or when the server list is empty.
     */
    private final List<BXWishlistVariant> variants;
    /**
     * Has one permit, so a second edit blocks its subscribing thread until the first edit's
     * subscriber unsubscribes.
     */
    private final Semaphore modifyFavoritesLock = new Semaphore(1);
    /**
     * Fetches (through doOnEach) and every edit reply share this observer, so all server replies
     * update the cache the same way.
     */
    private final StubObserver<BXWishlistData> onEachUpdate = new StubObserver<BXWishlistData>() {
        @Override
        public void onNext(BXWishlistData bxWishlistData) {
            final List<BXWishlistVariant> list = TO_LIST_MAPPER.call(bxWishlistData);
            synchronized (FavoritesManager.this) {
                FavoritesManager.this.variants.clear();
                FavoritesManager.this.variants.addAll(list);
                // An empty reply clears serverWishList, so remove and replace then finish without
                // sending a request.
                FavoritesManager.this.serverWishList = list.isEmpty() ? null : bxWishlistData.getData();
            }
        }
    };

    /**
     * Built once on first use and then reused. share lets overlapping subscribers wait on one
     * request instead of each starting their own.
     */
    private Observable<BXWishlistData> getFavoritesObservable;
    private BXRootWishlist serverWishList;

    @Inject
    public FavoritesManager(ProductsService service, UserManager userManager) {
        this.service = service;
        this.userManager = userManager;
        this.variants = new ArrayList<>(8);
        // Each foreground entry asks for a refresh, which is skipped while no user is logged in.
        ApplicationState.get().foregroundEnters().subscribe(new StubObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                updateFavorites();
            }
        });
        eventBus = BXApplication.getInstance().getEventBus();
        // Registering lets the two onEvent methods receive login and logout events.
        eventBus.register(this);
    }

    public void onEvent(UserEvents.UserLogin event) {
        updateFavorites();
    }

    public void onEvent(UserEvents.UserLogout event) {
        // Only the variant list is cleared, so isInFavorites answers false and getFavoriteVariants
        // fetches again.
        variants.clear();
    }

    private void updateFavorites() {
        if (userManager.isUserLoggedIn()) {
            // The result is discarded here, because the fetch matters only for what it writes into
            // the cache through onEachUpdate.
            getFavoritesFromNetwork().subscribeOn(Schedulers.io()).subscribe(StubObserver.<BXWishlistData>instance());
        }
    }

    private Observable<BXWishlistData> getFavoritesFromNetwork() {
        if (getFavoritesObservable != null) {
            return getFavoritesObservable;
        }
        getFavoritesObservable = service.getWishlist().doOnEach(onEachUpdate).share();
        return getFavoritesObservable;
    }

    /**
     * quantity is sent as its decimal string, so 3 becomes "3". The observable emits one null per
     * reply, after the cache is updated and the event is posted, and it does nothing until
     * subscribed.
     */
    public Observable<Void> addToFavorites(final BXVariant variant, final int quantity) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                // The permit is taken only on subscription, inside defer, and releaseModifyLock
                // returns it when the subscriber unsubscribes.
                modifyFavoritesLock.acquireUninterruptibly();
                return service.addToWishlist(variant.getId(), String.valueOf(quantity)).map(new Func1<BXWishlistData, Void>() {
                    @Override
                    public Void call(BXWishlistData data) {
                        onEachUpdate.onNext(data);
                        eventBus.post(FavoriteVariantEvent.addedInFavorites(variant));
                        return null;
                    }
                });
            }
        }).doOnUnsubscribe(releaseModifyLock);
    }

    public Observable<Void> removeFromFavorites(final BXVariant variant) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                modifyFavoritesLock.acquireUninterruptibly();
                final BXRootWishlist wishlist;
                // The edit goes ahead only when a server list is cached and the variant is in the
                // cached variants. getWishlistVariant takes the same monitor again, which Java
                // allows because monitors are reentrant.
                synchronized (FavoritesManager.this) {
                    wishlist = serverWishList;
                    // Returning empty still ends the subscription, which releases the permit.
                    if (wishlist == null || getWishlistVariant(variant) == null) {
                        return Observable.empty();
                    }
                }

                // Edits a copy of the cached server list, removing only the first match, then sends
                // the whole list. The cache changes only with the response.
                final ArrayList<BXWishlistVariant> listVariants = new ArrayList<>(wishlist.getWishlist().getListVariants());
                for (int i = 0; i < listVariants.size(); i++) {
                    // Matching uses BXVariant.equals on each entry's variant, so removing A from
                    // [A, B, A] sends [B, A].
                    if (listVariants.get(i).getVariant().equals(variant)) {
                        listVariants.remove(i);
                        break;
                    }
                }

                return service.replaceWishlist(new BXRootWishlist(listVariants)).map(new Func1<BXWishlistData, Void>() {
                    @Override
                    public Void call(BXWishlistData data) {
                        onEachUpdate.onNext(data);
                        eventBus.post(FavoriteVariantEvent.removedFromFavorites(variant));
                        return null;
                    }
                });
            }
        }).doOnUnsubscribe(releaseModifyLock);
    }

    public Observable<Void> replaceInFavorites(final BXVariant oldVariant, final BXVariant newVariant) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                modifyFavoritesLock.acquireUninterruptibly();
                final BXRootWishlist wishlist;
                synchronized (FavoritesManager.this) {
                    wishlist = serverWishList;
                    // As in removeFromFavorites, an unknown old variant or a missing server list
                    // ends with no request and no event.
                    if (wishlist == null || getWishlistVariant(oldVariant) == null) {
                        return Observable.empty();
                    }
                }

                final ArrayList<BXWishlistVariant> listVariants = new ArrayList<>(wishlist.getWishlist().getListVariants());
                // Lets the new variant take the old one's position in the copy. If no match is
                // found, it is appended instead.
                int oldIndex = -1;
                for (int i = 0; i < listVariants.size(); i++) {
                    if (listVariants.get(i).getVariant().equals(oldVariant)) {
                        listVariants.remove(i);
                        oldIndex = i;
                        break;
                    }
                }
                final BXWishlistVariant variant = new BXWishlistVariant();
                variant.setVariant(newVariant);
                // The new entry always starts at quantity 1, whatever quantity the old entry had.
                variant.setQuantity(1);
                // For example, replacing B in [A, B, C] with D first removes index 1, giving [A,
                // C], then inserts D there, giving [A, D, C].
                if (oldIndex >= 0) {
                    listVariants.add(oldIndex, variant);
                } else {
                    listVariants.add(variant);
                }

                return service.replaceWishlist(new BXRootWishlist(listVariants)).map(new Func1<BXWishlistData, Void>() {
                    @Override
                    public Void call(BXWishlistData data) {
                        onEachUpdate.onNext(data);
                        eventBus.post(FavoriteVariantEvent.replaceFavorites(newVariant, oldVariant));
                        return null;
                    }
                });
            }
        }).doOnUnsubscribe(releaseModifyLock);
    }

    /**
     * Releases on unsubscription, which follows completion and error and also comes when the
     * subscriber stops early, so neither a failed nor a dropped request holds the permit.
     */
    private final Action0 releaseModifyLock = new Action0() {
        @Override
        public void call() {
            modifyFavoritesLock.release();
        }
    };

    public Observable<Boolean> isInFavorites(final BXVariant variant) {
        // The answer comes from the cache at subscription time, with no network call. It is
        // therefore false before the first reply fills the cache, and after logout.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(getWishlistVariant(variant) != null);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Scans linearly and returns the first entry whose variant equals the argument, or null. It is
     * synchronized, so it never sees the list halfway through a replacement by onNext.
     */
    private synchronized BXWishlistVariant getWishlistVariant(BXVariant variant) {
        if (variants.isEmpty()) {
            return null;
        }

        for (int i = 0; i < variants.size(); i++) {
            BXWishlistVariant wishlistVariant = variants.get(i);
            if (wishlistVariant.getVariant().equals(variant)) {
                return wishlistVariant;
            }
        }
        return null;
    }


    public Observable<List<BXWishlistVariant>> getFavoriteVariants() {
        return Observable.defer(new Func0<Observable<List<BXWishlistVariant>>>() {
            @Override
            public Observable<List<BXWishlistVariant>> call() {
                synchronized (FavoritesManager.this) {
                    // A non-empty cache is returned as a read-only copy, which later updates leave
                    // unchanged. An empty cache always goes to the network.
                    if (!variants.isEmpty()) {
                        return Observable.just(Collections
                                .unmodifiableList(new ArrayList<>(variants)));
                    }
                }
                // The fetch runs outside the monitor, so no lock is held while the request is
                // pending. Its reply also fills the cache through onEachUpdate.
                return getFavoritesFromNetwork().map(TO_LIST_MAPPER);
            }
        });
    }
}
