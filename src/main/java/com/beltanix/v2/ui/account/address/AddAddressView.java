/*
 * Shows a form for entering a new address, with an optional phone field, and passes each step to
 * AddAddressPresenter, displaying whatever the presenter reports back. Dependencies are injected
 * and views bound in onFinishInflate, and the presenter is attached and detached along with the
 * window. A save tap checks the phone, builds an Address from the fields and asks the presenter to
 * verify it. The presenter answers through the View callbacks with progress, errors or
 * suggestions, and a chosen suggestion goes back to createAddress. showCreatedAddress then saves
 * the phone if needed and notifies the AddressCreateListener.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.gui.widget.listeners.BXTextWatcher;
import com.beltanix.model.user.BXUser;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.account.address.AddAddressPresenter;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.ZipcodeChangedEvent;
import com.google.android.material.textfield.TextInputLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class AddAddressView extends FrameLayout implements AddAddressPresenter.View {

    @Inject AddAddressPresenter presenter;
    @Inject UserManager userManager;
    @Inject CheckoutManager checkoutManager;

    @Bind(R.id.add_address_action_layout) ButtonProgressLayout progress;
    @Bind(R.id.firstName) EditText firstName;
    @Bind(R.id.lastName) EditText lastName;
    @Bind(R.id.addressLine1) EditText addressLine1;
    @Bind(R.id.addressLine2) EditText addressLine2;
    @Bind(R.id.city) EditText city;
    @Bind(R.id.state) StatePicker state;
    @Bind(R.id.zipcode) EditText zipCode;
    @Bind(R.id.phone_layout) TextInputLayout phoneLayout;
    @Bind(R.id.phone) EditText phone;

    /**
     * Receives the finished Address once creation completes; on the phone-update path it is called
     * whether or not the phone change succeeds.
     */
    public interface AddressCreateListener {
        void onAddressCreated(Address address);
    }

    private AddressCreateListener listener;
    private Popup missingFieldsPopup;
    private VerifyAddressPopup verifyPopup;
    /**
     * Returned by the form's touch handler; while it is true, touches are consumed and editing is
     * blocked. Only freezeEditForm sets it.
     */
    private boolean freezeForm = false;

    public AddAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must happen before the phone check below, which reads userManager and
        // checkoutManager.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        BXUser user = userManager.loggedInUser();

        // The phone field is shown only when a user is logged in, has no phone number on the
        // profile, and is not in an active checkout of express items; a logged-out user does not
        // see it.
        final boolean showPhone = user != null && BXStringUtils.isNullOrEmpty(user.getTelephoneNumber())
                && !(checkoutManager.hasActiveCheckout() && checkoutManager.checkingOutExpressItems());

        if (showPhone) {
            phoneLayout.setVisibility(View.VISIBLE);

            // Reformats the input as "(XXX) XXX-XXXX"; the watcher is detached while the text is rewritten.
            phone.addTextChangedListener(new BXTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Removing the watcher before setText keeps the rewrite from re-entering this
                    // method; it is added back on every exit path, including the early return for
                    // empty text.
                    phone.removeTextChangedListener(this);

                    if (s.toString().length() == 0) {
                        phone.addTextChangedListener(this);
                        return;
                    }

                    // Strips whitespace, hyphens and parentheses, then keeps at most ten
                    // characters. Example: "1234567" becomes "(123) 456-7" and "12345" becomes
                    // "(123) 45"; two characters match neither pattern and stay as typed.
                    String text = s.toString().replaceAll("[\\s-\\(\\)]","");

                    if (text.length() > 10)
                        text = text.substring(0, 10);

                    if (text.length() < 7)
                        text = text.replaceAll("(\\d{3})(\\d+)", "($1) $2");
                    else
                        text = text.replaceAll("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                    phone.setText(text);
                    // Puts the cursor after the reformatted text so typing continues at the end.
                    phone.setSelection(text.length());

                    phone.addTextChangedListener(this);

                    // Fourteen characters is the full "(123) 456-7890" form, so the keyboard
                    // closes once ten digits are in.
                    if (phone.getText().length() >= 14) {
                        Keyboards.closeKeyboard(phone);
                    }
                }
            });
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Presenter callbacks arrive only between takeView here and dropView on detach, which runs
        // before the superclass detach.
        presenter.takeView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.dropView(this);
        super.onDetachedFromWindow();
    }

    public void setAddressCreateListener(AddressCreateListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.add_address_action_layout)
    void saveAddress() {

        // The phone is checked only when its field is shown. An empty phone is allowed, but a
        // non-empty one that fails isPhoneNumberValid shows a popup and stops the save before
        // anything reaches the presenter.
        if (phoneLayout.getVisibility() == View.VISIBLE) {
            String strippedNumber = phone.getText().toString().trim();
            if (!strippedNumber.isEmpty() && !isPhoneNumberValid(strippedNumber)) {
                Popup.createDescriptor()
                        .title(getContext().getString(R.string.add_address_required_fields_error_title))
                        .message(getContext().getString(R.string.invalid_phone_number_message))
                        .cancelable(true)
                        .showProgress(false)
                        .buildPopup()
                        .show(getContext());

                return;
            }
        }

        // The phone is not part of the Address; it is saved separately in showCreatedAddress once
        // the address exists.
        presenter.setFormEditedAddress(buildAddress())
                .verifyFormAddress();
    }

    private Address buildAddress() {
        return new Address.Builder()
                .firstName(firstName.getText().toString())
                .lastName(lastName.getText().toString())
                .addressLine1(addressLine1.getText().toString())
                .addressLine2(addressLine2.getText().toString())
                .city(city.getText().toString())
                .state(state.getSelectedState())
                .postalCode(zipCode.getText().toString())
                .build();
    }

    @OnTouch(R.id.form)
    boolean shouldFreezeForm() {
        return freezeForm;
    }

    @Override
    public void freezeEditForm(boolean freezeForm) {
        // The flag is stored before the keyboard is closed, so if closing it throws a
        // NullPointerException, which is caught and ignored, the form still ends up frozen.
        this.freezeForm = freezeForm;

        if (freezeForm) {
            try { //noinspection ConstantConditions
                Keyboards.closeKeyboard(getFocusedChild());
            } catch (NullPointerException e) {
                return;
            }
        }
    }

    @Override
    public void showAddressInEditForm(Address address) {
        this.firstName.setText(address.firstName);
        this.lastName.setText(address.lastName);
        this.addressLine1.setText(address.addressLine1);
        this.addressLine2.setText(address.addressLine2);
        this.city.setText(address.city);
        // The state goes through the picker rather than a text field, and the phone field is not
        // filled from the address.
        this.state.setSelectedState(address.state);
        this.zipCode.setText(address.postalCode);
    }

    @Override
    public void showVerifyProgress(boolean show) {
        progress.showProgress(show);
    }

    @Override
    public void showVerifyError(String error) {
        Context context = getContext();
        Popup.createDescriptor()
                .title(context.getString(R.string.add_address_verify_error_title))
                .message(error)
                .buildPopup()
                .show(context);
    }

    @Override
    public void showVerifiedSuggestions(List<Address> suggestions) {
        // The suggestions popup is created on first use and reused afterwards with the same
        // selection listener.
        if (verifyPopup == null) {
            verifyPopup = new VerifyAddressPopup(getContext(), verifyPopupListener);
        }

        verifyPopup.show(suggestions);
    }

    @Override
    public void showCreateProgress(boolean show) {
        // Verify and create share the single spinner on the save button.
        progress.showProgress(show);
    }

    @Override
    public void showCreateError(String error) {
        Context context = getContext();
        Popup.createDescriptor()
                .title(context.getString(R.string.add_address_create_error_title))
                .message(error)
                .buildPopup()
                .show(context);
    }

    @Override
    public void showCreatedAddress(final Address address) {

        if (phoneLayout.getVisibility() == View.VISIBLE) {
            final String strippedNumber = phone.getText().toString().trim();

            // A valid phone is saved to the profile on the io scheduler before the listener is
            // told, and both success and error still report the address as created. This path
            // returns early and does not post the zip code event.
            if (!strippedNumber.isEmpty() && isPhoneNumberValid(strippedNumber)) {
                userManager.changePhoneNumber(strippedNumber, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<BXUser>() {

                            @Override
                            public void onError(Throwable e) {
                                if (AddAddressView.this.listener != null) {
                                    AddAddressView.this.listener.onAddressCreated(address);
                                }
                            }

                            @Override
                            public void onNext(BXUser user) {
                                // After a successful phone change the user is refreshed, so later
                                // reads see the new number.
                                if (AddAddressView.this.userManager != null) {
                                    AddAddressView.this.userManager.refreshUser();
                                }

                                if (AddAddressView.this.listener != null) {
                                    AddAddressView.this.listener.onAddressCreated(address);
                                }
                            }
                        });
                return;
            }
        }

        // Subscribers on the default EventBus receive the new address's postal code.
        ZipcodeChangedEvent zipcodeChangedEvent = new ZipcodeChangedEvent();
        zipcodeChangedEvent.setZipcode(address.postalCode);
        EventBus.getDefault().post(zipcodeChangedEvent);

        if (listener != null) {
            listener.onAddressCreated(address);
        }
    }

    @Override
    public void showMissingRequiredFieldsError() {
        // Built once and shown only when it is not already showing, so repeated failed saves do
        // not stack popups.
        if (missingFieldsPopup == null) {
            missingFieldsPopup = Popup.createDescriptor()
                    .title(getContext().getString(R.string.add_address_required_fields_error_title))
                    .message(getContext().getString(R.string.add_address_required_fields_error))
                    .buildPopup();
        }

        if (!missingFieldsPopup.isShown()) {
            missingFieldsPopup.show(getContext());
        }
    }

    private final VerifyAddressPopup.OnAddressSelectedListener verifyPopupListener
            = new VerifyAddressPopup.OnAddressSelectedListener() {
        @Override
        public void onVerifiedAddressSelected(Address address) {
            // The chosen suggestion, not the text typed into the form, is what gets created.
            presenter.createAddress(address);
        }
    };

    public boolean isPhoneNumberValid(String phoneNumber) {
        // Accepts "(123) 456-7890", which is the formatter's output, or "123-456-7890". Ten bare
        // digits or a partial number such as "(123) 456-7" fail.
        return phoneNumber != null && phoneNumber.matches("(\\([0-9]{3}\\) |[0-9]{3}-)[0-9]{3}-[0-9]{4}$");
    }
}
