/*
 * Runs a sign-in screen where the user enters an email and password to log in, to create an
 * account after confirming the password in a dialog, or to ask for a password reset. Login and
 * account creation go through the user manager. Their outcomes come back as event-bus bundles to
 * onEventMainThread, which this fragment receives only between onResume and onPause. After a good
 * login or sign-up, the local cart is usually uploaded with a replace request, sometimes after the
 * user picks merge or current cart. Either outcome of that request asks for checkout info, and
 * that event decides whether to go back, open a checkout step or end checkout. Dialog answers
 * return through onFragmentResult, matched by the dialog's screen id and the request id set when
 * it was opened.
 */
package com.beltanix.gui.fragments.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.BXHomeListFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.dialog.BXOptionsFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.navigation.BXNavigator;
import com.beltanix.manager.BXUserManager;
import com.beltanix.model.BXError;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.cart.BXRootCartVariant;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.request.BXCartRequest;
import com.beltanix.network.request.BXUserRequest;
import com.beltanix.network.request.type.BXCartRequestAccessType;
import com.beltanix.network.request.type.BXUserPostalRequestType;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXAnalytics;
import com.beltanix.util.BXLogUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

public class BXLoginFragment extends BXFragment implements View.OnClickListener {

	/**
	 * The fully qualified class name. It prefixes every extra and request key below and is what
	 * getScreenId returns.
	 */
	public final static String SCREEN_ID = BXLoginFragment.class.getName();

	/** boolean on EXTRA_IN_CHECKOUT_PROCESS whether screen is in checkout process. */
	public final static String EXTRA_IN_CHECKOUT_PROCESS = SCREEN_ID + ".extra.IN_CHECKOUT_PROCESS";
	public final static String EXTRA_IN_GUEST_CHECKOUT_PROCESS = SCREEN_ID + ".extra.IN_GUEST_CHECKOUT_PROCESS";
	/** boolean on EXTRA_IN_LOGIN_PROCESS whether screen is in login process. */
	public final static String EXTRA_IN_LOGIN_PROCESS = SCREEN_ID + ".extra.IN_LOGIN_PROCESS";
	/** boolean on EXTRA_NAVIGATE_FOR_ENABLED whether back goes to
	 * BXMyAccountFragment.
	 * */
	public final static String EXTRA_NAVIGATE_FOR_ENABLED = SCREEN_ID + ".extra.NAVIGATE_FOR_BACK";
	/**
	 * Read in onCreate. When set on a screen where the atLeast600dpWidth resource is false, a
	 * finished login or sign-up navigates to the home list instead of going back.
	 */
	public final static String EXTRA_NAVIGATE_FROM_MYACCOUNT = SCREEN_ID + ".extra.NAVIGATE_FROM_MYACCOUNT";
	/**
	 * When true during checkout, a retrieved checkout info ends checkout at once, without checking
	 * shipping or billing. It is also forwarded in the bundle given to the checkout process.
	 */
	public final static String EXTRA_IS_GOOGLE_CHECKOUT = SCREEN_ID + ".extra.IS_GOOGLE_CHECKOUT";
	public final static String EXTRA_IS_PAYPAL_CHECKOUT = SCREEN_ID + ".extra.IS_PAYPAL_CHECKOUT";

	/**
	 * Put into the error dialog bundle by showErrorExitScreen. onFragmentResult goes back when a
	 * loading dialog result carries this id.
	 */
	private final static String REQUEST_ID_ERROR = SCREEN_ID + ".reqeust.ERROR";

	private static final String TAG = BXLoginFragment.class.getSimpleName();

	/**
	 * Request ids written into the options dialog bundle, so onFragmentResult can tell the
	 * cart-merge question from the confirm-password prompt.
	 */
	private static final int TAG_MERGE_ITEMS = 1;
	private static final int TAG_CREATE_USER = 2;

	/**
	 * When true, the back key navigates to the account screen and reports the key as handled.
	 */
	boolean navigateForBack;

	EditText email;
	EditText password;
	Button singIn;
	TextView forgotPassword;
	Button join;

	/**
	 * Set from arguments. While true, a finished login leaves the loading dialog open, and the
	 * checkout-info event may continue to a checkout step instead of going back.
	 */
	boolean inCheckoutProcess;

	boolean navigateFromMyAccount;

	BXUserManager mUserManager;
	boolean isGoogleCheckout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional. With none, every flag keeps its default of false.
		if (getArguments() != null) {
			navigateForBack = getArguments().getBoolean(EXTRA_NAVIGATE_FOR_ENABLED);
			navigateFromMyAccount = getArguments().getBoolean(EXTRA_NAVIGATE_FROM_MYACCOUNT);
			inCheckoutProcess = getArguments().getBoolean(EXTRA_IN_CHECKOUT_PROCESS, false);
			isGoogleCheckout = getArguments().getBoolean(EXTRA_IS_GOOGLE_CHECKOUT, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating without a parent means the layout params on the XML root are not applied.
		View contentView = inflater.inflate(R.layout.fragment_userdata_create_login, null);

		// Fetched here rather than in onCreate, so onLoginUser and checkPasswordMatch need the
		// view to have been created first.
		mUserManager = BXApplication.getInstance().getUserManager();

		email = (EditText) contentView.findViewById(R.id.user_create_email);
		password = (EditText) contentView.findViewById(R.id.user_create_password);
		singIn = (Button) contentView.findViewById(R.id.user_create_sing_in);
		forgotPassword = (TextView) contentView.findViewById(R.id.tv_forgot_password);
		join = (Button) contentView.findViewById(R.id.user_create_join);

		// One listener serves all three controls, and onClick picks the action by view id.
		singIn.setOnClickListener(this);
		join.setOnClickListener(this);
		forgotPassword.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so login, sign-up and checkout-info events are
		// handled only while the fragment is resumed.
		BXApplication.getInstance().getEventBus().register(this);
	}

	@Override
	protected void onTransitionAnimationEnded() {
		// The 100 ms delay runs after the transition animation. The getActivity check skips the
		// focus and keyboard if the fragment was detached in the meantime.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					email.requestFocus();
					InputMethodManager mgr = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(email, 0);
				}
			}
		}, 100);

	}

	@Override
	public void onPause() {
		super.onPause();
		BXApplication.getInstance().getEventBus().unregister(this);

		InputMethodManager mgr = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard tied to the email field's window, so it does not stay open over the
		// next screen.
		mgr.hideSoftInputFromWindow(email.getWindowToken(), 0);

	}

	@Override
	public BXActionBarProperties createActionBarProperties() {
		return mActionBarProperties = new BXActionBarProperties("Sign in");
	}

	@Override
	protected boolean onActionItemSelected(MenuItem item) {
		boolean success = false;

		// Only the action bar home item is handled. Any other item returns false.
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			success = true;
		}

		return success;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onContentChanged(Bundle bundle) {
	}

	@Override
	public boolean onBackKeyPressed() {
		boolean returnVal = false;

		// The two checks are independent. In checkout the secondary menu opens, but the method
		// still returns false unless navigateForBack is also set.
		if (navigateForBack) {
			returnVal = true;
			mNavigationChangeListener.navigateTo(BXMyAccountFragment.class, null, true);
		}

		if (inCheckoutProcess) {
			mNavigationChangeListener.openSecondaryMenu();
		}
		return returnVal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_forgot_password:
				// A reset needs only a valid email, while sign-in and join need both fields to
				// pass.
				if (isEmailFieldValid()) {
					onForgotPassword();
				}
				break;
			case R.id.user_create_sing_in:
				if (areFieldsValid()) {
					onLoginUser();
				}
				break;
			case R.id.user_create_join:
				if (areFieldsValid()) {
					onCreateUser();
				}
				break;
		}
	}

	private boolean areFieldsValid() {
		// Short-circuits, so with a bad email the password is not checked and only the email error
		// shows.
		return isEmailFieldValid() && isPasswordFieldValid();
	}

	private boolean isEmailFieldValid() {
		boolean result = true;
		if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
			email.setError("Please enter valid email address");
			result = false;
		}
		return result;
	}

	private boolean isPasswordFieldValid() {
		boolean result = true;
		// Rejects five characters or fewer. For example, "12345" fails and "123456" passes, and
		// spaces count toward the length.
		if (password.getText().length() <= 5) {
			password.setError("Password should be at least 6 characters");
			result = false;
		}
		return result;
	}

	/**
	 * Creates no account yet. The dialog collects the password again, and its answer returns to
	 * onFragmentResult under TAG_CREATE_USER, which calls checkPasswordMatch.
	 */
	private void onCreateUser() {
		Bundle loadingDialogBundle = new Bundle();
		loadingDialogBundle.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_TITLE, "Confirm Password");
		loadingDialogBundle.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_POSITIVE_TITLE, "Join");
		loadingDialogBundle.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE, "Cancel");
		loadingDialogBundle.putBoolean(BXOptionsFragmentDialog.EXTRA_IS_EDIT_FIELD_ENABLED, true);
		loadingDialogBundle.putInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID, TAG_CREATE_USER);
		mNavigationChangeListener.openDialog(BXOptionsFragmentDialog.class, loadingDialogBundle);
	}

	private void onLoginUser() {
		// The loading dialog opens before the call. The result arrives later as a USER_LOGGED_IN
		// event.
		mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, null);

		mUserManager.loginUser(email.getText().toString(), password.getText().toString());
	}

	private void onForgotPassword() {
		Bundle data = new Bundle();
		data.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Reseting...");
		mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, data);

		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("email", email.getText().toString());
		// Sends only the email as a parameter. The reply's user data is not used.
		BXUserRequest request = new BXUserRequest(params, getActivity(), BXUserRequest.UserRequestType.REQUEST_RESET_PASSWORD, null);
		// Success and failure both end in a message with an Ok button, following the loading
		// dialog opened above.
		BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {
			@Override
			public void onRequestFailure(SpiceException err) {
				BXError error = BXNetworkUtil.parseErrorMessage(err);
				showLoadingDialogMessage(null, error.getMessage(), "Ok");
			}

			@Override
			public void onRequestSuccess(BXUserData bxObject) {
				showLoadingDialogMessage("Password Reset Request", "Check your e-mail for further instructions.", "Ok");
			}
		});
	}

	public void onEventMainThread(BXBundle<?> data) {
		if (data != null) {
			BXBundle.Action dataAction = data.getAction();

			// Failed results are shown only for login and sign-up. A failed checkout-info result
			// closes the loading dialog and goes back. Other failed actions are ignored here.
			if (data.isValid() == false) {
				// Login and sign-up failures show the error text with an Ok button.
				if (dataAction == BXBundle.Action.USER_LOGGED_IN || dataAction == BXBundle.Action.USER_CREATED) {
					showLoadingDialogMessage(null, data.getErrorMessage(), "Ok");
				} else if (dataAction == BXBundle.Action.USER_CHECKOUT_INFO_RETRIEVED) {
					mNavigationChangeListener.closeDialog();
					mNavigationChangeListener.goBack();
				}
			} else {
				if (BXBundle.Action.USER_LOGGED_IN == dataAction) {

					if (data.isValid() == false) {
						showErrorExitScreen(data.getErrorMessage());
					} else {
						// A null user counts as an empty server cart.
						BXUser user = (BXUser) data.getData();
						boolean hasItemsInCart = false;
						if (user != null) {
							hasItemsInCart = user.getCart() != null && user.getCart().getCartVariants() != null && user.getCart().getCartVariants().size() > 0;
						}

						// Runs before the cart decision, so postal code and shipping state
						// requests start whatever the cart path.
						updateUserShippingIfEmpty();

						// Asks only when both carts have items. For example, 2 server variants and
						// 1 local item open the dialog, while 2 server variants and 0 local items
						// copy the server items locally and upload them.
						if (hasItemsInCart && BXApplication.getInstance().getCartManager().getItemsCountInCart() > 0) {
							Bundle optionDialogData = new Bundle();
							optionDialogData.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_DESCRIPTION, "Our system found items in your cart already! Would you like to merge the two carts or use the current one?");
							optionDialogData.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_TITLE, "Yo!");
							// Positive means keep the local cart: onFragmentResult only replaces
							// it. Negative ("Merge") first adds the server items locally, then
							// replaces.
							optionDialogData.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_POSITIVE_TITLE, "Use Current");
							optionDialogData.putString(BXOptionsFragmentDialog.EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE, "Merge");
							optionDialogData.putInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID, TAG_MERGE_ITEMS);
							optionDialogData.putBoolean(BXOptionsFragmentDialog.EXTRA_IS_EDIT_FIELD_ENABLED, false);
							mNavigationChangeListener.openDialog(BXOptionsFragmentDialog.class, optionDialogData);
						} else {
							saveCartVariants();
							replaceCart();

							// In checkout the loading dialog stays up until the checkout-info
							// event that replaceCart leads to.
							if (!inCheckoutProcess) {
								mNavigationChangeListener.closeDialog();
								if (navigateFromMyAccount && !getResources().getBoolean(R.bool.atLeast600dpWidth)) {
									mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true);
								} else {
									mNavigationChangeListener.goBack();
								}
							}
						}
					}
				} else if (BXBundle.Action.USER_CREATED == dataAction) {

					BXLogUtils.LOGV(TAG, "userCreated, isValid: " + data.isValid());
					if (data.isValid() == false) {
						showErrorExitScreen(data.getErrorMessage());
					} else {
						// A new account is checked only against the local cart's item count.
						boolean hasItemsInCart = BXApplication.getInstance().getCartManager().getItemsCountInCart() != 0;
						BXLogUtils.LOGV(TAG, "hasItemsInCart: " + hasItemsInCart);

						if (hasItemsInCart) {
							// Reopens the loading dialog. replaceCart then leads to the
							// checkout-info event.
							mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, null);
							replaceCart();
						} else {
							if (inCheckoutProcess) {
								getCheckoutInfo();
							} else {
								mNavigationChangeListener.closeDialog();

								if (navigateFromMyAccount && !getResources().getBoolean(R.bool.atLeast600dpWidth)) {
									mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true);
								} else {
									mNavigationChangeListener.goBack();
								}
							}
						}
					}

					// Runs for every valid USER_CREATED result, after whichever branch ran above.
					updateUserShippingIfEmpty();

					if (email != null && email.getText() != null) {
						// Records the sign-up with the email currently in the field.
						BXAnalytics.trackSignUp(getActivity(), email.getText().toString());
					}
				} else if (BXBundle.Action.USER_CHECKOUT_INFO_RETRIEVED == dataAction) {
					// The loading dialog closes first on every path of this event.
					mNavigationChangeListener.closeDialog();
					if (inCheckoutProcess && data.isValid()) {
						Bundle bundle = new Bundle();
						bundle.putBoolean(EXTRA_IN_CHECKOUT_PROCESS, true);
						bundle.putBoolean(EXTRA_IS_GOOGLE_CHECKOUT, isGoogleCheckout);

						BXCheckoutInfo checkoutInfo = (BXCheckoutInfo) data.getData();

						// For Google checkout, the shipping and billing lists are not checked.
						if (isGoogleCheckout && inCheckoutProcess) {
							endCheckoutProcess();
						} else if (checkoutInfo.getShippingAddresses() != null && checkoutInfo.getShippingAddresses().size() == 0) {
							// step 0: shipping address
							BXNavigator.PROCESS_CHECKOUT.setCurrentStep(0);
							// Only an empty, non-null list selects a step. For example, 0 shipping
							// addresses opens step 0; 1 address with 0 billing infos opens step 1;
							// both non-empty, or null, ends checkout.
							mNavigationChangeListener.navigateTo(BXNavigator.PROCESS_CHECKOUT, null, bundle, false);

						} else if (checkoutInfo.getBillingInfos() != null && checkoutInfo.getBillingInfos().size() == 0) {
							// step 1: billing method
							BXNavigator.PROCESS_CHECKOUT.setCurrentStep(1);
							mNavigationChangeListener.navigateTo(BXNavigator.PROCESS_CHECKOUT, null, bundle, false);

						} else if (inCheckoutProcess) {
							endCheckoutProcess();
						} else {
							mNavigationChangeListener.goBack();
						}
					} else {
						// Reached when not in checkout or when the data is invalid.
						mNavigationChangeListener.goBack();
					}
				}
			}
		}
	}

	private void endCheckoutProcess() {
		// Opens the secondary menu, then leaves this screen.
		mNavigationChangeListener.openSecondaryMenu();
		mNavigationChangeListener.goBack();
	}

	private void showErrorExitScreen(String message) {
		// Builds an error dialog bundle carrying REQUEST_ID_ERROR.
		Bundle data = getLoadingDialogBundle("Oops!", message, "Ok");
		data.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID, REQUEST_ID_ERROR);
	}

	@Override
	public void onFragmentResult(Bundle data) {
		super.onFragmentResult(data);

		// The result must carry BUNDLE_FRAGMENT_ID. equals is called on the returned string, so a
		// missing id throws NullPointerException.
		if (data.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID).equals(BXLoadingFragmentDialog.SCREEN_ID)) {
			if (REQUEST_ID_ERROR.equals(data.getString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID))) {
				mNavigationChangeListener.goBack();
			}
		} else if (data.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID).equals(BXOptionsFragmentDialog.SCREEN_ID)) {
			int dialogId = data.getInt(BXOptionsFragmentDialog.EXTRA_REQUEST_ID);

			if (dialogId == TAG_CREATE_USER) {
				String confirmPasword = data.getString(BXOptionsFragmentDialog.RESULT_EDIT_FIELD_VALUE);
				switch (data.getInt(BXOptionsFragmentDialog.RESULT_CLICKED_BUTTON_ID)) {
					// The keyboard return key confirms like the positive button. Cancel and any
					// other button do nothing.
					case BXOptionsFragmentDialog.BUTTON_KEYBOARD_RETURN:
					case BXOptionsFragmentDialog.BUTTON_POSITIVE:
						checkPasswordMatch(confirmPasword);
						break;

					default:
						break;
				}
			} else if (dialogId == TAG_MERGE_ITEMS) {
				Bundle loadingDialogBundle = new Bundle();
				// The loading dialog opens before the button is checked. Only the positive and
				// negative buttons start replaceCart.
				loadingDialogBundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Updating...");
				mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, loadingDialogBundle);

				switch (data.getInt(BXOptionsFragmentDialog.RESULT_CLICKED_BUTTON_ID)) {
					case BXOptionsFragmentDialog.BUTTON_POSITIVE:
						replaceCart();
						break;
					case BXOptionsFragmentDialog.BUTTON_NEGATIVE:
						saveCartVariants();
						replaceCart();
						break;
				}
			}
		}
	}

	/**
	 * Sends every local cart item with the stored access token as a REPLACE request, so the server
	 * cart becomes the local cart's contents.
	 */
	private void replaceCart() {
		BXCartRequestAccessType cart = new BXCartRequestAccessType();
		cart.setAccessToken(BXSharedPreferencesManager.getAccessToken(getActivity().getApplicationContext()));
		BXRootCartVariant root = new BXRootCartVariant();
		root.setCartVariants(BXApplication.getInstance().getCartManager().getAllItemsFromCart());
		cart.setCart(root);
		BXCartRequest<BXCartData> request = new BXCartRequest<BXCartData>(getActivity(), null, BXCartRequest.CartRequestType.REPLACE, cart, BXCartData.class);

		BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXCartData>() {
			@Override
			public void onRequestFailure(SpiceException exception) {
				BXLogUtils.LOGV("cart", "fail replace");
				Toast.makeText(mNavigationChangeListener.getActivity(), "Couldn't replace shopping cart!", Toast.LENGTH_SHORT).show();
				// After the toast, a failure still continues to checkout info, so the flow goes on
				// as it does after success.
				getCheckoutInfo();
			}

			@Override
			public void onRequestSuccess(final BXCartData result) {
				BXLogUtils.LOGV("cart", "success replace");
				getCheckoutInfo();
			}
		});
	}

	private void getCheckoutInfo() {
		BXUserManager manager = BXApplication.getInstance().getUserManager();
		// Starts the request. The result comes back as a USER_CHECKOUT_INFO_RETRIEVED event in
		// onEventMainThread.
		manager.retrieveUserCheckoutInfo();
	}

	private void returnToHomeScreen() {
		mNavigationChangeListener.closeDialog();
		mNavigationChangeListener.closeMenu();
		mNavigationChangeListener.navigateTo(BXHomeListFragment.class, null, true);
	}

	private void checkPasswordMatch(String confirmPasword) {
		// An exact, case-sensitive match against the password field. For example, "secret1"
		// against "Secret1" shows the mismatch message.
		if (confirmPasword.equals(password.getText().toString())) {
			mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, null);
			mUserManager.createUser(email.getText().toString(), password.getText().toString());
		} else {
			showLoadingDialogMessage(null, "The password did not match.", "Ok");
		}
	}

	/**
	 * Adds the current user's cart items to the local cart.
	 * */
	private void saveCartVariants() {
		BXUser user = BXApplication.getInstance().getUserManager().getCurrentUser();
		// Assumes a current user. Nothing is added when the user's cart is null.
		if (user.getCart() != null) {
			BXApplication.getInstance().getCartManager().addItemsToCart(user.getCart().getCartVariants());
		}
	}

	/**
	 * If user logged in check for selected postal code/state.
	 * If user already has selected then we updated SharedPreference if he has not
	 * we check it on the server and then updated SharedPreference.
	 */
	private void updateUserShippingIfEmpty() {
		// Reads the logged-in state from the application context. With no login, nothing is
		// updated.
		if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {

			BXUser user = BXApplication.getInstance().getUserManager().getCurrentUser();

			boolean postalChecked = false;

			// postalChecked records that a postal request started, which posts POSTAL_CHANGED on
			// success. The state request then posts STATE_CHANGED only when no postal request
			// started. For example, with both fields empty, only the postal event is posted.
			if (user.getSelectedPostalCode() == null || user.getSelectedPostalCode().isEmpty()) {
				postalChecked = true;
				checkForSelectedPostalCode();
			} else {
				// A value already stored on the user is copied into the manager, with no server
				// call.
				BXApplication.getInstance().getUserManager().updatePostalCode(user.getSelectedPostalCode());
			}

			if (user.getSelectedShippingState() == null || user.getSelectedShippingState().isEmpty()) {
				checkForSelectedShippingState(!postalChecked);
			} else {
				BXApplication.getInstance().getUserManager().updateShippingState(user.getSelectedShippingState());
			}
		}
	}

	private void checkForSelectedPostalCode() {
		// Sends the manager's locally selected postal code to the server, and only when it is
		// non-empty.
		final String postalSelected = BXApplication.getInstance().getUserManager().getPostalCode();

		if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())
				&& postalSelected != null && !postalSelected.isEmpty()) {

			BXUserPostalRequestType postalRequest = new BXUserPostalRequestType();
			postalRequest.setAccessToken(BXSharedPreferencesManager.getAccessToken(getActivity().getApplicationContext()));
			postalRequest.setPostalCode(postalSelected);

			BXUserRequest request = new BXUserRequest(
					null,
					getActivity(),
					BXUserRequest.UserRequestType.POSTAL_CODE,
					postalRequest);

			BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {
				@Override
				public void onRequestFailure(SpiceException exception) {
					// The parsed error is discarded. Nothing is shown and the user's postal code
					// stays empty.
					BXNetworkUtil.parseErrorMessage(exception);
				}

				@Override
				public void onRequestSuccess(BXUserData bxObject) {

					// Storing it on the current user means the next updateUserShippingIfEmpty
					// takes the copy branch instead of the request.
					BXApplication.getInstance().getUserManager().getCurrentUser().setSelectedPostalCode(postalSelected);

					BXBundle<Object> event = new BXBundle<Object>(BXBundle.Action.POSTAL_CHANGED, null);
					BXApplication.getInstance().getEventBus().post(event);
				}
			});
		}
	}

	private void checkForSelectedShippingState(final boolean postEvent) {
		// The same pattern as checkForSelectedPostalCode, but the state is sent as a request
		// parameter and the event is posted only when postEvent is true.
		final String stateSelected = BXApplication.getInstance().getUserManager().getStateSelected();

		if (BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())
				&& stateSelected != null && !stateSelected.isEmpty()) {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("state", stateSelected);

			BXUserRequest request = new BXUserRequest(
					params,
					getActivity(),
					BXUserRequest.UserRequestType.SHIPPING_STATE,
					null);

			BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {
				@Override
				public void onRequestFailure(SpiceException exception) {
					BXNetworkUtil.parseErrorMessage(exception);
				}

				@Override
				public void onRequestSuccess(BXUserData bxObject) {

					// Storing it on the current user makes later calls copy this state instead of
					// sending it again.
					BXApplication.getInstance().getUserManager().getCurrentUser().setSelectedShippingState(stateSelected);

					if (postEvent) {
						BXBundle<Object> event = new BXBundle<Object>(BXBundle.Action.STATE_CHANGED, null);
						BXApplication.getInstance().getEventBus().post(event);
					}
				}
			});
		}
	}
}
