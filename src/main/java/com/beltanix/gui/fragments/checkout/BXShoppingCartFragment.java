/*
 * Shows the shopping cart: a list of cart variants, the totals and savings summary, minimum-order
 * and free-shipping messages, an edit mode run through an action mode, and the checkout entry
 * points. There are three checkout paths: regular checkout for logged-in users, guest checkout,
 * and Google Wallet checkout through a masked wallet. Work that waits on the server, such as
 * loading checkout info, finishes through events on the application event bus. The waiting flags,
 * mIsGoogleCheckout and the cart manager's stored state decide what runs next when those events
 * arrive. Cart verification is the common gate, and its result leads to an issue dialog, the
 * address screen, a one-warehouse prompt, a delivery-time dialog or the checkout process.
 */
package com.beltanix.gui.fragments.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXShoppingCartAdapter;
import com.beltanix.gui.adapter.BXShoppingCartAdapter.OnItemsUpdateListener;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXCartDifferenceDialog;
import com.beltanix.gui.fragments.dialog.BXDeliveryTimesDialog;
import com.beltanix.gui.fragments.dialog.BXDeliveryTimesDialog.OnDeliveryTimeSelectedListener;
import com.beltanix.gui.fragments.dialog.BXGoogleWalletFragmentDialog;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.dialog.BXOptionsFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.fragments.listeners.BXSummaryChangeListener;
import com.beltanix.gui.fragments.product.BXProductDetailsFragment;
import com.beltanix.gui.fragments.user.BXAddressFragment;
import com.beltanix.gui.fragments.user.BXLoginFragment;
import com.beltanix.gui.fragments.user.BXPaymentFragment;
import com.beltanix.gui.navigation.BXNavigationChangeListener;
import com.beltanix.gui.navigation.BXNavigationProcess;
import com.beltanix.gui.navigation.BXNavigator;
import com.beltanix.gui.widget.BXTextView;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.address.BXAddressData;
import com.beltanix.model.address.BXGooglePayAddress;
import com.beltanix.model.address.BXRootAddress;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.app.BXBundle.Action;
import com.beltanix.model.braintree.BXBraintreeTokenData;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXCartDiff;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cart.BXRootCartVariant;
import com.beltanix.model.cart.BXVerifyCartResponseData;
import com.beltanix.model.cart.BXVeryfiCartResponse;
import com.beltanix.model.cart.BXVeryfiCartResponse.CartVerificationIssues;
import com.beltanix.model.cart.BXWarehouseDiff;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXDeliveryData;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.clientconfig.BXClientWarehouseConfig;
import com.beltanix.model.google.BXGoogleWalletData;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.network.gallery.ImageFetcher;
import com.beltanix.network.request.BXAddressesRequest;
import com.beltanix.network.request.BXBraintreeRequest;
import com.beltanix.network.request.BXCartRequest;
import com.beltanix.network.request.BXCartRequest.CartRequestType;
import com.beltanix.network.request.type.BXCartRequestAccessType;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXLogUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.BXUtils;
import com.beltanix.util.DateUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.wallet.Address;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.WalletClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.springframework.http.HttpMethod;

/**
 * Handles taps on its own buttons and list rows, summary and edit callbacks from the cart adapter,
 * results from the dialogs it opens, and connection callbacks from the wallet client it creates in
 * connectToGoogleWallet.
 */
public class BXShoppingCartFragment extends SherlockFragment implements
		OnClickListener, OnItemClickListener, BXSummaryChangeListener,
		BXOnFragmentResultListener, ConnectionCallbacks,
		OnConnectionFailedListener {

	/**
	 * Three checkout entry points, plus the update button, which is shown only in edit mode.
	 * setCheckoutButtonsEnabled toggles the three checkout buttons together, and onSummaryUpdate
	 * enables or disables them from the minimum-spend rules.
	 */
	private Button mCheckoutButton;
	private ImageButton mGoogleCheckoutButton;
	private Button mGuestCheckoutButton;
	private Button mUpdateCartButton;

	/**
	 * Must be set before onActivityCreated, because createImageFetcher takes its activity from it.
	 * Almost every navigation, menu and dialog call in this class goes through it.
	 */
	private BXNavigationChangeListener mNavigationChangeListener;
	private ListView mListView;
	private ImageFetcher mImageFetcher;
	private BXShoppingCartAdapter mAdapter;

	/**
	 * Set before getCheckoutInfo so that the USER_CHECKOUT_INFO_RETRIEVED event knows to continue.
	 * Both flags are cleared after that event and on every verify result. mIsWaitingToVerifyCart
	 * is checked first.
	 */
	private boolean mIsWaitingToVerifyCart;
	private boolean mIsWaitingToCheckout;
	private TextView priceMessageText;
	private TextView shippingMessageText;
	private LinearLayout savingsLayoutSummary;
	/**
	 * Recomputed in onSummaryUpdate. It is copied into the verify response as the previous
	 * qualification, and it decides whether the wallet estimate adds the flat shipping amount.
	 */
	private boolean qualifyForFreeShipping;

	private RelativeLayout layoutSummary;
	private RelativeLayout layoutEmptyCart;
	private View buttonSeparator;
	private View summarySeparator;
	private BXTextView emptyCartTitle;
	private BXTextView emptyCartSubTitle;
	/**
	 * Taken from the cart manager in onCreate and given to the adapter. The same reference is sent
	 * as the cart body of the replace and verify requests, searched in showCartDiffDialog, and
	 * cleared on EMPTY_CART.
	 */
	private ArrayList<BXCartVariant> mCartVariants;
	/**
	 * The express counterpart of qualifyForFreeShipping. It is reset and recomputed in each
	 * onSummaryUpdate pass that has express items.
	 */
	private boolean qualifyForFreeDelivery;
	/**
	 * Selects the wallet path. The wallet button, START_GOOGLE_CHECKOUT_PROCESS and an accepted
	 * masked wallet set it to true; the regular and guest buttons set it to false. Its value is
	 * forwarded as EXTRA_IS_GOOGLE_CHECKOUT to every screen this class opens.
	 */
	private boolean mIsGoogleCheckout;
	/**
	 * Blocks repeated wallet-button taps while a wallet flow is in progress. It is reset in
	 * onResume, on connection failure and when the masked-wallet activity returns.
	 */
	private boolean mGoogleWalletDisplayed = false;
	/**
	 * Filled from the pre-authorization result. While it is true and a masked wallet is cached,
	 * connectToGoogleWallet skips reconnecting. User and location events reset it.
	 */
	private boolean mIsUserGooglePreAuth = false;
	/**
	 * Records whether the Edit menu item was added, so updateActionBar rebuilds the menu only when
	 * the cart's emptiness no longer matches it.
	 */
	private boolean mIsEditActionShown = false;

	private BXActionBarController mActionBarController;

	public static final String SCREEN_ID = BXShoppingCartFragment.class
			.getName();
	private static final String TAG = SCREEN_ID;
	/**
	 * Attached to the message dialog in processCartIssues. When that dialog reports back,
	 * onFragmentResult continues to checkout.
	 */
	private static final String REQUEST_ID_CHECKOUT = SCREEN_ID + ".request.CHECKOUT";
	
	/**
	 * Request ids placed in dialog arguments and read back in onFragmentResult to tell apart the
	 * wallet sign-up prompt and the one-warehouse prompt.
	 */
	private static final int TAG_GOOGLE_LOGIN = 1;
	private static final int TAG_ONLY_CHECKOUT_ONE_WAREHOUSE = 2;
	
	/**
	 * Non-null only while the edit action mode is open. onDestroyActionMode sets it back to null.
	 */
	private ActionMode mActionMode;
	
	/**
	 * Request codes passed to the wallet client and to resolution intents, then matched in
	 * onActivityResult. That method handles the masked-wallet, change-masked-wallet and
	 * pre-authorization codes.
	 */
	public static final int REQUEST_CODE_RESOLVE_ERR = 1000;
	public static final int REQUEST_CODE_RESOLVE_LOAD_MASKED_WALLET = 1001;
	public static final int REQUEST_CODE_RESOLVE_LOAD_FULL_WALLET = 1002;
	public static final int REQUEST_CODE_RESOLVE_CHANGE_MASKED_WALLET = 1003;
	public static final int REQUEST_CODE_RESOLVE_CHECK_PREAUTH_WALLET = 1004;

	/**
	 * Built in onConnected and kept so that handleError can send the same request again for error
	 * 411.
	 */
	private MaskedWalletRequest mMaskedWalletRequest;

	/**
	 * The adapter reports how many rows were edited and removed, and the action mode title shows
	 * the counts. For example, 2 updated and 1 removed gives "2 updated, 1 removed"; 0 and 3 gives
	 * "3 removed"; both zero gives an empty title.
	 */
	private OnItemsUpdateListener mOnItemsUpdatedListner = new OnItemsUpdateListener() {
		public void onItemsUpdated(int updatedItemsCount, int removedItemsCount) {
			if(mActionMode != null) {
				StringBuilder title = new StringBuilder();
				if(updatedItemsCount > 0)
					title.append(updatedItemsCount).append(" updated");

				// The comma is written only when both parts are present.
				if(removedItemsCount > 0) {
					if(updatedItemsCount > 0)
						title.append(", ");
					title.append(removedItemsCount).append(" removed");
				}
				
				mActionMode.setTitle(title);
			}
		}
		// Runs when the adapter forces a save. It follows the same steps as the update cart
		// button. The "FORCED_SAVE" tag keeps onDestroyActionMode from reverting the edits that
		// were just applied.
		@Override
		public void onForceSave() {
			setCheckoutButtonsEnabled(true);
			setEditModeEnable(false, true);
			setDrawerLocked(false);
			
			if(mActionMode != null) {
				mActionMode.setTag("FORCED_SAVE");
				mActionMode.finish();
			}
		}
	};

	/**
	 * Receives the slot picked in BXDeliveryTimesDialog. It posts the slot's warehouse, shipping
	 * price and start time as an EXPRESS_DELIVERY_TIME cart request, then opens step 2 of the
	 * checkout process.
	 */
	private OnDeliveryTimeSelectedListener mOnDeliveryTimeSelectedListener = new OnDeliveryTimeSelectedListener() {

		@Override
		public void onDeliveryTimeSelected(BXDeliveryData deliveryData) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("warehouse_id", deliveryData.getWarehouseId());
			params.put("shipping_price", deliveryData.getShippingPrice() + "");
			// The start time is parsed from its ISO string by DateUtil and formatted again in UTC
			// with milliseconds and a literal Z. For example, a Date at 14:30 UTC is sent as
			// "…T14:30:00.000Z", whatever the device time zone.
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			params.put("start_time", df.format(DateUtil.convertIsoStringToDate(deliveryData.getStartTime()))
					+ "");
			BXCartRequest<BXCartData> cartDataRequest = new BXCartRequest<BXCartData>(
					getActivity().getApplicationContext(), params,
					CartRequestType.EXPRESS_DELIVERY_TIME, null,
					BXCartData.class);

			BXApplication.getInstance()
					.getContentManager()
					.execute(cartDataRequest,
							new RequestListener<BXCartData>() {

								@Override
								public void onRequestFailure(SpiceException exception) {
									BXError err = BXNetworkUtil
											.parseErrorMessage(exception);

									showMessage(null, err.getMessage() , "Ok", false, null);
								}

								@Override
								public void onRequestSuccess(BXCartData cartData) {
									// Stores the first express delivery time the server returns,
									// or clears the stored one when the list is null or empty.
									// verifyCart applies the same rule.
									if (cartData.getData().getCart()
											.getExpressDeliveryTimes() != null
											&& cartData.getData().getCart()
													.getExpressDeliveryTimes()
													.size() > 0) {
										BXApplication
												.getInstance()
												.getCartManager()
												.setExpressDeliveryTimes(
														cartData.getData()
																.getCart()
																.getExpressDeliveryTimes()
																.get(0));
									} else {
										BXApplication.getInstance()
												.getCartManager()
												.setExpressDeliveryTimes(null);
									}
									mNavigationChangeListener.closeMenu();
									Bundle bundle = new Bundle();
									bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT, mIsGoogleCheckout);
									// The step is set before navigating so the checkout process
									// opens at step 2. Elsewhere in this class, step 0 is used for
									// the address screen and step 1 for the payment screen.
									BXNavigator.PROCESS_CHECKOUT.setCurrentStep(2);
									mNavigationChangeListener.navigateTo(
											BXNavigator.PROCESS_CHECKOUT, null,
											bundle, true);

								}
							});
		}
	};

	public BXShoppingCartFragment() {
		// A retained instance keeps its fields, including the adapter, the cart list and the image
		// fetcher, across activity re-creation. onCreate is then not called again, so
		// mCartVariants is not re-read.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsWaitingToVerifyCart = false;
		mIsWaitingToCheckout = false;
		qualifyForFreeShipping = false;
		// The cart list is read once per creation. Later changes arrive as bus events that refresh
		// the adapter.
		mCartVariants = BXApplication.getInstance().getCartManager()
				.getAllItemsFromCart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. Giving the root a click listener makes it clickable, and
		// onClick's default branch ignores taps that reach it.
		View contentView = inflater.inflate(R.layout.shopping_cart_main, null);
		contentView.setOnClickListener(this);

		mListView = (ListView) contentView
				.findViewById(R.id.shopping_cart_list);

		mCheckoutButton = (Button) contentView
				.findViewById(R.id.shopping_cart_checkout_button);
		mCheckoutButton.setOnClickListener(this);

		mGuestCheckoutButton = (Button) contentView
				.findViewById(R.id.shopping_cart_checkout_guest_button);
		mGuestCheckoutButton.setOnClickListener(this);

		mUpdateCartButton = (Button) contentView
				.findViewById(R.id.shopping_cart_update_cart_button);
		mUpdateCartButton.setOnClickListener(this);

		priceMessageText = (TextView) contentView
				.findViewById(R.id.shopping_cart_main_price_message);
		shippingMessageText = (TextView) contentView
				.findViewById(R.id.shopping_cart_main_shipping_message);
		layoutSummary = (RelativeLayout) contentView
				.findViewById(R.id.shopping_cart_summary);
		layoutEmptyCart = (RelativeLayout) contentView
				.findViewById(R.id.shopping_cart_main_no_items_layout);
		savingsLayoutSummary = (LinearLayout) contentView
				.findViewById(R.id.shopping_cart_summary_layout);
		buttonSeparator = contentView
				.findViewById(R.id.shopping_cart_button_separator);
		summarySeparator = contentView
				.findViewById(R.id.shopping_cart_summary_separator);
		emptyCartTitle = (BXTextView) contentView
				.findViewById(R.id.shopping_cart_main_empty_title);
		emptyCartSubTitle = (BXTextView) contentView
				.findViewById(R.id.shopping_cart_main_empty_subtitle);
		
		mGoogleCheckoutButton = (ImageButton) contentView
				.findViewById(R.id.bt_userdata_google_checkout);
		
		mGoogleCheckoutButton.setOnClickListener(this);
		
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initialize adapter
		createImageFetcher();
		// The fetcher is created before the adapter because the adapter needs it. The fragment
		// itself is passed as the adapter's summary and edit-mode listener.
		mAdapter = new BXShoppingCartAdapter(getActivity()
				.getApplicationContext(), mCartVariants, this, mImageFetcher);
		mAdapter.setOnItemUpdateListener(mOnItemsUpdatedListner);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		// The adapter is refreshed before updateView because updateView reads
		// mAdapter.getCartCount() to choose between the list and the empty-cart layout.
		mAdapter.updateAdapter();
		updateView();
		priceMessageText.setBackgroundColor(getResources().getColor(
				R.color.ab_message_red));
		shippingMessageText.setBackgroundColor(getResources().getColor(
				R.color.ab_message_orange));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag here lets the wallet button work again after returning from the wallet
		// screens. Bus events reach this fragment only between this registration and the one in
		// onPause.
		mGoogleWalletDisplayed = false;
		mImageFetcher.setExitTasksEarly(false);
		BXApplication.getInstance().getEventBus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BXApplication.getInstance().getEventBus().unregister(this);
		mImageFetcher.flushCache();
		// Finishing the action mode calls onDestroyActionMode. Because the mode is untagged here,
		// that reverts unsaved edits.
		if(mActionMode != null)
			mActionMode.finish();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fetcher is closed and set to null so that createImageFetcher builds a new one if the
		// fragment is created again.
		if (mImageFetcher != null) {
			mImageFetcher.closeCache();
			mImageFetcher = null;
		}
	}

	public void setNavigationChangeListener(BXNavigationChangeListener listener) {
		this.mNavigationChangeListener = listener;
	}

	public void setActionBarController(BXActionBarController controller) {
		mActionBarController = controller;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Builds the action bar only while visible. The Edit item is added only when the adapter
		// has rows, and mIsEditActionShown records the choice for updateActionBar.
		if (isVisible()) {
			// Initialize ActionBar content
			BXActionBarProperties properties = new BXActionBarProperties(
					"My Cart");

			if(mAdapter != null && !mAdapter.isEmpty()) {
				mIsEditActionShown = true;
				properties.addMenuItem(new BXMenuItem(R.id.ab_action_cart_edit, "Edit",
						R.drawable.ic_action_edit, 2));
			} else {
				mIsEditActionShown = false;
			}
			mActionBarController.onContentChanged(menu, properties);
		}
	}

	private void updateActionBar() {
		// Rebuilds the menu only when the shown state no longer matches the content. For example,
		// if Edit is shown (true) and the adapter is now empty (true), the values are equal, so
		// the menu is invalidated and onCreateOptionsMenu drops Edit.
		if(isVisible() && mIsEditActionShown == mAdapter.isEmpty()) {
			mActionBarController.invalidate();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
  	  boolean handled = false;

      if (item.getItemId() == R.id.ab_action_cart_edit) {
          // Edit mode starts only when the cart has items. The adapter enters edit mode without
          // applying anything, and updateView swaps the checkout buttons for the update button.
          if(mAdapter.getCartCount() != 0) {
          	mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
          	mAdapter.enableEditMode(true, false);
          	updateView();
          	handled = true;
          }
      }
        
  	  return handled;
	
	}

	private void setDrawerLocked(boolean locked) {
		// While editing, the END drawer is locked open; otherwise it is unlocked.
		int lockMode = locked ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_UNLOCKED; 
		mNavigationChangeListener.setDrawerLockMode(Gravity.END, lockMode);
	}
	
	/**
	 * Drives the contextual edit bar. Creating it disables checkout and locks the drawer. Any
	 * action item ends it. Destroying it reverts edits unless they were saved or force-saved.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			//Disables all checkout buttons
			setCheckoutButtonsEnabled(false);
			
			//Locks the drawer in edit mode
			setDrawerLocked(true);
			
			// areChangesSaved lives in the callback object, so it must be reset for each new mode.
			areChangesSaved = false;
			return true;
		}

		// Called each time the action mode is shown. Always called after onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Every action item closes the mode. Only the save item marks the changes as saved and
			// sends them through setEditModeEnable(false, true).
			setCheckoutButtonsEnabled(true);
			setDrawerLocked(false);
			if (R.id.ab_action_cart_save == item.getItemId()) {
				areChangesSaved = true;
				setEditModeEnable(false, true);
			} 
			mode.finish(); // Action picked, so close the CAB
			return true;
		}

		boolean areChangesSaved;
		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The drawer is unlocked here too, because the mode can also end through onPause or
			// the back key without an action item.
			setDrawerLocked(false);
			mActionMode = null;
			//If the user leaves/cancels the edit mode
			if(!areChangesSaved && mode.getTag() != "FORCED_SAVE") {
				// Runs only when the mode closed without saving and without the "FORCED_SAVE" tag:
				// the adapter leaves edit mode without applying changes, and the view is redrawn.
				mAdapter.enableEditMode(false, false);
				updateView();
			}
		}
	};

	/**
	 * Covers only the three checkout buttons; the update cart button is left as it is.
	 */
	private void setCheckoutButtonsEnabled(boolean enabled) {
		mGuestCheckoutButton.setEnabled(enabled);
		mGoogleCheckoutButton.setEnabled(enabled);
		mCheckoutButton.setEnabled(enabled);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ignored while a wallet flow is already shown. A user who is not logged in gets a sign-up
		// prompt tagged TAG_GOOGLE_LOGIN, answered in onFragmentResult. A logged-in user with a
		// current user object triggers a checkout-info refresh, and the retrieval event then calls
		// connectToGoogleWallet. A logged-in user without a current user object gets no response.
		case R.id.bt_userdata_google_checkout:
			if (!mGoogleWalletDisplayed) {
				mIsGoogleCheckout = true;
				if (!BXUserManager.isUserLoggedIn(getActivity()
						.getApplicationContext())) {
					mNavigationChangeListener.closeDialog();
					Bundle bundle = new Bundle();
					bundle.putString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_TITLE, "Hey!");
					bundle.putString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_BUTTON_POSITIVE_TITLE, "Join");
					bundle.putString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE, "Not Now");
					bundle.putString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_DESCRIPTION, "You do not have an account.  Would you like to join Stockroom prior to purchase?");
					bundle.putInt(BXGoogleWalletFragmentDialog.EXTRA_REQUEST_ID, TAG_GOOGLE_LOGIN);
					BXGoogleWalletFragmentDialog fragment = new BXGoogleWalletFragmentDialog();
					fragment.setArguments(bundle);
					fragment.setOnFragmentResultListener(this);
					fragment.show(getActivity().getSupportFragmentManager(), SCREEN_ID + ".GOOGLE_LOGIN");
				} else if (BXApplication.getInstance().getUserManager()
						.getCurrentUser() != null) {
					mGoogleWalletDisplayed = true;
					// Retrieve user data
					mIsWaitingToCheckout = true;
					getCheckoutInfo(false);
				}
			}
			break;
		// Regular checkout. A user who is not logged in goes straight to checkout(), which routes
		// to login or home. A logged-in user first refreshes checkout info, and checkout() runs
		// again from the retrieval event.
		case R.id.shopping_cart_checkout_button:
			mIsGoogleCheckout = false;
			mIsWaitingToCheckout = true;
			// Check if user is logged in
			if (!BXUserManager.isUserLoggedIn(getActivity()
					.getApplicationContext())) {
				checkout();
			} else {
				getCheckoutInfo(false);
			}
			break;
		// Guest checkout fetches a payment client token first. The guest flow continues whether or
		// not the token request succeeds.
		case R.id.shopping_cart_checkout_guest_button:
			mIsGoogleCheckout = false;
			getBraintreeTokenThenCheckoutGuest();
			break;
		// Applies the edits in the same way as the action bar save item, including the
		// "FORCED_SAVE" tag, so closing the mode does not revert them.
		case R.id.shopping_cart_update_cart_button:
			setCheckoutButtonsEnabled(true);
			setEditModeEnable(false, true);
			setDrawerLocked(false);
			if(mActionMode != null) {
				mActionMode.setTag("FORCED_SAVE");
				mActionMode.finish();
			}
			updateView();
			break;
		default:
			break;
		}
	}

	private void showInfoMessage() {
		showMessage(null, getString(R.string.info_message), "Ok", false, null);
	}

	/**
	 * The token is stored only when the response carries one. Both success and failure continue to
	 * checkoutGuest.
	 */
	private void getBraintreeTokenThenCheckoutGuest() {
		BXBraintreeRequest braintreeRequest = new BXBraintreeRequest(
				getActivity());
		BXApplication.getInstance().getContentManager()
				.execute(braintreeRequest, new RequestListener<BXBraintreeTokenData>() {

					@Override
					public void onRequestFailure(SpiceException exception) {
						checkoutGuest();
					}

					@Override
					public void onRequestSuccess(BXBraintreeTokenData braintreeData) {
						if (braintreeData.getData() != null
								&& braintreeData.getData().getClientToken() != null) {
							BXApplication
									.getInstance()
									.getBraintreeManager()
									.setBraintreeToken(
											braintreeData.getData().getClientToken());
						}
						checkoutGuest();
					}
				});
	}

	/**
	 * The wallet path saves the wallet's shipping address and goes to the checkout screen.
	 * Otherwise, the checkout process starts at step 0 with the guest flag set.
	 */
	private void checkoutGuest() {
		mIsWaitingToCheckout = false;
		mIsWaitingToVerifyCart = false;
		Bundle bundle = new Bundle();
		bundle.putBoolean(BXLoginFragment.EXTRA_IN_GUEST_CHECKOUT_PROCESS, true);
		if(mIsGoogleCheckout) {
			saveAddressFromWallet();
		} else {
			BXNavigator.PROCESS_CHECKOUT.setCurrentStep(0);
			goToCheckoutCreateProcessScreen(null, bundle,
				BXNavigator.PROCESS_CHECKOUT);
		}
	}

	/**
	 * Decides the next checkout step. With an empty cart, logged-in users go home and others go to
	 * login. With items in the cart, users who are not logged in go to login in checkout mode.
	 * Logged-in users with loaded checkout info continue to the wallet path, the address step, the
	 * payment step or verification. Otherwise the info is fetched and this method runs again from
	 * the retrieval event.
	 */
	private void checkout() {
		mIsWaitingToVerifyCart = false;
		mIsWaitingToCheckout = false;
		boolean userIsLoggedIn = BXUserManager.isUserLoggedIn(getActivity()
				.getApplicationContext());
		if (mAdapter.getCartCount() == 0) {
			if (userIsLoggedIn) {
				goToHomeScreen();
			} else {
				mNavigationChangeListener.closeMenu();
				Bundle bundle = new Bundle();
				bundle.putBoolean(BXLoginFragment.EXTRA_NAVIGATE_FOR_ENABLED, true);
				bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT, mIsGoogleCheckout);
				mNavigationChangeListener.navigateTo(BXLoginFragment.class,
						bundle, true);
			}
		} else if (mCartVariants != null && mCartVariants.size() > 0) {

			// Whether the user manager already holds checkout data. If it does not, the last
			// branch fetches it first.
			boolean isUserCheckoutLoaded = BXApplication.getInstance()
					.getUserManager().isUserCheckoutLoaded();

			if (!userIsLoggedIn) {
				goToCheckoutCreateProcessScreen(BXLoginFragment.class, null,
						null);
			} else if (isUserCheckoutLoaded) {
				BXCheckoutInfo checkoutInfo = BXApplication.getInstance()
						.getUserManager().getCurrentUserCheckoutData();
				// Wallet checkout goes to verification whether or not a masked wallet is cached.
				// verifyCart attaches the wallet address only when one exists.
				if (mIsGoogleCheckout) {
					MaskedWallet wallet = BXApplication.getInstance().getCartManager().getMaskedWallet();
					if (wallet == null) {
						getBraintreeTokenThenVerify();
					} else {
						getBraintreeTokenThenVerify();
					}
				} else {
					// A missing default address sends the user to the address step (step 0). A
					// missing billing method fetches a token behind a loading dialog and then
					// opens the payment step (step 1), whether the token request succeeds or
					// fails.
					if (checkoutInfo.getDefaultAddress() == null) {
						BXNavigator.PROCESS_CHECKOUT.setCurrentStep(0);
						goToCheckoutCreateProcessScreen(
								BXAddressFragment.class, null,
								BXNavigator.PROCESS_CHECKOUT);
					} else if (checkoutInfo.getDefaultBillingInfo() == null) {
						Bundle bundle = new Bundle();
						bundle.putString(
								BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
								"Loading...");
						mNavigationChangeListener.openDialog(
								BXLoadingFragmentDialog.class, bundle);
						BXBraintreeRequest braintreeRequest = new BXBraintreeRequest(
								getActivity());
						BXApplication
								.getInstance()
								.getContentManager()
								.execute(
										braintreeRequest,
										new RequestListener<BXBraintreeTokenData>() {

											@Override
											public void onRequestFailure(
													SpiceException exception) {
												mNavigationChangeListener
														.closeDialog();
												BXNavigator.PROCESS_CHECKOUT
														.setCurrentStep(1);
												goToCheckoutCreateProcessScreen(
														BXPaymentFragment.class,
														null,
														BXNavigator.PROCESS_CHECKOUT);
											}

											@Override
											public void onRequestSuccess(
													BXBraintreeTokenData braintreeData) {
												mNavigationChangeListener
														.closeDialog();
												if (braintreeData.getData() != null
														&& braintreeData.getData()
																.getClientToken() != null) {
													BXApplication
															.getInstance()
															.getBraintreeManager()
															.setBraintreeToken(
																	braintreeData.getData()
																			.getClientToken());
												}
												BXNavigator.PROCESS_CHECKOUT
														.setCurrentStep(1);
												goToCheckoutCreateProcessScreen(
														BXPaymentFragment.class,
														null,
														BXNavigator.PROCESS_CHECKOUT);
											}
										});
					} else { // the user has an address and a payment method
						getBraintreeTokenThenVerify();
					}
				}
			} else { // Checkout info not loaded yet, retrieve it first
				// Sets the flag so the USER_CHECKOUT_INFO_RETRIEVED event calls checkout() again,
				// or connectToGoogleWallet on the wallet path.
				mIsWaitingToCheckout = true;
				getCheckoutInfo(false);
			}
		}
	}

	private void goToHomeScreen() {
		mNavigationChangeListener.closeDialog();
		mNavigationChangeListener.closeMenuWithDelay();
		mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null,
				true);
	}

	/**
	 * Copies the caller's args, then adds the checkout-process flag and the wallet flag. When
	 * navigationProcess is given, the process is opened and fragmentClass is not used.
	 */
	private void goToCheckoutCreateProcessScreen(Class<?> fragmentClass,
			Bundle args, BXNavigationProcess navigationProcess) {
		Bundle bundle = new Bundle();
		if (args != null)
			bundle.putAll(args);
		bundle.putBoolean(BXLoginFragment.EXTRA_IN_CHECKOUT_PROCESS, true);
		bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT, mIsGoogleCheckout);
		if (navigationProcess == null) {
			mNavigationChangeListener.navigateTo(fragmentClass, bundle, false);
		} else {
			mNavigationChangeListener.navigateTo(navigationProcess, null,
					bundle, false);
		}
	}

	/**
	 * Refreshes the stored token when the response has one. verifyCart runs on success and on
	 * failure alike.
	 */
	private void getBraintreeTokenThenVerify() {
		BXBraintreeRequest braintreeRequest = new BXBraintreeRequest(
				getActivity());
		BXApplication.getInstance().getContentManager()
				.execute(braintreeRequest, new RequestListener<BXBraintreeTokenData>() {

					@Override
					public void onRequestFailure(SpiceException exception) {
						verifyCart();
					}

					@Override
					public void onRequestSuccess(BXBraintreeTokenData braintreeData) {
						if (braintreeData.getData() != null
								&& braintreeData.getData().getClientToken() != null) {
							BXApplication
									.getInstance()
									.getBraintreeManager()
									.setBraintreeToken(
											braintreeData.getData().getClientToken());
						}
						verifyCart();
					}
				});
	}

	/**
	 * Sends the local cart to the server for checking. Failure shows the error and logs out on
	 * status 401. Success saves the server cart where needed and routes to an issue dialog, the
	 * address screen, a prompt, a delivery-time dialog or the checkout process.
	 */
	private void verifyCart() {
		BXCartRequestAccessType cartRequest = new BXCartRequestAccessType();
		cartRequest
				.setAccessToken(BXSharedPreferencesManager
						.getAccessToken(getActivity().getApplicationContext()));
		BXRootCartVariant rootVariant = new BXRootCartVariant();
		rootVariant.setCartVariants(mCartVariants);
		cartRequest.setCart(rootVariant);

		if (mIsGoogleCheckout) {
			// Marks the request as a wallet payment.
			cartRequest.setPaymentMethod(2);
			// The request carries only the wallet's shipping address.
			BXGoogleWalletData walletData = getGoogleWalletData();
			// Stays null when no masked wallet is cached, so the request then carries no wallet
			// address.
			BXGooglePayAddress walletAddress = null;
			if (walletData != null) {
				walletAddress = new BXGooglePayAddress();
				walletAddress.setShippingAddress(walletData.getShippingAddress());
			}
			cartRequest.setGoogleWalletData(walletAddress);
		}

		// When the cart manager names a single checkout warehouse, only that id is sent for
		// checking; otherwise null is passed.
		if (!BXApplication.getInstance().getCartManager()
				.getOnlyCheckoutWarehouseId().isEmpty()) {
			ArrayList<String> ids = new ArrayList<String>();
			ids.add(BXApplication.getInstance().getCartManager()
					.getOnlyCheckoutWarehouseId());
			cartRequest.addWarehouseIdsToCheck(ids);
		} else {
			cartRequest.addWarehouseIdsToCheck(null);
		}

		BXCartRequest<BXVerifyCartResponseData> request = new BXCartRequest<BXVerifyCartResponseData>(
				getActivity(), null, CartRequestType.VERIFY, cartRequest,
				BXVerifyCartResponseData.class);

		// The loading dialog opens before the request. Each outcome then opens a message, a dialog
		// or navigates on.
		mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class,
				null);
		BXApplication.getInstance().getContentManager()
				.execute(request, new RequestListener<BXVerifyCartResponseData>() {

					@Override
					public void onRequestFailure(SpiceException exception) {
						BXLogUtils.LOGV("cart", "cart verify fail");

						// Failure re-enables the regular and guest buttons, which
						// CREATE_CHECKOUT_INFO_PROCESS_COMPLETED disabled. A 401 status also logs
						// the user out.
						mCheckoutButton.setEnabled(true);
						mGuestCheckoutButton.setEnabled(true);

						BXError err = BXNetworkUtil.parseErrorMessage(exception);
						showMessage(null, err.getMessage(), "Ok", false, null);

						mIsWaitingToVerifyCart = false;
						mIsWaitingToCheckout = false;
						if (err.getStatusCode() == 401) {
							BXApplication.getInstance().getUserManager()
									.logoutUser();
						}
					}

					@Override
					public void onRequestSuccess(BXVerifyCartResponseData cart) {
						mCheckoutButton.setEnabled(true);
						mGuestCheckoutButton.setEnabled(true);

						mIsWaitingToVerifyCart = false;
						mIsWaitingToCheckout = false;

						// This fragment's last computed free-shipping and free-delivery flags are
						// copied into the response before checkForIssues runs.
						cart.getData().setPreviouslyQualifiedForFreeShipping(
								qualifyForFreeShipping);
						cart.getData().setPreviouslyQualifiedForFreeDelivery(
								qualifyForFreeDelivery);
						cart.getData().setCheckoutScreen(false);

						if (cart.getData().getServerCart()
								.getExpressDeliveryTimes() != null
								&& cart.getData().getServerCart()
										.getExpressDeliveryTimes().size() > 0) {
							BXApplication
									.getInstance()
									.getCartManager()
									.setExpressDeliveryTimes(
											cart.getData().getServerCart()
													.getExpressDeliveryTimes()
													.get(0));
						} else {
							BXApplication.getInstance().getCartManager()
									.setExpressDeliveryTimes(null);
						}

						// Must run before hasIssues and the other issue queries below, which read
						// what it records.
						cart.getData().checkForIssues();

						// Review issues that involve cart differences go to the difference dialog
						// or an error message. Other review issues save the server cart, and a
						// geo-lock issue then opens the address screen. needCheckoutInfoUpdate
						// saves the cart and shows a message that continues checkout when
						// dismissed. Any other issue shows only the error message.
						if (cart.getData().hasIssues()) {
							if (cart.getData().hasCartReviewIssues()) {
								Bundle bundle = new Bundle();
								List<CartVerificationIssues> issues = cart
										.getData().getIssues();
								if (cart.getData().hasCartDiffIssues()) {
									CartVerificationIssues cartDiffIssue = cart
											.getData().firstCartDiffIssue();
									// The "Other" difference issue is handled by saving the server
									// cart and showing the error text for the first issue.
									if (cartDiffIssue == CartVerificationIssues.CartVerificationIssueOther) {
										saveToDB(cart.getData());
										showMessage(null, cart.getData()
												.messageForErrorDialog(cart.getData().firstIssue()), "Ok", false, null);
									} else {
										ArrayList<String> variantIds = new ArrayList<String>();
										String messageToShow = cart.getData()
												.messageForCartDifferenceDialog(
														cartDiffIssue);
										BXBundle<?> broadcastBundle = null;

										// Collects the ids of the affected variants for the first
										// difference issue. Price and quantity changes scan every
										// warehouse diff for entries whose price or quantity is
										// non-null, and also post CART_VERIFY_DIFFS. The disabled,
										// out-of-stock and max-quantity cases copy the server's
										// lists directly.
										switch (cartDiffIssue) {
										case CartVerificationIssueVariantPriceChange:
											for (BXWarehouseDiff warehouseDiff : cart.getData()
													.getWarehouseDiffs()) {
												BXCartDiff cartDiffs = warehouseDiff
														.getCartDiffs();
												for (int i = 0; i < cartDiffs.getDiffsList().size(); i++) {
													if (cartDiffs.getDiffsList().get(i).getPrice() != null) {
														variantIds
																.add(cartDiffs
																		.getDiffsList()
																		.get(i)
																		.getVariantId());
													}
												}
											}
											broadcastBundle = new BXBundle<Object>(
													Action.CART_VERIFY_DIFFS,
													null);
											BXApplication
													.getInstance()
													.getEventBus()
													.post(broadcastBundle);
											break;
										case CartVerificationIssueVariantQuantityChange:
											for (BXWarehouseDiff warehouseDiff : cart.getData()
													.getWarehouseDiffs()) {
												BXCartDiff cartDiffs = warehouseDiff
														.getCartDiffs();
												for (int i = 0; i < cartDiffs.getDiffsList().size(); i++) {
													if (cartDiffs.getDiffsList().get(i).getQuantity() != null) {
														variantIds
																.add(cartDiffs
																		.getDiffsList()
																		.get(i)
																		.getVariantId());
													}
												}
											}
											broadcastBundle = new BXBundle<Object>(
													Action.CART_VERIFY_DIFFS,
													null);
											BXApplication
													.getInstance()
													.getEventBus()
													.post(broadcastBundle);
											break;
										case CartVerificationIssueVariantsDisabled:
											variantIds.addAll(cart.getData()
													.getOverallDiffs()
													.getClientDisabledVariants());
											break;
										case CartVerificationIssueVariantsOutOfStock:
											variantIds.addAll(cart.getData()
													.getOverallDiffs()
													.getClientOutOfStockVariants());
											break;
										case CartVerificationIssueVariantsExceededMaxCartQuantity:
											variantIds.addAll(cart.getData()
													.getOverallDiffs()
													.getClientExceededMaxCartQuantityVariants());
											break;
										default:
											break;
										}

										// The difference dialog is shown only when there is at
										// least one id and a non-empty message; otherwise the
										// generic error message is shown. The server cart is saved
										// in both cases.
										if (variantIds.size() != 0
												&& !messageToShow.isEmpty()) {
											showCartDiffDialog(messageToShow,
													variantIds);
											saveToDB(cart.getData());
										} else {
											saveToDB(cart.getData());
											showMessage(null, cart.getData()
													.messageForErrorDialog(cart.getData().firstIssue()), "Ok", false, null);
										}
									}
								} else {
									saveToDB(cart.getData());
									// A geo-locked cart closes the loading dialog and opens the
									// address screen in checkout mode so the user can change the
									// address.
									if (issues
											.contains(CartVerificationIssues.CartVerificationIssueGeoLocked)) {
										mNavigationChangeListener
											.closeDialog();
										bundle.putBoolean(BXLoginFragment.EXTRA_IN_CHECKOUT_PROCESS,
												true);
										bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT,
												mIsGoogleCheckout);
										mNavigationChangeListener
												.navigateTo(
												BXAddressFragment.class,
												bundle,
												false);
										mNavigationChangeListener.closeMenu();
									} else {
										showMessage(null, cart.getData()
												.messageForErrorDialog(cart.getData().firstIssue()), "Ok", false, null);
									}
								}
							} else if (cart.getData()
									.needCheckoutInfoUpdate()) {
								// The cart is saved first. The message dialog then carries
								// REQUEST_ID_CHECKOUT, so dismissing it continues to checkout
								// through onFragmentResult.
								saveToDB(cart.getData());
								processCartIssues(cart.getData());
							} else {
								showMessage(null, cart.getData().messageForErrorDialog(cart.getData().firstIssue()), "Ok", false, null);
							}
						} else {
							// No cart issues, proceed to checkout
							if (BXApplication.getInstance().getCartManager()
									.hasMultipleWarehouse()
									&& !BXApplication.getInstance()
											.getCartManager()
											.getOnlyCheckoutWarehouseId()
											.isEmpty()) {
								// No issues were found. When the cart spans several warehouses and
								// a single checkout warehouse is named, the user confirms the
								// one-warehouse checkout and the server cart is saved; otherwise
								// checkout opens.
								showOnlyCheckoutOneWarehouseDialog();
								saveToDB(cart.getData());
							} else {
								openCheckoutScreen();
							}
						}
					}
				});
	}
	
	/**
	 * The description text depends on whether express or standard (wholesale) items are being
	 * checked out. The choice is reported through onFragmentResult under
	 * TAG_ONLY_CHECKOUT_ONE_WAREHOUSE, where Ok opens the checkout screen and Cancel only closes
	 * the dialog.
	 */
	private void showOnlyCheckoutOneWarehouseDialog() {
		String message = "";
		if (BXApplication.getInstance().getCartManager()
				.checkingOutExpressItems()) {
			message = "Your standard items do not meet the minimum order amount. Do you want to check out your express items only?";
		}
		else if (BXApplication.getInstance().getCartManager()
				.checkingOutWholesaleItems()) {
			message = "Your express items do not meet the minimum order amount. Do you want to check out your standard items only?";
		}
		
		Bundle bundle = new Bundle();
		bundle.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_DESCRIPTION, message);
		bundle.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_TITLE, "Wait!");
		bundle.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_POSITIVE_TITLE, "Ok");
		bundle.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE, "Cancel");
		bundle.putInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID, TAG_ONLY_CHECKOUT_ONE_WAREHOUSE);
		bundle.putBoolean(BXOptionsFragmentDialog.EXTRA_IS_EDIT_FIELD_ENABLED, false);
		
		BXOptionsFragmentDialog fragment = new BXOptionsFragmentDialog();
		fragment.setArguments(bundle);
		fragment.setOnFragmentResultListener(this);
		fragment.show(getActivity().getSupportFragmentManager(), BXOptionsFragmentDialog.SCREEN_ID);
	}
	
	/**
	 * Maps each id to the first cart variant with that id. Ids with no match are dropped. For
	 * example, ids [a, b] with only b in the cart yield one variant. The cost is ids times cart
	 * size.
	 */
	private void showCartDiffDialog(String messageToShow,
			List<String> variantIds) {
		ArrayList<BXVariant> variants = new ArrayList<BXVariant>();
		for (int i = 0; i < variantIds.size(); i++) {
			String id = variantIds.get(i);
			for (int j = 0; j < mCartVariants.size(); j++) {
				BXCartVariant cartVariant = mCartVariants.get(j);
				if (cartVariant.getVariant().getId() != null
						&& cartVariant.getVariant().getId().equals(id)) {
					variants.add(cartVariant.getVariant());
					break;
				}
			}
		}

		mNavigationChangeListener.closeDialog();
		BXCartDifferenceDialog cartDiffDialog = new BXCartDifferenceDialog();
		// The dialog is shown before its message and variants are set, under the same tag as the
		// message dialog.
		cartDiffDialog.show(getActivity().getSupportFragmentManager(), SCREEN_ID
				+ ".LOADING_DIALOG");
		cartDiffDialog.setMessage(messageToShow);
		cartDiffDialog.setVariants(variants);
	}

	/**
	 * The express delivery-time dialog opens only when all four conditions hold: the user is
	 * logged in, express items are being checked out, the user has delivery times, and no express
	 * time is stored yet. It offers the first delivery-times entry. Otherwise step 2 of the
	 * checkout process opens.
	 */
	private void openCheckoutScreen() {
		// Go to delivery times screen if express
		if (BXUserManager.isUserLoggedIn(getActivity()
				.getApplicationContext())
				&& BXApplication.getInstance().getCartManager()
						.checkingOutExpressItems()
				&& BXApplication.getInstance().getUserManager()
						.getCurrentUserCheckoutData().getDeliveryTimes()
						.size() > 0
				&& BXApplication.getInstance().getCartManager()
						.getExpressDeliveryTimes() == null) {
			mNavigationChangeListener.closeDialog();
			BXDeliveryTimesDialog dialog = new BXDeliveryTimesDialog();
			dialog.setOnDeliveryTimeSelectedListener(mOnDeliveryTimeSelectedListener);
			dialog.show(getActivity().getSupportFragmentManager(),
					SCREEN_ID + ".LOADING_DIALOG");
			dialog.setDeliveryTimes(BXApplication.getInstance()
					.getUserManager().getCurrentUserCheckoutData()
					.getDeliveryTimes().get(0));
		} else {
			// Go to checkout screen
			mNavigationChangeListener.closeMenu();
			Bundle bundle = new Bundle();
			bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT, mIsGoogleCheckout);
			BXNavigator.PROCESS_CHECKOUT.setCurrentStep(2);
			mNavigationChangeListener.navigateTo(
					BXNavigator.PROCESS_CHECKOUT, null, bundle, true);
		}
	}

	private void processCartIssues(BXVeryfiCartResponse cart) {
		showMessage(null, cart.messageForErrorDialog(cart.firstIssue()), "Ok", true, REQUEST_ID_CHECKOUT);
	}

	/**
	 * Shows "Updating..." without a button, then asks the user or guest manager to load checkout
	 * info. The result arrives later as a USER_CHECKOUT_INFO_RETRIEVED event. Callers in this
	 * class pass false.
	 */
	private void getCheckoutInfo(boolean isUserGuest) {
		showMessage(null, "Updating...", null, false, null);
		if (isUserGuest) {
			BXApplication.getInstance().getGuestManager()
					.retrieveGuestCheckoutInfo(getGoogleWalletData());
		} else {
			BXApplication.getInstance().getUserManager()
					.retrieveUserCheckoutInfo(getGoogleWalletData());
		}
	}

	/**
	 * Replaces the local cart with the variants the server returned.
	 */
	private void saveToDB(BXVeryfiCartResponse cart) {
		BXApplication.getInstance().getCartManager()
				.replaceItemsToCart(cart.getServerCart().getCartVariants());
	}

	/**
	 * Only leaving edit mode as a logged-in user with pending changes sends a REPLACE request. On
	 * success, the adapter applies enable and applyChanges; on failure, the error is shown, edits
	 * are discarded and a 401 logs the user out. Guests, and edits without changes, are applied
	 * locally at once. Callers here pass false for enable.
	 */
	private void setEditModeEnable(boolean enable, boolean applyChanges) {
		boolean userIsLoggedIn = BXUserManager.isUserLoggedIn(getActivity());
		if (!enable && userIsLoggedIn) {
			if (mAdapter.isHasChanges()) {
				BXCartRequestAccessType cartRequest = new BXCartRequestAccessType();
				cartRequest
						.setAccessToken(BXSharedPreferencesManager
								.getAccessToken(getActivity()
										.getApplicationContext()));
				BXRootCartVariant rootVariant = new BXRootCartVariant();
				rootVariant.setCartVariants(mCartVariants);
				cartRequest.setCart(rootVariant);

				BXCartRequest<BXCartData> request = new BXCartRequest<BXCartData>(
						getActivity(), null, CartRequestType.REPLACE,
						cartRequest, BXCartData.class);

				Bundle bundle = new Bundle();
				bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
						"Updating cart...");
				mNavigationChangeListener.openDialog(
						BXLoadingFragmentDialog.class, bundle);
				BXApplication.getInstance().getContentManager()
						.execute(request, new RequestListener<BXCartData>() {

							@Override
							public void onRequestFailure(SpiceException exception) {
								BXError error = BXNetworkUtil
										.parseErrorMessage(exception);
								showMessage(null, error.getMessage(), "Ok", false, null);

								mAdapter.enableEditMode(false, false);
								mIsWaitingToVerifyCart = false;
								mIsWaitingToCheckout = false;
								updateActionBar();
								if (error.getStatusCode() == 401) {
									BXApplication.getInstance()
											.getUserManager().logoutUser();
								}
							}

							@Override
							public void onRequestSuccess(BXCartData cartData) {
								mNavigationChangeListener.closeDialog();
								mAdapter.enableEditMode(enable, applyChanges);
								updateActionBar();
								mIsWaitingToVerifyCart = false;
								mIsWaitingToCheckout = false;
							}
						});
			} else {
				mAdapter.enableEditMode(false, true);
			}
		} else {
			mAdapter.enableEditMode(false, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row tap opens the variant's details screen and records the tap in analytics; rows
		// without a cart variant are ignored.
		BXCartVariant cartVariant = mAdapter.getItem(position);
		if (cartVariant != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY,
					cartVariant.getVariant());
			mNavigationChangeListener.closeMenuWithDelay();
			mNavigationChangeListener.navigateTo(
					BXProductDetailsFragment.class, bundle, false);
			BXAnalytics.trackTapCartVariant(cartVariant.getVariant());
		}
	}

	/**
	 * Receives BXBundle events from the application bus while resumed and updates the view,
	 * adapter or checkout flow according to the action.
	 */
	public void onEventMainThread(BXBundle<?> bundle) {
		if (bundle != null) {
			Action action = bundle.getAction();
			if (Action.USER_CHECKOUT_INFO_RETRIEVED == action) {
				// Acts only when a checkout step is waiting. Verification takes priority.
				// Otherwise the wallet path connects to the wallet, and regular checkout calls
				// checkout() again. An invalid bundle shows a retry message. Both flags are
				// cleared afterwards in every case.
				if (mIsWaitingToCheckout || mIsWaitingToVerifyCart) {
					if (bundle.isValid()) {
						mNavigationChangeListener.closeDialog();
						if (mIsWaitingToVerifyCart) {
							mIsWaitingToVerifyCart = false;
							getBraintreeTokenThenVerify();
						} else if (mIsWaitingToCheckout) {
							mIsWaitingToCheckout = false;
							if(mIsGoogleCheckout) {
								connectToGoogleWallet();
							} else {
								checkout();
							}
						}
					} else {
						showMessage(null, "Error while retrieving info. Please try again!", "Ok", false, null);
					}
					mIsWaitingToVerifyCart = false;
					mIsWaitingToCheckout = false;
				}
			} else if (Action.CART_UPDATED == action) {
				onSummaryUpdate();
				mAdapter.updateAdapter();
				updateView();
			} else if (Action.EMPTY_CART == action) {
				// Empties the adapter and the shared cart list before redrawing, so the empty-cart
				// layout appears.
				mAdapter.removeAll();
				mCartVariants.clear();
				mAdapter.updateAdapter();
				updateView();
			} else if (Action.CLIENT_CONFIG_RETRIEVED == action
					|| Action.CLIENT_CONFIG_UPDATED == action) {
				onSummaryUpdate();
				mAdapter.updateAdapter();
			} else if (Action.CREATE_CHECKOUT_INFO_PROCESS_COMPLETED == action) {
				// Disables regular and guest checkout while the cart is verified; verifyCart's
				// callbacks enable them again.
				mCheckoutButton.setEnabled(false);
				mGuestCheckoutButton.setEnabled(false);
				getBraintreeTokenThenVerify();
			} else if (Action.CREATE_GOOGLE_CHECKOUT_INFO_PROCESS_COMPLETED == action && 
					mIsGoogleCheckout) {
				connectToGoogleWallet();
			} else if(Action.START_GOOGLE_CHECKOUT_PROCESS == action) {
				mIsGoogleCheckout = true;
				connectToGoogleWallet();
			} else if (Action.USER_CREATED == action
					|| Action.USER_LOGGED_IN == action
					|| Action.USER_LOGGED_OUT == action
					|| Action.POSTAL_CHANGED == action
					|| Action.STATE_CHANGED == action) {
				// User and location changes can change prices, minimums and shipping, so the
				// summary, list and view are refreshed. Clearing the pre-authorization flag makes
				// the next wallet checkout reconnect.
				onSummaryUpdate();
				mAdapter.updateAdapter();
				updateView();
				mAdapter.updateConsiderTheseItems(true);
				mIsUserGooglePreAuth = false;
			} else if (Action.SHIPPING_PRICE_CONFIG_UPDATED == action) {
				mAdapter.updateAdapter();
				updateView();
			}
		}
	}

	/**
	 * Runs from the adapter and bus events, and needs the view to exist because it calls
	 * getView(). It writes the totals, shows savings only when positive, and then, for a non-empty
	 * cart with free shipping available in the loaded config, sets the messages, the button states
	 * and both free-shipping flags.
	 */
	@Override
	public void onSummaryUpdate() {
		BXLogUtils.LOGV(TAG, "summary update");

		double totalSummaryPrice = BXApplication.getInstance().getCartManager()
				.getTotalSummary();
		TextView totalSummary = (TextView) getView().findViewById(
				R.id.shopping_cart_total);
		TextView totalSavings = (TextView) getView().findViewById(
				R.id.shopping_cart_savings);

		totalSummary.setText("$"
				+ BXStringUtils.formatDoubleForDisplay(totalSummaryPrice));
		// Savings of zero or less hide the savings row.
		if (BXApplication.getInstance().getCartManager().getTotalSavings() <= 0) {
			savingsLayoutSummary.setVisibility(View.GONE);
		} else {
			savingsLayoutSummary.setVisibility(View.VISIBLE);
			totalSavings.setText("$"
					+ BXStringUtils.formatDoubleForDisplay(BXApplication
							.getInstance().getCartManager().getTotalSavings()));
		}

		if (mCartVariants != null && mCartVariants.size() > 0) {
			boolean configIsLoaded = BXApplication.getInstance()
					.getClientConfig() != null;
			if (configIsLoaded
					&& BXApplication.getInstance().getClientConfig()
							.isFreeShippingAvaiable()) {
				double minimumSpent = BXApplication.getInstance()
						.getClientConfig().getMinimumSpend();
				double freeGroundShippingPrice = BXApplication.getInstance()
						.getClientConfig().getFreeGroundShippingPrice();
				// For example, a total of 45 against a minimum spend of 50 does not qualify.
				boolean qualifiesForMinimum = (totalSummaryPrice >= minimumSpent);

				// Reset on each pass so that an old value cannot carry into a cart whose express
				// items changed.
				qualifyForFreeDelivery = false;

				// If there are express items
				if (BXApplication.getInstance().getCartManager()
						.hasExpressItems()) {
					double totalExpressSummary = BXApplication.getInstance()
							.getCartManager().getTotalExpressSummary();
					double freeExpressShippingPrice = 0;
					double expressMinimumSpend = 0;
					boolean expressHasFreeShipping = false;
					BXClientWarehouseConfig expressConfig = BXApplication
							.getInstance().getClientConfig().getExpress()
							.getFirstWarehouseConfig();
					// Without an express warehouse config, the threshold, the free-shipping flag
					// and the express minimum stay at 0 and false, so free delivery is not
					// granted.
					if (expressConfig != null) {
						freeExpressShippingPrice = expressConfig
								.getImmediateShippingInfo()
								.getFreeShippingPrice();
						expressHasFreeShipping = expressConfig
								.doesExpressHaveFreeShipping();
						expressMinimumSpend = expressConfig.getMinimumSpend();
						// For example, an express subtotal of 30 with a free-shipping threshold of
						// 25 and free shipping enabled qualifies for free delivery.
						if (expressHasFreeShipping
								&& totalExpressSummary >= freeExpressShippingPrice) {
							qualifyForFreeDelivery = true;
						}
					}
					
					// With expressMinimumSpend left at 0, any express subtotal meets the minimum.
					boolean qualifiesForExpressMin = (totalExpressSummary >= expressMinimumSpend);
					
					// With both standard and express items, both messages are hidden and checkout
					// is allowed when either minimum is met. A free first order qualifies for both
					// kinds of free shipping; otherwise only the standard subtotal is compared
					// with the ground threshold.
					if (BXApplication.getInstance().getCartManager()
							.hasMultipleWarehouse()) { // Has wholesale and
														// express
						priceMessageText.setVisibility(View.GONE);
						shippingMessageText.setVisibility(View.GONE);

						if (qualifiesForMinimum || qualifiesForExpressMin) {
							mCheckoutButton.setEnabled(true);
							mGuestCheckoutButton.setEnabled(true);
							mGoogleCheckoutButton.setEnabled(true);
						} else {
							mCheckoutButton.setEnabled(false);
							mGuestCheckoutButton.setEnabled(false);
							mGoogleCheckoutButton.setEnabled(false);
						}

						if (BXApplication.getInstance().getUserManager()
								.qualifiesForFreeFirstOrderShipping()) {
							qualifyForFreeShipping = true;
							qualifyForFreeDelivery = true;
						} else {
							double totalWholesaleSummaryPrice = BXApplication
									.getInstance().getCartManager()
									.getTotalWholesaleSummary();
							// For example, a standard subtotal of 60 against a threshold of 50
							// sets the flag to true; 40 sets it to false.
							qualifyForFreeShipping = (totalWholesaleSummaryPrice >= freeGroundShippingPrice);
						}
					} else { // Only has express
						// An express-only cart below its minimum shows the red minimum-order
						// message and blocks all three checkout buttons.
						if (!qualifiesForExpressMin) {
							priceMessageText.setVisibility(View.VISIBLE);
							shippingMessageText.setVisibility(View.GONE);

							mCheckoutButton.setEnabled(false);
							mGuestCheckoutButton.setEnabled(false);
							mGoogleCheckoutButton.setEnabled(false);

							priceMessageText
									.setText("A minimum order of $ "
											+ BXStringUtils
													.formatDoubleForDisplay(expressMinimumSpend)
											+ " is required!");
							qualifyForFreeDelivery = false;
						} else {
							priceMessageText.setVisibility(View.GONE);
							shippingMessageText.setVisibility(View.VISIBLE);

							mCheckoutButton.setEnabled(true);
							mGuestCheckoutButton.setEnabled(true);
							mGoogleCheckoutButton.setEnabled(true);

							shippingMessageText.setVisibility(View.VISIBLE);
							// A free first order overrides the threshold check and always gives
							// the green message.
							if (BXApplication.getInstance().getUserManager()
									.qualifiesForFreeFirstOrderShipping()) {
								shippingMessageText
										.setBackgroundColor(getResources()
												.getColor(
														R.color.ab_message_green));
								shippingMessageText
										.setText("No minimum for free shipping on your first order!");
								qualifyForFreeDelivery = true;
							} else if (!qualifyForFreeDelivery) {
								// Below the threshold, the orange message shows the remaining
								// amount. For example, a threshold of 25 and a subtotal of 18 give
								// "Add $7…". Without free shipping, the message shows the config's
								// estimated delivery cost for the subtotal instead.
								shippingMessageText
										.setBackgroundColor(getResources()
												.getColor(
														R.color.ab_message_orange));
								if (expressHasFreeShipping) {
									shippingMessageText
											.setText("Almost there! Add $"
													+ BXStringUtils
															.formatDoubleForDisplay((freeExpressShippingPrice - totalExpressSummary))
													+ " to get free delivery!");
								} else if (expressConfig != null) {
									shippingMessageText
											.setText("Estimated delivery cost: "
													+ expressConfig
															.getImmediateShippingInfo()
															.getEstimatedShippingPriceFromSubtotal(
																	totalExpressSummary));
								}
								qualifyForFreeDelivery = false;
							} else {
								shippingMessageText
										.setBackgroundColor(getResources()
												.getColor(
														R.color.ab_message_green));
								shippingMessageText
										.setText("Congrats! All items in your cart will deliver for free!");
								qualifyForFreeDelivery = true;
							}
						}
					}
				} else if (!qualifiesForMinimum) { // Only has wholesale
					// A standard-only cart below the minimum shows the minimum-order message,
					// blocks checkout and loses free shipping.
					priceMessageText.setVisibility(View.VISIBLE);
					shippingMessageText.setVisibility(View.GONE);

					mCheckoutButton.setEnabled(false);
					mGuestCheckoutButton.setEnabled(false);
					mGoogleCheckoutButton.setEnabled(false);
					
					priceMessageText.setText("A minimum order of $ "
							+ BXStringUtils
									.formatDoubleForDisplay(minimumSpent)
							+ " is required!");
					qualifyForFreeShipping = false;
				} else {
					priceMessageText.setVisibility(View.GONE);
					shippingMessageText.setVisibility(View.VISIBLE);

					mCheckoutButton.setEnabled(true);
					mGuestCheckoutButton.setEnabled(true);
					mGoogleCheckoutButton.setEnabled(true);

					// The cart meets the minimum. A free first order shows the green message;
					// otherwise the total is compared with the ground threshold.
					if (BXApplication.getInstance().getUserManager()
							.qualifiesForFreeFirstOrderShipping()) {
						shippingMessageText.setBackgroundColor(getResources()
								.getColor(R.color.ab_message_green));
						shippingMessageText
								.setText("No minimum for free shipping on your first order!");
						qualifyForFreeShipping = true;
					} else if (configIsLoaded
							&& BXApplication.getInstance().getClientConfig()
									.isFreeShippingAvaiable()) {
						shippingMessageText.setVisibility(View.VISIBLE);
						// For example, a threshold of 50 and a total of 42.5 give "Add $7.50…" (as
						// formatted by formatDoubleForDisplay) and no free shipping; 50 or more
						// gives the green message.
						if (totalSummaryPrice < freeGroundShippingPrice) {
							shippingMessageText.setBackgroundColor(getResources().getColor(R.color.ab_message_orange));
							shippingMessageText.setText("Almost there! Add $"
									+ BXStringUtils.formatDoubleForDisplay(freeGroundShippingPrice
											- totalSummaryPrice) + " to get free shipping!");
							qualifyForFreeShipping = false;
						} else {
							shippingMessageText.setBackgroundColor(getResources().getColor( R.color.ab_message_green));
							shippingMessageText.setText("Congrats! All items in your cart will ship for free!");
							qualifyForFreeShipping = true;
						}
					}
				}
			} else {
				// When no config is loaded or free shipping is unavailable, only the shipping
				// message is hidden, and the button states and price message stay as they were.
				shippingMessageText.setVisibility(View.GONE);
			}
		} else {
			shippingMessageText.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from the adapter; shows the R.string.info_message text with an Ok button.
	 */
	@Override
	public void infoButtonPressed() {
		showInfoMessage();
	}

	@Override
	public void startEditMode() {
		// Entered from the adapter. Unlike the Edit menu item, it does not check that the cart has
		// items.
		mActionMode = getSherlockActivity().startActionMode(mActionModeCallback);
		mAdapter.enableEditMode(true, false);
		updateView();
	}

	/**
	 * Opens a recommended variant's details screen in the same way as a cart row tap, but without
	 * analytics.
	 */
	@Override
	public void recommendedItemClicked(BXVariant variant) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(BXProductDetailsFragment.EXTRA_LIST_ENITITY,
				variant);
		mNavigationChangeListener.closeMenuWithDelay();
		mNavigationChangeListener.navigateTo(BXProductDetailsFragment.class,
				bundle, false);
	}

	/**
	 * Creates the fetcher lazily and reuses it while it exists. It needs mNavigationChangeListener
	 * to provide the activity.
	 */
	private ImageFetcher createImageFetcher() {
		if (mImageFetcher != null) {
			return mImageFetcher;
		}

		mImageFetcher = BXUtils.getImageFetcher(
				mNavigationChangeListener.getActivity(), null);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);

		return mImageFetcher;
	}

	private void updateView() {
		// For an empty cart, only the empty layout and the checkout button stay. The button reads
		// "Start Saving!" or "Join Stockroom!", and with no items checkout() sends a tap to home
		// or to login.
		if (mAdapter.getCartCount() == 0) {
			mListView.setVisibility(View.INVISIBLE);
			layoutSummary.setVisibility(View.INVISIBLE);
			layoutEmptyCart.setVisibility(View.VISIBLE);
			buttonSeparator.setVisibility(View.INVISIBLE);
			summarySeparator.setVisibility(View.INVISIBLE);
			priceMessageText.setVisibility(View.GONE);
			mGoogleCheckoutButton.setVisibility(View.GONE);
			mGuestCheckoutButton.setVisibility(View.GONE);
			mUpdateCartButton.setVisibility(View.GONE);

			if (BXUserManager.isUserLoggedIn(getActivity()
					.getApplicationContext())) {
				mCheckoutButton.setVisibility(View.GONE);
				mCheckoutButton.setVisibility(View.VISIBLE);
				mCheckoutButton.setText("Start Saving!");
				emptyCartTitle
						.setText("'Better an empty purse than an empty cart'");
				emptyCartSubTitle.setVisibility(View.VISIBLE);
			} else {
				mCheckoutButton.setVisibility(View.VISIBLE);
				mCheckoutButton.setText("Join Stockroom!");
				emptyCartTitle.setText("'Good accounts make good friends.'");
				emptyCartSubTitle.setVisibility(View.INVISIBLE);
			}

		} else {
			mListView.setVisibility(View.VISIBLE);
			layoutSummary.setVisibility(View.VISIBLE);
			layoutEmptyCart.setVisibility(View.INVISIBLE);
			buttonSeparator.setVisibility(View.VISIBLE);
			summarySeparator.setVisibility(View.VISIBLE);
			
			// Edit mode replaces all checkout buttons with the update cart button.
			if (mAdapter.isEditMode()) {
				mCheckoutButton.setVisibility(View.GONE);
				mGuestCheckoutButton.setVisibility(View.GONE);
				mGoogleCheckoutButton.setVisibility(View.GONE);
				mUpdateCartButton.setVisibility(View.VISIBLE);
			} else {
				mCheckoutButton.setText("Secure Checkout");
				mCheckoutButton.setVisibility(View.VISIBLE);
				mGoogleCheckoutButton.setVisibility(View.VISIBLE);
				mUpdateCartButton.setVisibility(View.GONE);
				// Logged-in users see the wallet button and not the guest button; other users see
				// the guest button and not the wallet button.
				if (BXUserManager.isUserLoggedIn(getActivity()
						.getApplicationContext())) {
					mGuestCheckoutButton.setVisibility(View.GONE);
					mGoogleCheckoutButton.setVisibility(View.VISIBLE);
				} else {
					mGuestCheckoutButton.setVisibility(View.VISIBLE);
					mGoogleCheckoutButton.setVisibility(View.GONE);
				}
			}
		}
		// Called last so the Edit menu item matches the cart after every redraw.
		updateActionBar();
	}

	@Override
	public void onFragmentResult(Bundle result) {
		// Routes dialog results by the fragment id and then by the request id that this class put
		// into each dialog's arguments.
		if (result != null) {
			String fragmentId = result
					.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID);
			if (BXLoadingFragmentDialog.SCREEN_ID.equals(fragmentId)) {
				String requestId = result
						.getString(BXLoadingFragmentDialog.RESULT_REQUEST_ID);
				if (REQUEST_ID_CHECKOUT.equals(requestId)) {					
					// The message dialog tagged REQUEST_ID_CHECKOUT continues exactly as
					// verifyCart does when there are no issues.
					if (BXApplication.getInstance().getCartManager()
							.hasMultipleWarehouse() && !BXApplication.getInstance()
							.getCartManager().getOnlyCheckoutWarehouseId().isEmpty()) {
						showOnlyCheckoutOneWarehouseDialog();
					} else {
						openCheckoutScreen();
					}
				}
			} else if (fragmentId.equals(BXGoogleWalletFragmentDialog.SCREEN_ID)) {
				int requestId = result.getInt(BXGoogleWalletFragmentDialog.EXTRA_REQUEST_ID);
				if (requestId == TAG_GOOGLE_LOGIN) {
					int buttonId = result.getInt(BXGoogleWalletFragmentDialog.RESULT_CLICKED_BUTTON_ID);
					switch (buttonId) {
					// "Not Now" continues with wallet checkout without an account. "Join", or the
					// keyboard return key, opens login in checkout mode with the wallet flag kept.
					case BXGoogleWalletFragmentDialog.BUTTON_NEGATIVE:	
						connectToGoogleWallet();
						mNavigationChangeListener.closeDialog();
						break;
					case BXGoogleWalletFragmentDialog.BUTTON_KEYBOARD_RETURN:
					case BXGoogleWalletFragmentDialog.BUTTON_POSITIVE:
						Bundle bundle = new Bundle();
						bundle.putBoolean(BXLoginFragment.EXTRA_IN_CHECKOUT_PROCESS, true);
						bundle.putBoolean(BXLoginFragment.EXTRA_NAVIGATE_FOR_ENABLED,	true);
						bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT, mIsGoogleCheckout);
						mNavigationChangeListener.navigateTo(BXLoginFragment.class, bundle, true);
						mNavigationChangeListener.closeDialog();
						break;	
					}
					
				}
			} else if(fragmentId.equals(BXOptionsFragmentDialog.SCREEN_ID)) {
				int requestId = result.getInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID);
				if(requestId == TAG_ONLY_CHECKOUT_ONE_WAREHOUSE) {
					int buttonId = result.getInt(BXOptionsFragmentDialog.RESULT_CLICKED_BUTTON_ID);
					switch(buttonId) {
					case BXOptionsFragmentDialog.BUTTON_NEGATIVE:
						mNavigationChangeListener.closeDialog();
						break;
					// Ok proceeds to checkout with only the one warehouse; Cancel leaves the cart
					// as it is.
					case BXOptionsFragmentDialog.BUTTON_POSITIVE:
						mNavigationChangeListener.closeDialog();
						openCheckoutScreen();
						break;
					}
				}
			}
		}

	}

	/**
	 * A button title makes the dialog cancelable. With attachResultListener, any open dialog is
	 * closed and this class shows its own instance so that onFragmentResult receives the
	 * requestId. Otherwise the navigation listener opens the dialog, and no result comes back
	 * here.
	 */
	public void showMessage(String title, String message, String buttonTitle,
			boolean attachResultListener, String requestId) {
		Bundle bundle = new Bundle();
		if (title != null) {
			bundle.putString(BXLoadingFragmentDialog.EXTRA_TITLE, title);
		}
		if (message != null) {
			bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
					message);
		}
		if (buttonTitle != null) {
			bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE,
					buttonTitle);
			bundle.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, true);
		}

		if (attachResultListener) {
			mNavigationChangeListener.closeDialog();
			bundle.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, requestId);
			BXLoadingFragmentDialog dialog = new BXLoadingFragmentDialog();
			dialog.setArguments(bundle);
			dialog.setOnFragmentResultListener(this);
			dialog.show(getActivity().getSupportFragmentManager(), SCREEN_ID
					+ ".LOADING_DIALOG");
		} else {
			mNavigationChangeListener.openDialog(
					BXLoadingFragmentDialog.class, bundle);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Clears the displayed flag so the wallet button can be tapped again. A resolvable failure
		// starts the resolution under REQUEST_CODE_RESOLVE_ERR, and a user-recoverable code shows
		// the Play services error dialog.
		mGoogleWalletDisplayed = false;
		// Continuous errors are handled here.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(getActivity(),
						REQUEST_CODE_RESOLVE_ERR);
			} catch (SendIntentException e) {
			}
		} else {
			// Handle unknown errors here
			int errorCode = result.getErrorCode();
			if(GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), REQUEST_CODE_RESOLVE_ERR, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				switch(errorCode) {
				default:
					break;
				}
			}

		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Runs once the wallet client connects. It asks for the pre-authorization status, which
		// arrives in onActivityResult, and loads a masked wallet for the estimated cart.
		if(BXApplication.getInstance().getCartManager().getWalletClient() != null) {
			BXApplication.getInstance().getCartManager().getWalletClient().checkForPreAuthorization(REQUEST_CODE_RESOLVE_CHECK_PREAUTH_WALLET);
			double totalAmount = BXApplication.getInstance().getCartManager().getTotalSummary();
			// Not qualifying for free shipping adds a flat 7.00 and tax is left at 0. For example,
			// a subtotal of 93 gives an estimated total of 100.00.
			double shippingAmount = qualifyForFreeShipping ? 0.0 : 7.00;
			double salesTax = 0;
			
			mMaskedWalletRequest =
				MaskedWalletRequest.newBuilder()
					.setMerchantName("Stockroom")
					.setPhoneNumberRequired(false)
					.setShippingAddressRequired(true)
					.setCurrencyCode("USD")
					.setCart(getGoogleCart(totalAmount, shippingAmount, salesTax))
					.setEstimatedTotalPrice(BXStringUtils.formatDoubleForLocaleUSDisplay(totalAmount+shippingAmount+salesTax))
					.build();
			
			// The result arrives in onActivityResult under
			// REQUEST_CODE_RESOLVE_LOAD_MASKED_WALLET; errors go through handleError.
			BXApplication.getInstance().getCartManager().getWalletClient().loadMaskedWallet(mMaskedWalletRequest, REQUEST_CODE_RESOLVE_LOAD_MASKED_WALLET);
		}
	}

	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the wallet screens' results. A returned masked wallet is accepted only if the
		// config allows its shipping state, cancelling disconnects the client, other codes go to
		// handleError, and the pre-authorization result is stored.
		switch(requestCode) {
		case REQUEST_CODE_RESOLVE_LOAD_MASKED_WALLET:
		case REQUEST_CODE_RESOLVE_CHANGE_MASKED_WALLET:
			mGoogleWalletDisplayed = false;
			switch (resultCode) {
			case Activity.RESULT_OK:
				MaskedWallet wallet = (MaskedWallet) data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
				BXClientConfig config = BXApplication.getInstance().getClientConfig();
				// The wallet is rejected when no config is loaded, the config has no geo-lock
				// info, or the shipping state is not allowed.
				if (config != null && config.hasGeoLockInfo() && config.getGeoLockInfo().isAllowed(wallet.getShippingAddress().getState())) {
					mIsGoogleCheckout = true;
					mGoogleWalletDisplayed = false;
					BXApplication.getInstance().getCartManager().setMaskedWallet(wallet);
					
					// The follow-up runs 100 ms later through a Handler on the calling thread,
					// after onActivityResult has returned. Logged-in users go through checkout();
					// others go through guest checkout.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
										checkout();
									} else {
										getBraintreeTokenThenCheckoutGuest();
									}
								}
							});
						}
					}, 100);
				} else {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									String message = "The state you selected is not in our servicable region. We're expanding in the next few weeks";
									Bundle bundle = new Bundle();
									bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, message);
									bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, "Ok");
									bundle.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, false);
									mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class,	bundle);
								}
							});
						}
					}, 100);
				}
				break;
			case Activity.RESULT_CANCELED:
				if (BXApplication.getInstance().getCartManager().getWalletClient() != null) {
					BXApplication.getInstance().getCartManager().getWalletClient().disconnect();
				}
				break;
			default:
				// When the intent has no error code, -1 is used, which reaches handleError's
				// default message.
				int errorCode = data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", -1);
				handleError(errorCode);
			}
			break;
		case REQUEST_CODE_RESOLVE_CHECK_PREAUTH_WALLET:
			// This flag is what allows connectToGoogleWallet to skip reconnecting later.
			Boolean isUserPreAuth = data.getBooleanExtra("com.google.android.gms.wallet.EXTRA_IS_USER_PREAUTHORIZED", false);
			mIsUserGooglePreAuth = isUserPreAuth;
			break;
		}
	}
	
	private void connectToGoogleWallet() {
		// Uses the same estimate as onConnected. For example, 1995 plus 7.00 shipping is 2002,
		// which is over 2000, so only the limit message is shown.
		double estAmount = BXApplication.getInstance().getCartManager().getTotalSummary();
		double estShippingPrice = qualifyForFreeShipping ? 0.0 : 7.00;
		double estSalesTax = 0;
		double totalAmount = estAmount + estShippingPrice + estSalesTax;
		
		if (totalAmount > 2000) {
			showMessage(null, "Your total balance exceeds the Google Wallet limit.  Please reduce the amount in your cart or select the secure checkout option.", "Ok", false, null);
		} else if(mIsUserGooglePreAuth && BXApplication.getInstance().getCartManager().getWalletClient() != null && 
				BXApplication.getInstance().getCartManager().getMaskedWallet() != null) {
			// With pre-authorization and a cached client and masked wallet, checkout proceeds
			// after a 100 ms delay without loading a new wallet.
			mIsGoogleCheckout = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
								checkout();
							} else {
								getBraintreeTokenThenCheckoutGuest();
							}
						}
					});
				}
			}, 100);
		} else {
			// Otherwise a new client is connected. Any previous client is disconnected first. The
			// environment comes from the config and defaults to production when the config is not
			// loaded. The connection ends in onConnected or onConnectionFailed.
			mGoogleWalletDisplayed = true;
			
			BXClientConfig clientConfig = BXApplication.getInstance().getClientConfig();
			boolean configIsLoaded = BXApplication.getInstance().isClientConfigLoaded();
			boolean isSandbox = false;
			if (!configIsLoaded || clientConfig == null) {
				isSandbox = false;
			} else {
				isSandbox = clientConfig.isPaymentSandbox();
			}
			WalletClient previousClient = BXApplication.getInstance().getCartManager().getWalletClient();
			if (previousClient != null) {
				previousClient.disconnect();
			}
			// Wallet environment: 0 for sandbox, 1 for production
			WalletClient walletClient = new WalletClient(getActivity(), isSandbox ? 0 : 1, "", this, this);
			BXApplication.getInstance().getCartManager().setWalletClient(walletClient);
			walletClient.connect();
		}
	}
	
	private Cart getGoogleCart(double subTotal, double shipping, double tax) {
		// Builds three line items, Sub Total, Shipping and Tax, whose sum is the cart total. For
		// example, 93.5, 7 and 0 give a total of 100.5. Only the subtotal line sets a quantity and
		// unit price.
		double totalAmount = subTotal + shipping + tax;
		Cart subCart =
			Cart.newBuilder()
				.setCurrencyCode("USD")
				.setTotalPrice(BXStringUtils.formatDoubleForLocaleUSDisplay(totalAmount))
				.addLineItem(LineItem.newBuilder()
					.setCurrencyCode("USD")
					.setDescription("Sub Total")
					.setQuantity("1")
					.setUnitPrice(BXStringUtils.formatDoubleForLocaleUSDisplay(subTotal))
					.setTotalPrice(BXStringUtils.formatDoubleForLocaleUSDisplay(subTotal)).build()).addLineItem(
						LineItem.newBuilder().setCurrencyCode("USD").setDescription("Shipping").setRole(LineItem.Role.SHIPPING).setTotalPrice(BXStringUtils.formatDoubleForLocaleUSDisplay(shipping)).build()).addLineItem(
						LineItem.newBuilder().setCurrencyCode("USD").setDescription("Tax").setRole(LineItem.Role.TAX).setTotalPrice(BXStringUtils.formatDoubleForLocaleUSDisplay(tax)).build()).build();
		
		return subCart;
	}
	
	protected void handleError(int errorCode) {
		// Errors 402, 406 and any unlisted code show a message 100 ms later. Error 411 sends the
		// stored masked-wallet request again, which needs onConnected to have built it and the
		// client to exist.
		switch (errorCode) {
		case 402:
			Handler geoHandler = new Handler();
			geoHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							String geoErrorMessage = "An error has occurred with the Google Wallet service. Please try again later.";
							showMessage(null, geoErrorMessage, "Ok", false, null);
						}
					});
				}
			}, 100);
			return;
		case 406:
			Handler maxHandler = new Handler();
			maxHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							String maxErrorMessage = "Your total balance exceeds the Google Wallet limit.  Please reduce the amount in your cart or select the secure checkout option.";
							showMessage(null, maxErrorMessage, "Ok", false, null);
						}
					});
				}
			}, 100);
			return;
		case 411:
			BXApplication.getInstance().getCartManager().getWalletClient().loadMaskedWallet(mMaskedWalletRequest, REQUEST_CODE_RESOLVE_LOAD_MASKED_WALLET);
			return;
		default: 
			final String errMessage = "An error has occurred.  Error = " + errorCode;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showMessage(null, errMessage, "Ok", false, null);
						}
					});
				}
			}, 100);
			break;
		}
	}
	
	private void saveAddressFromWallet() {
		// Posts the masked wallet's shipping address and then opens BXCheckoutFragment. Its only
		// caller, checkoutGuest, runs it only on the wallet path, so justVerify is always true
		// here and the request is sent as a PUT.
		MaskedWallet maskedWallet = BXApplication.getInstance().getCartManager().getMaskedWallet();
		String[] nameParts = maskedWallet.getShippingAddress().getName().split(" ");
		String firstName = "";
		String lastName = "";
		// The name is split on single spaces. "A" gives first and last name "A"; "A B C" gives
		// first "A B" and last "C"; "A B C D" gives first "A B" and last "C D". getAddressFrom
		// uses the same rule.
		if (nameParts.length == 1) {
			firstName = nameParts[0];
			lastName = nameParts[0];
		} else if (nameParts.length <= 3) {
			firstName = nameParts[0];
			for (int i = 1; i < nameParts.length - 1; i++) {
				firstName += (" " + nameParts[i]);
			}
			lastName = nameParts[nameParts.length - 1];
		} else if (nameParts.length > 3) {
			firstName = nameParts[0];
			for (int i = 1; i < nameParts.length - 2; i++) {
				firstName += (" " + nameParts[i]);
			}
			lastName = nameParts[nameParts.length - 2] + " " + nameParts[nameParts.length - 1];
		}
		
		// The country is always sent as "United States", with verify set to "false" and
		// useExisting set to "true".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstName", firstName);
		params.put("lastName", lastName);
		params.put("country", "United States");
		params.put("addressLine1", maskedWallet.getShippingAddress().getAddress1());
		params.put("addressLine2", maskedWallet.getShippingAddress().getAddress2());
		params.put("city", maskedWallet.getShippingAddress().getCity());
		params.put("state", maskedWallet.getShippingAddress().getState());
		params.put("postalCode", maskedWallet.getShippingAddress().getPostalCode());
		params.put("verify", "false");
		params.put("useExisting", "true");

		boolean justVerify = BXUserManager.isGuest(getActivity())
				|| mIsGoogleCheckout;

		// Create request
		BXAddressesRequest request = new BXAddressesRequest(getActivity()
				.getApplicationContext(), "", params, justVerify ? HttpMethod.PUT
				: HttpMethod.POST, justVerify);

		Bundle bundle = new Bundle();
		bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Updating...");
		bundle.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, SCREEN_ID);

		mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class,
				bundle);

		// Execute request in non-blocking thread
		BXApplication.getInstance().getContentManager()
				.execute(request, new RequestListener<BXAddressData>() {

					@Override
					public void onRequestFailure(SpiceException exception) {
						// A failure replaces the loading dialog with the server's error message
						// and an Ok button.
						BXError err = BXNetworkUtil.parseErrorMessage(exception);
						final String loadingMessage = err.getMessage();
						Bundle bundle = new Bundle();
						bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, loadingMessage);
						bundle.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, SCREEN_ID);
						bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, "Ok");
						bundle.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, false);
						mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class,	bundle);
					}

					@Override
					public void onRequestSuccess(
							final BXAddressData addressData) {
						BXRootAddress address = null;
						BXAddress shippingAddress = null;
						mNavigationChangeListener.closeDialog();
						if (addressData != null && addressData.getData() != null) {
							address = addressData.getData().getAddressCreationResult();
						}

						if (address != null) {
							shippingAddress = address.getAddress();
						}
						// A guest's created address is also stored on the guest manager before
						// checkout opens. A response without an address shows an error dialog with
						// a Close button.
						if (shippingAddress != null) {
							if (BXUserManager.isGuest(getActivity())) {
								BXApplication.getInstance().getGuestManager().shippingAddress = shippingAddress;
							}
							Bundle bundle = new Bundle();
							bundle.putBoolean(BXLoginFragment.EXTRA_IS_GOOGLE_CHECKOUT, mIsGoogleCheckout);
							mNavigationChangeListener.navigateTo(
									BXCheckoutFragment.class, bundle, true);
						} else {
							// Show error
							Bundle bundle = new Bundle();
							bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Error while creating the address!");
							bundle.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, SCREEN_ID);
							bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, "Close");
							bundle.putBoolean(BXLoadingFragmentDialog.EXTRA_IS_CANCELABLE, false);
							mNavigationChangeListener.openDialog(
									BXLoadingFragmentDialog.class, bundle);
						}
					}
				});
	}
	
	private BXGoogleWalletData getGoogleWalletData() {
		// Returns data only on the wallet path with a cached masked wallet, holding its shipping
		// address and email; in every other case it returns null.
		BXGoogleWalletData googleWalletData = null;
		if (mIsGoogleCheckout) {
			googleWalletData = new BXGoogleWalletData();
			MaskedWallet mWallet = BXApplication.getInstance().getCartManager().getMaskedWallet();
			if (mWallet != null) {
				BXAddress shippingAddress = getAddressFrom(mWallet.getShippingAddress());
				googleWalletData.setShippingAddress(shippingAddress);
				googleWalletData.setWalletEmailAddress(mWallet.getEmail());
			} else {
				googleWalletData = null;
			}
		}
		return googleWalletData;
	}
	
	private BXAddress getAddressFrom(Address googleAddress) {
		BXAddress mAddress = new BXAddress();
		// Splits the name with the same rule as saveAddressFromWallet.
		String[] nameParts = googleAddress.getName().split(" ");
		if (nameParts.length == 1) {
			mAddress.setFirstName(nameParts[0]);
			mAddress.setLastName(nameParts[0]);
		} else if (nameParts.length <= 3) {
			String firstName = nameParts[0];
			for (int i = 1; i < nameParts.length - 1; i++) {
				firstName += (" " + nameParts[i]);
			}
			mAddress.setFirstName(firstName);
			mAddress.setLastName(nameParts[nameParts.length - 1]);
		} else if (nameParts.length > 3) {
			String firstName = nameParts[0];
			for (int i = 1; i < nameParts.length - 2; i++) {
				firstName += (" " + nameParts[i]);
			}
			mAddress.setFirstName(firstName);
			mAddress.setLastName(nameParts[nameParts.length - 2] + " " + nameParts[nameParts.length - 1]);
		}
		mAddress.setAddressLine1(googleAddress.getAddress1());
		mAddress.setAddressLine2(googleAddress.getAddress2());
		mAddress.setCity(googleAddress.getCity());
		mAddress.setState(googleAddress.getState());
		mAddress.setPostalCode(googleAddress.getPostalCode());
		// Country code "US" becomes "United States"; any other code is stored as it is.
		if (googleAddress.getCountryCode().equals("US")) {
			mAddress.setCountry("United States");
		} else {
			mAddress.setCountry(googleAddress.getCountryCode());
		}
		return mAddress;
	}
}
