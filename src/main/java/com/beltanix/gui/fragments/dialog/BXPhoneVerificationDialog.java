/*
 * Shows a field for a verification code with Verify, Resend and Cancel buttons. One click listener
 * maps the pressed button to a result bundle holding its id, plus the entered code for Verify. The
 * bundle is tagged with SCREEN_ID and goes through sendDataToCaller, which delivers it and
 * dismisses. Pressing Verify with an empty field sends nothing and keeps the dialog open.
 */
package com.beltanix.gui.fragments.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beltanix.R;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;

/** A dialog which represents the phone verification screen.
 *
 */
public class BXPhoneVerificationDialog extends BXDialogFragment {

	public static final String SCREEN_ID = BXPhoneVerificationDialog.class.getName();

	/**
	 * Values stored under RESULT_CLICKED_BUTTON_ID to tell the caller which button closed the
	 * dialog.
	 */
	public static final int BUTTON_CANCEL = 0;
	public static final int BUTTON_VERIFY = 1;
    public static final int BUTTON_RESEND = 2;

	public static final String EXTRA_DIALOG_TITLE = SCREEN_ID + ".extra.DIALOG_TITLE";
	public static final String EXTRA_DIALOG_DESCRIPTION = SCREEN_ID + ".extra.DIALOG_DESCRIPTION";
	public static final String RESULT_CLICKED_BUTTON_ID = SCREEN_ID + ".result.CLICKED_BUTTON_ID";
	public static final String RESULT_CODE = SCREEN_ID + ".result.RESULT_CODE";

	/**
	 * Read only when Verify is pressed; its text becomes RESULT_CODE.
	 */
	private EditText mCodeText;
	
	@Override
	protected View getDialogContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_phone_verification_dialog, null, false);

		Button verifyButton = (Button) v.findViewById(R.id.phone_verification_button_verify);
		verifyButton.setOnClickListener(onClickListener);

		Button resendButton = (Button) v.findViewById(R.id.phone_verification_button_resend);
		// Color.parseColor accepts named colors such as "white" as well as hex strings.
		resendButton.setTextColor(Color.parseColor("white"));
		resendButton.setOnClickListener(onClickListener);
		
		Button cancelButton = (Button) v.findViewById(R.id.phone_verification_button_cancel);
		cancelButton.setTextColor(Color.parseColor("white"));
		cancelButton.setOnClickListener(onClickListener);

		mCodeText = (EditText) v.findViewById(R.id.phone_verification_code);
		
		return v;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle;

			// Views not listed here produce no result.
			switch (v.getId()) {
			case R.id.phone_verification_button_verify:
				String code = mCodeText.getText().toString();
				// An empty code sends no result and leaves the dialog open. A code of only spaces
				// is not empty and is sent as typed.
				if (!code.isEmpty()) {
					bundle = new Bundle();
					bundle.putInt(RESULT_CLICKED_BUTTON_ID, BUTTON_VERIFY);
					bundle.putString(RESULT_CODE, code);
					
					bundle.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
					sendDataToCaller(bundle);
				}
				break;
			
            case R.id.phone_verification_button_resend:
                bundle = new Bundle();
                bundle.putInt(RESULT_CLICKED_BUTTON_ID, BUTTON_RESEND);

                bundle.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
                sendDataToCaller(bundle);	
                break;
                
            case R.id.phone_verification_button_cancel:
                bundle = new Bundle();
                bundle.putInt(RESULT_CLICKED_BUTTON_ID, BUTTON_CANCEL);

                bundle.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
                sendDataToCaller(bundle);	
				break;
			}
		}
	};

	/**
	 * Every button path ends here, so each result is followed by a dismiss.
	 */
	private void sendDataToCaller(Bundle bundle) {
		sendFragmentResult(bundle);
		dismiss();
	}

	@Override
	public boolean canBeDismissedIfInactive() {
		return false;
	}

	@Override
	protected String getDialogId() {
		return SCREEN_ID;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	/**
	 * Left empty; the dialog needs no data beyond its layout.
	 */
	@Override
	public void setData(Bundle data) {
		
	}


}
