/*
 * Lists the shipping speed options sorted by price, marks the current default, and lets the user
 * pick one. The guest flag read from the arguments decides whether checkout data comes from the
 * guest manager or the user manager. A guest's pick is stored on the guest manager and the screen
 * goes back at once. A signed-in user's pick is sent to the server, and on success it is recorded
 * in the checkout info and returned under RESULT_SPEED before going back. mIsUpdateInProgress
 * blocks further taps until the request finishes.
 */
package com.beltanix.gui.fragments.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.adapter.BXShippingSpeedAdapter;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.fragments.user.BXLoginFragment;
import com.beltanix.model.BXError;
import com.beltanix.model.cart.BXCartData;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.checkout.BXShippingSpeedOption;
import com.beltanix.network.request.BXCartRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BXShippingSpeedFragment extends BXFragment implements
		AdapterView.OnItemClickListener {

	public static final String SCREEN_ID = BXShippingSpeedFragment.class
			.getName();

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	/**
	 * Speed type of the highlighted option, which is -1 until onActivityCreated reads it from the
	 * checkout data.
	 */
	private int mDefaultShippingSpeedId = -1;

	private BXShippingSpeedAdapter mAdapter;

	private boolean mInGuestCheckoutProcess;
	private boolean mIsUpdateInProgress;
	/**
	 * Kept on the fragment instance, so it is loaded and sorted only the first time
	 * onActivityCreated finds it null or empty.
	 */
	private ArrayList<BXShippingSpeedOption> shippingSpeedOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once in onCreate, so the same adapter is reattached when onCreateView runs
		// again.
		mAdapter = new BXShippingSpeedAdapter(getActivity()
				.getApplicationContext());
		// Without arguments the flag stays false, and the signed-in user's checkout data is used.
		if (null != getArguments()) {
			mInGuestCheckoutProcess = getArguments().getBoolean(
					BXLoginFragment.EXTRA_IN_GUEST_CHECKOUT_PROCESS, false);
		}
	}

	/**
	 * Bundle key under which the chosen BXShippingSpeedOption is returned through
	 * sendFragmentResult.
	 */
	public static final String RESULT_SPEED = "RESULT_SPEED";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout's root is used as the ListView without parent
		// layout params.
		ListView listView = (ListView) inflater.inflate(
				R.layout.fragment_shipping_speed_list, null);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		BXCheckoutInfo checkoutData = getCurrentUserCheckoutInfo();
		if (shippingSpeedOptions == null
				|| shippingSpeedOptions.size() == 0) {
			// The cast assumes the checkout info returns an ArrayList, and the list is then
			// ordered cheapest first.
			shippingSpeedOptions = (ArrayList<BXShippingSpeedOption>) checkoutData
					.getShippingSpeedOptions();
			Collections.sort(this.shippingSpeedOptions,
					new Comparator<BXShippingSpeedOption>() {
						@Override
						public int compare(BXShippingSpeedOption lhs,
								BXShippingSpeedOption rhs) {
							// Orders options by the sign of the price difference after it is cast
							// to int.
							return (int) (lhs.getPrice() - rhs.getPrice());
						}
					});
			// The default is identified by its config's speed type, the same value used for
			// highlighting and for the request.
			mDefaultShippingSpeedId = checkoutData
					.getDefaultShippingSpeedOption().getConfig().getSpeedType();
		}
		mAdapter.setDefaultShippingSpeedId(mDefaultShippingSpeedId);
		mAdapter.addItems(shippingSpeedOptions, true);
	}

	private BXCheckoutInfo getCurrentUserCheckoutInfo() {
		// Reads the checkout info from the guest manager during guest checkout, otherwise from the
		// user manager.
		return mInGuestCheckoutProcess ? BXApplication.getInstance()
				.getGuestManager().getCheckoutInfo() : BXApplication
				.getInstance().getUserManager().getCurrentUserCheckoutData();
	}

	@Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties(
				"Change Shipping Speed");
		return mActionBarProperties;
	}

	@Override
	protected boolean onActionItemSelected(MenuItem item) {
		// Only the action bar home item is handled, by going back, and every other item is
		// reported as unhandled.
		boolean itemHandled = false;

		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			return true;
		}

		return itemHandled;
	}

	@Override
	public void onContentChanged(Bundle bundle) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While a server update is pending, a tap only shows a wait message and changes nothing.
		if (mIsUpdateInProgress) {
			mMessageBox
					.showMessage("Please wait...", getResources().getColor(
							R.color.ab_message_green), 0);
			return;
		}
		// The tapped speed becomes the default at once, and a failed request restores it from the
		// checkout info.
		mDefaultShippingSpeedId = mAdapter.getItem(position).getConfig()
				.getSpeedType();
		if (mInGuestCheckoutProcess) {
			// Guest checkout stores the whole option on the guest manager and sends no request.
			BXApplication.getInstance().getGuestManager().shippingSpeedType = mAdapter
					.getItem(position);
			mNavigationChangeListener.goBack();
		} else {
			// The highlight, spinner and message are updated before the request, and the request
			// callbacks clear the spinner and message.
			mAdapter.setDefaultShippingSpeedId(mDefaultShippingSpeedId);
			mActionBarControls.setProgressBarIndeterminateVisibility(true);
			mMessageBox
					.showMessage("Updating...", getResources().getColor(
							R.color.ab_message_green), 0);
			mIsUpdateInProgress = true;
			setDefaultShippingSpeedType();
		}
	}

	private void setDefaultShippingSpeedType() {
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		// Sends the speed type as its decimal string, so speed type 2 is sent as "2".
		mRequestParams.put("speedType", "" + mDefaultShippingSpeedId);
		BXCartRequest<BXCartData> request = new BXCartRequest<BXCartData>(
				getActivity().getApplicationContext(), mRequestParams,
				BXCartRequest.CartRequestType.SHIPPING_SPEED, null,
				BXCartData.class);
		BXApplication.getInstance().getContentManager()
				.execute(request, new RequestListener<BXCartData>() {

					@Override
					public void onRequestFailure(SpiceException exception) {
						// On failure, the highlight and the field are reverted to the checkout
						// info's default option before the server's error message is shown.
						mIsUpdateInProgress = false;
						mDefaultShippingSpeedId = getCurrentUserCheckoutInfo()
								.getDefaultShippingSpeedOption().getConfig().getSpeedType();
						mAdapter.setDefaultShippingSpeedId(mDefaultShippingSpeedId);
						mActionBarControls.setProgressBarIndeterminateVisibility(false);
						mMessageBox.hideMessage();
						BXError error = BXNetworkUtil
								.parseErrorMessage(exception);
						showLoadingDialogMessage("Oops!",
								error.getMessage(), "Ok");
					}

					@Override
					public void onRequestSuccess(BXCartData result) {
						mIsUpdateInProgress = false;
						mActionBarControls.setProgressBarIndeterminateVisibility(false);
						mMessageBox.hideMessage();
						// If the result carries no data, the spinner and message are cleared but
						// no result is sent and the screen stays open.
						if (null != result.getData()) {
							getCurrentUserCheckoutInfo()
									.setSelectedShippingSpeedType(mDefaultShippingSpeedId);
							Bundle data = new Bundle();
							data.putString(
									BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID,
									SCREEN_ID);
							// Read back from the checkout info after the selection is recorded,
							// and this object is what the previous screen receives.
							BXShippingSpeedOption speedOption = getCurrentUserCheckoutInfo()
									.getDefaultShippingSpeedOption();
							data.putSerializable(RESULT_SPEED, speedOption);
							sendFragmentResult(data);
							mNavigationChangeListener.goBack();
						}
					}
				});
	}
}
