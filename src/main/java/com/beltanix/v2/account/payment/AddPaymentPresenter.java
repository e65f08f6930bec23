/*
 * Drives an add-card screen: when a view attaches, it shows the current summary, fetches the
 * default delivery address and listens for address list changes, all delivered on the main thread.
 * On submit, addPaymentMethod checks several things in turn: an expiry error reported earlier, the
 * required fields, the postal code and the CVV length. createPaymentMethod then encrypts the card
 * fields with Braintree and posts them through billingOptions. A created card goes straight to the
 * view or, depending on the payment source, is first made the default for a membership or boxed
 * pass. The latest summary is cached so a reattached view can be repainted, and pending requests
 * are cancelled on destroy.
 */
package com.beltanix.v2.account.payment;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.EndObserver;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.boxedpass.BXBoxedPass;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.network.request.type.BXBillingInfoHolder;
import com.beltanix.network.request.type.BXBillingRequestAccessType;
import com.beltanix.network.request.type.BXCartCreate;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BraintreeEncryption;
import com.beltanix.util.CreditCardUtils;
import com.beltanix.util.Objects;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;
import com.braintreegateway.encryption.Braintree;
import com.braintreegateway.encryption.BraintreeEncryptionException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddPaymentPresenter extends ViewPresenter<AddPaymentPresenter.View> {

    /**
     * Callbacks the presenter drives; every call site checks hasView() first, so implementations
     * receive them only while attached.
     */
    public interface View {

        void showCreatedBillingInfo(BillingInfo billingInfo);

        void setDefaultAddress(Address address);

        void showErrorPopup(String message);

        void showSummary(AddPaymentSummary summary);

        void showAddressesLoading();

        void hideAddressesLoading();

        void setCardLoadingVisible(boolean shown);
    }

    /**
     * Last summary pushed; onTakeView repaints a newly attached view from it, and updates are
     * built from it through buildUpon.
     */
    private AddPaymentSummary summary;
    /**
     * In-flight card creation; set to null in doOnTerminate and unsubscribed in onDestroy.
     */
    private Subscription addCardRequest;
    /**
     * Follow-up requests that make a new card the membership or boxed-pass default; each sets
     * itself to null in both onNext and onError and is cancelled in onDestroy.
     */
    private Subscription membershipSubscription;
    private Subscription boxedPassSubscription;
    private BillingOptions billingOptions;
    private DeliveryOptions deliveryOptions;
    private Braintree braintree;
    private final StringFetcher fetcher;
    private MembershipManager membershipManager;
    private BoxedPassManager boxedPassManager;
    /**
     * Decides what happens after a card is created: the membership and boxed-pass sources set the
     * new card as default first, and any other value shows it directly.
     */
    private PaymentListActivity.PaymentSource source;
    private Address defaultAddress;
    /**
     * Set from outside through setExpirationDateError; while non-null it takes precedence over
     * every other check in addPaymentMethod and blocks submission.
     */
    private String expirationDateError;

    public AddPaymentPresenter(BillingOptions billingOptions, DeliveryOptions deliveryOptions,
                               StringFetcher fetcher, ClientConfigProvider clientConfigProvider,
                               MembershipManager membershipManager, BoxedPassManager boxedPassManager,
                               PaymentListActivity.PaymentSource source) {
        this.billingOptions = billingOptions;
        this.deliveryOptions = deliveryOptions;
        this.fetcher = fetcher;
        // The encryption mode follows the sandbox flag of the latest client config, read once at
        // construction.
        this.braintree = BraintreeEncryption.instance(clientConfigProvider.getLatestConfig().isPaymentSandbox());
        this.membershipManager = membershipManager;
        this.boxedPassManager = boxedPassManager;
        this.source = source;
        this.summary = AddPaymentSummary.EMPTY;
    }

    @Override
    protected void onTakeView(View view) {
        // Repaints the cached state before loading, so the view does not start empty; address
        // loading and the update listener run again on every attach.
        showSummary(summary);
        loadAddresses();
        subscribeForAddressUpdates();
    }

    @Override
    protected void onDropView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (addCardRequest != null) {
            addCardRequest.unsubscribe();
            addCardRequest = null;
        }

        if (membershipSubscription != null) {
            membershipSubscription.unsubscribe();
            membershipSubscription = null;
        }

        if (boxedPassSubscription != null) {
            boxedPassSubscription.unsubscribe();
            boxedPassSubscription = null;
        }
    }

    private void loadAddresses() {
        if (hasView()) {
            getView().showAddressesLoading();
        }
        // Registered through unsubscribeOnDropView rather than kept in a field, unlike the card
        // and billing requests that onDestroy cancels.
        unsubscribeOnDropView(deliveryOptions.getDefault()
                .compose(Observables.ioToMainThread())
                .subscribe(new EndObserver<Address>() {
                    @Override
                    public void onNext(Address address) {
                        // A null default address is skipped, leaving the view's address unset, but
                        // onEnd still hides the loading indicator.
                        if (address != null) {
                            setDefaultAddress(address);
                        }
                    }

                    @Override
                    public void onEnd() {
                        if (hasView()) {
                            getView().hideAddressesLoading();
                        }
                    }
                }));
    }

    private void subscribeForAddressUpdates() {
        unsubscribeOnDropView(deliveryOptions.valueUpdates()
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<List<Address>>() {

                    @Override
                    public void onNext(List<Address> addresses) {
                        // Only the address list is replaced; the other summary fields carry over
                        // from the cached summary.
                        showSummary(summary.buildUpon().addresses(addresses).build());
                    }
                }));
    }

    /**
     * Works on a copy of the list: it marks the matching address as default and clears the flag on
     * any other default. For example, with [A(default), B] and B selected, the result is [A(not
     * default), B(default)]. If no entry equals the argument, the old default is still cleared and
     * none remains.
     */
    public void selectAddress(Address address) {
        List<Address> currentAddresses = new ArrayList<>(summary.addresses);

        for (int i = 0; i < currentAddresses.size(); i++) {
            Address current = currentAddresses.get(i);
            if (Objects.equals(address, current)) {
                currentAddresses.set(i, current.buildUpon().isDefault(true).build());
            } else if (current.isDefault) {
                currentAddresses.set(i, current.buildUpon().isDefault(false).build());
            }
        }

        showSummary(summary.buildUpon().addresses(currentAddresses).build());
    }

    /**
     * Only the first failure is shown: the stored expiry error, then required fields, then postal
     * code, then CVV. For example, a 3-character CVV on an Amex number passes the earlier checks
     * and ends with 'CVV is invalid.'
     */
    public void addPaymentMethod(String number, String month, String year, String cvv, Address address) {
        boolean isDataValid = isDataValid(number, month, year, cvv, address);
        String errorMessage = expirationDateError;

        if (errorMessage == null) {
            if (!isDataValid) {
                errorMessage = fetcher.getString(R.string.add_payment_fields_required);
            } else if (!isPostalCodeValid(address.postalCode)) {
                errorMessage = "Invalid zip code.";
            } else {
                CreditCardUtils.CreditCardType cardType = CreditCardUtils.getCardType(number);
                boolean isAmericanExpress = (cardType == CreditCardUtils.CreditCardType.AMEX);
                // Only the length is checked, 3 characters for non-Amex cards and 4 for Amex; the
                // characters themselves are not verified.
                boolean isCvvValid = (!isAmericanExpress && cvv.length() == 3) || (isAmericanExpress && cvv.length() == 4);
                errorMessage = (isCvvValid) ? null : "CVV is invalid.";
            }
        }

        if (errorMessage == null) {
            createPaymentMethod(number, month, year, cvv, address);
        } else if (hasView()) {
            getView().showErrorPopup(errorMessage);
        }
    }

    public void setExpirationDateError(String errorMessage) {
        expirationDateError = errorMessage;
    }

    /**
     * True only if the four card strings are all non-empty and the address has every required
     * field. The null check on address comes first, so isMissingRequiredFields never receives
     * null.
     */
    private boolean isDataValid(String number, String month, String year, String cvv, Address address) {
        return !(BXStringUtils.isNullOrEmpty(month) || BXStringUtils.isNullOrEmpty(year)
                || BXStringUtils.isNullOrEmpty(number) || BXStringUtils.isNullOrEmpty(cvv)
                || address == null || isMissingRequiredFields(address));
    }

    /**
     * Accepts any 5-character value that isn't all letters: '12345' and '1234A' pass, while
     * 'ABCDE' and '1234' fail.
     */
    private boolean isPostalCodeValid(String postalCode) {
        if (postalCode == null) {
            return false;
        }
        // reject purely alphabetic values and require exactly 5 characters
        return !Pattern.matches("[a-zA-Z]+", postalCode) && postalCode.length() == 5;
    }

    private static boolean isMissingRequiredFields(Address formAddress) {
        if (formAddress.firstName.trim().equals(""))
            return true;
        if (formAddress.lastName.trim().equals(""))
            return true;
        if (formAddress.addressLine1.trim().equals(""))
            return true;
        if (formAddress.city.trim().equals(""))
            return true;
        if (formAddress.state.trim().equals(""))
            return true;
        if (formAddress.postalCode.trim().equals(""))
            return true;
        return false;
    }

    /**
     * Builds the billing request from the four encrypted card fields and the address in its server
     * form, shows the card spinner, then submits it.
     */
    private void createPaymentMethod(String number, String month, String year, String cvv, Address address) {
        BXBillingInfoHolder billingInfoHolder = new BXBillingInfoHolder();
        BXCartCreate card = billingInfoHolder.getCard();
        try {
            // Spaces are removed before encryption, so '4111 1111 1111 1111' is sent as 16 digits.
            card.setCcNumber(braintree.encrypt(number.replace(" ", "")));
            card.setExpirationMonth(braintree.encrypt(month));
            card.setExpirationYear(braintree.encrypt(year));
            card.setCvv(braintree.encrypt(cvv));
        } catch (BraintreeEncryptionException e) {
            // A failed encryption surfaces as an unchecked exception thrown to the caller of
            // addPaymentMethod.
            throw new RuntimeException("Encryption failed!");
        }
        billingInfoHolder.setBillingAddress(address.serverEntity());
        BXBillingRequestAccessType bxBillingRequestAccessType = new BXBillingRequestAccessType();
        bxBillingRequestAccessType.setBillingInfo(billingInfoHolder);

        if (hasView()) {
            getView().setCardLoadingVisible(true);
        }

        addCardRequest = billingOptions.create(bxBillingRequestAccessType)
                .compose(Observables.ioToMainThread())
                .doOnTerminate(() -> {
                    addCardRequest = null;

                    if (hasView()) {
                        getView().setCardLoadingVisible(false);
                    }
                })
                .subscribe(new StubObserver<BillingInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        if (hasView()) {
                            getView().showErrorPopup(fetcher.getString(R.string.add_payment_invalid_credit_card));
                        }
                    }

                    @Override
                    public void onNext(BillingInfo billingInfo) {
                        // For the two default-setting sources, the view is told only after that
                        // follow-up call finishes.
                        if (source == PaymentListActivity.PaymentSource.PAYMENT_SOURCE_MEMBERSHIP) {
                            setDefaultMembershipPayment(billingInfo);
                        } else if (source == PaymentListActivity.PaymentSource.PAYMENT_SOURCE_BOXED_PASS) {
                            setDefaultBoxedPassPayment(billingInfo);
                        } else if (hasView()) {
                            getView().showCreatedBillingInfo(billingInfo);
                        }
                    }
                });
    }

    /**
     * Makes the new card the membership's billing method, and the view is shown the card whether
     * that call succeeds or fails. A null server id skips both the call and the view update.
     */
    private void setDefaultMembershipPayment(BillingInfo billingInfo) {
        if (billingInfo.getServerEntity().getId() == null) {
            return;
        }
        membershipSubscription = membershipManager.changeMembershipBilling(billingInfo.getServerEntity().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXMembership>() {
                    @Override
                    public void onNext(BXMembership membership) {
                        membershipSubscription = null;

                        if (hasView()) {
                            getView().showCreatedBillingInfo(billingInfo);
                        }
                        BXAnalytics.trackMembershipFlow(2, membership.getMemberStatus(), membership.isWillAutoRenew());
                    }

                    @Override
                    public void onError(Throwable e) {
                        membershipSubscription = null;

                        if (hasView()) {
                            getView().showCreatedBillingInfo(billingInfo);
                        }
                    }
                });
    }

    /**
     * Same flow as the membership case, with null passed as the first argument of changeBoxedPass;
     * a null server id again skips the call and the view update.
     */
    private void setDefaultBoxedPassPayment(BillingInfo billingInfo) {
        if (billingInfo.getServerEntity().getId() == null) {
            return;
        }
        boxedPassSubscription = boxedPassManager.changeBoxedPass(null, billingInfo.getServerEntity().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXBoxedPass>() {

                    @Override
                    public void onError(Throwable e) {
                        boxedPassSubscription = null;

                        if (hasView()) {
                            getView().showCreatedBillingInfo(billingInfo);
                        }
                    }

                    @Override
                    public void onNext(BXBoxedPass boxedPass) {
                        boxedPassSubscription = null;

                        if (hasView()) {
                            getView().showCreatedBillingInfo(billingInfo);
                        }
                        BXAnalytics.trackBoxedPassFlow(8);
                    }
                });
    }

    /**
     * Stores the summary before notifying, so a view attached later still receives this state
     * through onTakeView.
     */
    private void showSummary(AddPaymentSummary summary) {
        this.summary = summary;
        if (hasView()) {
            getView().showSummary(summary);
        }
    }

    /**
     * Keeps the default address locally and forwards it to the view when one is attached.
     */
    private void setDefaultAddress(Address address) {
        defaultAddress = address;
        if (hasView()) {
            getView().setDefaultAddress(address);
        }
    }
}
