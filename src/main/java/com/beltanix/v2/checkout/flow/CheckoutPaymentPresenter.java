/*
 * Runs the payment step by keeping one immutable CheckoutPaymentSummary and replacing it through
 * buildUpon whenever the method list, stored billing info or third-party billing status changes.
 * Each new summary is pushed to the attached view. Taking a view lists the methods and subscribes
 * to default billing info, third-party status and billing info updates, all delivered on the main
 * thread and dropped with the view. Continuing hands over to CheckoutFlow.goToNextStep.
 */
package com.beltanix.v2.checkout.flow;

import com.beltanix.R;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.checkout.CheckoutStatus;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingStatus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckoutPaymentPresenter extends ViewPresenter<CheckoutPaymentPresenter.View> {

    public interface View {
        void showSummary(CheckoutPaymentSummary paymentSummary);
        void showProgressDialog();
        void showErrorPopup(String message);
        void hideProgressDialog();
    }

    private final CheckoutFlow checkoutFlow;

    private final BillingOptions billingOptions;

    private final ThirdPartyBillingOptions thirdPartyBilling;

    private final StringFetcher fetcher;

    private CheckoutPaymentSummary summary;

    /**
     * Latest third party billing status that was activated.
     */
    private ThirdPartyBillingStatus latestActivatedStatus;

    public CheckoutPaymentPresenter(CheckoutFlow checkoutFlow,
                                    BillingOptions billingOptions,
                                    ThirdPartyBillingOptions thirdPartyBilling,
                                    StringFetcher fetcher) {
        this.checkoutFlow = checkoutFlow;
        this.billingOptions = billingOptions;
        this.thirdPartyBilling = thirdPartyBilling;
        this.fetcher = fetcher;
        summary = CheckoutPaymentSummary.EMPTY;
    }

    @Override protected void onTakeView(View view) {
        showBillingMethods();
        loadDefaultBillingInfo();
        subscribeForBillingMethodStatusUpdates();
        subscribeForBillingInfoUpdates();
    }

    /**
     * Gives a first value for billing info; later valueUpdates emissions replace it.
     */
    private void loadDefaultBillingInfo() {
        if (!hasView()) {
            return;
        }

        Observable<BillingInfo> defaultInfo = billingOptions.getDefault()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        unsubscribeOnDropView(defaultInfo.subscribe(new StubObserver<BillingInfo>() {
            @Override public void onNext(BillingInfo value) {
                showSummary(summary.buildUpon()
                        .billingInfo(value)
                        .build());
            }
        }));
    }

    /**
     * Credit card always comes first, followed by whatever third-party methods are enabled.
     */
    private void showBillingMethods() {
        List<BillingMethod> billingMethods = new ArrayList<>();
        billingMethods.add(BillingMethod.CREDIT_CARD);
        billingMethods.addAll(thirdPartyBilling.enabledBillingMethods());

        showSummary(summary.buildUpon()
                .billingMethods(billingMethods)
                .build());
    }

    private void subscribeForBillingInfoUpdates() {
        Observable<List<BillingInfo>> infoValues = billingOptions.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        unsubscribeOnDropView(infoValues.subscribe(new StubObserver<List<BillingInfo>>() {
            @Override public void onNext(List<BillingInfo> values) {
                // Picks the default entry from the full list so the summary tracks stored billing
                // changes.
                BillingInfo defaultBillingInfo = BillingInfo.getFirstDefaultBillingInfo(values);

                showSummary(summary.buildUpon()
                        .billingInfo(defaultBillingInfo)
                        .build());
            }
        }));
    }

    private void subscribeForBillingMethodStatusUpdates() {
        unsubscribeOnDropView(thirdPartyBilling.valueUpdates().compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<ThirdPartyBillingStatus>() {

                    @Override public void onNext(ThirdPartyBillingStatus status) {
                        handleStatus(status);
                    }

                    // After an error the stream ends, so the last activated status is applied
                    // again to hide the dialog and restore that selection.
                    @Override public void onError(Throwable e) {
                        handleStatus(latestActivatedStatus);
                    }
                }));
    }

    /**
     * Null is ignored, which covers an error before any activation. In-progress states only show
     * the dialog. Finished states hide it and select the activated method, or fall back to credit
     * card on deactivation. Only activated statuses are remembered for error recovery.
     */
    private void handleStatus(ThirdPartyBillingStatus status) {
        if (status == null) {
            return;
        }

        if (status.isInProgress()) {
            if (hasView()) {
                getView().showProgressDialog();

            }
        } else {
            if (hasView()) {
                getView().hideProgressDialog();
            }

            if (status.isActivated()) {
                showSummary(summary.buildUpon()
                        .selectedBillingMethod(status.method)
                        .build());
                latestActivatedStatus = status;
            } else if (status.isDeactivated()) {
                showSummary(summary.buildUpon()
                        .selectedBillingMethod(BillingMethod.CREDIT_CARD)
                        .build());
            }
        }
    }

    @Override protected void onDropView() {

    }

    /**
     * A non-third-party choice deactivates third-party billing; the new selection then arrives
     * through the status stream.
     */
    public void activateBillingMethod(BillingMethod billingMethod) {
        if (billingMethod.thirdParty) {
            thirdPartyBilling.activate(billingMethod);
        } else {
            deactivateThirdPartyBilling();
        }
    }

    public void deactivateThirdPartyBilling() {
        thirdPartyBilling.deactivate();
    }

    /**
     * The error popup appears only when the flow could neither navigate, cancel nor start
     * verification.
     */
    public void continueCheckout() {
        if (!checkoutFlow.goToNextStep() && hasView()) {
            getView().showErrorPopup(checkoutErrorMessage(checkoutFlow.latestStatus()));
        }
    }

    /**
     * Returns null when flag 2 is unset, so the popup may receive null.
     */
    private String checkoutErrorMessage(CheckoutStatus status) {
        if (status.isSet(2)) {
            return fetcher.getString(R.string.checkout_status_error) +
                    fetcher.getString(R.string.checkout_status_error_billing);
        }
        return null;
    }

    /**
     * Stored even without a view, so the next buildUpon starts from the latest state.
     */
    private void showSummary(CheckoutPaymentSummary summary) {
        this.summary = summary;

        if (hasView()) {
            getView().showSummary(summary);
        }
    }
}
