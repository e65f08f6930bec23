/*
 * Collects a postal code from a text field and submits it either to the logged-in account or, for
 * a guest, as a lookup that can also return a shipping state. The confirm button and the
 * keyboard's Go action both lead to postalCodeSelected. That method hides the keyboard, opens a
 * loading dialog through the navigation listener and runs one of two requests on the application's
 * content manager. On success each path closes the dialog, stores the code in the user manager and
 * goes back. On failure the parsed error text is shown in a dialog of the same type with an Ok
 * button.
 */
package com.beltanix.gui.fragments.user;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.model.BXError;
import com.beltanix.model.postal.BXPostalCodeData;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.request.BXPostalCodeRequest;
import com.beltanix.network.request.BXUserRequest;
import com.beltanix.network.request.type.BXUserPostalRequestType;
import com.beltanix.network.util.BXNetworkUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

public class BXPostalSelectionFragment extends BXFragment implements View.OnClickListener {

	public static final String SCREEN_ID = BXPostalSelectionFragment.class.getName();

	private TextView mDescription;
	private Button mConfirm;
	private Button mCancel;
	private EditText mPostalText;
	private TextView mTerms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters that depend on the container are
		// not applied to the root view.
		View contentView = inflater.inflate(R.layout.welcome_postal_item, null);

		mDescription = (TextView) contentView
				.findViewById(R.id.tv_welcome_description);
		mTerms = (TextView) contentView.findViewById(R.id.tv_postal_terms);
		mPostalText = (EditText) contentView.findViewById(R.id.tv_postal_text);
		// Only IME_ACTION_GO is consumed. Any other editor action returns false, so the
		// framework's default handling still runs.
		mPostalText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_GO) {
					postalCodeSelected();
					handled = true;
				}

				return handled;
			}
		});

		mConfirm = (Button) contentView
				.findViewById(R.id.tv_welcome_postal_confirm);
		mConfirm.setOnClickListener(this);
		// The client-config header text is used only when the config exists and the text is
		// non-null and non-empty. Otherwise the fixed fallback sentence is shown instead.
		if (BXApplication.getInstance().getClientConfig() != null
				&& BXApplication.getInstance().getClientConfig()
						.getFtuePostalSelectionHeaderText() != null
				&& !BXApplication.getInstance().getClientConfig()
						.getFtuePostalSelectionHeaderText().isEmpty()) {
			mTerms.setText(BXApplication.getInstance().getClientConfig()
					.getFtuePostalSelectionHeaderText());
		} else {
			mTerms.setText("Your zip code is safe and will only be used for delivery purposes.");
		}

		// A tap on the root view, outside any child that takes its own clicks, dismisses the soft
		// keyboard.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		return contentView;
	}

	@Override
	public BXActionBarProperties createActionBarProperties() {
		mActionBarProperties = new BXActionBarProperties("Select Postal Code");
		return mActionBarProperties;
	}

	@Override
	protected boolean onActionItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (isActionBarHome(item)) {
			// The keyboard is closed before leaving, so it does not stay open over the previous
			// screen.
			hideKeyboard();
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

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// The postal field's window token identifies the window whose input is hidden.
		// getActivity() must be non-null here, so the fragment has to be attached.
		imm.hideSoftInputFromWindow(mPostalText.getWindowToken(), 0);
	}

	private void postalCodeSelected() {
		hideKeyboard();
		// An empty field does nothing beyond hiding the keyboard: no dialog is opened and no
		// request is sent. No other validation is done, so a one-character entry such as "1" is
		// submitted as is.
		if (mPostalText.length() != 0) {
			Bundle bundle = new Bundle();
			bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
					"Loading");
			mNavigationChangeListener.openDialog(
					BXLoadingFragmentDialog.class, bundle);
			// The login state picks the path: an account update with the access token, or an
			// anonymous postal-code lookup.
			if (BXApplication.getInstance().getUserManager()
					.isUserLoggedIn(
							getActivity().getApplicationContext())) {

				// Logged-in user: store the postal code on the account
				BXUserPostalRequestType postalRequest = new BXUserPostalRequestType();
				postalRequest.setAccessToken(BXSharedPreferencesManager
						.getAccessToken(getActivity()
								.getApplicationContext()));
				postalRequest.setPostalCode(mPostalText.getText().toString());

				// The postal code and token travel in postalRequest, so the params map is null for
				// this request type.
				BXUserRequest request = new BXUserRequest(null,
						getActivity(),
						BXUserRequest.UserRequestType.POSTAL_CODE, postalRequest);
				BXApplication.getInstance().getContentManager()
						.execute(request, new RequestListener<BXUserData>() {

							@Override
							public void onRequestFailure(SpiceException exception) {
								BXError error = BXNetworkUtil
										.parseErrorMessage(exception);
								// The loading dialog is not closed here. showErrorMessage opens
								// another dialog carrying the error text.
								showErrorMessage(error.getMessage());
							}

							@Override
							public void onRequestSuccess(BXUserData data) {
								mNavigationChangeListener.closeDialog();

								// The field is read again when the response arrives, so the stored
								// code is whatever the field holds at that moment.
								BXApplication
										.getInstance()
										.getUserManager()
										.updatePostalCode(
												mPostalText.getText()
														.toString());
								mNavigationChangeListener.goBack();
							}
						});

			} else {

				// Guest: look up the postal code to learn its shipping state
				HashMap<String, String> params = new HashMap<String, String>();
				// The code is sent under the "postalCode" parameter key.
				params.put("postalCode", mPostalText.getText().toString());

				BXPostalCodeRequest request = new BXPostalCodeRequest<BXPostalCodeData>(
						params, getActivity());
				BXApplication.getInstance().getContentManager()
						.execute(request, new RequestListener<BXPostalCodeData>() {

							@Override
							public void onRequestFailure(SpiceException exception) {
								BXError error = BXNetworkUtil
										.parseErrorMessage(exception);
								showErrorMessage(error.getMessage());
							}

							@Override
							public void onRequestSuccess(BXPostalCodeData data) {
								mNavigationChangeListener.closeDialog();

								BXApplication
										.getInstance()
										.getUserManager()
										.updatePostalCode(
												mPostalText.getText()
														.toString());
								// The shipping state is updated only when the response carries a
								// data object. The postal code above is stored either way.
								if (data.getData() != null) {
									BXApplication
											.getInstance()
											.getUserManager()
											.updateShippingState(
													data.getData().getState());
								}
								mNavigationChangeListener.goBack();
							}
						});
			}
		}
	}

	/**
	 * Reuses the loading dialog as a message box: the message goes in the loading-message extra
	 * and a button titled Ok is added.
	 */
	private void showErrorMessage(String message) {
		Bundle bundle = new Bundle();
		bundle.putString(BXLoadingFragmentDialog.EXTRA_LOADING_MESSAGE,
				message);
		bundle.putString(BXLoadingFragmentDialog.EXTRA_BUTTON_TITLE,
				"Ok");
		mNavigationChangeListener.openDialog(
				BXLoadingFragmentDialog.class, bundle);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id, so this single listener serves every view registered
		// with it.
		if (v.getId() == R.id.tv_welcome_postal_cancel) {
			mNavigationChangeListener.goBack();
		} else if (v.getId() == R.id.tv_welcome_postal_confirm) {
			postalCodeSelected();
		}
	}
}
