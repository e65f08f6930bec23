/*
 * Keeps the signed-in user's membership in memory, falls back to a named Storage, and refreshes it
 * from BoxedService on login and whenever the app returns to the foreground. The fetch and each
 * membership change (enroll, trial, reactivate, cancel, billing change) map the response into the
 * membership field, post a MembershipUpdatedEvent on the EventBus and hand the result to
 * StorageHelpers.deferSaveIn. The class receives its own event on the main thread, stores the
 * value again and pushes it into a BehaviorSubject exposed by valueUpdates. The query methods
 * derive feature flags and display strings from the cached membership combined with the client
 * config. Logging out clears memory and storage and emits null.
 */
package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.storage.Storage;
import com.beltanix.data.storage.StorageHelpers;
import com.beltanix.model.billing.BXRootBillingData;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.membership.BXMembershipData;
import com.beltanix.model.membership.BXMembershipRootData;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.ui.membership.MembershipUpdatedEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * The constructor registers this instance on the bus and subscribes to foreground events, so a
 * second instance would do both again.
 */
@Singleton
public class MembershipManager {

    /**
     * In-memory copy of the latest membership. Null means it has not been loaded, was cleared on
     * logout, or storage was empty, and in that case getLatestMembership reads storage again on
     * its next call. It is written inside Rx mappers on whatever thread the caller subscribes on,
     * and on the main thread by the event handler.
     */
    private BXMembership membership;
    private final Storage<BXMembership> storage;
    private final UserManager userManager;
    private final ThestralManager thestralManager;
    private final BoxedPassManager boxedPassManager;
    private final CartManager cartManager;
    private final BoxedService service;
    private final ClientConfigProvider clientConfigProvider;
    private final EventBus bus;
    /**
     * Replays the most recent membership, null included after logout, to each new subscriber of
     * valueUpdates. It receives values only from the event handler and from clearMembership.
     */
    private BehaviorSubject<BXMembership> updateSubject;

    @Inject
    public MembershipManager(@Named("Membership") Storage<BXMembership> storage, UserManager userManager, ThestralManager thestralManager, BoxedPassManager boxedPassManager, CartManager cartManager, BoxedService service, ClientConfigProvider clientConfigProvider, EventBus bus) {
        this.storage = storage;
        this.userManager = userManager;
        this.thestralManager = thestralManager;
        this.boxedPassManager = boxedPassManager;
        this.cartManager = cartManager;
        this.service = service;
        this.clientConfigProvider = clientConfigProvider;
        this.bus = bus;
        // Registration is what makes the login, logout and MembershipUpdatedEvent handlers below
        // fire; greenrobot's onEventMainThread methods run on the Android main thread.
        bus.register(this);

        this.updateSubject = BehaviorSubject.create();

        // Each later foreground entry triggers a network reload, and the subscription lasts for
        // the instance's lifetime.
        refreshOnAppForegrounded(ApplicationState.get());
    }


    /**
     * A login fetches the new user's membership from the network.
     */
    public void onEventMainThread(UserEvents.UserLogin e) {
        reloadMembership();
    }
    /**
     * Logout wipes memory and storage and emits null to valueUpdates subscribers.
     */
    public void onEventMainThread(UserEvents.UserLogout e) {
        clearMembership();
    }

    /**
     * observeOn moves the reload kick-off onto an io thread; reloadMembership itself still
     * subscribes on io and delivers on the main thread.
     */
    private void refreshOnAppForegrounded(ApplicationState appState) {
        appState.foregroundEnters()
                .observeOn(Schedulers.io())
                .subscribe(new StubObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        reloadMembership();
                    }
                });
    }

    /**
     * Nothing is returned, so callers see the outcome only through the field, the posted event and
     * the storage step inside getMembershipFromNetwork. When no user is logged in the stream is a
     * single null and nothing changes.
     */
    public void reloadMembership() {
        getMembershipFromNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StubObserver.<BXMembership>instance());
    }

    private void clearMembership() {
        membership = null;
        storage.save(null);
        // Emits null straight to the subject rather than through the bus, so valueUpdates
        // subscribers see the logout even though no MembershipUpdatedEvent is posted.
        updateSubject.onNext(membership);
    }

    /**
     * Returns the in-memory value if present; otherwise it blocks the calling thread on a storage
     * read and caches what it finds. A failed read and an empty store both end in null, via
     * membershipFromStorage and firstOrDefault(null). A null result is not cached, so the next
     * call reads storage again.
     */
    public BXMembership getLatestMembership() {
        if (membership != null) {
            return membership;
        }
        return membership = membershipFromStorage().toBlocking().firstOrDefault(null);
    }

    private Observable<BXMembership> membershipFromStorage() {
        // Turning a failed read into an empty stream keeps getLatestMembership from throwing.
        return storage.retrieve().onErrorResumeNext(Observable.<BXMembership>empty());
    }


    /**
     * Checks in order: a logged-in user; BoxedPassManager not active, or the user enrolled; a
     * BoxedPlus config with enrollment switched on; and some membership on record. Any missing
     * piece returns false, and the last step may block on storage via getLatestMembership.
     */
    public boolean isEnabled() {
        if (userManager == null || userManager.loggedInUser() == null) {
            return false;
        }
        if ((boxedPassManager.isActive() && !isEnrolled())) {
            return false;
        }
        if (clientConfigProvider == null || clientConfigProvider.getLatestConfig() == null || clientConfigProvider.getLatestConfig().getBoxedPlus() ==null) {
            return false;
        }
        if (!clientConfigProvider.getLatestConfig().getBoxedPlus().isEnrollEnabled()) {
            return false;
        }
        if (getLatestMembership()==null){
            return false;
        }
        return true;
    }

    public boolean isEnrolled() {
        if (userManager == null || userManager.loggedInUser() == null) {
            return false;
        }
        BXMembership latestMembership = getLatestMembership();
        if (latestMembership == null) {
            return false;
        }
        // Status values 1 and 2 both count as enrolled. isInTrial accepts only 1 and isOnHold only
        // 3, so any other value is neither enrolled nor on hold.
        if (latestMembership.getMemberStatus()==2 || latestMembership.getMemberStatus()==1) {
            return true;
        }
        return false;
    }

    public boolean isOnHold() {
        BXMembership latestMembership = getLatestMembership();
        if (latestMembership == null) {
            return false;
        }
        if (latestMembership.getMemberStatus()==3) {
            return true;
        }
        return false;
    }

    /**
     * Requires the config's trial switch, a membership, isEnabled and the membership's own
     * allow-trial flag. isEnabled repeats the config checks and also needs a logged-in user.
     */
    public boolean isTrialEligible() {
        if(clientConfigProvider == null || clientConfigProvider.getLatestConfig() == null ||clientConfigProvider.getLatestConfig().getBoxedPlus() == null) {
            return false;
        }
        if (!clientConfigProvider.getLatestConfig().getBoxedPlus().isTrialEnrollEnabled()){
            return false;
        }
        BXMembership latestMembership = getLatestMembership();
        if (latestMembership == null || !isEnabled()) {
            return false;
        }
        if(latestMembership.isAllowTrialEnroll()) {
            return true;
        }
        return false;
    }

    /**
     * True only for status 1, and only while isEnabled holds, so a status-1 member stops counting
     * as in trial once that gate closes.
     */
    public boolean isInTrial() {
        BXMembership latestMembership = getLatestMembership();
        if (latestMembership == null || !isEnabled()) {
            return false;
        }
        if(latestMembership.getMemberStatus()==1) {
            return true;
        }
        return false;
    }

    public boolean isAutoRenewing() {
        BXMembership latestMembership = getLatestMembership();
        if(latestMembership == null) {
            return false;
        }
        if(latestMembership.isWillAutoRenew()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the day before the next charge date, or an empty string when there is no membership.
     * Calendar's DAY_OF_YEAR subtraction rolls back across month and year boundaries, and the text
     * uses the device's default locale.
     */
    public String getTrialEndDate() {
        BXMembership latestMembership = getLatestMembership();
        if(latestMembership == null) return "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(latestMembership.getNextChargeDate());
        cal.add(Calendar.DAY_OF_YEAR, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        String date = sdf.format(cal.getTime());
        return date;
    }

    /**
     * Whole rates drop the fraction, so 5.0 becomes "5%" while 2.5 stays "2.5%". Without a
     * BoxedPlus config the result is "0%".
     */
    public String getRewardPurchaseRate() {
        if(clientConfigProvider == null || clientConfigProvider.getLatestConfig() == null || clientConfigProvider.getLatestConfig().getBoxedPlus() == null) {
            return "0%";
        }
        float rate = clientConfigProvider.getLatestConfig().getBoxedPlus().getRewardsPurchaseRate();
        if (rate == Math.floor(rate)) {
            return (int)rate + "%";
        }
        return rate +"%";
    }


    public int getTrialLengthInDays() {
        if(clientConfigProvider == null || clientConfigProvider.getLatestConfig() == null ||clientConfigProvider.getLatestConfig().getBoxedPlus() == null) {
            return 0;
        }
        return clientConfigProvider.getLatestConfig().getBoxedPlus().getTrialLengthInDays();
    }


    /**
     * With showDecimals false, a next charge of 49.0 returns "$49". A price of 49.5, or any price
     * with showDecimals true, goes through formatDoubleToCurrency. Without a membership the fixed
     * "$49" string is returned whatever showDecimals is.
     */
    public String getChargePrice(boolean showDecimals) {
        BXMembership latestMembership = getLatestMembership();
        if(latestMembership != null) {
            float price  = latestMembership.getNextChargePrice();
            if (!showDecimals && price == Math.floor(price)) {
                return "$"+(int)price;
            }else{
                return BXStringUtils.formatDoubleToCurrency(price);
            }
        }
        return "$49";
    }



    /**
     * The cart's wholesale minimum is read before any branch, so latestCart() must be non-null
     * even when the config branch is taken. Non-members with a BoxedPlus config see the config's
     * minimum spend. Members, and anyone when that config is missing, see the cart's minimum. On
     * both branches a minimum of 1 or less counts as no threshold, so a config minimum of 0 yields
     * the all-orders message.
     */
    public String getFreeShippingMessage(){
        double defaultMinSpent = cartManager.latestCart().wholesale.minSpent;
        if (!isEnrolled() && clientConfigProvider != null && clientConfigProvider.getLatestConfig() != null && clientConfigProvider.getLatestConfig().getBoxedPlus() != null) {
            if (clientConfigProvider.getLatestConfig().getBoxedPlus().getMinimumSpend()>1) {
                return "FREE priority shipping on orders over " + BXStringUtils.formatDoubleToCurrency(clientConfigProvider.getLatestConfig().getBoxedPlus().getMinimumSpend());
            }
            return "FREE priority shipping on all orders";
        }else{
            if (defaultMinSpent>1) {
                return "FREE priority shipping on orders over " + BXStringUtils.formatDoubleToCurrency(defaultMinSpent);
            }else{
                return "Enjoy FREE shipping with Boxed Up";
            }
        }
    }


    /**
     * Only the in-memory copy short-circuits; storage is not consulted, so a cold start goes to
     * the network. The field, event and storage updates in the mapper happen only once the result
     * is subscribed.
     */
    public Observable<BXMembership> getMembership() {
        if (membership != null) {
            return Observable.just(membership);
        }
        return getMembershipFromNetwork();
    }


    /**
     * When logged out, this emits a single null without touching the field or storage. When logged
     * in, the mapper stores the response data in the field and posts the update before
     * StorageHelpers.deferSaveIn(storage) is applied, so bus listeners can see the new value ahead
     * of the storage step.
     */
    private Observable<BXMembership> getMembershipFromNetwork() {
        if (userManager != null && userManager.isUserLoggedIn()) {
            return service.getMembership()
                    .map(new Func1<BXMembershipData, BXMembership>() {
                        @Override
                        public BXMembership call(BXMembershipData membershipData) {
                            membership = membershipData.getData();
                            membershipUpdated(membership);
                            return membership;
                        }

                    })
                    .flatMap(StorageHelpers.<BXMembership>deferSaveIn(storage));
        } else {
            return Observable.just(null);
        }
    }

    /**
     * Picks the request in a fixed order: a trial when trial-eligible, a reactivation when
     * enrolled but not auto-renewing, and otherwise a plain enrollment with coupon code "0". Each
     * check may block on storage through getLatestMembership.
     */
    public Observable<BXMembership> joinMembership() {
        if (isTrialEligible()){
            return trialMembership();
        }
        if (isEnrolled() && !isAutoRenewing()){
            return reactivateMembership();
        }
        return enrollMembership("0");
    }


    /**
     * The membership returned by the server replaces the field, is announced on the bus and is
     * then passed to deferSaveIn; trialMembership, reactivateMembership, cancelMembership and
     * changeMembershipBilling follow the same sequence.
     */
    public Observable<BXMembership> enrollMembership(String couponCode) {
        return service.enrollMembership(couponCode)
                .map(new Func1<BXMembershipRootData, BXMembership>() {
                    @Override
                    public BXMembership call(BXMembershipRootData membershipRootData) {
                        membership = membershipRootData.getMembership();
                        membershipUpdated(membership);
                        return membership;
                    }
                }).flatMap(StorageHelpers.<BXMembership>deferSaveIn(storage));
    }

    public Observable<BXMembership> trialMembership() {
        return service.trialMembership(EmptyBody.get())
                .map(new Func1<BXMembershipRootData, BXMembership>() {
                    @Override
                    public BXMembership call(BXMembershipRootData membershipRootData) {
                        membership = membershipRootData.getMembership();
                        membershipUpdated(membership);
                        return membership;
                    }
                }).flatMap(StorageHelpers.<BXMembership>deferSaveIn(storage));
    }

    public Observable<BXMembership> reactivateMembership() {
        return service.reactivateMembership(EmptyBody.get())
                .map(new Func1<BXMembershipRootData, BXMembership>() {
                    @Override
                    public BXMembership call(BXMembershipRootData membershipRootData) {
                        membership = membershipRootData.getMembership();
                        membershipUpdated(membership);
                        return membership;
                    }
                }).flatMap(StorageHelpers.<BXMembership>deferSaveIn(storage));
    }

    public Observable<BXMembership> cancelMembership() {
        return service.cancelMembership(EmptyBody.get())
                .map(new Func1<BXMembershipRootData, BXMembership>() {
                        @Override
                        public BXMembership call(BXMembershipRootData membershipRootData) {
                            membership = membershipRootData.getMembership();
                            membershipUpdated(membership);
                            return membership;
                        }
                }).flatMap(StorageHelpers.<BXMembership>deferSaveIn(storage));
    }

    public Observable<BXMembership> changeMembershipBilling(String billingId) {
        return service.changeMembershipBilling(billingId)
                .map(new Func1<BXMembershipRootData, BXMembership>() {
                    @Override
                    public BXMembership call(BXMembershipRootData membershipRootData) {
                        membership = membershipRootData.getMembership();
                        // Drops billing details fetched for the previous billing record so they
                        // are not kept alongside the new one; getMembershipBillingInfo fills them
                        // in again.
                        membership.populatedBillingInfo = null;
                        membershipUpdated(membership);
                        return membership;
                    }
                }).flatMap(StorageHelpers.<BXMembership>deferSaveIn(storage));
    }

    /**
     * A null or empty id falls back to the cached membership's billing info id, and with no
     * membership the stream is a single null. Unlike the membership calls, the fetched details are
     * attached to the membership field and announced on the bus but not passed to storage.
     */
    public Observable<BXRootBillingInfo> getMembershipBillingInfo(String id){
        if (BXStringUtils.isNullOrEmpty(id)) {
            BXMembership membership = getLatestMembership();
            if (membership == null) {
                return Observable.just(null);
            }
            id = membership.getBillingInfoId();
        }

        return service.getBillingInfoWithId(id)
                .map(new Func1<BXRootBillingData, BXRootBillingInfo>() {
                    @Override
                    public BXRootBillingInfo call(BXRootBillingData billingData) {
                        // This is the membership field, because the local declared inside the if
                        // block is out of scope here. The field may have been replaced between the
                        // request and the response.
                        membership.populatedBillingInfo = billingData.getData();
                        membershipUpdated(membership);
                        return billingData.getData();
                    }
                });
    }

    /**
     * Posting instead of writing the subject directly routes every update through
     * onEventMainThread, so valueUpdates emits on the main thread and other bus subscribers
     * receive the same event.
     */
    private void membershipUpdated(BXMembership bxMembership) {
        bus.post(new MembershipUpdatedEvent(bxMembership));
    }

    /**
     * An event from any poster, not only membershipUpdated, overwrites the cached membership. The
     * field is set before onNext, so subscribers that call getLatestMembership see the same value.
     */
    public void onEventMainThread(MembershipUpdatedEvent event) {
        membership = event.membership;
        updateSubject.onNext(membership);
    }

    /**
     * New subscribers immediately get the last value, or nothing before the first update or clear.
     */
    public Observable<BXMembership> valueUpdates() {
        return updateSubject;
    }
}
