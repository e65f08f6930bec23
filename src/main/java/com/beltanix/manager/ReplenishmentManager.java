package com.beltanix.manager;

import com.beltanix.ApplicationState;
import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.prefs.LongPreference;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.model.BaseData;
import com.beltanix.model.product.replenish.BXReplenishmentData;
import com.beltanix.model.product.replenish.BXReplenishmentFeedback;
import com.beltanix.model.product.replenish.BXReplenishmentFeedbackData;
import com.beltanix.model.product.replenish.BXReplenishmentFeedbackOptionData;
import com.beltanix.model.product.replenish.BXReplenishmentFeedbackOptions;
import com.beltanix.model.product.replenish.BXVariantReplenish;
import com.beltanix.model.user.BXUserSurvey;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.Objects;
import com.beltanix.v2.checkout.ZipCode;
import com.google.gson.JsonObject;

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
import rx.subjects.BehaviorSubject;

/**
 * Holds the user's replenishment list in memory, filters it for display and pushes changes through
 * valueUpdates. The list is reloaded on login, on every return to the foreground and on demand,
 * and dropped on logout.
 */
@Singleton
public class ReplenishmentManager {

    private final CartManager cartManager;
    private final ProductsService service;
    private final ClientConfigProvider clientConfigProvider;
    private final ZipCode zipCode;
    private String zipCodeString;
    private final ThestralManager thestralManager;

    public boolean openReplenishOnLaunch = false;
    /**
     * Field-injected after the constructor returns, so the constructor and anything it starts must
     * not read it.
     */
    @Inject @Named("LastSSUOnLaunch") LongPreference lastOnLaunchTime;

    private List<BXVariantReplenish> variants;
    private final UserManager userManager;
    /**
     * A BehaviorSubject replays the last list to each new subscriber; before the first load or
     * logout it replays nothing.
     */
    private BehaviorSubject<List<BXVariantReplenish>> updateSubject;

    @Inject
    public ReplenishmentManager(UserManager userManager,
                                CartManager cartManager,
                                ProductsService productsService,
                                ClientConfigProvider clientConfigProvider,
                                ZipCode zipCode,
                                EventBus bus,
                                ThestralManager thestralManager) {
        this.userManager = userManager;
        this.cartManager = cartManager;
        this.service = productsService;
        this.clientConfigProvider = clientConfigProvider;
        this.zipCode = zipCode;
        this.thestralManager = thestralManager;

        zipCodeString = null;

        variants = null;

        updateSubject = BehaviorSubject.create();

        // Registering here subscribes this instance to the login and logout handlers below for the
        // life of the singleton.
        bus.register(this);

        refreshOnAppForegrounded(ApplicationState.get());

        observeZipChanges();
    }

    /**
     * Delivered on the main thread; the reload itself runs on an io thread.
     */
    public void onEventMainThread(UserEvents.UserLogin event) {
        // when a user logs in -- reload our replenishments
        reloadUserReplenishments();
    }

    /**
     * Delivered on the posting thread, so subscribers to valueUpdates may receive the empty list
     * on that thread.
     */
    public void onEvent(UserEvents.UserLogout event) {
        // clear the variants from memory
        clearUserReplenishments();
    }

    private void observeZipChanges() {
        zipCode.asObservable()
                // only pass when the string is not equal (only when the zipcode has changed)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String zip) {
                        // zipCodeString is set on each network fetch, so only zip codes that
                        // differ from the one used for the last fetch pass.
                        return !Objects.equals(zipCodeString, zip);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubSubscriber<String>() {
                    @Override
                    public void onNext(String ignored) {
                    }
                });
    }

    /**
     * While signed out each foreground entry is a no-op, because reloadUserReplenishments returns
     * early.
     */
    private void refreshOnAppForegrounded(ApplicationState appState) {
        appState.foregroundEnters()
                .observeOn(Schedulers.io())
                .subscribe(new StubObserver<Object>() {
                    @Override
                    public void onNext(Object ignored) {
                        reloadUserReplenishments();
                    }
                });
    }

    /**
     * Helper to reload valueUpdates from the network if the user is logged in
     */
    public void reloadUserReplenishments() {
        if (!userManager.isUserLoggedIn()) {
            // cannot reload valueUpdates if no user is logged in
            return;
        }
        getUserReplenishmentsFromNetwork()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // stub observer just ignores errors
                .subscribe(StubObserver.<List<BXVariantReplenish>>instance());
    }

    /**
     * Set the variants to null -- this should only be called when the user signs out or is logged out
     */
    private void clearUserReplenishments() {
        // Null rather than an empty list makes getUserReplenishments fetch again on its next call.
        variants = null;

        // update listeners that the variants have changed
        updateSubject.onNext(getShownReplenishments());
    }

    /**
     * Helper to determine whether a user has valueUpdates
     *
     * @return true if the user has valueUpdates
     */
    public boolean hasUserReplenishments() {
        ArrayList<BXVariantReplenish> variants = getShownReplenishments();
        return (variants != null && !variants.isEmpty());
    }

    /**
     * Get a list of valueUpdates that should be shown to the user.
     * Valueupdates shown should satisfy:
     * 1. not in cart
     * 2. not the hide variants
     * We filter out these results on the fly when getting them so our list of values is always up to date
     *
     * @return the list of valueUpdates that should be shown to the user.
     */
    public ArrayList<BXVariantReplenish> getShownReplenishments() {
        // Never returns null, and builds a new list on each call, so callers may modify it.
        ArrayList<BXVariantReplenish> shownVariants = new ArrayList<>();
        if (variants == null || variants.isEmpty()) {
            return shownVariants;
        }
        for (BXVariantReplenish variantReplenish : variants) {
            // Entries without a variant id cannot be checked against the cart and are dropped.
            if (variantReplenish == null || variantReplenish.getVariant() == null || variantReplenish.getVariant().getId() == null) {
                continue;
            }
            // Cart state is read at call time, so adding or removing an item changes the result
            // without a reload.
            boolean inCart = cartManager.cartHasVariantId(variantReplenish.getVariant().getId());
            boolean inHideList = variantReplenish.isHidden();
            boolean shown = (!inCart && !inHideList);
            if (shown) {
                shownVariants.add(variantReplenish);
            }
        }
        return shownVariants;
    }

    /**
     * Get an rx observable for valueUpdates for a user
     *
     * @return observable for valueUpdates
     */
    public Observable<List<BXVariantReplenish>> getUserReplenishments() {
        // Both the cached path and the network path apply cart and hidden filtering.
        if (variants != null) {
            // if we have cached valueUpdates -- return them
            return Observable.<List<BXVariantReplenish>>just(getShownReplenishments());
        }
        return getUserReplenishmentsFromNetwork();
    }

    private Observable<List<BXVariantReplenish>> getUserReplenishmentsFromNetwork() {
        // Records the zip this fetch is made for, the baseline that observeZipChanges compares
        // against.
        zipCodeString = zipCode.get();
        return service.getUserReplenishments()
                .map(new Func1<BXReplenishmentData, List<BXVariantReplenish>>() {
                    @Override
                    public List<BXVariantReplenish> call(BXReplenishmentData bxReplenishmentData) {
                        // This map runs on the subscribing scheduler, io for reloads, so variants
                        // is written and valueUpdates emits off the main thread; subscribers that
                        // touch views must observe on the main thread.
                        variants = bxReplenishmentData.getData().getReplenishments();
                        ArrayList<BXVariantReplenish> shownVariants = getShownReplenishments();
                        // update listeners that we've got new data
                        updateSubject.onNext(shownVariants);

                        return shownVariants;
                    }
                });
    }

    public Observable<BXReplenishmentFeedback> getUserReplenishmentFeedback() {
        return service.getUserReplenishmentFeedback().map(new Func1<BXReplenishmentFeedbackData, BXReplenishmentFeedback>() {
            @Override
            public BXReplenishmentFeedback call(BXReplenishmentFeedbackData bxReplenishmentFeedbackData) {
                return bxReplenishmentFeedbackData.getData();
            }
        });
    }

    public Observable<BXReplenishmentFeedbackOptions> getUserReplenishmentFeedbackOptions() {
        return service.getUserReplenishmentFeedbackOptions().map(new Func1<BXReplenishmentFeedbackOptionData, BXReplenishmentFeedbackOptions>() {
            @Override
            public BXReplenishmentFeedbackOptions call(BXReplenishmentFeedbackOptionData bxReplenishmentFeedbackOptionData) {
                return bxReplenishmentFeedbackOptionData.getData();
            }
        });
    }

    /**
     * Update backend status for the user interaction on swipe
     *
     * @param variantReplenish The variant to change the status for
     * @param userInteractType The new status of the variant
     */
    public void changeUserInteractionStatus(BXVariantReplenish variantReplenish, BXVariantReplenish.VariantReplenishmentStatus userInteractType) {
        // The local status is set before the request, so it stays changed in memory even if the
        // request fails.
        variantReplenish.setUserInteractStatus(userInteractType);
        // Computed before the request; the list emitted on success is this snapshot, not a recount
        // at response time.
        ArrayList<BXVariantReplenish> shownVariants = getShownReplenishments();
        // The status goes out as its enum ordinal, so reordering VariantReplenishmentStatus
        // constants changes the value the backend receives.
        service.updateUserVariantReplenishmentStatus(variantReplenish.getId(), new BXVariantReplenish.UserInteractionBody(userInteractType.ordinal()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BaseData>() {
                    @Override
                    public void onNext(BaseData baseData) {
                        // update subscribers when the status changes
                        updateSubject.onNext(shownVariants);
                    }
                });
    }

    public void updateUserReplenishmentFeedback(List<BXVariantReplenish> variants) {
        ArrayList<BXVariantReplenish.ReplenishmentFeedback> feedbacks = new ArrayList<>();
        // One feedback entry per variant, in list order; an empty list sends an empty body.
        for (BXVariantReplenish variantReplenish : variants) {
            feedbacks.add(new BXVariantReplenish.ReplenishmentFeedback(variantReplenish.getId(), variantReplenish.getUserReplenishmentFeedback()));
        }
        BXVariantReplenish.ReplenishmentFeedbackUpdateBody updateBody = new BXVariantReplenish.ReplenishmentFeedbackUpdateBody(feedbacks);
        service.updateUserReplenishmentFeedback(updateBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BaseData>() {

                });
    }

    public void sendUserReplenishmentSurvey(List<BXUserSurvey> surveys) {
        JsonObject surveyBody = new JsonObject();
        for (BXUserSurvey userSurvey : surveys) {
            // Surveys with no selected option are left out. Two surveys of the same type write one
            // key, and the later value replaces the earlier.
            if (userSurvey.getSelectedOption() != null) {
                String surveyKey = userSurvey.getType();
                String surveyValue = userSurvey.getSelectedOption().getValue();
                surveyBody.addProperty(surveyKey, surveyValue);
            }
        }
        service.sendUserReplenishmentSurvey(surveyBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BaseData>() {
                });

    }

    public Observable<List<BXVariantReplenish>> valueUpdates() {
        return updateSubject;
    }

    public boolean canShowSSUOnLaunch() {
        long currentTime = System.currentTimeMillis();
        // A missing config or an interval of zero or less never allows the launch dialogue.
        if (clientConfigProvider.getLatestConfig() != null && clientConfigProvider.getLatestConfig().getSsuOnLaunchInterval() > 0) {
            // time passed since the last SSU dialogue was shown on launch
            long delta = currentTime - lastOnLaunchTime.get();
            // The interval is in seconds; 3600 becomes 3,600,000 ms, and the dialogue is allowed
            // only once strictly more than that has passed.
            long deltaForLatestConfig = clientConfigProvider.getLatestConfig().getSsuOnLaunchInterval() * 1000;
            if (delta > deltaForLatestConfig) {
                // Returning true also records now as the last shown time, so a second call in the
                // same window returns false; call this only when the dialogue will actually be
                // shown.
                lastOnLaunchTime.set(System.currentTimeMillis());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean canShowNewSSUAddButton() {
        return true;
    }

    public boolean canShowNewSSUBanner() {
        return true;
    }
}
