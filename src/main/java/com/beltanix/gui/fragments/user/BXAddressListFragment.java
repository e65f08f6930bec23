/*
 * Shows the user's shipping addresses and lets them pick a default or delete one. On first display
 * the list comes from the cached checkout data when EXTRA_LOAD_FROM_USER_CHECKOUT is set.
 * Otherwise the user manager is asked to retrieve it, and the answer arrives as a
 * USER_CHECKOUT_INFO_RETRIEVED bundle on the event bus, which this fragment is registered on only
 * between onResume and onPause. Set-default and delete each send a request through the content
 * manager; success updates the cached checkout data and the adapter.
 * mOperationInProgressForPosition is shared by the click handlers and request callbacks to hold
 * off repeat actions on a row that is still waiting.
 */
package com.beltanix.gui.fragments.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.actionbar.BXMenuItem;
import com.beltanix.gui.adapter.BXAddressListAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.address.BXAddressData;
import com.beltanix.model.app.BXBundle;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.user.defaults.BXUserDefaultsData;
import com.beltanix.network.request.BXAddressesRequest;
import com.beltanix.network.request.BXUserDefaultRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.PopupMenu;
import org.springframework.http.HttpMethod;

public class BXAddressListFragment extends BXFragment implements AdapterView.OnItemClickListener,
		BXAddressListAdapter.OnMenuButtonClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The class name prefixes every extra, result and state key below, and it is also the
	 * BUNDLE_FRAGMENT_ID placed in result bundles so the receiver can tell where a result came
	 * from.
	 */
	public static final String SCREEN_ID = BXAddressListFragment.class.getName();

	/**
	 * If TRUE returns the selected address to the parent Fragment
	 */
	public static final String EXTRA_SELECT_ADDRESS = SCREEN_ID + ".extra.SELECT_ADDRESS";

	/**
	 * If TRUE retrieves the items from the checkout. If FALSE it will force synchronization with the backend
	 */
	public static final String EXTRA_LOAD_FROM_USER_CHECKOUT = SCREEN_ID + ".extra.LOAD_FROM_USER_CHECKOUT";

	/**
	 * Key of the BXAddress put in the result bundle by setDefaultAddressLocally when in selection
	 * mode.
	 */
	public static final String RESULT_ADDRESS = SCREEN_ID + ".result.ADDRESS";

	/**
	 * Keys used by onSaveInstanceState and read back in onCreate, so a recreated fragment can show
	 * its list without loading it again.
	 */
	private static final String BUNDLE_ADDRESSES = SCREEN_ID + ".extra.ADDRESSES";
	private static final String BUNDLE_DEFAULT_ADDRESSES = SCREEN_ID + ".extra.DEFAULT_ADDRESSES";

	/**
	 * Item ids for the popup menu built in buildMenu and matched in its click listener.
	 */
	private static final int MENU_ITEM_DELETE = 1;
	private static final int MENU_ITEM_SET_DEFAULT = 2;

	private BXAddressListAdapter mAdapter;
	private ListView mListView;

	/**
	 * Null or empty means nothing to show yet, which sends onActivityCreated into loadAddresses.
	 */
	private ArrayList<BXAddress> mItems;
	private boolean mReturnSelectedAddress;
	private boolean mLoadFromUserCheckout;
	private View mEmptyContainer;
	private View mEmptyProgressBar;
	private View mEmptyText;

	/**
	 * Id of the default shipping address, handed to the adapter so it can treat that row
	 * differently.
	 */
	private String mDefaultAddressId;
	/**
	 * Position of the row whose set-default or delete request is pending, or -1 when none; every
	 * request callback and the early return in setDefaultAddress reset it to -1.
	 */
	private int mOperationInProgressForPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// see if there is any data
		if (getArguments() != null) {
			Bundle args = getArguments();
			// Both flags stay false when the arguments are absent or lack the key.
			mLoadFromUserCheckout = args.getBoolean(EXTRA_LOAD_FROM_USER_CHECKOUT, false);
			mReturnSelectedAddress = args.getBoolean(EXTRA_SELECT_ADDRESS, false);
		}

		if (savedInstanceState != null) {
			mItems = (ArrayList<BXAddress>) savedInstanceState.getSerializable(BUNDLE_ADDRESSES);
			mDefaultAddressId = savedInstanceState.getString(BUNDLE_DEFAULT_ADDRESSES);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_userdata_address_list, null);

		mListView = (ListView) contentView.findViewById(R.id.lv_userdata_address);
		mEmptyContainer = contentView.findViewById(android.R.id.empty);
		mEmptyProgressBar = mEmptyContainer.findViewById(R.id.loading_progress);
		mEmptyText = mEmptyContainer.findViewById(R.id.loading_text);

		// The empty container, with its progress bar and text, is shown while the adapter has no
		// rows; onEventMainThread swaps the spinner for the text once retrieval ends.
		mListView.setEmptyView(mEmptyContainer);

		// A new adapter is made for each view; the fragment also listens for each row's menu
		// button.
		mAdapter = new BXAddressListAdapter(mNavigationChangeListener.getActivity());
		mAdapter.setOnMoreButtonClickListener(this);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A restored, non-empty list is shown directly; otherwise loadAddresses(false) runs, and
		// because mItems is empty its check passes.
		if ((mItems != null) && (mItems.size() != 0)) {
			mAdapter.setDefaultAddress(mDefaultAddressId);
			mAdapter.addItems(mItems, true);
		} else {
			loadAddresses(false);
		}
	}

	/**
	 * Loads the items from the checkout data or from the server
	 * 
	 * @param forceRefresh
	 *            forces the synchronization with the server
	 */
	private void loadAddresses(boolean forceRefresh) {
		// The only caller passes false, so in this class loading runs only when there are no items
		// yet.
		if (forceRefresh || (mItems == null) || (mItems.size() == 0)) {
			BXCheckoutInfo checkoutInfo = BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData();
			// Only when the flag is set and checkout data is cached is the list filled
			// synchronously; in every other case retrieval is started and the list is filled later
			// in onEventMainThread.
			if (mLoadFromUserCheckout && (checkoutInfo != null)) {
				mItems = checkoutInfo.getShippingAddresses();
				mDefaultAddressId = checkoutInfo.getDefaultShippingAddress();
				mAdapter.setDefaultAddress(mDefaultAddressId);
				mAdapter.addItems(mItems, true);
			} else {
				BXApplication.getInstance().getUserManager().retrieveUserCheckoutInfo();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means this fragment handles bus events
		// only while it is resumed.
		BXApplication.getInstance().getEventBus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BXApplication.getInstance().getEventBus().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(BUNDLE_ADDRESSES, mItems);
		outState.putString(BUNDLE_DEFAULT_ADDRESSES, mDefaultAddressId);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Handles bundles posted on the event bus; only USER_CHECKOUT_INFO_RETRIEVED is acted on, so
	 * the DEFAULT_ADDRESS_CHANGED bundle this class posts itself is ignored here.
	 */
	public void onEventMainThread(final BXBundle<?> data) {
		if (data != null) {
			final BXBundle.Action dataAction = data.getAction();
			if (BXBundle.Action.USER_CHECKOUT_INFO_RETRIEVED == dataAction) {

				// Done whatever the outcome, so an empty list then shows the text instead of a
				// spinner.
				mEmptyProgressBar.setVisibility(View.GONE);
				mEmptyText.setVisibility(View.VISIBLE);

				if (data.isValid()) {
					BXCheckoutInfo checkoutInfo = (BXCheckoutInfo) data.getData();
					mItems = checkoutInfo.getShippingAddresses();
					mDefaultAddressId = checkoutInfo.getDefaultShippingAddress();
					mAdapter.setDefaultAddress(mDefaultAddressId);
					mAdapter.addItems(mItems, true);
					mActionBarControls.setProgressBarIndeterminateVisibility(false);
				} else {
					// If the dialog's button is clicked, onFragmentResult goes back from this
					// screen.
					openErrorDialog();
				}
			}
		}
	}

	/**
	 * Callers set mOperationInProgressForPosition first; with no cached checkout data the marker
	 * is cleared and no request is sent. The request carries the unchanged default billing id
	 * together with the new shipping address id.
	 */
	private void setDefaultAddress(final BXAddress address) {
		if (address != null) {
			BXCheckoutInfo checkoutInfo = BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData();
			if (checkoutInfo == null) {
				mOperationInProgressForPosition = -1;
				return;
			}

			mActionBarControls.setProgressBarIndeterminateVisibility(true);
			mMessageBox.showMessage("Updating...", getResources().getColor(R.color.ab_message_green), 0);

			// Call the server to set default
			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("defaultBillingInfoId", checkoutInfo.getDefaultBillingInfoId());
			params.put("defaultShippingAddressId", address.getId());

			BXUserDefaultRequest request = new BXUserDefaultRequest(mNavigationChangeListener.getActivity()
					.getApplicationContext(), params);

			BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserDefaultsData>() {

				@Override
				public void onRequestFailure(SpiceException err) {
					mOperationInProgressForPosition = -1;
					mMessageBox.hideMessage();
					mActionBarControls.setProgressBarIndeterminateVisibility(false);
					BXError error = BXNetworkUtil.parseErrorMessage(err);
					showLoadingDialogMessage("Oops", error.getMessage(), "Close");
				}

				@Override
				public void onRequestSuccess(BXUserDefaultsData data) {
					mOperationInProgressForPosition = -1;
					mMessageBox.hideMessage();
					mActionBarControls.setProgressBarIndeterminateVisibility(false);

					// With no data in the response only the progress indicators are cleared; the
					// list and cached data stay as they were.
					if (data.getData() != null) {
						// Use the value returned by the server as the default, even if it differs from the requested one
						String defaultAddressId = data.getData().getUserDefault().getDefaultShippingAddress();
						// The server's id is stored first so that getDefaultAddress can resolve it
						// to an address object, which may be null; setDefaultAddressLocally does
						// nothing when it is.
						BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData()
								.setDefaultShippingAddress(defaultAddressId);
						BXAddress defaultAddress = BXApplication.getInstance().getUserManager()
								.getCurrentUserCheckoutData().getDefaultAddress();
						setDefaultAddressLocally(defaultAddress);

						if (defaultAddress != null) {
							// Sync the postal code with the new default address
							BXApplication.getInstance().getUserManager().updatePostalCode(defaultAddress.getPostalCode());

							// Other subscribers learn of the change through this bundle.
							BXBundle<BXAddress> defaultAddressEvent = new BXBundle<BXAddress>(
									com.beltanix.model.app.BXBundle.Action.DEFAULT_ADDRESS_CHANGED, defaultAddress);
							BXApplication.getInstance().getEventBus().post(defaultAddressEvent);
						}
					}
				}
			});
		}
	}

	/**
	 * Called after a successful set-default request and, in selection mode, straight from
	 * onFragmentResult for a newly created address without any request. It updates the id, the
	 * cached checkout data and clears the user cache before choosing between returning the result
	 * and refreshing the list.
	 */
	private void setDefaultAddressLocally(BXAddress defaultAddress) {
		if (defaultAddress != null) {
			// Update local data
			mDefaultAddressId = defaultAddress.getId();
			BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData()
					.setDefaultShippingAddress(mDefaultAddressId);
			BXApplication.getInstance().getUserManager().clearUserCache();

			// In selection mode the address goes back to the waiting screen and this one closes;
			// otherwise the list stays and its rows are refreshed.
			if (mReturnSelectedAddress) {
				// Return to checkout or any other screen awaiting a response from returning to this screen in selection mode
				Bundle args = new Bundle();
				args.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
				args.putSerializable(RESULT_ADDRESS, defaultAddress);
				sendFragmentResult(args);
				mNavigationChangeListener.goBack();
			} else {
				// No need to return to parent screen in selection mode
				// Simply modify this active list so it shows correctly the last change
				mAdapter.setDefaultAddress(mDefaultAddressId);
				// Needed so the rows redraw with the new default marked.
				mAdapter.notifyDataSetChanged();
				mActionBarControls.setProgressBarIndeterminateVisibility(false);

				// add state as a custom channel
				setParseState(defaultAddress);
			}
		}
	}

	/**
	 * Registers the lowercased state of the new default as the custom channel "state" and saves it
	 * through parseSave.
	 */
	@SuppressLint("DefaultLocale")
	private void setParseState(BXAddress defaultAddress) {
		String state = defaultAddress.getState();
		BXApplication.getInstance().getUserManager().registerCustomChannel("state", state.toLowerCase());
		BXApplication.getInstance().getUserManager().parseSave();

	}

	/**
	 * Sends a DELETE for the address id with no body. On success the address is removed from the
	 * cached checkout data first and then from the adapter; on failure the parsed error message is
	 * shown in a dialog.
	 */
	private void deleteAddress(final BXAddress address) {
		if (address != null) {
			mActionBarControls.setProgressBarIndeterminateVisibility(true);
			mMessageBox.showMessage("Removing address...", getResources().getColor(R.color.ab_message_red), 0);

			// Call the server to delete the address
			BXAddressesRequest request = new BXAddressesRequest(mNavigationChangeListener.getActivity()
					.getApplicationContext(), address.getId(), null, HttpMethod.DELETE);

			BXApplication.getInstance().getContentManager()
					.execute(request, new RequestListener<BXAddressData>() {
						@Override
						public void onRequestFailure(SpiceException err) {
							mOperationInProgressForPosition = -1;
							mMessageBox.hideMessage();
							mActionBarControls.setProgressBarIndeterminateVisibility(false);
							BXError error = BXNetworkUtil.parseErrorMessage(err);
							showLoadingDialogMessage("Oops", error.getMessage(), "Close");
						}

						@Override
						public void onRequestSuccess(BXAddressData data) {
							mOperationInProgressForPosition = -1;
							mMessageBox.hideMessage();
							mActionBarControls.setProgressBarIndeterminateVisibility(false);
							removeAddressFromAdapter(address);
							mAdapter.removeItem(address);
						}
					});

		}
	}

	/**
	 * Only the cached checkout data's shipping list is changed here; the caller removes the
	 * adapter row itself.
	 */
	private void removeAddressFromAdapter(BXAddress address) {
		BXApplication.getInstance().getUserManager().getCurrentUserCheckoutData().removeShippingAddress(address);
	}

	/**
	 * The dialog's result returns through onFragmentResult under
	 * BXLoadingFragmentDialog.SCREEN_ID.
	 */
	private void openErrorDialog() {
		Bundle args = new Bundle();
		args.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, "Ok");
		args.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, "Error while retrieving addresses");
		mNavigationChangeListener.openDialog(BXLoadingFragmentDialog.class, args);
	}

	@Override
	public BXActionBarProperties createActionBarProperties() {
		// The "Create New" action is always shown and is handled in onActionItemSelected.
		mActionBarProperties = new BXActionBarProperties("Select Address");
		mActionBarProperties.addMenuItem(new BXMenuItem(R.id.ab_action_address_create, "Create New",
				R.drawable.ic_action_new, MenuItem.SHOW_AS_ACTION_ALWAYS));
		return mActionBarProperties;
	}

	@Override
	protected boolean onActionItemSelected(MenuItem item) {

		// Home goes back and "Create New" opens the address screen; any other id returns false so
		// it is left for other handlers.
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
		} else {
			int itemId = item.getItemId();
			if (R.id.ab_action_address_create == itemId) {
				openAddNewAddressScreen();
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onContentChanged(Bundle data) {
		// not needed
	}

	/**
	 * A result from BXAddressFragment carries a new address: in selection mode it is made the
	 * default and returned at once, otherwise only the adapter's default id changes. A result from
	 * the error dialog closes this screen when its button was clicked.
	 */
	@Override
	public void onFragmentResult(Bundle data) {
		if (data != null) {
			String screenId = data.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID);
			if (BXAddressFragment.SCREEN_ID.equals(screenId)) {
				// Address added
				BXAddress address = (BXAddress) data.getSerializable(BXAddressFragment.RESULT_ADDRESS);
				if (mReturnSelectedAddress) {
					setDefaultAddressLocally(address);
				} else {
					if (address != null) {
						mDefaultAddressId = address.getId();
						mAdapter.setDefaultAddress(mDefaultAddressId);
					}
				}
			} else if (BXLoadingFragmentDialog.SCREEN_ID.equals(screenId)) {
				// Error dialog was dismissed, go back
				boolean isButtonClicked = data
						.getBoolean(BXLoadingFragmentDialog.RESULT_BUTTON_CLICKED, false);
				if (isButtonClicked) {
					mNavigationChangeListener.goBack();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Only the same row is blocked. Example: while row 2 is pending, tapping row 2 shows
		// "Please wait...", but tapping row 3 sets the marker to 3 and starts a second request.
		if (mOperationInProgressForPosition == position) {
			mMessageBox.showMessage("Please wait...", getResources().getColor(R.color.ab_message_green), 0);
		} else {
			mOperationInProgressForPosition = position;
			setDefaultAddress(mAdapter.getItem(position));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id) {
		// A long press opens the same menu as the row's button; returning true consumes the long
		// press.
		onMenuButtonClick(position, v);
		return true;
	}

	@Override
	public void onMenuButtonClick(final int position, View button) {
		if (mOperationInProgressForPosition == position) {
			mMessageBox.showMessage("Please wait...", getResources().getColor(R.color.ab_message_green), 0);
		} else {
			// Rows the adapter reports as disabled get a toast reading "Default address" instead
			// of a menu.
			if (mAdapter.isEnabled(position)) {
				// build menu
				buildMenu(position, button);
			} else {
				showDefaultAddressExplanation(button);
			}
		}
	}

	private void buildMenu(final int position, View button) {
		PopupMenu popupMenu = new PopupMenu(getActivity(), button);
		Menu menu = popupMenu.getMenu();
		menu.add(Menu.NONE, MENU_ITEM_SET_DEFAULT, Menu.NONE, "Set as default");
		// Order 1 against Menu.NONE (0) places "Delete" after "Set as default".
		menu.add(Menu.NONE, MENU_ITEM_DELETE, 1, "Delete");
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int itemId = item.getItemId();
				if (MENU_ITEM_DELETE == itemId) {
					// The row is marked before the request, so a second action on it is held off
					// until a callback clears the marker.
					mOperationInProgressForPosition = position;
					deleteAddress(mAdapter.getItem(position));
				} else if (MENU_ITEM_SET_DEFAULT == itemId) {
					mOperationInProgressForPosition = position;
					setDefaultAddress(mAdapter.getItem(position));
				}
				return true;
			}
		});
		popupMenu.show();
	}

	private void showDefaultAddressExplanation(View button) {
		// The toast is placed at x = button left within its parent minus its width, and y = its
		// top on screen minus half its height. Example: left 300, width 48, screen top 400, height
		// 60 gives an offset of (252, 370).
		int[] screenPos = new int[2];
		button.getLocationOnScreen(screenPos);
		Toast toast = Toast.makeText(getActivity(), "Default address", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.LEFT,
				button.getLeft() - button.getWidth(),
				screenPos[1] - button.getHeight() / 2);
		toast.show();
	}

	private void openAddNewAddressScreen() {
		Bundle args = new Bundle();
		addNavigationProcessToArgs(args);
		// With this flag set, the created address can come back through onFragmentResult under
		// BXAddressFragment.SCREEN_ID.
		args.putBoolean(BXAddressFragment.EXTRA_RETURN_RESULT, true);
		mNavigationChangeListener.navigateTo(BXAddressFragment.class, args, false);
	}
}
