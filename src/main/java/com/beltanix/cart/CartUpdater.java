package com.beltanix.cart;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXLocalNotificationPublisher;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.model.order.BXOrderCartVariant;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.util.CollectionUtil;
import com.beltanix.v2.ui.home.HomeActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Single app-wide owner of local cart edits and their server sync. Each mutating call sets
 * hasUpdates, writes to the repository, debounces a sync and re-arms the abandon-cart alarm.
 */
@Singleton
public final class CartUpdater {
    private static final int DELAY = 1; // in ms
    private static final TimeUnit DELAY_UNIT = TimeUnit.MILLISECONDS;

    private final CartRepository repo;
    private final ServerCartSyncService service;
    private final CartGenerator cartGenerator;
    private final CartVariantFactory variantFactory;
    private final Scheduler scheduler;
    private final ScheduledExecutorService executor;
    private final ClientConfigProvider configProvider;
    private final Application app;

    private volatile ScheduledFuture<?> scheduledSync;
    /**
     * Runs on the executor. Subscribing to the shared sync observable sends one replace request,
     * or emits the latest cart when nothing is pending.
     */
    private final Runnable syncAction = () -> sync().subscribe(StubObserver.<Cart>instance());

    /**
     * Set by every local edit and cleared under the lock just before a sync request. While false,
     * sync sends nothing.
     */
    private volatile boolean hasUpdates;
    private Observable<Cart> syncObservable;

    //cart token to return to server
    private String cartToken;

    @Inject CartUpdater(CartRepository repo,
                        ServerCartSyncService service,
                        CartGenerator cartGenerator,
                        CartVariantFactory variantFactory,
                        @ForCart Scheduler scheduler,
                        @ForCart ScheduledExecutorService executor,
                        ClientConfigProvider configProvider,
                        Application app) {
        this.repo = repo;
        this.service = service;
        this.cartGenerator = cartGenerator;
        this.variantFactory = variantFactory;
        this.scheduler = scheduler;
        this.executor = executor;
        this.configProvider = configProvider;
        this.app = app;

        cartToken = null;
    }

    /** Update the quantity of a given variant. */
    public CartUpdater updateQuantity(BXVariant variant, int quantity) {
        Objects.requireNonNull(variant, "variant == null");

        hasUpdates = true;
        // A zero or negative quantity removes the variant instead of storing it.
        if (quantity <= 0) {
            repo.removeVariant(variant);
            scheduleSync();
            setAbandonCartNotif();
            return this;
        }

        repo.updateVariantQuantity(variantFactory.withQuantity(variant, quantity));
        scheduleSync();
        setAbandonCartNotif();
        return this;
    }

    /**
     * Update the quantity of a given variants. The variants passed has the new updated
     * quantity.
     */
    public CartUpdater updateQuantity(List<BXCartVariant> variants) {
        return updateQuantity(variants, true);
    }

    /**
     * Update the quantity of a given variants. The variants passed has the new updated
     * quantity.
     * @param triggerSync If false, queues updates to be synced with server at a later point. Call forceSync to trigger sync with server.
     */
    public CartUpdater updateQuantity(List<BXCartVariant> variants, boolean triggerSync) {
        Objects.requireNonNull(variants, "variant == null");
        if (variants.size() == 0) {
            return this;
        }

        hasUpdates = true;
        repo.updateVariantQuantity(variantFactory.withUpdatedDetails(variants));
        // With triggerSync false, hasUpdates stays true, so this edit goes out with the next
        // scheduled sync or forceSync.
        if (triggerSync)
            scheduleSync();
        setAbandonCartNotif();
        return this;
    }

    /**
     * Increment the quantity of a given variant. If quantity is 0 than NOOP is done.
     */
    public CartUpdater addQuantity(BXVariant variant, int quantityToAdd) {
        Objects.requireNonNull(variant, "variant == null");

        if (quantityToAdd == 0) {
            return this;
        }

        hasUpdates = true;
        BXCartVariant cartVariant = variantFactory.withQuantity(variant, quantityToAdd);
        // A single-variant add skips the pending queue. It sends one addCart request on the io
        // scheduler, and the response replaces the local cart.
        addToCart(cartVariant.getVariantId(), cartVariant.getWarehouseId(), quantityToAdd).subscribeOn(Schedulers.io()).subscribe(StubObserver.<Cart>instance());

        setAbandonCartNotif();
        return this;
    }

    /**
     * Increment the quantity of a given variants. The variants passed has the quantity to be
     * added. If the list is empty than NOOP is done.
     */
    public CartUpdater addQuantity(List<BXCartVariant> variants) {
        Objects.requireNonNull(variants, "variant == null");

        if (variants.size() == 0) {
            return this;
        }

        hasUpdates = true;
        repo.addVariantQuantity(variantFactory.withUpdatedDetails(variants));
        scheduleSync();
        setAbandonCartNotif();
        return this;
    }

    /** Remove from cart the given variant. */
    public CartUpdater remove(BXCartVariant variant) {
        Objects.requireNonNull(variant, "variant == null");

        hasUpdates = true;
        repo.removeVariant(variant);
        scheduleSync();
        setAbandonCartNotif();
        return this;
    }

    /** Remove given variants from cart. */
    public CartUpdater remove(List<BXCartVariant> variants) {
        Objects.requireNonNull(variants, "variants == null");

        if (variants.size() == 0) {
            return this;
        }

        hasUpdates = true;
        repo.removeVariant(variants);
        scheduleSync();
        setAbandonCartNotif();
        return this;
    }

    /** Remove products that were successfully ordered from cart. */
    public CartUpdater removeOrdered(BXCreateOrder order) {
        Objects.requireNonNull(order, "order == null");

        List<BXOrderCartVariant> orderVariants = order.getOrderVariants();
        if (CollectionUtil.isEmpty(orderVariants)) {
            return this;
        }

        // Changes only the local cart: hasUpdates is not set and no sync is scheduled. The alarm
        // is cancelled here rather than re-armed.
        repo.removeVariant(variantFactory.asCartVariantsWithoutWarehouses(orderVariants));
        cancelAbandonCartNotif();
        return this;
    }

    /** Clear cart locally and schedules a sync to remove from remote */
    public CartUpdater clearCart() {
        hasUpdates = true;
        repo.clearCart();
        cartGenerator.clear();
        scheduleSync();
        setAbandonCartNotif();
        return this;
    }

    /**
     * Schedule a sync if product updates exists. This will cancel future sync, instead create
     * a new sync for 1ms in future.
     */
    private synchronized void scheduleSync() {
        // Any pending sync is dropped first, so a burst of edits collapses into one request fired
        // DELAY ms after the last edit.
        cancelScheduledSync();

        // With no pending updates, or when the service cannot sync, nothing new is scheduled, but
        // the earlier sync is still cancelled.
        if (hasUpdates && service.canSyncCart()) {
            scheduledSync = executor.schedule(syncAction, DELAY, DELAY_UNIT);
        }
    }

    /** Schedules a sync with the server if there are pending updates. */
    public void forceSync() {
        scheduleSync();
    }

    /** Replaces the local cart with the given verified cart w/ updated details. */
    CartRepository.Cart replaceWithVerifiedCart(List<BXCartVariant> serverCart) {
        Objects.requireNonNull(serverCart, "variants == null");
        return repo.replaceCart(variantFactory.withUpdatedDetails(serverCart));
    }

    /** Force replace local cart with server cart w/ updated details. */
    CartRepository.Cart replaceLocalWithServerCart(List<BXCartVariant> serverCart) {
        if (serverCart == null) {
            return null;
        }
        return repo.replaceCart(variantFactory.withUpdatedDetails(serverCart));
    }

    void clearCartAndCancelUpdates() {
        clearCart();
        // clearCart scheduled a sync and this drops it. hasUpdates stays true, so the cleared cart
        // reaches the server on the next scheduleSync.
        cancelScheduledSync();
    }

    private synchronized boolean cancelScheduledSync() {
        if (scheduledSync != null) {
            // cancel(false) does not interrupt a sync that is already running. The method also
            // returns true when nothing was scheduled.
            boolean cancelled = scheduledSync.cancel(false);
            scheduledSync = null;
            return cancelled;
        }
        return true;
    }

    public Observable<Cart> sync() {
        // Built once and shared. Each subscription reruns the deferred body, so reuse never
        // replays an old result.
        if (syncObservable == null) {
            synchronized (CartUpdater.this) {
                if (syncObservable == null) {
                    syncObservable = createSyncObservable();
                }
            }
        }
        return syncObservable;
    }

    /**
     * Sends a single request to add a product to the cart, without putting it in the pending cart update queue.
     */
    public Observable<Cart> addToCart(final String variantId, final String warehouseId, final int quantity) {
        return Observable.defer(new Func0<Observable<Cart>>() {
            @Override
            public Observable<Cart> call() {
                // Pending syncs are dropped so the add response is the state applied. hasUpdates
                // is left untouched.
                cancelScheduledSync();
                return service.addCart(variantId, warehouseId, quantity)
                        .map(new Func1<BXCartData, Cart>() {
                            @Override
                            public Cart call(BXCartData cart) {
                                // scheduledSync is nulled when the request starts. A non-null
                                // value means an edit arrived meanwhile, and its own sync will
                                // replace the cart again.
                                if (scheduledSync != null) {
                                    // A new sync was scheduled while this request was running,
                                    // so discard this result.
                                    return cartGenerator.latest();
                                }
                                List<BXCartVariant> verifiedVariants = cart.getCartVariants();
                                // Store the cart token from the server.
                                cartToken = cart.getCartToken();
                                verifiedVariants = variantFactory.withUpdatedDetails(verifiedVariants);
                                // This will clear existing cart and replace with new values from server.
                                CartRepository.Cart serverCart = repo.replaceCart(verifiedVariants);
                                // Update State.
                                return cartGenerator.generate(serverCart);
                            }
                        });
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                cancelScheduledSync();
            }
        });
    }

    /**
     * Replaces the server cart with an up to date version of the local cart (the server verifies the cart for us) and
     * also gets a new cart token. Emits the latest cart without a request if there are no pending updates.
     */
    private Observable<Cart> createSyncObservable() {
        return Observable.defer(new Func0<Observable<Cart>>() {
            @Override public Observable<Cart> call() {
                synchronized (CartUpdater.this) {
                    // Checked and cleared under the same lock that guards syncObservable creation.
                    // Edits after this point set hasUpdates again and schedule a follow-up sync.
                    if (!hasUpdates) {
                        // No update operation has occurred when sync action runs.
                        return Observable.just(cartGenerator.latest());
                    }
                    hasUpdates = false;
                    // Ensure that sync isn't running a second time.
                    cancelScheduledSync();
                }

                // The whole local cart is sent. The server's verified cart and new token then
                // replace local state.
                return service.replaceCartAndToken(repo.getCartAsList()).map(new Func1<BXCartData, Cart>() {
                    @Override
                    public Cart call(BXCartData cart) {
                        if (scheduledSync != null) {
                            // A new sync was scheduled while this request was running,
                            // so discard this result.
                            return cartGenerator.latest();
                        }
                        List<BXCartVariant> verifiedVariants = cart.getCartVariants();
                        // Store the cart token from the server.
                        cartToken = cart.getCartToken();
                        verifiedVariants = variantFactory.withUpdatedDetails(verifiedVariants);
                        // This will clear existing cart and replace with new values from server.
                        CartRepository.Cart serverCart = repo.replaceCart(verifiedVariants);
                        // Update State.
                        return cartGenerator.generate(serverCart);
                    }
                });
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                cancelScheduledSync();
            }
        }).doOnEach(new StubObserver<Cart>() {
            @Override public void onError(Throwable e) {
                synchronized (CartUpdater.this) {
                    // A failed request doesn't schedule another sync.
                    hasUpdates = true;
                }
            }
        }).subscribeOn(scheduler);
    }

    public void setCartToken(String cartToken) {
        this.cartToken = cartToken;
    }

    public String getCartToken() {
        return this.cartToken;
    }

    private void setAbandonCartNotif() {

        cancelAbandonCartNotif();
        // An empty cart leaves the alarm cancelled.
        if (repo.getCart().isEmpty()) {
            return;
        }

        // The alarm fires at the later of the weekday slot and now plus the configured seconds,
        // and either one may be absent. Example: slot in 2 days and seconds 86400 (1 day), so the
        // slot wins.
        Date weekdayDate = getNextNotifWeekdayDate();
        long seconds = configProvider.getLatestConfig().getSecondsTillCartAbandonNotification();
        if (seconds > 0) {
            Calendar secondsFromNow = Calendar.getInstance();
            secondsFromNow.add(Calendar.SECOND, (int) seconds);
            if (weekdayDate == null) {
                weekdayDate = secondsFromNow.getTime();
            } else {
                if(secondsFromNow.getTime().after(weekdayDate)){
                    weekdayDate = secondsFromNow.getTime();
                }
            }
        }

        if (weekdayDate != null) {
            Calendar today = Calendar.getInstance();
            // Delay in ms from now. It is negative when the slot has already passed.
            long delay = weekdayDate.getTime() - today.getTime().getTime();
            String message = configProvider.getLatestConfig().getCartAbandonNotificationMessage();
            
            // From Android 8 a notification shows only on a channel: the app's default one.
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(app.getApplicationContext(), app.getString(R.string.default_notification_channel_id))
                    : new Notification.Builder(app.getApplicationContext());
            builder.setAutoCancel(true)
                    .setDefaults(-1)
                    .setWhen(System.currentTimeMillis() + delay)
                    .setSmallIcon(R.mipmap.ic_android_icon)
                    .setTicker("Boxed")
                    .setContentTitle("Boxed")
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS)
                    .setContentInfo("Info");

            Intent openHome = new Intent(app.getApplicationContext(), HomeActivity.class);
            // The tap intent opens home once.
            PendingIntent contentIntent = PendingIntent.getActivity(app.getApplicationContext(), 0,
                    openHome, PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);

            Intent notificationIntent = new Intent(app.getApplicationContext(), BXLocalNotificationPublisher.class);
            notificationIntent.putExtra(BXLocalNotificationPublisher.NOTIFICATION_ID, BXLocalNotificationPublisher.ABANDON_CART_ID);
            notificationIntent.putExtra(BXLocalNotificationPublisher.NOTIFICATION, builder.build());
            // Request code 0 and the same component must match cancelAbandonCartNotif, which finds
            // this alarm by intent equality; extras are ignored in that match. FLAG_UPDATE_CURRENT
            // swaps in the new notification extra.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(app.getApplicationContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Elapsed-realtime base, so wall-clock changes don't move the alarm, and it wakes the
            // device.
            long futureInMillis = SystemClock.elapsedRealtime() + delay;
            // A zero or past delay sets no alarm at all.
            if(delay > 0) {
                AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
            }
        }
    }

    private void cancelAbandonCartNotif() {
        Intent notificationIntent = new Intent(app.getApplicationContext(), BXLocalNotificationPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app.getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns the next configured weekday at the configured time of day. Returns null when the
     * config is missing or either value is 0. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
     */
    private Date getNextNotifWeekdayDate() {
        BXClientConfig config = configProvider.getLatestConfig();
        if (config == null) {
            return null;
        }
        if (config.getWeekdayForCartAbandonNotification() == 0) {
            return null;
        }
        if (config.getWeekdayTimeSecondsForCartAbandonNotification() == 0) {
            return null;
        }

        Calendar today = Calendar.getInstance();
        int todaysWeekday = today.get(Calendar.DAY_OF_WEEK);
        if (todaysWeekday != config.getWeekdayForCartAbandonNotification()) {
            // Days forward to the target weekday. Example: today is Thursday (5) and the target is
            // Monday (2), so (7 - 5 + 2) % 7 = 4.
            int add = (7 - todaysWeekday + config.getWeekdayForCartAbandonNotification()) % 7;
            today.add(Calendar.DAY_OF_YEAR, add);
        }

        // Splits seconds-of-day into parts. Example: 37800 gives 10 h, 30 min, 0 s.
        int hours = config.getWeekdayTimeSecondsForCartAbandonNotification() / (60 * 60);
        int minutes = (config.getWeekdayTimeSecondsForCartAbandonNotification() - (hours * 60 * 60)) / (60);
        int seconds = (config.getWeekdayTimeSecondsForCartAbandonNotification() - (hours * 60 * 60) - (minutes * 60));

        // Stays on today when today is the target weekday, even if the time has passed; the delay
        // check then skips the alarm. Milliseconds keep their current value.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), hours,
                minutes, seconds);

        return today.getTime();
    }
}
