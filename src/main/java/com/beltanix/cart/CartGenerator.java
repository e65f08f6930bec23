/*
 * Turns the raw cart from CartRepository into a priced Cart split into wholesale and express
 * parts, caches the result and publishes it as a stream. Each repository update, and each
 * warehouse or client-config change after the first cart exists, passes through
 * regenerateIfNeededAndSaveReport. That method rebuilds only when the input or the settings
 * changed, and otherwise returns the cached cart. generate splits and prices the variants,
 * createWholesale and createExpress apply spending and shipping thresholds, and createCart merges
 * the two parts and picks a single-store checkout option. The synchronized methods guard the
 * cached inputs, while latestCart is volatile so it can be read without the lock.
 */
package com.beltanix.cart;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.NotificationsFilter;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.clientconfig.BXClientExpressShippingConfig;
import com.beltanix.model.clientconfig.BXClientWarehouseConfig;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@Singleton
final class CartGenerator {

    /**
     * Keeps the repository cart and drops the reload signal, so a reload re-emits the current
     * repository cart for another regeneration check.
     */
    private static final Func2<CartRepository.Cart, Object, CartRepository.Cart> COMBINER = new Func2<CartRepository.Cart, Object, CartRepository.Cart>() {
        @Override
        public CartRepository.Cart call(CartRepository.Cart cart, Object o) {
            return cart;
        }
    };

    private final PublishSubject<Object> reloadQuery = PublishSubject.create();

    private final Observable<Cart> reportGenerateObservable;

    private final ClientConfigProvider configProvider;
    private final BXWarehouseManager warehouseManager;
    private final UserManager userManager;

    /**
     * Cart.EMPTY means nothing has been generated yet or clear() was called. Writes happen under
     * the lock, but latest(), the stream and the reload filter read it without the lock.
     */
    private volatile Cart latestCart = Cart.EMPTY;

    private BXClientConfig latestConfig;
    private Warehouses latestWarehouses;
    private CartRepository.Cart latestRepoCart;

    @Inject
    CartGenerator(final CartRepository repo, ClientConfigProvider configProvider, final BXWarehouseManager warehouseManager,
                  UserManager userManager, @ForCart Scheduler scheduler) {
        this.configProvider = configProvider;
        this.warehouseManager = warehouseManager;
        this.userManager = userManager;

        // combineLatest emits only after every source has emitted once, so reloadQuery is seeded
        // with null to let the first repository cart through without waiting for a reload.
        reportGenerateObservable = Observable.combineLatest(repo.updates(), reloadQuery.startWith((Void) null), COMBINER)
                .observeOn(scheduler)
                .map(new Func1<CartRepository.Cart, Cart>() {
                    @Override
                    public Cart call(CartRepository.Cart report) {
                        // Any Exception is logged and the previous cart returned, so the stream
                        // keeps emitting. An AssertionError, such as the one thrown for a missing
                        // config, is not an Exception and is not caught here.
                        try {
                            return regenerateIfNeededAndSaveReport(report);
                        } catch (Exception e) {
                            Timber.e(e, "Failed to generate Cart.");
                            return latestCart;
                        }
                    }
                })
                .share()
                .startWith(Observable.fromCallable(new Callable<Cart>() {
                    // Runs at subscription time, so each subscriber first gets the cart that is
                    // current when it subscribes. share() comes before this, so regeneration runs
                    // once per upstream event, while startWith and distinctUntilChanged apply to
                    // each subscriber separately.
                    @Override
                    public Cart call() throws Exception {
                        return latestCart;
                    }
                }))
                .distinctUntilChanged();

        reloadQueryOnWarehouseAndConfigUpdates();
    }

    private void reloadQueryOnWarehouseAndConfigUpdates() {
        Observable.merge(warehouseManager.updates(), configProvider.updates().filter(NotificationsFilter.<BXClientConfig>onlyNext()))
                .skipWhile(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        // skipWhile stops checking after its first false, so once a cart exists, a
                        // later clear() back to EMPTY doesn't mute these updates again.
                        return latestCart == Cart.EMPTY; //no updates until the first cart is generated
                    }
                })
                .subscribe(new StubObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        reloadQuery.onNext(o);
                    }
                });
    }

    public Observable<Cart> updates() {
        return reportGenerateObservable;
    }

    public Cart latest() {
        return latestCart;
    }

    /**
     * After this call the next regeneration always rebuilds, because its first condition matches
     * EMPTY.
     */
    public synchronized void clear() {
        latestCart = Cart.EMPTY;
    }

    public Cart generate(CartRepository.Cart report) {
        return regenerateIfNeededAndSaveReport(report);
    }

    /**
     * Forces a rebuild from the last saved repository cart, which picks up user shipping flags
     * that the change checks don't compare. The result is stored in latestCart and returned by
     * latest(), but it is not emitted on updates(). Nothing happens before the first regeneration.
     */
    public void refreshCart() {
        final CartRepository.Cart latestRepoCart = this.latestRepoCart;
        if (latestRepoCart != null) {
            regenerateIfNeededAndSaveReport(latestRepoCart, true);
        }
    }

    private synchronized Cart regenerateIfNeededAndSaveReport(CartRepository.Cart report) {
        return regenerateIfNeededAndSaveReport(report, false);
    }

    private synchronized Cart regenerateIfNeededAndSaveReport(CartRepository.Cart report, boolean forceRegenerate) {
        if (report == null) {
            throw new NullPointerException("cart == null");
        }
        final BXClientConfig config = configProvider.getLatestConfig();
        if (config == null) {
            throw new AssertionError("config == null");
        }
        final Warehouses warehouses = warehouseManager.getLatestWarehouses();

        // Rebuilds and caches when nothing is cached yet, the report is newer, the warehouses or
        // config differ from the cached inputs, or the rebuild is forced. On the first call the
        // EMPTY check short-circuits, so isNewerThan never sees the initial null latestRepoCart.
        if (latestCart == Cart.EMPTY ||
                report.isNewerThan(latestRepoCart) ||
                !warehouses.equals(latestWarehouses) ||
                !config.equals(latestConfig) ||
                forceRegenerate) {

            latestWarehouses = warehouses;
            latestRepoCart = report;
            latestConfig = config;
            latestCart = generate(config, warehouses, userManager, report);
        } else if (report.isOlderThan(latestRepoCart)) {
            // Generate for return but don't save it as "latest"
            return generate(config, warehouses, userManager, report);
        }
        // Reached for a report of the same age with unchanged settings, and returns the cached
        // cart without rebuilding.
        return latestCart;
    }

    private static Cart generate(BXClientConfig config, Warehouses warehouses, UserManager userManager, CartRepository.Cart cart) {
        Timber.i("Generating cart for repo updated at %d", cart.lastUpdateTime);

        final List<BXCartVariant> variants = cart.variants;
        final int size = variants.size();

        double wholesalePrice = 0.0;
        double expressPrice = 0.0;
        double totalSavings = 0.0;

        ArrayList<BXCartVariant> wholesaleVariants = null;
        ArrayList<BXCartVariant> expressVariants = null;

        for (int i = 0; i < size; i++) {
            final BXCartVariant variant = variants.get(i);
            final double price = getPrice(variant.getVariant(), variant.getQuantity());

            if (isVariantExpress(warehouses, variant)) {
                if (expressVariants == null) {
                    // A list is created on the first variant of its kind, with room for all
                    // remaining variants. For example, 5 variants whose first express one is at
                    // index 2 give a capacity of 3. A kind with no variants stays null and becomes
                    // an empty list later.
                    expressVariants = new ArrayList<>(size - i);
                }

                expressVariants.add(variant);
                expressPrice += price;
            } else {
                if (wholesaleVariants == null) {
                    wholesaleVariants = new ArrayList<>(size - i);
                }

                wholesaleVariants.add(variant);
                wholesalePrice += price;
            }

            totalSavings += variant.getSavings();
        }

        // Wholesale gets free shipping from the next-order flag or from a logged-in user's perk.
        // Express gets it only from the next-order flag.
        final boolean freeShippingWholesale = userManager.freeShippingOnNextOrder()
                || (userManager.loggedInUser() != null && userManager.loggedInUser().hasFreeShippingPerk());
        final boolean freeShippingExpress = userManager.freeShippingOnNextOrder();
        final Cart.Wholesale wholesale = createWholesale(config, wholesaleVariants, wholesalePrice, freeShippingWholesale);
        final Cart.Express express = createExpress(config, expressVariants, expressPrice, freeShippingExpress);
        return createCart(config, wholesale, express, totalSavings, cart.lastUpdateTime);
    }

    private static double getPrice(BXVariant variant, int quantity) {
        final double bestPriceFound;
        // For example, a price of 0, a standard price of 2.5 and a quantity of 4 give 10.0. A
        // variant with neither price above zero adds nothing to the totals.
        if (variant.getPrice() > 0) {
            //always prefer specified variant's price
            bestPriceFound = variant.getPrice();
        } else if (variant.getStandardPrice() > 0) {
            // if not use standard price
            bestPriceFound = variant.getStandardPrice();
        } else {
            //if none valid - return zero
            return 0;
        }
        return bestPriceFound * quantity;
    }

    private static Cart createCart(BXClientConfig config, Cart.Wholesale wholesale, Cart.Express express, double savings, long lastUpdateTime) {
        final Cart cart = new Cart(wholesale, express);
        cart.totalSavings = savings;
        cart.totalPrice = wholesale.totalPrice + express.totalPrice;

        // can we checkout only one cart and still meet the minimum order requirements?
        boolean hasWholesaleMissedMin = !wholesale.isEmpty() && !wholesale.minMet;
        boolean hasExpressMissedMin = !express.isEmpty() && !express.minMet;

        // A store needs help only if it has items and misses its minimum. When exactly one store
        // is in that state, the other store is offered for checkout alone. For example, wholesale
        // at 30 under a minimum of 50, with the express minimum met, suggests EXPRESS.
        if (hasWholesaleMissedMin && !hasExpressMissedMin) {
            // if yes - keep it
            cart.singleCartCheckoutWarehouseId = getFirstWarehouseIdOfType(express.variants, BXStore.StoreType.EXPRESS);
            cart.singleCartCheckoutWarehouseType = BXStore.StoreType.EXPRESS;
        } else if (hasExpressMissedMin && !hasWholesaleMissedMin) {
            cart.singleCartCheckoutWarehouseId = getFirstWarehouseIdOfType(wholesale.variants, BXStore.StoreType.WHOLESALE);
            cart.singleCartCheckoutWarehouseType = BXStore.StoreType.WHOLESALE;
        }

        // If the offered part is empty, getFirstWarehouseIdOfType returns an empty id. If both
        // stores or neither store missed their minimum, no branch sets an id. In either case the
        // type is cleared, so a type is kept only alongside a non-empty id.
        if (BXStringUtils.isNullOrEmpty(cart.singleCartCheckoutWarehouseId)) {
            cart.singleCartCheckoutWarehouseType = null;
        }

        cart.isFreeShippingAvailable = config.isFreeShippingAvaiable();
        cart.lastUpdateTime = lastUpdateTime;

        return cart;
    }

    private static String getFirstWarehouseIdOfType(List<BXCartVariant> vars, BXStore.StoreType storeType) {
        for (int i = 0; i < vars.size(); ++i) {
            final BXCartVariant variant = vars.get(i);
            if (variant.isWarehouseOfType(storeType)) {
                return variant.getWarehouse().getId();
            }
        }
        return "";
    }

    private static Cart.Wholesale createWholesale(BXClientConfig config, ArrayList<BXCartVariant> wholesaleVariants, double components, boolean freeShippingOnNextOrder) {
        final Cart.Wholesale cart = new Cart.Wholesale();
        if (wholesaleVariants == null) {
            cart.variants = Collections.emptyList();
        } else {
            // Read-only view over a list that only generate referenced, so its contents stay
            // fixed.
            cart.variants = Collections.unmodifiableList(wholesaleVariants);
        }
        cart.totalPrice = components;
        cart.minSpent = config.getMinimumSpend();
        cart.minMet = cart.totalPrice >= cart.minSpent;

        cart.isFreeShippingAvailable = config.isFreeShippingAvaiable();
        double min = config.getFreeGroundShippingPrice();
        // For example, with free shipping available and a threshold of 75, a total of 80
        // qualifies. A total of 70 qualifies only with the next-order flag.
        cart.qualifiesForFreeShipping = freeShippingOnNextOrder || (cart.isFreeShippingAvailable && components >= min);
        cart.minSpentForFreeShipping = min;

        return cart;
    }

    private static Cart.Express createExpress(BXClientConfig config, ArrayList<BXCartVariant> expressVariants, double components, boolean freeShippingOnNextOrder) {
        final BXClientWarehouseConfig firstWarehouseConfig = config.getExpress().getFirstWarehouseConfig();
        final Cart.Express cart = new Cart.Express();
        if (expressVariants == null) {
            cart.variants = Collections.emptyList();
        } else {
            cart.variants = Collections.unmodifiableList(expressVariants);
        }
        cart.totalPrice = components;

        cart.freeShippingForNextOrder = freeShippingOnNextOrder;
        cart.qualifiesForFreeDelivery = freeShippingOnNextOrder;
        // Without an express warehouse config every threshold is zero and free delivery depends on
        // the next-order flag alone. A minimum of 0 makes minMet true for any non-negative total.
        if (firstWarehouseConfig == null) {
            cart.minSpent = 0;
            cart.estimatedDeliveryPrice = 0d;
            cart.minSpentForFreeDelivery = 0d;
            cart.isFreeDeliveryAvailable = false;
        } else {
            final BXClientExpressShippingConfig shippingInfo = firstWarehouseConfig.getImmediateShippingInfo();
            cart.minSpent = firstWarehouseConfig.getMinimumSpend();

            final double min = shippingInfo.getFreeShippingPrice();

            cart.isFreeDeliveryAvailable = firstWarehouseConfig.doesExpressHaveFreeShipping();
            // The OR-assignment means the threshold check can only add free delivery and never
            // clears a next-order flag already set.
            cart.qualifiesForFreeDelivery |= cart.isFreeDeliveryAvailable && components >= min;
            cart.estimatedDeliveryPrice = shippingInfo.getEstimatedShippingPriceFromSubtotal(components);
            cart.minSpentForFreeDelivery = min;
        }
        cart.minMet = cart.totalPrice >= cart.minSpent;

        return cart;
    }

    private static boolean isVariantExpress(Warehouses warehouses, BXCartVariant cartVariant) {
        // A null warehouses collection puts every variant in wholesale. Otherwise only the
        // variant's own warehouse store decides, and a warehouse without a store counts as
        // wholesale.
        if (warehouses == null) return false; // just in case;

        final BXWarehouse warehouse = cartVariant.getWarehouse();
        return warehouse.getStore() != null && warehouse.getStore().getStoreType() == BXStore.StoreType.EXPRESS;
    }
}
