/*
 * Keeps the logged-in user's Boxed Pass tiers and bonuses and answers balance and eligibility
 * questions from them. Tiers and bonuses are cached in fields backed by two storages, and the
 * getters fall back to a blocking storage read when the cache is empty. Login and each app
 * foreground trigger a tiers fetch. That fetch then either loads bonuses (when tiers exist) or
 * clears them, while logout clears both; every change posts an EventBus event. Enroll, cancel,
 * change and reactivate write the returned pass onto the logged-in user and post
 * BoxedPassUpdatedEvent.
 */
package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.storage.Storage;
import com.beltanix.data.storage.StorageHelpers;
import com.beltanix.model.BaseData;
import com.beltanix.model.boxedpass.BXBoxedPass;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.boxedpass.BXBoxedPassBonusRootData;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.model.boxedpass.BXBoxedPassTierRootData;
import com.beltanix.model.boxedpass.BXBoxedPassUserData;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.boxedpass.BoxedPassBonusesUpdatedEvent;
import com.beltanix.v2.ui.boxedpass.BoxedPassTiersUpdatedEvent;
import com.beltanix.v2.ui.boxedpass.BoxedPassUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Singleton
public class BoxedPassManager {
    private final Storage<List<BXBoxedPassTier>> tiersStorage;
    private final Storage<List<BXBoxedPassBonus>> bonusesStorage;
    private final UserManager userManager;
    private final CartManager cartManager;
    private final BoxedService service;
    private final ThestralManager thestralManager;
    private final ClientConfigProvider clientConfigProvider;
    private final EventBus bus;

    /**
     * In-memory caches; null means not yet loaded or cleared on logout. They are written inside
     * the network map functions, which run on the io scheduler, and read by the public getters
     * from any caller thread.
     */
    private List<BXBoxedPassTier> tiers;
    private List<BXBoxedPassBonus> bonuses;

    @Inject public BoxedPassManager(@Named("BoxedPassTiers") Storage<List<BXBoxedPassTier>> tiersStorage,
                                    @Named("BoxedPassBonuses") Storage<List<BXBoxedPassBonus>> bonusesStorage,
                                    UserManager userManager,
                                    CartManager cartManager,
                                    ThestralManager thestralManager,
                                    BoxedService service,
                                    ClientConfigProvider clientConfigProvider,
                                    EventBus bus) {
        this.tiersStorage = tiersStorage;
        this.bonusesStorage = bonusesStorage;
        this.userManager = userManager;
        this.cartManager = cartManager;
        this.thestralManager = thestralManager;
        this.service = service;
        this.clientConfigProvider = clientConfigProvider;
        this.bus = bus;
        // Registering makes EventBus deliver UserLogin and UserLogout to the two onEventMainThread
        // handlers below on the main thread.
        bus.register(this);

        ApplicationState applicationState = ApplicationState.get();
        // The foreground subscription lasts as long as this singleton and reloads tiers each time
        // the app comes forward.
        refreshOnAppForegrounded(applicationState);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UserEvents.UserLogin event) {
        // Only tiers are fetched here; bonuses follow from inside the tiers map function, and only
        // when the new tier list is non-empty.
        reloadBoxedPassTiers();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UserEvents.UserLogout event) {
        // Clears memory, storage and listeners for both lists, so the next user does not see the
        // previous user's data.
        clearBoxedPassTiers();
        clearBoxedPassBonuses();
    }

    private void refreshOnAppForegrounded(ApplicationState applicationState) {
        // Each foreground entry is handled on the io scheduler, and reloadBoxedPassTiers then
        // subscribes its request on io again.
        applicationState.foregroundEnters().observeOn(Schedulers.io()).subscribe(new StubObserver<Object>() {
            @Override
            public void onNext(Object aVoid) {
                reloadBoxedPassTiers();
            }
        });
    }

    private void reloadBoxedPassTiers() {
        // The emitted list is ignored. The useful work happens as side effects in the map
        // function: setting the cache, posting the event and saving to storage.
        getBoxedPassTiersFromNetwork().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StubObserver.<List<BXBoxedPassTier>>instance());
    }

    private void reloadBoxedPassBonuses() {
        getBoxedPassBonusesFromNetwork().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StubObserver.<List<BXBoxedPassBonus>>instance());
    }

    private void clearBoxedPassTiers() {
        tiers = null;
        // The stored copy is overwritten as well. Otherwise getTiers would reload the previous
        // user's tiers from storage on its next cache miss.
        tiersStorage.save(null);
        bus.post(new BoxedPassTiersUpdatedEvent(null));
    }

    private void clearBoxedPassBonuses() {
        bonuses = null;
        bonusesStorage.save(null);
        bus.post(new BoxedPassBonusesUpdatedEvent(null));
    }
    
    public List<BXBoxedPassTier> getTiers() {
        if (tiers != null) {
            return tiers;
        }

        // Blocks the calling thread until storage emits or completes. A storage error becomes an
        // empty stream, so the result is null and the cache stays null, and the next call reads
        // storage again.
        return tiers = tiersFromStorage().toBlocking().firstOrDefault(null);
    }

    private Observable<List<BXBoxedPassTier>> tiersFromStorage() {
        // onErrorResumeNext with empty turns a failed read into completion with no value, which
        // firstOrDefault maps to null.
        return tiersStorage.retrieve().onErrorResumeNext(Observable.<List<BXBoxedPassTier>>empty());
    }

    public List<BXBoxedPassBonus> getBonuses() {
        if (bonuses != null) {
            return bonuses;
        }

        // Same cache-then-blocking-storage pattern as getTiers: a null result is not cached.
        return bonuses = bonusesFromStorage().toBlocking().firstOrDefault(null);
    }

    /**
     * Returns a new list, never null, containing each bonus whose id is not in the user's
     * redeemedBonuses. For example, bonuses A, B, C with redeemed ["B"] gives A, C. With no
     * logged-in user or no redeemed list, every bonus counts as eligible.
     */
    public List<BXBoxedPassBonus> getEligibleBonuses() {
        ArrayList<BXBoxedPassBonus> eligibleBonuses = new ArrayList<>();

        List<BXBoxedPassBonus> allBonuses = getBonuses();
        if (allBonuses == null || allBonuses.size() == 0) {
            return eligibleBonuses;
        }

        for ( BXBoxedPassBonus bonus : allBonuses) {
            Boolean isRedeemed = false;

            // The user is looked up again for each bonus, so the redeemed check reflects the user
            // at that moment.
            BXUser user = userManager.loggedInUser();
            if (user != null &&
                    user.getBoxedPass() != null &&
                    user.getBoxedPass().getRedeemedBonuses() != null &&
                    user.getBoxedPass().getRedeemedBonuses().size() > 0) {

                for (String r:user.getBoxedPass().getRedeemedBonuses()) {
                    // A null bonus never matches, so it is kept in the eligible list.
                    if (bonus != null && r != null && r.equals(bonus.getId())) {
                        isRedeemed = true;
                        break;
                    }
                }
            }

            if (!isRedeemed) {
                eligibleBonuses.add(bonus);
            }
        }

        return eligibleBonuses;
    }

    private Observable<List<BXBoxedPassBonus>> bonusesFromStorage() {
        return bonusesStorage.retrieve().onErrorResumeNext(Observable.<List<BXBoxedPassBonus>>empty());
    }

    /**
     * Checks if Boxed Pass is enabled for this user.
     * @return true if Boxed Pass is enabled for this user AND there are tiers to show
     */
    public boolean isEnabled() {
        // Cheap checks on the user and client config come first. getTiers, which may block on a
        // storage read, runs only when the logged-in user exists and the config has Boxed Pass
        // enabled.
        if (userManager == null
                || userManager.loggedInUser() == null
                || clientConfigProvider == null
                || clientConfigProvider.getLatestConfig() == null
                || clientConfigProvider.getLatestConfig().getBoxedPass() == null
                || !clientConfigProvider.getLatestConfig().getBoxedPass().isEnabled()) {
            return false;
        }

        List<BXBoxedPassTier> tiers = getTiers();
        return tiers != null && tiers.size() > 0;
    }
    
    /**
     * Checks if an user has an active Boxed Pass at this moment or has remaining balance available.
     * @return true if the user has a Boxed Pass at this moment OR can spend a remaining balance from a previous Boxed Pass
     */
    public boolean isActive() {
        // A user with a pass counts as active if memberStatus equals 1 or the base balance is
        // positive. For example, memberStatus 0 with creditAmount 250 gives a balance of 2.5, so
        // the pass is still active.
        if (userManager == null) {
            return false;
        }
        BXUser user = userManager.loggedInUser();
        BXBoxedPass boxedPass;
        return user != null
                && (boxedPass = user.getBoxedPass()) != null
                && (boxedPass.getMemberStatus() == 1 || availableBaseBalance() > 0);
    }

    public boolean isAutoRenew() {
        BXUser user = userManager.loggedInUser();
        return user != null && user.getBoxedPass() != null && user.getBoxedPass().isShouldAutoRenew();
    }

    public float availableBaseBalance() {
        BXUser user = userManager.loggedInUser();
        BXBoxedPass boxedPass;
        if (user == null || (boxedPass = user.getBoxedPass()) == null) {
            return 0;
        }
        // creditAmount is divided by 100; for example, 1250 becomes 12.5.
        return boxedPass.getCreditAmount() / 100.0f;
    }
    
    public float availableBonusBalance() {
        float amount = 0;
        // With no cart the result is 0.
        Cart latestCart = cartManager.latestCart();
        if (latestCart != null) {
            Cart cart = cartManager.latestCart();
            List<BXBoxedPassBonus> eligibleBonuses = getEligibleBonuses();
            for (BXBoxedPassBonus bonus : eligibleBonuses) {
                // Only bonuses that are both eligible and present in the latest cart count.
                // Amounts are summed after multiplying by 100 and divided by 100 at the end. For
                // example, bonuses of 5.0 and 2.5 in the cart give 750, which returns 7.5.
                if (bonus.getId() != null && cart.hasBoxedPassBonusWithId(bonus.getId())) {
                    amount += bonus.getFlatCreditAmount() * 100;
                }
            }
        }
        return amount / 100;
    }
    
    public float availableBalance() {
        // Adds the stored pass credit to the bonus credit from the current cart.
        return availableBaseBalance() + availableBonusBalance();
    }

    public float getMaxPossibleMonthlyBonusAmount() {
        // Sums the flat credit of every bonus, redeemed or not, unlike availableBonusBalance. For
        // example, bonuses of 5 and 10 give 15.
        List<BXBoxedPassBonus> allBonuses = getBonuses();
        if (allBonuses == null || getBonuses().size() == 0) {
            return 0f;
        }

        float totalBonusAmount = 0f;
        for (BXBoxedPassBonus bonus : getBonuses()) {
            totalBonusAmount += bonus.getFlatCreditAmount();
        }

        return totalBonusAmount;
    }

    public boolean isCustomerCancelEnabled() {
        // Returns false when the config or its Boxed Pass section is missing.
        if (clientConfigProvider == null
                || clientConfigProvider.getLatestConfig() == null
                || clientConfigProvider.getLatestConfig().getBoxedPass() == null) {
            return false;
        }

        return clientConfigProvider.getLatestConfig().getBoxedPass().isCustomerCancel();
    }

    public boolean doesVariantHaveBonus(BXVariant variant) {
        float bonusAmount = getVariantBonusAmount(variant);
        return bonusAmount > 0;
    }

    public float getVariantBonusAmount(BXVariant variant) {
        // variant must be non-null because it is dereferenced here. Variants without Boxed Pass
        // enabled always report 0.
        if (!variant.isBoxedPassEnabled()) {
            return 0f;
        }

        BXBoxedPassBonus bonus = getEligibleVariantBonus(variant);
        if (bonus != null) {
            return bonus.getFlatCreditAmount();
        }

        return 0f;
    }

    public BXBoxedPassBonus getEligibleVariantBonus(BXVariant variant) {
        // Walks the variant's bonuses in order and returns the first whose id matches an eligible
        // bonus not flagged redeemed. The returned object comes from the stored eligible list, not
        // from the variant. For example, variant bonuses X, Y with eligible Y, X returns the
        // stored X.
        if (!isActive()) {
            return null;
        }

        List<BXBoxedPassBonus> variantBonuses = variant.getBoxedPassBonuses();
        if (variantBonuses == null || variantBonuses.size() == 0) {
            return null;
        }

        List<BXBoxedPassBonus> allEligibleBonuses = getEligibleBonuses();
        if (allEligibleBonuses == null || allEligibleBonuses.size() == 0) {
            return null;
        }

        for (BXBoxedPassBonus variantBonus : variantBonuses) {
            for (BXBoxedPassBonus bonus : allEligibleBonuses) {
                if (variantBonus.getId() != null
                        && bonus.getId() != null
                        && variantBonus.getId().equals(bonus.getId()) && !bonus.isRedeemed()) {
                    // found the first eligible bonus for the variant
                    return bonus;
                }
            }
        }

        return null;
    }

    public BXBoxedPassBonus getFirstVariantBonus(BXVariant variant) {
        // Unlike getEligibleVariantBonus, this ignores eligibility and redemption and just returns
        // the variant's first bonus when the pass is active.
        if (!isActive()) {
            return null;
        }

        List<BXBoxedPassBonus> variantBonuses = variant.getBoxedPassBonuses();
        if (variantBonuses != null && variantBonuses.size() > 0) {
            return variantBonuses.get(0);
        }

        return null;
    }

    /**
     * No request is sent until the returned Observable is subscribed. When no user is logged in,
     * it emits a single null instead.
     */
    public Observable<List<BXBoxedPassTier>> getBoxedPassTiersFromNetwork() {
        if (userManager != null && userManager.isUserLoggedIn()) {
            return service.getBoxedPassTiers().map(new Func1<BXBoxedPassTierRootData, List<BXBoxedPassTier>>() {
                @Override public List<BXBoxedPassTier> call(BXBoxedPassTierRootData data) {
                    // Login is checked again because the user may log out while the request is in
                    // flight. In that case null is returned and the cache, events and bonuses are
                    // left alone.
                    if (!userManager.isUserLoggedIn()) {
                        return null;
                    }
                    // The cache and event are updated before the list reaches the flatMap save
                    // step, and listeners are notified from the io thread.
                    tiers = data.getTiers();
                    boxedTiersUpdated(tiers);
                    if (tiers != null && tiers.size() > 0) {
                        // The bonus fetch is chained from here, so bonuses are loaded only after
                        // tiers exist; an empty or null tier list clears the bonuses instead.
                        reloadBoxedPassBonuses();

                    } else {
                        clearBoxedPassBonuses();
                    }
                    return tiers;
                }
            }).flatMap(StorageHelpers.<List<BXBoxedPassTier>>deferSaveIn(tiersStorage));
        }
        return Observable.just(null);
    }

    private void boxedTiersUpdated(List<BXBoxedPassTier> tiers) {
        bus.post(new BoxedPassTiersUpdatedEvent(tiers));
    }

    public Observable<List<BXBoxedPassBonus>> getBoxedPassBonusesFromNetwork() {
        if (userManager != null && userManager.isUserLoggedIn()) {
            return service.getBoxedPassBonuses().map(new Func1<BXBoxedPassBonusRootData, List<BXBoxedPassBonus>>() {
                @Override public List<BXBoxedPassBonus> call(BXBoxedPassBonusRootData data) {
                    // As with tiers, a logout during the request returns null without touching the
                    // bonuses cache.
                    if (!userManager.isUserLoggedIn()) {
                        return null;
                    }
                    bonuses = data.getBonuses();
                    boxedBonusesUpdated(bonuses);
                    return bonuses;
                }
            }).flatMap(StorageHelpers.<List<BXBoxedPassBonus>>deferSaveIn(bonusesStorage));
        }
        return Observable.just(null);
    }

    private void boxedBonusesUpdated(List<BXBoxedPassBonus> bonuses) {
        bus.post(new BoxedPassBonusesUpdatedEvent(bonuses));
    }

    /**
     * Used for updating the Boxed Pass of the logged in user in all places that reference it.
     * Use this method so only single source of Boxed Pass data is kept for a user itself.
     * Should be called in {@link #enrollBoxedPass} and {@link #cancelBoxedPass} to ensure that
     * all system sees the latest version of Boxed Pass of the user.
     */
    private void boxedPassUpdated(BXBoxedPass boxedPass) {
        // at minimum we would be updating the logged in user with the latest version of its Boxed Pass
        BXUser user = userManager.loggedInUser();
        // Without a logged-in user, nothing is updated and no event is posted.
        if (user == null) {
            return;
        }
        user.setBoxedPass(boxedPass);

        bus.post(new BoxedPassUpdatedEvent(boxedPass));
    }

    public Observable<BXBoxedPass> enrollBoxedPass(String boxedPassTierId, String paymentMethodId) {
        if (userManager != null && userManager.isUserLoggedIn()) {
            // A null response emits null and leaves the user's pass and listeners unchanged;
            // cancel, change and reactivate below follow the same rule.
            return service.enrollBoxedPass(boxedPassTierId, paymentMethodId)
                    .map(new Func1<BXBoxedPassUserData, BXBoxedPass>() {
                        @Override
                        public BXBoxedPass call(BXBoxedPassUserData bxUserData) {
                            BXBoxedPass updatedBoxedPass = null;
                            if (bxUserData != null) {
                                updatedBoxedPass = bxUserData.getBoxedPass();
                                boxedPassUpdated(updatedBoxedPass);
                            }
                            return updatedBoxedPass;
                        }
                    });
        } else {
            return Observable.just(null);
        }
    }

    public Observable<BXBoxedPass> cancelBoxedPass() {
        if (userManager != null && userManager.isUserLoggedIn()) {
            // EmptyBody.get() is sent as the request body.
            return service.cancelBoxedPass(EmptyBody.get()).map(new Func1<BXBoxedPassUserData, BXBoxedPass>() {
                @Override
                public BXBoxedPass call(BXBoxedPassUserData bxUserData) {
                    BXBoxedPass updatedBoxedPass = null;
                    if (bxUserData != null) {
                        updatedBoxedPass = bxUserData.getBoxedPass();
                        boxedPassUpdated(updatedBoxedPass);
                    }
                    return updatedBoxedPass;
                }
            });
        } else {
            return Observable.just(null);
        }
    }

    public Observable<BXBoxedPass> changeBoxedPass(String tierId, String paymentMethodId) {
        if (userManager != null && userManager.isUserLoggedIn()) {
            // Sends the new tier and payment method and applies the returned pass the same way as
            // enroll.
            return service.changeBoxedPass(tierId, paymentMethodId).map(new Func1<BXBoxedPassUserData, BXBoxedPass>() {
                @Override
                public BXBoxedPass call(BXBoxedPassUserData bxUserData) {
                    BXBoxedPass updatedBoxedPass = null;
                    if (bxUserData != null) {
                        updatedBoxedPass = bxUserData.getBoxedPass();
                        boxedPassUpdated(updatedBoxedPass);
                    }
                    return updatedBoxedPass;
                }
            });
        } else {
            return Observable.just(null);
        }
    }

    public Observable<BXBoxedPass> reactivateBoxedPass() {
        if (userManager != null && userManager.isUserLoggedIn()) {
            // Sends EmptyBody.get() and applies the returned pass like the other update calls.
            return service.reactivateBoxedPass(EmptyBody.get()).map(new Func1<BXBoxedPassUserData, BXBoxedPass>() {
                @Override
                public BXBoxedPass call(BXBoxedPassUserData bxUserData) {
                    BXBoxedPass updatedBoxedPass = null;
                    if (bxUserData != null) {
                        updatedBoxedPass = bxUserData.getBoxedPass();
                        boxedPassUpdated(updatedBoxedPass);
                    }
                    return updatedBoxedPass;
                }
            });
        } else {
            return Observable.just(null);
        }
    }

    public Observable<BaseData> waitlistBoxedPass() {
        if (userManager != null && userManager.isUserLoggedIn()) {
            // The identity map passes the service response through unchanged; the user and caches
            // are not touched.
            return service.waitlistBoxedPass(EmptyBody.get()).map(new Func1<BaseData, BaseData>() {
                @Override public BaseData call(BaseData data) {
                    return data;
                }
            });
        } else {
            // When no user is logged in, it emits a single null without calling the service.
            return Observable.just(null);
        }
    }
}
