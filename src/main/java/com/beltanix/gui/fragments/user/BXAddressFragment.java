/*
 * Collects a US shipping address from a form, sends it to the server through BXAddressesRequest,
 * and then moves the user on according to the flow that opened the screen. Flags read from the
 * arguments in onCreate (checkout, guest checkout, wallet checkout, return-result, end-checkout)
 * decide how onCreateView prefills the form and where onRequestSuccessful navigates. A save goes
 * through saveAddress, whose callback accepts the server's address, hands suggested addresses to
 * BXAddressVerifyFragment, or re-sends without verification; the address picked there comes back
 * through onFragmentResult and is saved again. mCreatedAddress and mIsAddressAdded carry state
 * between saves, so a second save of an accepted address becomes a PUT update of that address's
 * id.
 */
package com.beltanix.gui.fragments.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXStringArrayAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.navigation.BXNavigator;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.address.BXAddressData;
import com.beltanix.model.address.BXRootAddress;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.braintree.BXBraintreeTokenData;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.network.request.BXAddressesRequest;
import com.beltanix.network.request.BXBraintreeRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXStringUtils;
import com.google.android.gms.wallet.MaskedWallet;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.holoeverywhere.widget.ListPopupWindow;
import org.holoeverywhere.widget.PopupWindow;
import org.springframework.http.HttpMethod;

public class BXAddressFragment extends BXFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String SCREEN_ID = BXAddressFragment.class.getName();

    /**
     * Argument key: when true, the accepted address is returned to the previous screen as a
     * fragment result under RESULT_ADDRESS instead of continuing a checkout flow.
     */
    public static final String EXTRA_RETURN_RESULT = SCREEN_ID + ".extra.RETURN_RESULT";
    public static final String RESULT_ADDRESS = SCREEN_ID + ".result.ADDRESS";

    private final String EXTRA_END_CHECKOUT_PROCESS = SCREEN_ID + ".extra.END_CHECKOUT_PROCESS";

    /**
     * Request id attached to the "state not serviced" dialog so its result can be told apart from
     * other dialogs.
     */
    private final String REQUEST_ID_STATE_UNAVAILABLE = SCREEN_ID + ".request.STATE_UNAVAILABLE";

    private boolean mInLoginProcess;

    private boolean mInCheckoutProcess;

    private boolean mInGuestCheckoutProcess;

    /**
     * Set from EXTRA_END_CHECKOUT_PROCESS; when true, a successful save finishes the checkout flow
     * directly through endCheckoutProcess.
     */
    private boolean mShouldEndSheckoutProcess;

    private boolean mIsGoogleCheckout;

    private boolean mReturnResultToCaller;

    /**
     * Cleared by endCheckoutProcess once the checkout flow has been handed off.
     */
    private boolean mShouldHandleBackKeyPress = true;

    /**
     * Guards against a second save while one request is in flight; set in saveAddress, cleared in
     * both request callbacks and in onPause.
     */
    private boolean mIsRequestActive;

    private TextView mFirstNameView;

    private TextView mLastNameView;

    private TextView mAddressStreetView;

    private TextView mAptNumberView;

    private TextView mCityView;

    private TextView mStateView;

    private TextView mZipCodeView;

    /**
     * Separator view under the state field; the state list popup is anchored to it rather than to
     * the text view.
     */
    private View mStateListPopupAnchorView;

    private ListPopupWindow mStateListPopup;

    private BXStringArrayAdapter mStateListPopupAdapter;

    /**
     * Display names shown in the state popup; indexed in parallel with mCountryKeysArray, so a
     * clicked position in one array selects the key at the same position in the other.
     */
    private String[] mCountriesArray;

    private String[] mCountryKeysArray;

    /**
     * Last address produced by a save or chosen on the verify screen; its id is the target of a
     * later PUT update and of replaceShippingAddress in the checkout data.
     */
    private BXAddress mCreatedAddress;

    /**
     * True once onRequestSuccessful has accepted an address; together with mCreatedAddress it
     * turns later saves into updates.
     */
    private boolean mIsAddressAdded;
    /**
     * One-shot flag: when false, the next transition end skips showing the keyboard and sets it
     * back to true.
     */
    private boolean mShouldShowKeyboard = true;
    private LinearLayout mGoogleLayout;
    private ImageButton mGoogleCheckoutButton;
    /**
     * Makes sure the wallet prefill and its automatic save run only once, even if the view is
     * created again.
     */
    private boolean mDidGoogleCheckout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every flag keeps its default of false, which leads to the plain "go
        // back after save" path in onRequestSuccessful.
        if (getArguments() != null) {
            mReturnResultToCaller = getArguments().getBoolean(EXTRA_RETURN_RESULT, false);
            mInCheckoutProcess = getArguments().getBoolean(BXLoginFragment.EXTRA_IN_CHECKOUT_PROCESS, false);
            mInGuestCheckoutProcess = getArguments().getBoolean(BXLoginFragment.EXTRA_IN_GUEST_CHECKOUT_PROCESS, false);
            mShouldEndSheckoutProcess = getArguments().getBoolean(EXTRA_END_CHECKOUT_PROCESS, false);
            mInLoginProcess = false;
            mIsGoogleCheckout = getArguments().getBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT,false);
        }
        // A guest checkout is treated as a checkout as well, so every check of mInCheckoutProcess
        // also covers guest users.
        if (mInGuestCheckoutProcess) {
            mInCheckoutProcess = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_userdata_create_address, null);

        mFirstNameView = (TextView) contentView.findViewById(R.id.tv_address_name);
        mLastNameView = (TextView) contentView.findViewById(R.id.tv_address_last_name);
        mAddressStreetView = (TextView) contentView.findViewById(R.id.tv_address_street);
        mCityView = (TextView) contentView.findViewById(R.id.tv_address_city);
        mAptNumberView = (TextView) contentView.findViewById(R.id.tv_address_apt);
        mStateView = (TextView) contentView.findViewById(R.id.tv_address_state);
        mStateListPopupAnchorView = contentView.findViewById(R.id.v_address_state_separator);
        mZipCodeView = (TextView) contentView.findViewById(R.id.tv_address_zip);
        mGoogleLayout = (LinearLayout) contentView.findViewById(R.id.google_checkout_layout);
        mGoogleCheckoutButton = (ImageButton) contentView.findViewById(R.id.google_checkout);
        mGoogleCheckoutButton.setOnClickListener(this);
        
        // The wallet checkout button is offered only inside a checkout flow.
        if(mInCheckoutProcess){
            mGoogleLayout.setVisibility(View.VISIBLE);
        } else {
            mGoogleLayout.setVisibility(View.GONE);
        }

        mStateView.setOnClickListener(this);

        mCountriesArray = getResources().getStringArray(R.array.countryList);
        mCountryKeysArray = getResources().getStringArray(R.array.countryListKeys);
        // Prefill order: a masked wallet from a wallet checkout wins, then a guest's stored
        // shipping address, and otherwise only the state field is preset from the user's saved
        // choice.
        if(mIsGoogleCheckout && (BXApplication.getInstance().getCartManager().getMaskedWallet()!=null) && !mDidGoogleCheckout) {
            mDidGoogleCheckout = true;
            setAddressFromWallet();
        } else if (mInGuestCheckoutProcess && BXApplication.getInstance().getGuestManager().isShippingAddressSet()) {
            fillAddressData(BXApplication.getInstance().getGuestManager().shippingAddress);
        } else {
            if (BXStringUtils.isNullOrEmpty(mStateView.getText().toString())) {
                // Logged-in users get the state stored on their profile; anonymous users get the
                // state held by the user manager.
                if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext()) && !BXStringUtils.isNullOrEmpty(BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedShippingState())) {
                    mStateView.setText(BXApplication.getInstance().getUserManager().getCurrentUser().getSelectedShippingState());
                } else if (!BXUserManager.isUserLoggedIn(getActivity().getApplicationContext()) && !BXStringUtils.isNullOrEmpty(BXApplication.getInstance().getUserManager().getStateSelected())) {
                    mStateView.setText(BXApplication.getInstance().getUserManager().getStateSelected());
                }
            }
        }
        return contentView;
    }

    /**
     * Copies the masked wallet's shipping address into the form and saves it at once without
     * verification. The wallet name is split on single spaces: one word fills both first and last
     * name with it; two or three words keep the last word as last name, so "John Paul Smith" gives
     * "John Paul" and "Smith"; four or more keep the last two words, so "Mary Ann Van Dyke" gives
     * "Mary Ann" and "Van Dyke". A name made only of spaces splits into an empty array and leaves
     * both name fields untouched.
     */
    private void setAddressFromWallet() {
        MaskedWallet w= BXApplication.getInstance().getCartManager().getMaskedWallet();
        String[] name = w.getShippingAddress().getName().split(" ");
        if(name.length == 1){         
            mFirstNameView.setText(name[0]);
            mLastNameView.setText(name[0]);
        } else if(name.length <= 3){
            String f = name[0];
            for(int i=1; i<(name.length-1);i++){
                f += " "+name[i];
            }
            mFirstNameView.setText(f);
            mLastNameView.setText(name[name.length-1]);
        } else if(name.length>3){
            String f = name[0];
            for(int i=1; i<(name.length-2);i++){
                f += " "+name[i];
            }
            mFirstNameView.setText(f);
            mLastNameView.setText(name[name.length-2]+" "+name[name.length-1]);
        }
        mAddressStreetView.setText(w.getShippingAddress().getAddress1());
        mCityView.setText(w.getShippingAddress().getCity());
        mZipCodeView.setText(w.getShippingAddress().getPostalCode());
        mStateView.setText(w.getShippingAddress().getState());
        // The form is filled and saved without typing, so the keyboard is not raised after the
        // next transition.
        mShouldShowKeyboard = false;
        saveAddress(null, false);
        
    }

    @Override
    public BXActionBarProperties createActionBarProperties() {
        // Only action item is Save, handled in onActionItemSelected.
        mActionBarProperties = new BXActionBarProperties("Add Shipping Address");
        mActionBarProperties.addMenuItem(new BXMenuItem(R.id.ab_action_address_save, "Save", R.drawable.ic_action_save, 2));
        return mActionBarProperties;
    }

    @Override
    protected boolean onActionItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if (isActionBarHome(item)) {
            mNavigationChangeListener.goBack();
        } else if (R.id.ab_action_address_save == item.getItemId()) {
            checkValidityAndSaveAdress();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    @Override
    public void onContentChanged(Bundle data) {
        // Not necessary in this screen.
    }

    @Override
    public void onFragmentResult(Bundle data) {
        if (data != null) {
            String fragmentId = data.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID);
            if (BXAddressVerifyFragment.SCREEN_ID.equals(fragmentId)) {
                BXAddress address = (BXAddress) data.getSerializable(BXAddressVerifyFragment.RESULT_SELECTED_ADDRESS);
                if (address == null) {
                    address = mCreatedAddress;
                } else {
                    // A chosen address means the form will be filled for the user, so the keyboard
                    // is suppressed on return.
                    mShouldShowKeyboard=false;
                }
                // Cleared before saving so the follow-up save is a POST of a new address, not a
                // PUT on the suggested one.
                mCreatedAddress = null;
                if (mInGuestCheckoutProcess) {
                    onRequestSuccessful(address);
                } else {
                    saveAddress(address != null ? address : mCreatedAddress, false);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.google_checkout==v.getId()){
            mNavigationChangeListener.navigateTo(BXHomeListFragment.class,null,true,true);
            mNavigationChangeListener.openSecondaryMenu();
            BXBundle<?> eventBundle = new BXBundle(BXBundle.Action.START_GOOGLE_CHECKOUT_PROCESS, null);
            BXApplication.getInstance().getEventBus().post(eventBundle);            
        } else if (R.id.tv_address_state == v.getId()) { // is the state selector.
            // The adapter is built only when no popup exists; mStateListPopup is nulled on
            // dismiss, so a new popup is created on every click and reuses the last adapter.
            if (mStateListPopup == null) {
                mStateListPopupAdapter = new BXStringArrayAdapter(getActivity(), mCountriesArray);
            }
            mStateListPopup = new ListPopupWindow(getActivity());
            mStateListPopup.setAnchorView(mStateListPopupAnchorView);
            mStateListPopup.setModal(true);
            // Picks arrive in onItemClick, which decides whether the popup closes.
            mStateListPopup.setOnItemClickListener(this);
            mStateListPopup.setAdapter(mStateListPopupAdapter);
            // Transparent selector, so no highlight is drawn behind the tapped row.
            mStateListPopup.setListSelector(new ColorDrawable(0));
            mStateListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mStateListPopup = null;
                }
            });
            mStateListPopup.show();
            // The list view exists only once the popup is shown, so its scroll styling is set
            // after show().
            if (mStateListPopup.getListView() != null) {
                mStateListPopup.getListView().setFadingEdgeLength(0);
                mStateListPopup.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }

    @Override
    protected void onTransitionAnimationEnded() {
        if (mShouldShowKeyboard) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    // The delayed task can run after the fragment is detached; getActivity() is
                    // then null and nothing is done.
                    if (getActivity() != null) {
                        mFirstNameView.requestFocus();
                        InputMethodManager keyboard = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(mFirstNameView, 0);
                    }
                }
            }, 100);
        } else {
            mShouldShowKeyboard = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRequestActive=false;
        InputMethodManager keyboard = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(mFirstNameView.getWindowToken(), 0);

    }

    /**
     * Ignores the Save action while a request is in flight. For an invalid form the first failing
     * rule picks the message: empty state shows "Please select a state", then a bad zip, and
     * otherwise "All fields are required!".
     */
    private void checkValidityAndSaveAdress() {
        if (!mIsRequestActive) {
            if (areAllFieldsValid()) {
                saveAddress(null, true);
            } else {
                if (BXStringUtils.isNullOrEmpty(mStateView.getText().toString())) {
                    showCountryNotSupportedDialog("state");
                } else if(!isValidZipCode()){
                    mMessageBox.showMessage("Invalid Zip Code", getResources().getColor(R.color.ab_message_red), 0);
                } else {
                    mMessageBox.showMessage("All fields are required!", getResources().getColor(R.color.ab_message_red), 0);
                }
            }
        }
    }

    /**
     * Sends the address either from the given BXAddress or, when it is null or the flow is a guest
     * one, from the form fields. Non-guest updates use PUT with mCreatedAddress's id; guest saves
     * always use PUT with an empty id; everything else is a POST with an empty id. Guest saves
     * always ask the server to verify. On success the callback accepts a valid (or updated)
     * address, shows suggestions, or, when a first verified save returns neither, re-sends the
     * form once with verify off.
     */
    private void saveAddress(final BXAddress address, final boolean verify) {

        // An update needs an address that was already accepted in this screen and never applies to
        // guests.
        final boolean isUpdate = (mCreatedAddress != null) && mIsAddressAdded && !mInGuestCheckoutProcess;
        final boolean addressIsDefined = (address != null) && !mInGuestCheckoutProcess;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstName", addressIsDefined ? address.getFirstName() : mFirstNameView.getText().toString());
        params.put("lastName", addressIsDefined ? address.getLastName() : mLastNameView.getText().toString());
        // The country is fixed; only the state field varies by region.
        params.put("country", "USA");
        params.put("addressLine1", addressIsDefined ? address.getAddressLine1() : mAddressStreetView.getText().toString());
        params.put("addressLine2", addressIsDefined ? address.getAddressLine2() : mAptNumberView.getText().toString());
        params.put("city", addressIsDefined ? address.getCity() : mCityView.getText().toString());
        String s = mStateView.getText().toString();
        params.put("state", addressIsDefined ? address.getState() :s );
        params.put("postalCode", addressIsDefined ? address.getPostalCode() : mZipCodeView.getText().toString());
        params.put("verify", (verify || mInGuestCheckoutProcess) ? "true" : "false");
        if(mIsGoogleCheckout){
            // Wallet checkouts add useExisting=true to the request.
            params.put("useExisting", "true");
        }
        
        BXAddressesRequest request = new BXAddressesRequest(getActivity().getApplicationContext(), isUpdate ? mCreatedAddress.getId() : "", params,
                isUpdate || mInGuestCheckoutProcess ? HttpMethod.PUT : HttpMethod.POST, mInGuestCheckoutProcess);
        mMessageBox.showMessage(isUpdate ? "Updaing address..." : "Adding address...", getResources().getColor(R.color.ab_message_green), 0);

        mActionBarControls.setProgressBarIndeterminateVisibility(true);
        mIsRequestActive = true;

        BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXAddressData>() {

            @Override
            public void onRequestSuccess(BXAddressData addressData) {
                mMessageBox.hideMessage();
                mActionBarControls.setProgressBarIndeterminateVisibility(false);
                mIsRequestActive = false;
                // Update responses hold the address directly in the data; creation responses wrap
                // it in an address creation result.
                BXRootAddress rootAddress = (isUpdate) ? getUpdatedAddressFromData(addressData) : getAddressFromData(addressData);
                BXAddress verifiedAddress = (rootAddress == null) ? null : rootAddress.getAddress();

                // Updates are accepted without checking the valid flag; new addresses must be
                // marked valid by the server.
                if ((verifiedAddress != null) && (isUpdate || isAddressValid(rootAddress))) {
                    onRequestSuccessful(verifiedAddress);
                    BXApplication.getInstance().getUserManager().updatePostalCode(verifiedAddress.getPostalCode());
                } else if (!isUpdate && hasSuggestionAddresses(rootAddress)) {
                    mCreatedAddress = verifiedAddress;
                    showAddressVerifyScreen(rootAddress);
                } else if (!isUpdate && verify) {
                    saveAddress(verifiedAddress, false);
                } else {
                    Bundle dialogArgs = getLoadingDialogBundle(null, "Error while " + (isUpdate ? "updating" : "creating") + " the address, please try again later!", "Close");
                    BXAddressFragment.this.showLoadingDialog(dialogArgs);
                }

            }

            @Override
            public void onRequestFailure(SpiceException exception) {
                mMessageBox.hideMessage();
                mActionBarControls.setProgressBarIndeterminateVisibility(false);
                mIsRequestActive = false;
                // The server error is parsed into a BXError and its message shown in a dialog.
                BXError err = BXNetworkUtil.parseErrorMessage(exception);
                BXAddressFragment.this.showLoadingDialogMessage(null, err.getMessage(), "Ok");

            }
        });

    }

    /**
     * Every field except the apartment number must be non-empty, and the zip code must pass
     * isValidZipCode.
     */
    private boolean areAllFieldsValid() {
        return !BXStringUtils.isNullOrEmpty(mFirstNameView.getText().toString()) && !BXStringUtils.isNullOrEmpty(mLastNameView.getText().toString())
                && !BXStringUtils.isNullOrEmpty(mAddressStreetView.getText().toString()) && !BXStringUtils.isNullOrEmpty(mCityView.getText().toString())
                && !BXStringUtils.isNullOrEmpty(mZipCodeView.getText().toString()) && !BXStringUtils.isNullOrEmpty(mStateView.getText().toString())
                && isValidZipCode();
    }

    private boolean isValidZipCode() {
        // Pattern.matches needs the whole text to match: one or more letters, digits, spaces or
        // hyphens, so "12345-6789" passes while "" and "123#" fail.
        String postalCodeRegex = "[a-zA-Z0-9 -]+$"; // handles a variety of postal codes
        return Pattern.matches(postalCodeRegex, mZipCodeView.getText().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String countryKey = mCountryKeysArray[position];
        BXClientConfig clientConf = BXApplication.getInstance().getClientConfig();
        if ((clientConf != null) && clientConf.hasGeoLockInfo() && clientConf.getGeoLockInfo().isAllowed(countryKey)) {
            mStateView.setText(countryKey);
            mStateListPopup.dismiss();
        } else {
            showCountryNotSupportedDialog(countryKey);
        }

    }

    /**
     * Returns null when the response or its data is missing, so callers only need one null check.
     */
    private BXRootAddress getAddressFromData(BXAddressData data) {
        return ((data == null) || (data.getData() == null)) ? null : data.getData().getAddressCreationResult();
    }
    
    private BXRootAddress getUpdatedAddressFromData(BXAddressData data) {
        return (data == null) ? null : data.getData();
    }
    /**
     * A missing result counts as invalid.
     */
    private boolean isAddressValid(BXRootAddress address) {
        return (address == null) ? false : address.getValid();
    }

    /**
     * True when the result carries an address, which the success callback takes to mean
     * suggestions can be shown.
     */
    private boolean hasSuggestionAddresses(BXRootAddress address) {
        return ((address != null) && (address.getAddress() != null));
    }

    /**
     * Writes every form field from the address; a null address leaves the form unchanged.
     */
    private void fillAddressData(BXAddress address) {
        if (address != null) {
            mFirstNameView.setText(address.getFirstName());
            mLastNameView.setText(address.getLastName());
            mAddressStreetView.setText(address.getAddressLine1());
            mCityView.setText(address.getCity());
            mStateView.setText(address.getState());
            mZipCodeView.setText(address.getPostalCode());
            mAptNumberView.setText(address.getAddressLine2());
        }
    }

    /**
     * Opens the verify screen with the server's suggestions and the returned address; its choice
     * returns through onFragmentResult. The current flow arguments are added so that screen
     * continues the same process.
     */
    private void showAddressVerifyScreen(BXRootAddress addressData) {
        ArrayList<BXAddress> addresses = (ArrayList<BXAddress>) addressData.getValidationAddresses();
        Bundle args = new Bundle();
        addNavigationProcessToArgs(args);
        args.putSerializable(BXAddressVerifyFragment.EXTRA_ADDRESS_TO_VERIFY, mCreatedAddress);
        args.putSerializable(BXAddressVerifyFragment.EXTRA_ADDRESSES_LIST, addresses);
        mShouldShowKeyboard=false;
        mNavigationChangeListener.navigateTo(BXAddressVerifyFragment.class, args, false);
    }

    /**
     * Accepts a saved address: a null argument falls back to mCreatedAddress, and with neither
     * there is nothing to do. Non-guest saves update the cached checkout data and announce the new
     * default address; guest saves store it in the guest manager. Navigation is picked in priority
     * order: return to caller, forced end of checkout, wallet checkout, then checkout or login
     * flows, and otherwise a plain go back.
     */
    private void onRequestSuccessful(BXAddress address) {
        address = (address == null) ? ((mCreatedAddress != null) ? mCreatedAddress : null) : address;
        if (address == null) {
            return;
        }
        fillAddressData(address);
        // Guests have no cached checkout data here, so they are treated as having no billing info
        // and are sent on to the payment step.
        boolean hasBillingInfo = !mInGuestCheckoutProcess;
        if (!mInGuestCheckoutProcess) {
            BXBundle<BXAddress> defaultAddressEvent = new BXBundle<BXAddress>(BXBundle.Action.DEFAULT_ADDRESS_CHANGED, address);
            BXApplication.getInstance().getEventBus().post(defaultAddressEvent);
            BXCheckoutInfo checkoutInfo = BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData();
            if (checkoutInfo != null) {
                // Replaces the earlier version of this address when one was saved in this screen;
                // if there was none or the replace fails, it is added as a new shipping address.
                if ((mCreatedAddress == null) || !checkoutInfo.replaceShippingAddress(mCreatedAddress.getId(), address)) {
                    checkoutInfo.addShippingAddress(address);
                }
                checkoutInfo.setDefaultShippingAddress(address.getId());
                hasBillingInfo = checkoutInfo.getDefaultBillingInfo() != null;
            }
        } else {
            BXApplication.getInstance().getGuestManager().shippingAddress = address;
        }
        mCreatedAddress = address;
        mIsAddressAdded = true;
        if (mReturnResultToCaller) {
            Bundle data = new Bundle();
            data.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
            data.putSerializable(RESULT_ADDRESS, address);
            // Goes back before sending the result so the previous screen receives it.
            mNavigationChangeListener.goBack();
            sendFragmentResult(data);
        } else if (mShouldEndSheckoutProcess) {
            endCheckoutProcess();
        } else if (mIsGoogleCheckout) {
            endCheckoutProcess();
        } else if (mInLoginProcess || mInCheckoutProcess) {
            if (hasBillingInfo) {
                if (mInCheckoutProcess) {
                    endCheckoutProcess();
                } else {
                    mNavigationChangeListener.goBack();
                }
            } else {
                if (mInGuestCheckoutProcess) {
                    BXApplication.getInstance().getGuestManager().retrieveGuestCheckoutInfo();
                } else {
                    BXApplication.getInstance().getUserManager().retrieveUserCheckoutInfo();
                }
                // Flow flags passed to the checkout process so the next step knows where it came
                // from and can return to this screen.
                final Bundle bundle = new Bundle();
                bundle.putBoolean(BXLoginFragment.EXTRA_IN_CHECKOUT_PROCESS, mInCheckoutProcess);
                bundle.putBoolean(BXLoginFragment.EXTRA_IN_GUEST_CHECKOUT_PROCESS, mInGuestCheckoutProcess);
                bundle.putBoolean(BXLoginFragment.EXTRA_IN_LOGIN_PROCESS, mInLoginProcess);
                bundle.putBoolean(BXPaymentFragment.EXTRA_RETURN_TO_ADDRESS_SCREEN, mInCheckoutProcess);
                bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT,mIsGoogleCheckout);
                
                final Bundle args = new Bundle();
                args.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Loading...");
                mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, args);

                // Fetches a Braintree client token before the payment step; both callbacks move on
                // to checkout step 1, the failure one just without storing a token.
                BXBraintreeRequest braintreeRequest = new BXBraintreeRequest(getActivity());
                BXApplication.getInstance().getContentManager().execute(braintreeRequest, new RequestListener<BXBraintreeTokenData>() {

                    @Override
                    public void onRequestSuccess(BXBraintreeTokenData btTokenData) {
                        BXAddressFragment.this.mNavigationChangeListener.closeDialog();
                        // The token is stored only when the response actually carries one.
                        if ((btTokenData.getData() != null) && (btTokenData.getData().getClientToken() != null)) {
                            BXApplication.getInstance().getBraintreeManager().setBraintreeToken(btTokenData.getData().getClientToken());
                        }
                        BXNavigator.PROCESS_CHECKOUT.setCurrentStep(1);
                        BXAddressFragment.this.mNavigationChangeListener.navigateTo(BXNavigator.PROCESS_CHECKOUT, null, bundle, false);
                    }

                    @Override
                    public void onRequestFailure(SpiceException exception) {
                        BXAddressFragment.this.mNavigationChangeListener.closeDialog();
                        BXNavigator.PROCESS_CHECKOUT.setCurrentStep(1);
                        BXAddressFragment.this.mNavigationChangeListener.navigateTo(BXNavigator.PROCESS_CHECKOUT, null, bundle, false);
                    }
                });
            }
        } else {
            mNavigationChangeListener.goBack();
        }

    }

    /**
     * Finishes the address part of a checkout. Guests jump to step 2 of the checkout process,
     * replacing the current screen; logged-in users return to the previous screen with the
     * secondary menu open, and a completion event is posted for other components.
     */
    private void endCheckoutProcess() {
        mShouldHandleBackKeyPress = false;
        if (mInGuestCheckoutProcess) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT,mIsGoogleCheckout);
            BXNavigator.PROCESS_CHECKOUT.setCurrentStep(2);
            mNavigationChangeListener.navigateTo(BXNavigator.PROCESS_CHECKOUT, null, bundle, true);
        } else {
            mNavigationChangeListener.openSecondaryMenu();
            mNavigationChangeListener.goBack();

            BXBundle<?> eventBundle = new BXBundle(mInGuestCheckoutProcess ? BXBundle.Action.CREATE_GUEST_CHECKOUT_INFO_PROCESS_COMPLETED : BXBundle.Action.CREATE_CHECKOUT_INFO_PROCESS_COMPLETED, null);
            BXApplication.getInstance().getEventBus().post(eventBundle);
        }
    }

    /**
     * The special key "state" means no state was chosen and shows a short message; any other key
     * is a state outside the geo-lock list and shows a dialog tagged with
     * REQUEST_ID_STATE_UNAVAILABLE.
     */
    private void showCountryNotSupportedDialog(String countryKey) {
        if ("state".equalsIgnoreCase(countryKey)) {
            mMessageBox.showMessage("Please select a state", getResources().getColor(R.color.ab_message_red), 0);
        } else {
            String message = "The state you selected is not in our servicable region. We're expanding in the next few weeks";
            Bundle dialogArgs = getLoadingDialogBundle(null, message, "Ok");
            dialogArgs.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, REQUEST_ID_STATE_UNAVAILABLE);
            BXAddressFragment.this.showLoadingDialog(dialogArgs);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        boolean returnVal = false;
        if (mInGuestCheckoutProcess && mReturnResultToCaller) {
            returnVal = false;
        } else if (mInCheckoutProcess || mShouldEndSheckoutProcess) {
            mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true, true);
            returnVal = true;
        } else if (mInLoginProcess) {
            mNavigationChangeListener.navigateTo(BXMyAccountFragment.class, null, true, true);
            returnVal = true;
        }
        if (mInCheckoutProcess && mNavigationChangeListener.getFragmentManager().getBackStackEntryCount() <= 1) {
            mNavigationChangeListener.openSecondaryMenu();
        }
        return returnVal;
    }

}
