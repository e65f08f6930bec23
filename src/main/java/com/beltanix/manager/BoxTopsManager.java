/*
 * Holds the signed-in user's Box Tops state and wraps the Box Tops endpoints of BoxedService. The
 * constructor registers for user events and starts loading the featured brand. Network methods
 * return cold observables whose map steps record the latest user summary, reward summary and
 * account-link flag as side effects. Logout clears that state and advances sessionGeneration, so a
 * reward summary requested before logout is not stored after it. The school chosen during signup
 * is kept in pendingSchool and must be set before accountRegister is called.
 */
package com.beltanix.manager;

import android.util.Patterns;

import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.boxtops.BXBoxTopsAccountResult;
import com.beltanix.model.boxtops.BXBoxTopsAccountResultData;
import com.beltanix.model.boxtops.BXBoxTopsRewardSummary;
import com.beltanix.model.boxtops.BXBoxTopsRewardSummaryData;
import com.beltanix.model.boxtops.BXBoxTopsSchool;
import com.beltanix.model.boxtops.BXBoxTopsSchoolListData;
import com.beltanix.model.boxtops.BXBoxTopsUserSummary;
import com.beltanix.model.boxtops.BXBoxTopsUserSummaryData;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.brands.BXFeaturedBrandData;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.network.retrofit.type.BoxTopsRegisterBody;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class BoxTopsManager {
    /**
     * A fixed brand id, used both for the featured-brand request and as the value
     * getBoxTopsBrandId returns.
     */
    public static final String BOXTOPS_BRAND_ID = "5512fe423253ad8f08000088";
    private final UserManager userManager;
    private final ThestralManager thestralManager;
    private final BoxedService service;
    private final ProductsService productsService;
    private final EventBus bus;
    private BXBoxTopsUserSummary userSummary;
    private volatile BXBoxTopsRewardSummary rewardSummary;
    /**
     * Counts cleared sessions. A reward request captures this value when it is built and stores
     * its response only if the value is unchanged when the response arrives. Reads and writes
     * happen while holding this object's monitor.
     */
    private int sessionGeneration;
    /**
     * A boxed flag that starts false. It is updated from user-summary, reward-summary and unlink
     * responses, and reset on logout.
     */
    private volatile Boolean isAccountLinked;
    private BXBoxTopsSchool pendingSchool;
    private BXFeaturedBrand boxTopsBrand;

    @Inject
    public BoxTopsManager(UserManager userManager, ThestralManager thestralManager, BoxedService service, ProductsService productsService, EventBus bus) {
        this.userManager = userManager;
        this.thestralManager = thestralManager;
        this.service = service;
        this.productsService = productsService;
        this.bus = bus;
        bus.register(this);
        this.isAccountLinked = false;
        this.pendingSchool = null;

        // The brand request starts during construction, so getBoxTopsBrand returns null until the
        // response arrives on the main thread.
        getFeaturedBrand();
    }

    /**
     * onEventMainThread makes EventBus deliver these events on the main thread.
     */
    public void onEventMainThread(UserEvents.UserLogin e) {
        // nothing to do on login
    }

    public void onEventMainThread(UserEvents.UserLogout e) {
        clearInfo();
    }

    private synchronized void clearInfo() {
        // Advancing the counter makes any reward request already in flight stale. Example: a
        // request built at generation 3 that returns after logout has moved the counter to 4 is
        // not stored.
        sessionGeneration++;
        rewardSummary = null;
        userSummary = null;
        isAccountLinked = false;
    }

    public BXFeaturedBrand getBoxTopsBrand() {
        return boxTopsBrand;
    }

    /**
     * Returns the last known value. It is false both before any summary has arrived and after
     * logout.
     */
    public Boolean isAccountLinked() {
        return isAccountLinked;
    }

    public void setPendingSchool(BXBoxTopsSchool pendingSchool) {
        this.pendingSchool = pendingSchool;
    }

    public BXBoxTopsSchool getPendingSchool() {
        return pendingSchool;
    }

    public String getBoxTopsBrandId() {
        return BOXTOPS_BRAND_ID;
    }

    public void getFeaturedBrand() {
        // After an error the brand becomes null. A successful response without a brand keeps
        // whatever brand was already stored.
        productsService.getFeaturedBrandById(BOXTOPS_BRAND_ID, 2)
                .compose(Observables.<BXFeaturedBrandData>ioToMainThread())
                .subscribe(new StubObserver<BXFeaturedBrandData>() {
                    @Override
                    public void onError(Throwable throwable) {
                        boxTopsBrand = null;
                    }

                    @Override
                    public void onNext(BXFeaturedBrandData bxFeaturedBrandResponse) {
                        if (bxFeaturedBrandResponse.getData().getBrand() != null) {
                            boxTopsBrand = bxFeaturedBrandResponse.getData().getBrand();
                        }
                    }
                });
    }

    public Observable<BXBoxTopsUserSummary> getUserSummary() {
        return getUserSummaryFromNetwork();
    }

    private Observable<BXBoxTopsUserSummary> getUserSummaryFromNetwork() {
        // Guests get an observable that emits a single null instead of sending a request, so
        // subscribers must handle a null summary.
        if (userManager != null && userManager.isUserLoggedIn()) {
            Boolean summaryFlag = true;
            return service.getBoxTopsUserSummary(summaryFlag)
                    .map(new Func1<BXBoxTopsUserSummaryData, BXBoxTopsUserSummary>() {
                        @Override
                        public BXBoxTopsUserSummary call(BXBoxTopsUserSummaryData bxBoxTopsUserSummaryData) {
                            // This response is stored every time it arrives, without the
                            // session-generation check used for reward summaries.
                            userSummary = bxBoxTopsUserSummaryData.getData();
                            isAccountLinked = Boolean.valueOf(userSummary.isAccountLinked());
                            return userSummary;
                        }
                    });
        } else {
            return Observable.just(null);
        }
    }

    public Boolean hasCurrentRewardBonus() {
        // True only when a summary exists and its bonus count is above zero. A missing summary or
        // a count of 0 gives false.
        return (rewardSummary != null && rewardSummary.getBonusBoxtops() > 0);
    }

    public BXBoxTopsRewardSummary getCurrentRewardSummary() {
        return rewardSummary;
    }

    public void refreshRewardSummaryWithCartVariants(List<BXCartVariant> variantList) {
        // Fire-and-forget: subscribing runs the request on io, and the result reaches
        // rewardSummary through the map step inside getRewardSummaryWithCartVariants.
        getRewardSummaryWithCartVariants(variantList)
                .compose(Observables.<BXBoxTopsRewardSummary>ioToMainThread())
                .subscribe(new StubObserver<BXBoxTopsRewardSummary>() {});
    }

    public Observable<BXBoxTopsRewardSummary> getRewardSummaryWithCartVariants(List<BXCartVariant> variantList) {
        // Builds a body shaped {"variantList": [{"id": ..., "quantity": ...}, ...]} with one entry
        // per cart line. For example, two lines with quantities 1 and 3 give a two-element list,
        // and an empty cart sends an empty variantList.
        List<HashMap<String, Object>> cartVariantList = new ArrayList<HashMap<String, Object>>();
        for (BXCartVariant cartVariant : variantList) {
            HashMap<String, Object> variant = new HashMap<>();
            variant.put("id", cartVariant.getVariant().getId());
            variant.put("quantity", cartVariant.getQuantity());
            cartVariantList.add(variant);
        }
        HashMap<String, List<HashMap<String, Object>>> params = new HashMap<>();
        params.put("variantList", cartVariantList);
        final int generation;
        // The generation is captured when the observable is built, not when it is subscribed. A
        // logout between building and subscribing therefore also keeps the response from being
        // stored.
        synchronized (this) {
            generation = sessionGeneration;
        }
        return service.getBoxTopsRewardSummary(params)
                .map(new Func1<BXBoxTopsRewardSummaryData, BXBoxTopsRewardSummary>() {
                    @Override
                    public BXBoxTopsRewardSummary call(BXBoxTopsRewardSummaryData bxBoxTopsRewardSummaryData) {
                        BXBoxTopsRewardSummary summary = bxBoxTopsRewardSummaryData.getData();
                        synchronized (BoxTopsManager.this) {
                            // A stale response is still returned to the subscriber; only the
                            // shared fields are left unchanged.
                            if (generation == sessionGeneration) {
                                rewardSummary = summary;
                                isAccountLinked = Boolean.valueOf(summary.isAccountLinked());
                            }
                        }
                        return summary;
                    }
                });
    }

    public Observable<List<BXBoxTopsSchool>> searchSchoolsWithTerm(String term) {
        return service.searchSchoolsWithTerm(term)
                .map(new Func1<BXBoxTopsSchoolListData, List<BXBoxTopsSchool>>() {
                    @Override
                    public List<BXBoxTopsSchool> call(BXBoxTopsSchoolListData bxBoxTopsSchoolList) {
                        return bxBoxTopsSchoolList.getData();
                    }
                });
    }

    public Observable<Boolean> accountLogin(String email, String password) {
        return service.accountLoginWith(email, password)
                .map(new Func1<BXBoxTopsAccountResultData, Boolean>() {
                    @Override
                    public Boolean call(BXBoxTopsAccountResultData bxBoxTopsAccountResultData) {
                        BXBoxTopsAccountResult result = bxBoxTopsAccountResultData.getData();
                        // A missing result maps to false rather than to an error.
                        return (result != null) ? result.getSuccess() : false;
                    }
                });
    }

    public Observable<Boolean> accountUnlink() {
        return service.accountUnlink(EmptyBody.get())
                .map(new Func1<BXBoxTopsAccountResultData, Boolean>() {
                    @Override
                    public Boolean call(BXBoxTopsAccountResultData bxBoxTopsAccountResultData) {
                        BXBoxTopsAccountResult result = bxBoxTopsAccountResultData.getData();
                        boolean success = (result != null) ? result.getSuccess() : false;
                        // Only a confirmed success clears the flag; a failed unlink leaves it as
                        // it was.
                        if (success) {
                            isAccountLinked = false;
                        }

                        return success;
                    }
                });
    }

    public Observable<BXBoxTopsAccountResult> accountRegister(String firstName, String lastName,
                                                              String zipcode, String birthDate,
                                                              String email, String password,
                                                              Boolean newsLetterSubscription) {
        // pendingSchool is checked when this method is called. Without a selected school, no
        // request is sent and the returned observable fails with IllegalStateException when
        // subscribed.
        if (pendingSchool != null) {
            String schoolName = pendingSchool.getName();
            String schoolId = pendingSchool.getSchoolId();
            String gmId = pendingSchool.getGmId();
            BoxTopsRegisterBody body = new BoxTopsRegisterBody(firstName, lastName, zipcode,
                    birthDate, email, password, newsLetterSubscription,
                    schoolName, schoolId, gmId);

            return service.accountRegister(body)
                    .map(new Func1<BXBoxTopsAccountResultData, BXBoxTopsAccountResult>() {
                        @Override
                        public BXBoxTopsAccountResult call(BXBoxTopsAccountResultData accountRegisterResultData) {
                            return accountRegisterResultData.getData();
                        }
                    });
        } else {
            return Observable.error(new IllegalStateException("No school has been selected."));
        }
    }

    public boolean isEnabled() {
        // Always returns true.
        return true;
    }

    public boolean isValidEmailAddress(CharSequence email) {
        // Uses Android's built-in email pattern. matches() requires the whole sequence to fit the
        // pattern, so leading or trailing text makes it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
