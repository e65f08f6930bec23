/*
 * Keeps one delivery summary snapshot and pushes each new copy to the attached view. When a view
 * attaches, it subscribes to checkout info, express values and address streams, working on the io
 * scheduler and delivering on the Android main thread. Each emission rebuilds the snapshot with
 * buildUpon and passes it to showSummary, which also unfreezes input and hides every spinner. User
 * edits (tip, phone, code, delivery time) show a spinner, freeze input and start an async write,
 * and a failure restores the last express values or puts an error text into the summary.
 * continueCheckout asks the flow to advance and, if it refuses, turns the flow's status flags into
 * one popup message.
 */
package com.beltanix.v2.checkout.flow;

import com.beltanix.R;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.CheckoutStatus;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.checkout.express.ExpressOptions;
import com.beltanix.v2.checkout.express.PhoneNumber;
import com.beltanix.v2.checkout.express.TipField;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.ExpressDeliveryTimes;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckoutDeliveryPresenter extends ViewPresenter<CheckoutDeliveryPresenter.View> {

    private final CheckoutFlow checkoutFlow;
    private final ExpressOptions expressOptions;
    private final StringFetcher fetcher;

    /**
     * Latest rendered snapshot. It is replaced as a whole and never mutated, and it outlives the
     * view, so a view that attaches again starts from the last state.
     */
    private CheckoutDeliverySummary summary;
    private final CheckoutInfo checkoutInfo;
    private final DeliveryOptions deliveryOptions;
    private final DeliveryTimeManager deliveryTimeManager;
    private final BXWarehouseManager warehouseManager;

    public CheckoutDeliveryPresenter(
            CheckoutFlow checkoutFlow,
            DeliveryOptions deliveryOptions,
            ExpressOptions expressOptions,
            StringFetcher fetcher,
            CheckoutInfo checkoutInfo,
            DeliveryTimeManager deliveryTimeManager,
            BXWarehouseManager warehouseManager) {
        this.checkoutFlow = checkoutFlow;
        this.deliveryOptions = deliveryOptions;
        this.expressOptions = expressOptions;
        this.fetcher = fetcher;
        this.checkoutInfo = checkoutInfo;
        this.deliveryTimeManager = deliveryTimeManager;
        this.warehouseManager = warehouseManager;
        // Starting from EMPTY gives buildUpon in onTakeView and in the stream callbacks non-null
        // list, address and express values to copy.
        this.summary = CheckoutDeliverySummary.EMPTY;
    }

    /**
     * The stream subscriptions come first, then section visibility, then the tip configuration is
     * merged into whatever summary is already held.
     */
    @Override
    protected void onTakeView(View view) {
        subscribeForCheckoutInfoUpdates();
        subscribeForExpressUpdates();
        loadDefaultAddress();
        subscribeForAddressUpdates();

        // On the Delivery step both sections can show, while each edit step shows only its own
        // section. The express section also needs express options to exist.
        view.showDelivery(
                checkoutFlow.currentStep() == FlowStep.DeliveryEdit ||
                checkoutFlow.currentStep() == FlowStep.Delivery);

        view.showExpress(
                expressOptions.hasExpressOptions() &&
                (checkoutFlow.currentStep() == FlowStep.ExpressEdit || checkoutFlow.currentStep() == FlowStep.Delivery));

        showSummary(summary.buildUpon()
                .isExpressEnabled(expressOptions.hasExpressOptions())
                .suggestedTips(expressOptions.tip().getSuggestedTipPercents())
                .defaultTipPercent(expressOptions.tip().defaultTipPercent())
                .build());
    }

    @Override
    protected void onDropView() {

    }

    /**
     * One-shot load of the default address. It writes the same address field as the two update
     * streams, so the last emission to arrive wins.
     */
    private void loadDefaultAddress() {
        unsubscribeOnDropView(deliveryOptions.getDefault()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Address>() {
                    @Override
                    public void onNext(Address address) {
                        showSummary(summary.buildUpon().address(address).build());
                    }
                }));
    }

    private void subscribeForAddressUpdates() {
        unsubscribeOnDropView(deliveryOptions.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<Address>>() {
                    @Override
                    public void onNext(List<Address> addresses) {
                        // The list is reduced to its first default entry, and the result goes
                        // straight into the summary without a check.
                        Address address = Address.getFirstDefaultAddress(addresses);
                        showSummary(summary.buildUpon().address(address).build());
                    }
                }));
    }

    private void subscribeForExpressUpdates() {
        unsubscribeOnDropView(expressOptions.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<ExpressOptions.ExpressValues>() {
                    @Override
                    public void onNext(ExpressOptions.ExpressValues expressValues) {
                        showSummary(summary.buildUpon().expressValues(expressValues).build());
                    }
                }));
    }

    /**
     * Here the onNext parameter shadows the checkoutInfo field, so inside the callback the name
     * means the emitted BXCheckoutInfo.
     */
    private void subscribeForCheckoutInfoUpdates() {
        unsubscribeOnDropView(checkoutInfo.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXCheckoutInfo>() {
                    @Override
                    public void onNext(BXCheckoutInfo checkoutInfo) {
                        // Checkout info updates also replace the address, derived from the
                        // checkout data rather than from the address list.
                        Address address = Address.defaultFrom(checkoutInfo);
                        showSummary(summary.buildUpon().address(address).build());
                    }
                }));
    }

    /**
     * The percent is first turned into a rounded money amount, so the tip field only ever receives
     * amounts.
     */
    public void setTipPercent(double tipPercent) {
        setTipAmount(calculateTipAmount(tipPercent));
    }

    /**
     * With no view attached the call does nothing, so the tip is not sent. On success nothing here
     * clears the spinner or the freeze; that waits for the next showSummary call.
     */
    public void setTipAmount(double tipAmount) {
        if (!hasView()) {
            return;
        }

        View view = getView();
        view.showTipLoading();
        view.freezeInput(true);

        expressOptions.tip().set(tipAmount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<TipField.Tip>() {
                    // On failure, showing the last express values reverts the tip shown and,
                    // through showSummary, unfreezes input.
                    @Override
                    public void onError(Throwable e) {
                        showLatestExpressValues();
                    }
                });
    }

    /**
     * Rounds to cents. For example, 4.236 becomes 423.6, rounds to 424 and divides back to 4.24.
     * Dividing by 100.0 keeps the result a double, not the long that Math.round returns.
     */
    public double calculateTipAmount(double tipPercent) {
        double value = expressOptions.tip().calculateTipAmount(tipPercent);
        return Math.round(value*100.0)/100.0;
    }

    /**
     * Rounds to one decimal. For example, 12.34 becomes 123.4, rounds to 123 and gives 12.3.
     */
    public double calculateTipPercent(double tipAmount) {
        double value = expressOptions.tip().calculateTipPercent(tipAmount);
        return Math.round(value*10.0)/10.0;
    }

    /**
     * Unlike setTipAmount, the request is sent even without a view, and only the spinner and
     * freeze depend on one.
     */
    public void setPhoneNumber(String phoneNumber) {
        if (hasView()) {
            getView().showPhoneNumberLoading();
            getView().freezeInput(true);
        }

        expressOptions.phoneNumber().set(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<PhoneNumber>() {
                    @Override
                    public void onNext(PhoneNumber phoneNumber) {
                        // Success hides only the phone spinner. Input stays frozen until a later
                        // showSummary call.
                        super.onNext(phoneNumber);
                        if (hasView()) {
                            getView().hidePhoneNumberLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String phoneError = fetcher.getString(R.string.checkout_phone_change_error);
                        // The code error is cleared, so the view shows only the phone-change
                        // error. showSummary also unfreezes input.
                        showSummary(summary.buildUpon().phoneError(phoneError).codeError(null).build());
                    }
                });
    }

    /**
     * Unlike setPhoneNumber, this starts no subscription, spinner or freeze.
     */
    public void updatePhoneNumber(String phoneNumber) {
        expressOptions.phoneNumber().update(phoneNumber);
    }

    /**
     * Follows the same pattern as setPhoneNumber, but it verifies a code and reports failures in
     * the code error slot.
     */
    public void verifyPhoneNumber(String code) {
        if (hasView()) {
            getView().showPhoneNumberLoading();
            getView().freezeInput(true);
        }

        expressOptions.phoneNumber().verify(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<PhoneNumber>() {
                    @Override
                    public void onNext(PhoneNumber phoneNumber) {
                        super.onNext(phoneNumber);
                        if (hasView()) {
                            getView().hidePhoneNumberLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String codeError = fetcher.getString(R.string.checkout_phone_verify_error);
                        // The phone error is cleared so that the two error slots never both come
                        // from these handlers.
                        showSummary(summary.buildUpon().phoneError(null).codeError(codeError).build());
                    }
                });
    }

    public boolean isPhoneNumberChanged() {
        return expressOptions.phoneNumber().isChanged();
    }

    public void setInstructions(String instructions) {
        expressOptions.instructions().set(instructions);
    }

    public ExpressDeliveryTimes getExpressDeliveryTimes() {
        return expressOptions.deliveryTimes().getLatest();
    }

    /**
     * Slots that are unavailable or already selected are ignored before any spinner is shown or
     * any request is made.
     */
    public void setDeliveryTime(DeliveryTime deliveryTime) {
        if (!deliveryTime.available || deliveryTime.isSelected) {
            return;
        }

        if (hasView()) {
            getView().showDeliveryTimeLoading();
            getView().freezeInput(true);
        }

        expressOptions.deliveryTimes().set(deliveryTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        if (hasView()) {
                            showLatestExpressValues();
                        }
                    }
                });
    }

    /**
     * Re-renders with the most recent express values, so a rejected edit disappears from the view
     * while other summary fields are kept.
     */
    private void showLatestExpressValues() {
        ExpressOptions.ExpressValues express = expressOptions.lastValueUpdateResult();
        showSummary(summary.buildUpon().expressValues(express).build());
    }

    /**
     * goToNextStep reports whether the flow moved. Only a refusal with a view attached produces
     * the popup.
     */
    public void continueCheckout() {
        boolean next = checkoutFlow.goToNextStep();

        if (!next && hasView()) {
            View view = getView();
            String message = checkoutErrorMessage(checkoutFlow.latestStatus());
            view.showErrorPopup(message);
        }
    }

    /**
     * Each flag tested adds one string in a fixed order. Flag 64 picks pickup or delivery wording
     * depending on whether the warehouse manager has a pickup warehouse. For example, with flags 4
     * and 8 set the result is the header, then the phone error, ", " and the tip error. With no
     * flag set it is the header alone.
     */
    private String checkoutErrorMessage(CheckoutStatus status) {

        List<String> errors = new ArrayList<>();
        if (status.isSet(1)) {
            errors.add(fetcher.getString(R.string.checkout_status_error_delivery));
        }
        if (status.isSet(64)) {
            if (warehouseManager.hasPickupWarehouse()) {
                errors.add(fetcher.getString(R.string.checkout_status_error_pickup_times));
            } else {
                errors.add(fetcher.getString(R.string.checkout_status_error_delivery_times));
            }
        }
        if (status.isSet(4)) {
            errors.add(fetcher.getString(R.string.checkout_status_error_phone_number));
        }
        if (status.isSet(8)) {
            errors.add(fetcher.getString(R.string.checkout_status_error_tip));
        }

        StringBuilder message = new StringBuilder();
        message.append(fetcher.getString(R.string.checkout_status_error));
        // The first error is appended directly after the header with no separator, and each later
        // one is preceded by ", ".
        for (int i = 0; i < errors.size(); i++) {
            String error = errors.get(i);
            if (i != 0) {
                message.append(", ");
                message.append(error);
            } else {
                message.append(error);
            }
        }

        return message.toString();
    }

    /**
     * The snapshot is stored even without a view so that a later attach can use it. With a view,
     * every update also ends any pending freeze and spinners.
     */
    private void showSummary(CheckoutDeliverySummary summary) {
        this.summary = summary;
        if (hasView()) {
            View view = getView();
            view.showSummary(summary);
            view.freezeInput(false);
            hideAllLoadings();
        }
    }

    /**
     * All three spinners are hidden, whichever one was shown.
     */
    private void hideAllLoadings() {
        if (hasView()) {
            View view = getView();
            view.hidePhoneNumberLoading();
            view.hideTipLoading();
            view.hideDeliveryTimeLoading();
        }
    }

    /**
     * Screen contract. Calls from the async callbacks arrive on the Android main thread because of
     * observeOn.
     */
    public interface View {

        void showSummary(CheckoutDeliverySummary summary);

        void showDelivery(boolean show);

        void showExpress(boolean show);

        void showTipLoading();

        void hideTipLoading();

        void showPhoneNumberLoading();

        void hidePhoneNumberLoading();

        void showDeliveryTimeLoading();

        void hideDeliveryTimeLoading();

        void freezeInput(boolean freeze);

        void showErrorPopup(String message);
    }
}
