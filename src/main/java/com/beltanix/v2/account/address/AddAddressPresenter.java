/*
 * Drives an add-address form through two network steps: the entered address is first verified,
 * which yields a list of suggestions, and only an address found in that list may then be created.
 * The state lives in the presenter rather than the view, so onTakeView can restore the form, the
 * progress indicator or the suggestions after one view is dropped and another attached.
 * verifyRequest and createRequest are set while a call is in flight and serve as the lock that
 * freezes the form, so at most one of them runs at a time. Both calls report back on the Android
 * main thread.
 */
package com.beltanix.v2.account.address;

import com.beltanix.R;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.util.Preconditions;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.DeliveryOptions;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class AddAddressPresenter extends ViewPresenter<AddAddressPresenter.View> {

    private static final int CREATE_ERROR = R.string.add_address_create_error;
    private static final int VERIFY_ERROR = R.string.add_address_verify_error;
    private static final int UNVERIFIED_ERROR = R.string.add_address_unverified_error;

    private final DeliveryOptions deliveryOptions;
    private final StringFetcher stringFetcher;

    /**
     * Starts as the shared EMPTY instance, and onTakeView compares by identity, so only an
     * untouched form gets pre-filled.
     */
    private Address formAddress = Address.EMPTY;
    /**
     * Holds the last verification result, with the entered address appended. It is null until a
     * verification succeeds and is reset whenever the form content changes, which forces a new
     * verification before create.
     */
    private List<Address> verifiedAddresses;

    private Subscription verifyRequest;
    private Subscription createRequest;

    /**
     * Set once creation succeeds; from then on every newly attached view is shown the created
     * address instead of the form.
     */
    private Address createdAddress;

    public AddAddressPresenter(DeliveryOptions deliveryOptions, StringFetcher stringFetcher) {
        this.deliveryOptions = deliveryOptions;
        this.stringFetcher = stringFetcher;
    }

    @Override
    protected void onTakeView(View view) {
        // Pre-fills the postal code from the delivery options' current zip code the first time a
        // view attaches; later attaches keep whatever the user typed.
        if (formAddress == Address.EMPTY) {
            String zipCode = deliveryOptions.getZipCode().get();
            formAddress = formAddress.buildUpon().postalCode(zipCode).build();
        }
        view.showAddressInEditForm(formAddress);

        // Restores exactly one state, checked in priority order: finished creation, running
        // verification, running creation, pending suggestions, and otherwise an editable form.
        if (createdAddress != null) {
            view.showCreatedAddress(createdAddress);
        } else if (verifyRequest != null) {
            view.freezeEditForm(true);
            view.showVerifyProgress(true);
        } else if (createRequest != null) {
            view.freezeEditForm(true);
            view.showCreateProgress(true);
        } else if (hasVerifiedAddresses()) {
            view.showVerifiedSuggestions(verifiedAddresses);
        } else {
            view.freezeEditForm(false);
        }
    }

    @Override
    protected void onDropView() {
    }

    /**
     * Throws while a request runs, so the form that was sent cannot change under it. An address
     * equal to the current one keeps the existing suggestions, while a different one discards
     * them. Returns this for chaining.
     */
    public AddAddressPresenter setFormEditedAddress(Address newFormAddress) {
        if (hasRunningRequest()) {
            throw new IllegalStateException("Form frozen, edit not allowed");
        }

        if (!formAddress.equals(Preconditions.checkNotNull(newFormAddress))) {
            formAddress = newFormAddress;
            verifiedAddresses = null;
        }
        return this;
    }

    public void verifyFormAddress() {
        // Ignored silently when no view is attached or while either request is in flight.
        if (!hasView() || hasRunningRequest()) return;

        final View view = getView();
        if (isMissingRequiredFields(formAddress)) {
            view.showMissingRequiredFieldsError();
        } else if (hasVerifiedAddresses()) {
            view.showVerifiedSuggestions(verifiedAddresses);
        } else {
            view.showVerifyProgress(true);
            view.freezeEditForm(true);
            verifyRequest = deliveryOptions.verify(formAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<List<Address>>() {
                        @Override
                        public void onCompleted() {
                            // The lock is cleared only on completion, so hasRunningRequest stays
                            // true between onNext and onCompleted.
                            verifyRequest = null;
                        }

                        @Override
                        public void onNext(List<Address> suggestions) {
                            // The entered address is offered as a suggestion too
                            suggestions.add(formAddress);
                            // The emitted list object itself is kept and appended to, so the
                            // source must hand over a list that accepts add.
                            verifiedAddresses = suggestions;

                            // Callbacks update the currently attached view, and only if a view is
                            // still attached.
                            if (hasView()) {
                                getView().showVerifyProgress(false);
                                getView().freezeEditForm(false);
                                getView().showVerifiedSuggestions(suggestions);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Clears the lock so the user can edit and retry; verifiedAddresses
                            // stays null.
                            verifyRequest = null;

                            if (hasView()) {
                                getView().showVerifyProgress(false);
                                getView().freezeEditForm(false);
                                getView().showVerifyError(stringFetcher.getString(VERIFY_ERROR));
                            }

                        }
                    });
            unsubscribeOnDestroy(verifyRequest);
        }
    }

    private boolean hasVerifiedAddresses() {
        return verifiedAddresses != null && !verifiedAddresses.isEmpty();
    }

    /**
     * Creates the given address only if it equals an entry from the last verification, and the
     * entered address is always one of those entries. For example, verifying form A and then
     * submitting A unchanged passes, but submitting an edited A' gives the unverified error. The
     * check uses the argument, not formAddress.
     */
    public void createAddress(Address newFormAddress) {
        if (!hasView() || hasRunningRequest()) return;

        final View view = getView();
        if (isMissingRequiredFields(newFormAddress)) {
            view.showMissingRequiredFieldsError();
        } else if (verifiedAddresses == null || !verifiedAddresses.contains(newFormAddress)) {
            view.showCreateError(stringFetcher.getString(UNVERIFIED_ERROR));
        } else {
            view.showCreateProgress(true);
            view.freezeEditForm(true);
            createRequest = deliveryOptions.create(newFormAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<Address>() {
                        @Override
                        public void onCompleted() {
                            createRequest = null;
                        }

                        @Override
                        public void onNext(Address address) {
                            // Stored even when no view is attached, so the next onTakeView shows
                            // the result.
                            createdAddress = address;
                            if (hasView()) {
                                getView().showCreateProgress(false);
                                getView().freezeEditForm(false);
                                getView().showCreatedAddress(createdAddress);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // createdAddress stays null, so the next attach falls back to the
                            // suggestions still held.
                            createRequest = null;

                            if (hasView()) {
                                getView().showCreateProgress(false);
                                getView().freezeEditForm(false);
                                getView().showCreateError(stringFetcher.getString(CREATE_ERROR));
                            }
                        }
                    });
            unsubscribeOnDestroy(createRequest);
        }
    }

    private boolean hasRunningRequest() {
        return createRequest != null || verifyRequest != null;
    }

    public static interface View {
        void showAddressInEditForm(Address address);

        void showVerifyProgress(boolean visible);

        void showCreateProgress(boolean visible);

        void showMissingRequiredFieldsError();

        void showVerifyError(String errorMessage);

        void showCreateError(String errorMessage);

        void showVerifiedSuggestions(List<Address> suggestions);

        void freezeEditForm(boolean freeze);

        void showCreatedAddress(Address address);
    }

    /**
     * Returns true if any of these six fields is blank after trimming; for example, a city of
     * three spaces trims to empty and counts as missing. Each field must be non-null, or trim
     * throws a NullPointerException.
     */
    private static boolean isMissingRequiredFields(Address address) {
        if (address.firstName.trim().equals("")) return true;
        if (address.lastName.trim().equals("")) return true;
        if (address.addressLine1.trim().equals("")) return true;
        if ( address.city.trim().equals("")) return true;
        if (address.state.trim().equals("")) return true;
        if (address.postalCode.trim().equals("")) return true;


        return false;
    }
}
