/*
 * Shows the user's saved payment methods in a list and lets the user make one the default or
 * delete it, each through a network request run by the application's content manager. The rows
 * come either straight from the cached user checkout data or, after the user manager is asked to
 * fetch it, from a USER_CHECKOUT_INFO_RETRIEVED bundle that arrives on the event bus while the
 * fragment is resumed. A successful change is applied both to the adapter and to the checkout data
 * held by the user manager. When opened with EXTRA_SELECT_PAYMENT, choosing a default sends the
 * payment back to the caller as a fragment result and leaves the screen. The "Create New" action
 * opens BXPaymentFragment, and its result comes back through onFragmentResult.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXPaymentListAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.checkout.BXCheckoutFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.model.BXError;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.billing.BXBillingData;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.user.defaults.BXUserDefaultsData;
import com.beltanix.network.request.BXBillingInfoRequest;
import com.beltanix.network.request.BXUserDefaultRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.PopupMenu;
import org.springframework.http.HttpMethod;

public class BXPaymentListFragment extends BXFragment implements AdapterView
        .OnItemClickListener, BXPaymentListAdapter.OnMenuButtonClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Item ids shared by the popup menu built in buildMenu and by onContextItemSelected; both
     * dispatch on these values, so they must stay distinct.
     */
    private static final int MENU_ITEM_DELETE = 1;
    private static final int MENU_ITEM_SET_DEFAULT = 2;

    //=============================================================================================
    // Members
    //=============================================================================================

    public static final String SCREEN_ID = BXPaymentListFragment.class.getName();

    /**
     * Argument key; when true, a successful default change returns the payment as RESULT_PAYMENT
     * and navigates back instead of staying on the list.
     */
    public static final String EXTRA_SELECT_PAYMENT = SCREEN_ID + ".extra.SELECT_PAYMENT";

    /**
     * Argument key; when true, the list is taken from the cached checkout data without a fetch,
     * and the row menu is offered only for the default row, other rows getting an explanatory
     * toast instead.
     */
    public static final String EXTRA_LOAD_FROM_USER_CHECKOUT = SCREEN_ID +
            ".extra.LOAD_FROM_USER_CHECKOUT";

    /**
     * Key of the BXRootBillingInfo sent back in the fragment result when the screen runs in select
     * mode.
     */
    public static final String RESULT_PAYMENT = SCREEN_ID + ".result.PAYMENT";

    /**
     * Written in onSaveInstanceState and read back in onCreate to keep the list and default id
     * across recreation.
     */
    private static final String BUNDLE_BILLING_INFOS = SCREEN_ID + ".extra.BULLING_INFOS";

    private static final String BUNDLE_DEFAULT_BULLING_INFO = SCREEN_ID + ".extra" +
            ".DEFAULT_BULLING_INFO";

    private ListView mListView;

    private BXPaymentListAdapter mAdapter;

    /**
     * Billing infos last loaded or restored; null or empty makes onActivityCreated ask for a load.
     */
    private ArrayList<BXRootBillingInfo> mItems;

    /**
     * Id of the default payment as last known here; handed to the adapter so it can mark that row,
     * and saved with the state.
     */
    private String             mDefaultPaymentId;
    private boolean            mReturnSelectedPayment;
    private boolean            mLoadFromUserCheckout;
    private boolean            mHasExistingPaypal;
    private boolean            mInCheckoutScreen;
    private View               mEmptyContainer;
    private View               mEmptyProgressBar;
    private View               mEmptyText;
    /**
     * Position of the row whose set-default or delete request is pending, or -1 when none. Only a
     * second tap on that same position is held back: with position 2 pending, a tap on 2 shows
     * "Please wait..." while a tap on 3 starts a new request and overwrites the value with 3.
     * Every request listener resets it to -1 on success and on failure.
     */
    private int                    mOperationInProgressForPosition = -1;

    /**
     * Reads the mode flags from the arguments before any view exists; without arguments every flag
     * stays false. A saved state restores the list and default id, which lets onActivityCreated
     * skip loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            Bundle args = getArguments();
            mLoadFromUserCheckout = args.getBoolean(EXTRA_LOAD_FROM_USER_CHECKOUT, false);
            mReturnSelectedPayment = args.getBoolean(EXTRA_SELECT_PAYMENT, false);
            // These two flags are used here only to be passed on to BXPaymentFragment in
            // openAddNewPaymentScreen.
            mInCheckoutScreen = getArguments().getBoolean(BXPaymentFragment.EXTRA_IN_CHECKOUT_SCREEN, false);
            mHasExistingPaypal = getArguments().getBoolean(BXPaymentFragment.EXTRA_HAS_EXISTING_PAYPAL, false);
        }
        if(savedInstanceState != null) {
            // The cast is unchecked; the bundle holds whatever onSaveInstanceState stored under
            // this key, an ArrayList or null.
            mItems = (ArrayList<BXRootBillingInfo>)
                    savedInstanceState.getSerializable(BUNDLE_BILLING_INFOS);
            mDefaultPaymentId = savedInstanceState.getString(BUNDLE_DEFAULT_BULLING_INFO);
        }
    }

    /**
     * The ListView shows the empty container only while the adapter has no rows, so its progress
     * bar is what the user sees until data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_userdata_payment_list, null);
        mListView = (ListView) contentView.findViewById(R.id.lv_userdata_payment);
        mEmptyContainer = contentView.findViewById(android.R.id.empty);
        mEmptyProgressBar = mEmptyContainer.findViewById(R.id.loading_progress);
        mEmptyText = mEmptyContainer.findViewById(R.id.loading_text);
        mListView.setEmptyView(mEmptyContainer);
        // The adapter reports taps on a row's menu button back to onMenuButtonClick through this
        // fragment.
        mAdapter = new BXPaymentListAdapter(mNavigationChangeListener.getActivity());
        mAdapter.setOnMoreButtonClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored, non-empty list is shown directly without a request; a missing or empty list
        // triggers loadBillingInfo.
        if(mItems == null || mItems.size() == 0) {
            loadBillingInfo(false);
        } else { // re-set previous state
            mAdapter.setDefaultBillingInfoId(mDefaultPaymentId);
            mAdapter.addItems(mItems,
                              true);
        }
    }

    /**
     * Handles context menu items with the same ids as the popup menu, finding the row through the
     * menu info's position; it does not record a pending position as buildMenu does.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo itemInfo =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemId = item.getItemId();
        if(MENU_ITEM_DELETE == itemId) {
            deleteBillingInfo(mAdapter.getItem(itemInfo.position)); // deletes the item at the given position
        } else if(MENU_ITEM_SET_DEFAULT == itemId) {
            setDefaultBillingInfo(mAdapter.getItem(itemInfo.position));
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Sends a DELETE request for the billing info's id with no body. On success the item is
     * removed from the checkout data and then from the adapter; on failure the error parsed by
     * BXNetworkUtil is shown in a dialog. Either way the pending position is cleared and the
     * progress indicators hidden. A null item does nothing.
     */
    private void deleteBillingInfo(final BXRootBillingInfo billingInfo) {
        if(billingInfo != null) {
            mActionBarControls.setProgressBarIndeterminateVisibility(true);
            mMessageBox.showMessage("Removing payment method...",
                                    getResources().getColor(R.color.ab_message_red),
                                    0);
            BXBillingInfoRequest request =
                    new BXBillingInfoRequest(mNavigationChangeListener.getActivity()
                                                     .getApplicationContext(),
                                             billingInfo.getId(),
                                             HttpMethod.DELETE,
                                             null);
            BXApplication.getInstance().getContentManager().execute(request, new RequestListener
                    <BXBillingData>() {
                @Override
                public void onRequestFailure(final SpiceException err) {
                    mOperationInProgressForPosition = -1;
                    mMessageBox.hideMessage();
                    mActionBarControls.setProgressBarIndeterminateVisibility(false);
                    BXError error = BXNetworkUtil.parseErrorMessage(err);
                    showLoadingDialogMessage("Oops", error.getMessage(), "Close");
                }

                @Override
                public void onRequestSuccess(final BXBillingData bxData) {
                    mOperationInProgressForPosition = -1;
                    mMessageBox.hideMessage();
                    mActionBarControls.setProgressBarIndeterminateVisibility(false);
                    removeBillingInfoFromAdapter(billingInfo);
                    mAdapter.removeItem(billingInfo);
                }
            });
        }
    }

    /**
     * Removes the item from the current user's checkout data held by the user manager, not from
     * the adapter; deleteBillingInfo removes the adapter row itself right after.
     */
    private void removeBillingInfoFromAdapter(BXRootBillingInfo billingInfo) {
        BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData()
                .removeBillingInfo(billingInfo);
    }

    /**
     * With forceRefresh false, as its only caller here passes, it loads only when the list is
     * missing or empty. In checkout mode with cached data the rows are filled at once; otherwise
     * the user manager is asked to fetch the checkout info and the rows appear later in
     * onEventMainThread.
     */
    private void loadBillingInfo(boolean forceRefresh) {
        if(forceRefresh || mItems == null || mItems.size() == 0) {
            BXCheckoutInfo checkoutInfo = BXApplication.getInstance().getUserManager()
                    .getCurrentUserCheckoutData();
            if(mLoadFromUserCheckout && checkoutInfo != null) {
                mItems = checkoutInfo.getBillingInfos();
                mDefaultPaymentId = checkoutInfo.getDefaultBillingInfoId();
                mAdapter.setDefaultBillingInfoId(mDefaultPaymentId);
                mAdapter.addItems(mItems,
                                  true);
            } else {
                BXApplication.getInstance().getUserManager()
                        .retrieveUserCheckoutInfo();
            }
        }
    }

    /**
     * Each registration here is undone in onPause, limiting onEventMainThread to the resumed span
     * of the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        BXApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BXApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The BXRootBillingInfo items must be serializable for this list to be saved.
        outState.putSerializable(BUNDLE_BILLING_INFOS, mItems);
        outState.putString(BUNDLE_DEFAULT_BULLING_INFO, mDefaultPaymentId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles only USER_CHECKOUT_INFO_RETRIEVED bundles. The spinner is hidden and the text shown
     * whether or not the bundle is valid, so an empty or failed load ends on the empty text; a
     * valid bundle replaces the list and default id, an invalid one opens an error dialog.
     */
    public void onEventMainThread(BXBundle<?> data) {
        if(data != null) {
            BXBundle.Action dataAction = data.getAction();
            if(BXBundle.Action.USER_CHECKOUT_INFO_RETRIEVED == dataAction) {
                mEmptyProgressBar.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.VISIBLE);
                if(data.isValid()) {
                    BXCheckoutInfo checkoutInfo = (BXCheckoutInfo) data.getData();
                    mItems = checkoutInfo.getBillingInfos();
                    mDefaultPaymentId = checkoutInfo.getDefaultBillingInfoId();
                    mAdapter.setDefaultBillingInfoId(mDefaultPaymentId);
                    mAdapter.addItems(mItems,
                                      true);
                    mActionBarControls.setProgressBarIndeterminateVisibility(false);
                } else {
                    showLoadingDialogMessage("Oops", "Error while retrieving payment options", "Ok");
                }
            }
        }
    }

    /**
     * Sends the chosen billing info id as the new default together with the checkout data's
     * current default shipping address id, so both defaults go in one request. On success the
     * default id returned by the server, not the requested one, is written to the checkout data,
     * and the matching billing info looked up there is passed to setDefaultBillingInfoLocally. A
     * response without data only clears the progress state.
     */
    private void setDefaultBillingInfo(final BXRootBillingInfo billingInfo) {
        if(billingInfo != null) {
            BXCheckoutInfo checkoutInfo = BXApplication.getInstance().getUserManager()
                    .getCurrentUserCheckoutData();
            mActionBarControls.setProgressBarIndeterminateVisibility(true);
            mMessageBox.showMessage("Updating...",
                                    getResources().getColor(R.color.ab_message_green),
                                    0);
            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("defaultBillingInfoId", billingInfo.getId());
            // Pass the current default shipping address along with the new billing default
            params.put("defaultShippingAddressId", checkoutInfo.getDefaultShippingAddress());
            BXUserDefaultRequest request =
                    new BXUserDefaultRequest(mNavigationChangeListener.getActivity()
                                                     .getApplicationContext(),
                                             params);
            BXApplication.getInstance().getContentManager().execute(request, new RequestListener
                    <BXUserDefaultsData>() {
                @Override
                public void onRequestFailure(final SpiceException err) {
                    mOperationInProgressForPosition = -1;
                    mMessageBox.hideMessage();
                    mActionBarControls.setProgressBarIndeterminateVisibility(false);
                    BXError error = BXNetworkUtil.parseErrorMessage(err);
                    showLoadingDialogMessage("Oops", error.getMessage(), "Close");
                }

                @Override
                public void onRequestSuccess(final BXUserDefaultsData bxData) {
                    mOperationInProgressForPosition = -1;
                    mMessageBox.hideMessage();
                    mActionBarControls.setProgressBarIndeterminateVisibility(false);
                    if(bxData.getData() != null) {
                        String defaultBillingInfoId =
                                bxData.getData().getUserDefault().getDefaultBillingInfo();
                        BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData()
                                .setDefaultBillingInfoId(defaultBillingInfoId);
                        BXRootBillingInfo defaultBillingInfo =
                                BXApplication.getInstance().getUserManager()
                                        .getCurrentUserCheckoutData().getDefaultBillingInfo();
                        setDefaultBillingInfoLocally(defaultBillingInfo);
                    }
                }
            });
        }
    }

    /**
     * Records the default and then branches on mode: in select mode it sends RESULT_PAYMENT, read
     * back from the checkout data after its id is set, tagged with this SCREEN_ID, and leaves the
     * screen; otherwise it marks the row in the adapter and redraws the list. Null input is
     * ignored.
     */
    private void setDefaultBillingInfoLocally(BXRootBillingInfo defaultBillingInfo) {
        if(defaultBillingInfo != null) {
            mDefaultPaymentId = defaultBillingInfo.getId();
            BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData()
                    .setDefaultBillingInfoId(mDefaultPaymentId);
            if(mReturnSelectedPayment) {
                Bundle args = new Bundle();
                args.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
                BXRootBillingInfo defaultBilling = BXApplication.getInstance()
                        .getUserManager().getCurrentUserCheckoutData().getDefaultBillingInfo();
                args.putSerializable(RESULT_PAYMENT, defaultBilling);
                sendFragmentResult(args);
                mNavigationChangeListener.goBack();
            } else {
                mAdapter.setDefaultBillingInfoId(mDefaultPaymentId);
                mAdapter.notifyDataSetChanged();
                mActionBarControls.setProgressBarIndeterminateVisibility(false);
            }
        }
    }

    /**
     * The "Create New" item id is matched in onActionItemSelected, which opens BXPaymentFragment.
     */
    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties("Payment Options");
        mActionBarProperties.addMenuItem(new BXMenuItem(R.id.ab_action_payment_create, "Create " +
                "New", R.drawable.ic_action_new, MenuItem.SHOW_AS_ACTION_ALWAYS));
        return mActionBarProperties;
    }

    /**
     * Home and "Create New" are consumed; returning false reports any other item as unhandled.
     */
    @Override
    protected boolean onActionItemSelected(com.actionbarsherlock.view.MenuItem item) {
        if(isActionBarHome(item)) {
            mNavigationChangeListener.goBack();
        } else if(R.id.ab_action_payment_create == item.getItemId()) {
            openAddNewPaymentScreen();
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
    public void onContentChanged(final Bundle data) {

    }

    /**
     * Dispatches on the sender's fragment id. From BXPaymentFragment in select mode, a PayPal
     * checkout is forwarded with its EXTRA_USE_EXISTING_PAYPAL flag (false if absent) and the
     * screen closes, while any other payment goes through setDefaultBillingInfoLocally; outside
     * select mode only the default id is updated. A loading dialog result with its button clicked
     * closes the screen.
     */
    @Override
    public void onFragmentResult(final Bundle data) {
        if(data != null) {
            String screenId = data.getString(BXOnFragmentResultListener
                                                     .BUNDLE_FRAGMENT_ID);
            if(BXPaymentFragment.SCREEN_ID.equals(screenId)) {
                BXRootBillingInfo billingInfo = (BXRootBillingInfo) data
                        .getSerializable(BXPaymentFragment.RESULT_PAYMENT);
                if(mReturnSelectedPayment) {
                    boolean isPaypalCheckout =
                            data.getBoolean(BXLoginFragment.EXTRA_IS_PAYPAL_CHECKOUT);
                    if(isPaypalCheckout) { // Pass the PayPal checkout flags back to the caller
                        Bundle args = new Bundle();
                        args.putString(BXOnFragmentResultListener
                                               .BUNDLE_FRAGMENT_ID, SCREEN_ID);
                        args.putBoolean(BXLoginFragment.EXTRA_IS_PAYPAL_CHECKOUT, true);
                        args.putBoolean(BXCheckoutFragment.EXTRA_USE_EXISTING_PAYPAL,
                                        data.getBoolean(BXCheckoutFragment
                                                                .EXTRA_USE_EXISTING_PAYPAL, false));
                        sendFragmentResult(args);
                        mNavigationChangeListener.goBack();
                    } else {
                        setDefaultBillingInfoLocally(billingInfo);
                    }
                } else if(billingInfo != null) {
                    mDefaultPaymentId = billingInfo.getId();
                    mAdapter.setDefaultBillingInfoId(mDefaultPaymentId);
                }
            } else if(BXLoadingFragmentDialog.SCREEN_ID.equals(screenId) && data.getBoolean
                    (BXLoadingFragmentDialog.RESULT_BUTTON_CLICKED, false)) {
                mNavigationChangeListener.goBack();
            }
        }
    }

    /**
     * A tap makes the row the default; the pending-position check keeps a second tap on the same
     * row from sending a duplicate request.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int
            position, final long id) {
        if(mOperationInProgressForPosition == position) {
            mMessageBox.showMessage("Please wait...",
                                    getResources().getColor(R.color.ab_message_green),
                                    0);
        } else {
            mOperationInProgressForPosition = position;
            setDefaultBillingInfo(mAdapter.getItem(position));
        }
    }

    /**
     * Returning true marks the long press as handled, after opening the same menu the row's button
     * opens.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View v, final int
            position, final long id) {
        // Open menu on item long click
        onMenuButtonClick(position, v);
        return true;
    }

    /**
     * Three cases in order: the row is pending, so the user is asked to wait; checkout mode and
     * the row is not the default, so only a toast appears; otherwise the popup menu with
     * set-default and delete is shown.
     */
    @Override
    public void onMenuButtonClick(final int position, final View button) {
        if(mOperationInProgressForPosition == position) {
            mMessageBox.showMessage("Please wait...",
                                    getResources().getColor(R.color.ab_message_green),
                                    0);
        } else if(!mAdapter.isDefaultPayment(position) && mLoadFromUserCheckout) {
            showDefaultBillingInfoExplanation(button);
        } else {
            buildMenu(position,
                      button);
        }
    }

    /**
     * Each menu choice records the position as pending before its request starts, so taps on that
     * row are held back until a listener clears it.
     */
    private void buildMenu(final int position, final View button) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), button);
        com.actionbarsherlock.view.Menu menu = popupMenu.getMenu();
        menu.add(0, MENU_ITEM_SET_DEFAULT, 0, "Set as default");
        menu.add(0, MENU_ITEM_DELETE, 1, "Delete");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
                int itemId = item.getItemId();
                if(MENU_ITEM_DELETE == itemId) {
                    mOperationInProgressForPosition = position;
                    deleteBillingInfo(mAdapter.getItem(position)); // deletes the item at the given position
                } else if(MENU_ITEM_SET_DEFAULT == itemId) {
                    mOperationInProgressForPosition = position;
                    setDefaultBillingInfo(mAdapter.getItem(position));
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void showDefaultBillingInfoExplanation(final View button) {
        int[] screenPos = new int[2];
        button.getLocationOnScreen(screenPos);
        // Position the toast next to the button, offset by the button's width and height.
        Toast toast = Toast.makeText(getActivity(), "Default payment option", Toast.LENGTH_SHORT);
        // Example: a button with left 600, width 80, screen top 400 and height 60 puts the toast
        // at x 520 and y 370.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, button.getLeft() - button.getWidth(),
                         screenPos[1] - button.getHeight() / 2);
        toast.show();

    }

    /**
     * Passes on the current navigation process, the checkout and PayPal flags this screen was
     * given, and EXTRA_RETURN_RESULT true; onFragmentResult handles results tagged with
     * BXPaymentFragment.SCREEN_ID.
     */
    private void openAddNewPaymentScreen() {
        Bundle args = new Bundle();
        // Pass the current navigation process info on to the next screen
        addNavigationProcessToArgs(args);
        args.putBoolean(BXPaymentFragment.EXTRA_IN_CHECKOUT_SCREEN, mInCheckoutScreen);
        args.putBoolean(BXPaymentFragment.EXTRA_RETURN_RESULT, true);
        args.putBoolean(BXPaymentFragment.EXTRA_HAS_EXISTING_PAYPAL, mHasExistingPaypal);
        mNavigationChangeListener.navigateTo(BXPaymentFragment.class, args, false);
    }

}
