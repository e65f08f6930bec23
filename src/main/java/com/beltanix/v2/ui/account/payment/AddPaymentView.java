/*
 * A custom FrameLayout that collects a new card and its billing address and hands them to an
 * AddPaymentPresenter, which reports back through the AddPaymentPresenter.View methods. After
 * inflation it is injected, its widgets are bound, and setupUi configures them. Attaching to a
 * window registers it with the presenter and detaching unregisters it. Card number, expiry and CVV
 * arrive from the header view's callback and are held in fields until onSave passes them, together
 * with an Address built from the form, to the presenter. Saved state holds the presenter's state
 * and any open popup.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.model.address.BXAddress;
import com.beltanix.util.Keyboards;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.account.payment.AddPaymentPresenter;
import com.beltanix.v2.account.payment.AddPaymentSummary;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.ui.ViewStateUtil;
import com.beltanix.v2.ui.account.address.StatePicker;
import com.beltanix.v2.ui.common.Popup;
import com.google.android.material.textfield.TextInputLayout;

import javax.inject.Inject;

public class AddPaymentView extends FrameLayout implements AddPaymentPresenter.View {

    ProgressBar progressBar;
    Button save;

    AddPaymentHeaderView headerView;
    TextView addressHeaderText;

    EditText firstName;
    EditText lastName;

    EditText addressLine1;
    EditText addressLine2;

    EditText city;
    StatePicker state;
    EditText zipCode;

    CheckBox sameAsShipping;
    TextInputLayout phoneLayout;

    /**
     * Filled by Injector.inject in onFinishInflate, so it is null before inflation completes.
     */
    @Inject AddPaymentPresenter presenter;

    /**
     * Kept so setupUi can repeat the checkbox visibility rule that showSummary applies.
     */
    private AddPaymentSummary summary;
    /**
     * Remembered so that rechecking same-as-shipping can refill the form.
     */
    private Address defaultAddress;

    private Popup popup;
    private PaymentCreateListener listener;
    /**
     * These four hold the last values reported by the header; any the header never reported stay
     * null and are passed to the presenter as null.
     */
    private String cardNumber;
    private String expirationMonth;
    private String expirationYear;
    private String cvv;

    public interface PaymentCreateListener {
        void onBillingInfo(BillingInfo billingInfo);
    }

    private final AddPaymentHeaderView.Callback headerCallback = new AddPaymentHeaderView.Callback() {
        @Override
        public void onCardNumberChanged(String cardNumber) {
            AddPaymentView.this.cardNumber = cardNumber;
        }

        @Override
        public void onExpirationDateChanged(String month, String year) {
            AddPaymentView.this.expirationMonth = month;
            AddPaymentView.this.expirationYear = year;
            // Passing null clears any expiry error shown earlier, since a newly entered date
            // replaces the one that failed.
            presenter.setExpirationDateError(null);
        }

        @Override
        public void onCvvChanged(String cvv) {
            AddPaymentView.this.cvv = cvv;
        }

        @Override
        public void onExpirationDateError(String error) {
            presenter.setExpirationDateError(error);
        }
    };

    public AddPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaymentCreateListener(PaymentCreateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come before setupUi, because the header callback set there calls the
        // presenter.
        Injector.inject(getContext(), this);
        // Binding must come before setupUi, which uses the bound widgets and triggers a bound
        // click listener.
        ButterKnife.bind(this);

        setupUi();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with dropView in onDetachedFromWindow, so the presenter holds this view only
        // while it is attached.
        presenter.takeView(this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable inState) {
        // The superclass always gets its own unwrapped state, even when the bundle turns out not
        // to be this view's.
        super.onRestoreInstanceState(ViewStateUtil.getSuperState(inState));

        // A parcel that holds no view state of ours leaves presenter and popup untouched.
        if (!ViewStateUtil.hasViewState(inState)) {
            return;
        }

        Bundle bundle = (Bundle)inState;
        ViewPresenter.load(presenter, this, bundle);
        // A popup that was open at save time is recreated and shown again.
        popup = Popup.fromSavedState(bundle);
        if (popup != null) {
            popup.show(getContext());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped in a bundle so the presenter and the popup can add their
        // own entries next to it.
        Bundle bundle = ViewStateUtil.forViewWithSuperState(super.onSaveInstanceState());
        ViewPresenter.save(presenter, this, bundle);

        if (popup != null) {
            popup.saveState(bundle);
        }

        return bundle;
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.dropView(this);

        super.onDetachedFromWindow();
    }

    @Override
    public void showAddressesLoading() {
        setCardLoadingVisible(true);
    }

    @Override
    public void hideAddressesLoading() {
        setCardLoadingVisible(false);
    }

    @Override
    public void showErrorPopup(String error) {
        showPopup(error);
    }

    private void showPopup(String text) {
        // Dismissing the previous popup keeps at most one on screen and tracked for saving.
        if (popup != null) {
            popup.dismiss();
        }

        popup = Popup.createDescriptor().message(text)
                .positiveAction(getContext().getString(R.string.ok))
                .buildPopup().show(getContext());
    }

    @Override
    public void setCardLoadingVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, and the save button is
        // disabled while loading so it can't be pressed.
        progressBar.setVisibility(visible? VISIBLE : INVISIBLE);
        save.setEnabled(!visible);
    }

    @Override
    public void showCreatedBillingInfo(final BillingInfo billingInfo) {
        if (listener != null) {
            listener.onBillingInfo(billingInfo);
        }
    }

    @Override
    public void showSummary(AddPaymentSummary summary) {
        this.summary = summary;

        // The checkbox is hidden only for a non-null summary with a null or empty address list; a
        // null summary, or one with two addresses, shows it.
        if (summary != null && (summary.addresses == null || summary.addresses.size() == 0)) {
            sameAsShipping.setVisibility(GONE);
        } else {
            sameAsShipping.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setDefaultAddress(Address address) {
        // The address must be non-null; its fields are copied into the form and it is stored for
        // onSameAsShippingClick.
        this.defaultAddress = address;

        this.firstName.setText(address.firstName);
        this.lastName.setText(address.lastName);

        this.addressLine1.setText(address.addressLine1);
        this.addressLine2.setText(address.addressLine2);
        this.city.setText(address.city);

        this.state.setSelectedState(address.state);
        this.zipCode.setText(address.postalCode);
    }

    private void setupUi() {

        // The phone field is never shown on this form.
        phoneLayout.setVisibility(GONE);
        setCardLoadingVisible(false);
        headerView.setCallback(headerCallback);
        sameAsShipping.setButtonDrawable(getResources().getDrawable(R.drawable.bg_checkbox_selector));
        // Checking first and then firing the click runs onSameAsShippingClick in its checked
        // branch, which sets the checked text colour and refills from defaultAddress only if one
        // is stored.
        sameAsShipping.setChecked(true);
        sameAsShipping.callOnClick();
        if (summary != null && (summary.addresses == null || summary.addresses.size() == 0)) {
            sameAsShipping.setVisibility(GONE);
        } else {
            sameAsShipping.setVisibility(VISIBLE);
        }

        addressHeaderText.setVisibility(GONE);

    }

    public void onSave() {
        // The keyboard is closed only when some child holds focus.
        View view = getFocusedChild();
        if(view != null && view.getContext() != null){
            Keyboards.closeKeyboard(view);
        }
        presenter.addPaymentMethod(cardNumber, expirationMonth, expirationYear, cvv, buildAddress());
    }

    public void onSameAsShippingClick() {
        // Unchecking clears all address fields, including the state picker, so the user types a
        // fresh billing address; checking again restores the stored default, if any.
        if(!sameAsShipping.isChecked()){
            sameAsShipping.setTextColor(getResources().getColor(R.color.boxed_gray));
            firstName.setText("");
            lastName.setText("");

            addressLine1.setText("");
            addressLine2.setText("");
            city.setText("");

            state.setSelectedState("");
            zipCode.setText("");
        } else {
            sameAsShipping.setTextColor(Color.parseColor("#4a4a4a"));
            if (defaultAddress != null) {
                setDefaultAddress(defaultAddress);
            }
        }
    }

    /**
     * Each widget is read twice, once for the server-side BXAddress and once for the Address
     * builder, so both objects carry the same text; the country is always USA.
     */
    private Address buildAddress() {
        BXAddress bxAddress = new BXAddress();
        bxAddress.setFirstName(firstName.getText().toString());
        bxAddress.setLastName(lastName.getText().toString());

        bxAddress.setAddressLine1(addressLine1.getText().toString());
        bxAddress.setAddressLine2(addressLine2.getText().toString());
        bxAddress.setCity(city.getText().toString());

        bxAddress.setState(state.getSelectedState());
        bxAddress.setPostalCode(zipCode.getText().toString());
        bxAddress.setCountry("USA");

        return new Address.Builder()
                .firstName(firstName.getText().toString())
                .lastName(lastName.getText().toString())
                .addressLine1(addressLine1.getText().toString())
                .addressLine2(addressLine2.getText().toString())
                .city(city.getText().toString())
                .state(state.getSelectedState())
                .postalCode(zipCode.getText().toString())
                .serverEntity(bxAddress).build();

    }

}
