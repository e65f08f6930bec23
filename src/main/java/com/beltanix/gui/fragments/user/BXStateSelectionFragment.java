/*
 * Lets the user pick a shipping state from two parallel string arrays and records the choice when
 * the client configuration's geo-lock allows it. Each list row is built as key and name from the
 * same index of both arrays, and a tap maps its position back to the key. An allowed key is stored
 * in the user manager at once and, for a logged-in user, also sent to the server. The screen then
 * goes back without waiting for the server's response. A key that is not allowed, or a missing
 * geo-lock config, shows a dialog and logs an analytics event instead.
 */
package com.beltanix.gui.fragments.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.request.BXUserRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.util.BXAnalytics;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BXStateSelectionFragment extends BXFragment implements
		AdapterView.OnItemClickListener {

	public static final String SCREEN_ID = BXStateSelectionFragment.class
			.getName();
	/**
	 * Built from SCREEN_ID, so the request id attached to the not-supported dialog is specific to
	 * this screen.
	 */
	private static final String REQUEST_ID_STATE_UNAVAILABLE = SCREEN_ID
			+ ".request.STATE_UNAVAILABLE";

	private ListView mStateList;

	/**
	 * mStates and mStateKeys are parallel: index i names the same entry in both. The keys array
	 * must be at least as long as the names array, or the row-building loop throws.
	 */
	private String[] mStates;
	private String[] mStateKeys;

	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.fragment_state_selection, null);

		mStateList = (ListView) contentView.findViewById(R.id.user_state_select);
		mStates = getResources().getStringArray(R.array.countryList);
		mStateKeys = getResources().getStringArray(R.array.countryListKeys);
		ArrayList<String> countryList = new ArrayList<String>();
		for (int i = 0; i < mStates.length; i++) {
			// A key K and name N at the same index become the row "  K - N", including the two
			// leading spaces.
			countryList.add("  " + mStateKeys[i] + " - " + mStates[i]);
		}
		mAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_list_item_1, countryList);
		mStateList.setAdapter(mAdapter);

		mStateList.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties("Select State");
		return mActionBarProperties;
	}

	@Override
	protected boolean onActionItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (isActionBarHome(item)) {
			mNavigationChangeListener.goBack();
			return true;
		}

		return false;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	public void onContentChanged(Bundle data) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The position indexes the keys array directly, because rows were added in array order and
		// there is no header row.
		final String countryKey = mStateKeys[position];
		BXClientConfig clientConf = BXApplication.getInstance()
				.getClientConfig();
		// All three conditions must hold. A null config or missing geo-lock info takes the
		// not-supported branch, just like a disallowed key.
		if (clientConf != null && clientConf.hasGeoLockInfo()
				&& clientConf.getGeoLockInfo().isAllowed(countryKey)) {
			// The state is stored locally before any request, and stays stored whatever the server
			// later answers.
			BXApplication.getInstance().getUserManager()
					.updateShippingState(countryKey);

			if (BXApplication.getInstance().getUserManager()
					.isUserLoggedIn(getActivity().getApplicationContext())) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("state", countryKey);
				// Here the state travels in the params map under "state", and the request-type
				// object is null.
				BXUserRequest request = new BXUserRequest(params, getActivity(),
						BXUserRequest.UserRequestType.SHIPPING_STATE, null);
				BXApplication.getInstance().getContentManager()
						.execute(request, new RequestListener<BXUserData>() {

							@Override
							public void onRequestFailure(SpiceException exception) {
								// The parsed error is discarded and nothing is shown.
								// setStateSelected is called only when the request succeeds.
								BXNetworkUtil.parseErrorMessage(exception);
							}

							@Override
							public void onRequestSuccess(BXUserData data) {
								BXApplication.getInstance().getUserManager()
										.setStateSelected(countryKey);
							}
						});
			}
			// Navigation happens right away, so the request callbacks may run after this screen
			// has been left.
			mNavigationChangeListener.goBack();
		} else {
			showCountryNotSupportedDialog(countryKey);
		}
	}

	private void showCountryNotSupportedDialog(String stateKey) {

		String message = "The state you selected is not in our servicable region. We're expanding in the next few weeks";

		// A key equal to "state", ignoring case, gets a prompt to make a choice instead of the
		// region message.
		if ("state".equalsIgnoreCase(stateKey)) {
			message = "Please select a state";
		}
		Bundle bundle = new Bundle();
		bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE, message);
		bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE, "Ok");
		bundle.putString(BXLoadingFragmentDialog.EXTRA_REQUEST_ID,
				REQUEST_ID_STATE_UNAVAILABLE);
		// This dialog is shown directly through the fragment manager with a fixed tag, rather than
		// through the navigation listener.
		BXLoadingFragmentDialog prompt = new BXLoadingFragmentDialog();
		prompt.setArguments(bundle);
		prompt.show(getFragmentManager(), "CLIENT_CONFIG_ERROR_DIALOG");

		HashMap<String, String> props = new HashMap<String, String>();
		// Concatenating with "" turns a null key into the text "null" instead of putting a null
		// value in the map.
		props.put("state", "" + stateKey);
		BXAnalytics.track("Geolocked State Selected", props, false);
	}
}
