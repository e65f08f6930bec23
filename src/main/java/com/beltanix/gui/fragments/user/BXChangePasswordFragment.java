/*
 * Presents a form with old, new and confirmation password fields, and sends a change-password
 * request through the application's content manager once all three pass local checks. A tap on the
 * button validates the fields in order and stops at the first failure, so at most one field gets
 * an error per tap. The shared loading dialog first shows progress and then the outcome of the
 * request. On success the saved access token is replaced with the one in the response. Whenever
 * the dialog reports that its button was clicked, onFragmentResult navigates back.
 */
package com.beltanix.gui.fragments.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;
import com.beltanix.gui.fragments.dialog.BXLoadingFragmentDialog;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.model.BXError;
import com.beltanix.model.user.BXUserData;
import com.beltanix.network.request.BXUserRequest;
import com.beltanix.network.util.BXNetworkUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;

public class BXChangePasswordFragment extends BXFragment implements View.OnClickListener {
	
	public static final String SCREEN_ID = BXChangePasswordFragment.class.getName();

		/**
		 * Bound in onCreateView and read by the validation methods and changePassword, so they
		 * must not be used before the view exists.
		 */
		private EditText mOldPassword;
		private EditText mNewPassword;
		private EditText mConfirmPassword;
		



		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View contentView = inflater.inflate(R.layout.fragment_userdata_change_password, null);

			mOldPassword = (EditText) contentView.findViewById(R.id.tv_change_password_old);
			mNewPassword = (EditText) contentView.findViewById(R.id.tv_change_password_new);
			mConfirmPassword = (EditText) contentView.findViewById(R.id.tv_change_password_confirm);
			
			// Only the submit button is wired to this listener, and onClick matches it by view ID.
			contentView.findViewById(R.id.bt_change_password).setOnClickListener(this);
			
			return contentView;
		}
		
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
		}


		@Override
		public void onResume() {
				super.onResume();
				// Focusing and opening the keyboard are delayed by 500 ms instead of happening
				// directly inside onResume.
				Handler h = new Handler();
		        // show the keyboard on the old password field after a short delay
		        h.postDelayed(new Runnable() {
		        	public void run() {
		        		// The fragment may have been detached during the delay, so the focus and
		        		// keyboard steps run only while an activity is still attached.
		        		if (getActivity()!=null) {
		        			mOldPassword.requestFocus();
		        			InputMethodManager keyboard = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        			keyboard.showSoftInput(mOldPassword, 0);
		        		}
		        	}
		        }, 500L);
		}
		
		@Override
		public void onPause() {
				super.onPause();
		        // Hides the keyboard through the old-password field's window token, so it does not
		        // stay open on the next screen.
		        InputMethodManager keyboard = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        keyboard.hideSoftInputFromWindow(mOldPassword.getWindowToken(), 0);
		}
		
		
		
		@Override
		public void onClick(View view) {
			final int viewId = view.getId();
			
			if (R.id.bt_change_password == viewId){
				
				// Checks run old, new, then confirm. For example, old "abc" (3 characters) marks
				// only the old field, even when the confirmation also differs.
				if (!isOldPasswordFieldValid()) mOldPassword.setError("Enter a password longer than 6 characters");
				else if (!isNewPasswordFieldValid()) mNewPassword.setError("Enter a password longer than 6 characters");
				else if (!isConfirmPasswordFieldValid()) mConfirmPassword.setError("The re-entered password did not match");
				else changePassword();
			}
					
		}
		
		
		
		/** FORM VALIDATION**/
		
		private boolean isOldPasswordFieldValid(){
			// Lengths of 6 or more pass, so "abcdef" is accepted and "abcde" is not.
			return mOldPassword.getText().toString().length() >= 6;
		}
		private boolean isNewPasswordFieldValid(){
			return mNewPassword.getText().toString().length() >= 6;
		}
		private boolean isConfirmPasswordFieldValid(){
			// Exact, case-sensitive match. It is only reached after the new password has passed
			// its length check.
			return mNewPassword.getText().toString().equals( mConfirmPassword.getText().toString());
		}
		
		
		/** CHANGE PASSWORD **/
		
		private void changePassword() {
			
			// The dialog appears before the request starts, and the request callbacks later show
			// the result in the same dialog.
			showLoadingDialogMessage(null, "Requesting password change...", null);
			
			String oldPassword = mOldPassword.getText().toString();
			String newPassword = mNewPassword.getText().toString();
		
			// Only the old and new passwords are sent. The confirmation field is checked locally
			// and never leaves the device.
			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("oldPassword", oldPassword);
			params.put("newPassword", newPassword);
		    
			BXUserRequest request = new BXUserRequest(params, getActivity(), BXUserRequest.UserRequestType.CHANGE_PASSWORD, null);
		    
		    //perform the request
			BXApplication.getInstance().getContentManager().execute(request, new RequestListener<BXUserData>() {
		        @Override
		        public void onRequestFailure(SpiceException spiceException) 
		        {
		        	// The SpiceException is turned into a BXError so its message can be shown. The
		        	// dialog's "Ok" button then leads to onFragmentResult.
		        	BXError error = BXNetworkUtil.parseErrorMessage(spiceException);
		        	showLoadingDialogMessage(null, error.getMessage(), "Ok");
		        	
		        }
		        
		        @Override
		        public void onRequestSuccess(final BXUserData result) 
		        {
		        	//change the access token to the new one
		        	BXSharedPreferencesManager.setAccessToken( result.getData().getAccessToken(), getActivity());
		        	// Runs after the returned access token has been stored, so the dialog reports
		        	// success only once the new token is saved.
		        	showLoadingDialogMessage("Success", "Password Changed", "Ok");
		        }
		    });
		}
		
		
		// RESULT DIALOG
		 @Override
		 public void onFragmentResult(Bundle resultBundle) {
			 
			 // Acts only on results from the loading dialog whose button was clicked. Null bundles
			 // and results from other fragments are ignored.
			 if ((resultBundle != null) && (BXLoadingFragmentDialog.SCREEN_ID.equals(resultBundle.getString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID))) 
					  && (resultBundle.getBoolean(BXLoadingFragmentDialog.RESULT_BUTTON_CLICKED))){
				  
				    mNavigationChangeListener.goBack();
			  }
			  
		}
		 
		 
	        /*************************************************************   ACTION BAR   ***********************************************************************/
		
	    @Override
		public BXActionBarProperties createActionBarProperties() {
			mActionBarProperties = new BXActionBarProperties ("Change Password");
			return mActionBarProperties;
		}
	    
	    @Override
		protected boolean onActionItemSelected(final MenuItem item) {
			boolean consumed = false;
			if (isActionBarHome(item)) {
				// The action bar home item goes back and reports the event as consumed. Any other
				// item returns false.
				mNavigationChangeListener.goBack();
				consumed = true;
			} 
			return consumed;
	    }
	    
	    @Override
		public String getScreenId() {
			return SCREEN_ID;
		}

		@Override
		public void onContentChanged(Bundle data) {
			// Not needed
		}

	

}
