/*
 * Shows a modal dialog whose title, description and two button labels come from the arguments. It
 * reports which button was pressed through the inherited fragment-result callback. Each button
 * click, and a keyboard Done on the edit field, goes through sendDataToCaller, which builds the
 * result bundle, sends it and then dismisses the dialog. The dialog is not cancelable, and its own
 * onKey closes it when BACK is released, without sending any result. Arguments must be set before
 * the view is built, because every lookup reads them directly.
 */
package com.beltanix.gui.fragments.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;

/**
 * Modal dialog with a title, a description and positive/negative buttons
 */
public class BXGoogleWalletFragmentDialog extends BXDialogFragment {

    /**
     * These are the values stored under RESULT_CLICKED_BUTTON_ID: 0 for the keyboard Done action,
     * -1 for the negative button and 1 for the positive one.
     */
    public static final int BUTTON_KEYBOARD_RETURN = 0;
	public static final int BUTTON_NEGATIVE = -1;
	public static final int BUTTON_POSITIVE = 1;

	public final static String SCREEN_ID = BXGoogleWalletFragmentDialog.class.getName();
	public final static String EXTRA_DIALOG_TITLE = SCREEN_ID + ".extra.DIALOG_TITLE";
	public final static String EXTRA_DIALOG_DESCRIPTION = SCREEN_ID + ".extra.DIALOG_DESCRIPTION";
	public final static String EXTRA_DIALOG_BUTTON_POSITIVE_TITLE = SCREEN_ID + ".extra.DIALOG_BUTTON_POSITIVE_TITLE";
	public final static String EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE = SCREEN_ID + ".extra.DIALOG_BUTTON_NEGATIVE_TITLE";
	public final static String EXTRA_IS_EDIT_FIELD_INPUT_TEXT = SCREEN_ID + ".extra.IS_EDIT_FIELD_INPUT_TEXT";
	/**
	 * Request id that caller wants to get back as extra
	 */
	public final static String EXTRA_REQUEST_ID =  SCREEN_ID + "extra.REQUEST_ID";

	public final static String RESULT_CLICKED_BUTTON_ID = SCREEN_ID + ".result.CLICKED_BUTTON_ID";
	public final static String RESULT_EDIT_FIELD_VALUE = SCREEN_ID + ".result.EDIT_FIELD_VALUE";

    private TextView description;
	private EditText editText;

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(
				final TextView v, final int actionId,
				final KeyEvent event) {
			boolean retVal = false;
            // Only a Done action on the edit field counts. Other actions, or other views, return
            // false so the text view handles them itself.
            if (v.getId() == editText.getId()
                    && actionId == EditorInfo.IME_ACTION_DONE) {
                retVal = true;
                sendDataToCaller(BUTTON_KEYBOARD_RETURN);
            }
			return retVal;
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Any clicked view other than the negative button is reported as positive.
			int button = BUTTON_POSITIVE;
			if (R.id.wallet_dialog_button_negative == v.getId()) {
				button = BUTTON_NEGATIVE;
			}
			sendDataToCaller(button);
		}
	};

	public BXGoogleWalletFragmentDialog() {
        /**
         * Disabled cancel since at the end, this dialog behaves as a Modal one where the only point to exit is
         * by tapping on any button
         */
		this.setCancelable(false);
	}

	@Override
	public View getDialogContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(
                R.layout.fragment_google_wallet_dialog,
                null,
                false);

		final Button leftButton = (Button) v.findViewById(R.id.wallet_dialog_button_positive);
		leftButton.setText(this.getArguments().getString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_BUTTON_POSITIVE_TITLE));
		leftButton.setOnClickListener(onClickListener);

		final Button rightButton = (Button) v.findViewById(R.id.wallet_dialog_button_negative);
		rightButton.setText(this.getArguments().getString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE));
		// parseColor accepts the color name, so the negative label is drawn in white.
		rightButton.setTextColor(Color.parseColor("white"));
		rightButton.setOnClickListener(onClickListener);

		final TextView title = (TextView) v.findViewById(R.id.wallet_dialog_title);
		title.setText(this.getArguments().getString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_TITLE));

		this.description = (TextView) v.findViewById(R.id.wallet_dialog_description);
		this.description.setVisibility(TextView.VISIBLE);
		this.description.setText(this.getArguments().getString(BXGoogleWalletFragmentDialog.EXTRA_DIALOG_DESCRIPTION));

		final boolean isEditTextRegularInput = this.getArguments().getBoolean(BXGoogleWalletFragmentDialog.EXTRA_IS_EDIT_FIELD_INPUT_TEXT, false);
		// The wallet layout has no edit field, so editText stays null and the flag has nothing to set.
		if (isEditTextRegularInput && this.editText != null) {
			this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		return v;
	}

	private void sendDataToCaller(final int buttonId) {
		final Bundle bundle = new Bundle();
		bundle.putInt(RESULT_CLICKED_BUTTON_ID, buttonId);
		// The caller's request id is echoed back so the caller can match the answer. getInt gives
		// 0 when no id was supplied.
		bundle.putInt(EXTRA_REQUEST_ID, this.getArguments().getInt(EXTRA_REQUEST_ID));
		// The field value is read from the description text view.
		bundle.putString(RESULT_EDIT_FIELD_VALUE, this.description.getText().toString());
		bundle.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
		// The result is sent before dismissing. The base class marks it as sent only when a result
		// listener is set.
		this.sendFragmentResult(bundle);
		this.dismiss();
	}

	@Override
	public void setData(Bundle data) {
	}

	@Override
	public boolean canBeDismissedIfInactive() {
		return false;
	}

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	protected String getDialogId() {
		return SCREEN_ID;
	}


    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode,
                         final KeyEvent event) {
        // Because the dialog is not cancelable, the base BACK handling would only swallow the key.
        // Here, releasing BACK dismisses the dialog directly, and no result, not even the
        // dismissed one, reaches the caller. Other keys, and the BACK press itself, go to the base
        // class.
        if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
            dismiss();
            return true;
        }
        return super.onKey(dialog, keyCode, event);
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }
}
