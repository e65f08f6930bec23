/*
 * A non-cancelable two-button dialog built entirely from its arguments bundle: a title, two button
 * labels, and either a read-only description or an editable text field. getDialogContentView reads
 * every value from getArguments(), so the arguments must be set before the view is built. Both
 * buttons and the field's done action lead to sendDataToCaller. That method packs the pressed
 * button, the caller's request id and the visible text into one bundle, passes it to
 * sendFragmentResult, then dismisses the dialog.
 */
package com.beltanix.gui.fragments.dialog;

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

public class BXOptionsFragmentDialog extends BXDialogFragment {

    public static final String SCREEN_ID = BXOptionsFragmentDialog.class.getName();

    /**
     * Values stored under RESULT_CLICKED_BUTTON_ID; 0 marks a keyboard done action, so callers can
     * tell it apart from either button.
     */
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = -1;
    public static final int BUTTON_KEYBOARD_RETURN = 0;

    public static final String EXTRA_DIALOG_TITLE = SCREEN_ID + ".extra.DIALOG_TITLE";
    public static final String EXTRA_DIALOG_DESCRIPTION = SCREEN_ID + ".extra.DIALOG_DESCRIPTION";
    public static final String EXTRA_DIALOG_BUTTON_POSITIVE_TITLE = SCREEN_ID + ".extra.DIALOG_BUTTON_POSITIVE_TITLE";
    public static final String EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE = SCREEN_ID + ".extra.DIALOG_BUTTON_NEGATIVE_TITLE";
    public static final String EXTRA_IS_EDIT_FIELD_ENABLED = SCREEN_ID + ".extra.IS_EDIT_FIELD_ENABLED";
    public static final String EXTRA_IS_EDIT_FIELD_INPUT_TEXT = SCREEN_ID + ".extra.IS_EDIT_FIELD_INPUT_TEXT";
    /**
     * The same key is used to read the request id from the arguments and to echo it back in the
     * result bundle.
     */
    public static final String EXTRA_REQUEST_ID = SCREEN_ID + "extra.REQUEST_ID";

    public static final String RESULT_CLICKED_BUTTON_ID = SCREEN_ID + ".result.CLICKED_BUTTON_ID";
    public static final String RESULT_EDIT_FIELD_VALUE = SCREEN_ID + ".result.EDIT_FIELD_VALUE";

    private TextView description;
    private EditText editText;

    public BXOptionsFragmentDialog() {
        // Back and outside touches cannot close the dialog, so every exit goes through
        // sendDataToCaller and produces a result.
        setCancelable(false);
    }

    @Override
    public View getDialogContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_option_dialog, null, false);

        // The click listener tells the two buttons apart by view id, so labels can be changed
        // freely.
        Button leftButton = (Button) v.findViewById(R.id.option_dialog_button_positive);
        leftButton.setText(getArguments().getString(EXTRA_DIALOG_BUTTON_POSITIVE_TITLE));
        leftButton.setOnClickListener(onClickListener);

        Button rightButton = (Button) v.findViewById(R.id.option_dialog_button_negative);
        rightButton.setText(getArguments().getString(EXTRA_DIALOG_BUTTON_NEGATIVE_TITLE));
        rightButton.setOnClickListener(onClickListener);

        TextView title = (TextView) v.findViewById(R.id.option_dialog_title);
        title.setText(getArguments().getString(EXTRA_DIALOG_TITLE));

        description = (TextView) v.findViewById(R.id.option_dialog_description);
        editText = (EditText) v.findViewById(R.id.option_dialog_edit_text);

        // getBoolean defaults to false, so a caller that omits the flag gets the description view,
        // not the edit field.
        boolean isEditFieldEnalbed = getArguments().getBoolean(EXTRA_IS_EDIT_FIELD_ENABLED);

        if (isEditFieldEnalbed) {
            description.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setOnEditorActionListener(onEditorActionListener);
        } else {
            description.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            description.setText(getArguments().getString(EXTRA_DIALOG_DESCRIPTION));
        }

        // Checked separately from the edit-field flag; without it the field keeps the input type
        // from the layout.
        boolean isEditTextRegularInput = getArguments().getBoolean(EXTRA_IS_EDIT_FIELD_INPUT_TEXT, false);
        if (isEditTextRegularInput) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        return v;
    }

	/**
	 * Left empty because all content comes from the arguments in getDialogContentView.
	 */
	@Override
    public void setData(Bundle data) {

    }

    @Override
    protected String getDialogId() {
        return SCREEN_ID;
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;

            // Only the done action from this field counts; returning false for other actions
            // leaves them to the framework's default handling.
            if (v.getId() == editText.getId() && actionId == EditorInfo.IME_ACTION_DONE) {
                sendDataToCaller(BUTTON_KEYBOARD_RETURN);
                handled = true;
            }

            return handled;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the two buttons use this listener, so any id other than the negative button
            // reports positive.
            int buttonId = BXOptionsFragmentDialog.BUTTON_POSITIVE;

            if (R.id.option_dialog_button_negative == v.getId()) {
                buttonId = BXOptionsFragmentDialog.BUTTON_NEGATIVE;
            }

            sendDataToCaller(buttonId);
        }
    };

    private void sendDataToCaller(int buttonId) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_CLICKED_BUTTON_ID, buttonId);
        // getInt yields 0 when the caller supplied no request id.
        bundle.putInt(EXTRA_REQUEST_ID, getArguments().getInt(EXTRA_REQUEST_ID));

        // The returned text is the typed value when the field is enabled. Otherwise it is the
        // description shown; for example, description "Delete item?" comes back unchanged under
        // RESULT_EDIT_FIELD_VALUE.
        boolean isEditFieldEnalbed = getArguments().getBoolean(EXTRA_IS_EDIT_FIELD_ENABLED);
        if (isEditFieldEnalbed) {
            bundle.putString(RESULT_EDIT_FIELD_VALUE, editText.getText().toString());
        } else {
            bundle.putString(RESULT_EDIT_FIELD_VALUE, description.getText().toString());
        }

        // Tags the bundle with this dialog's id so a listener shared by several dialogs can route
        // it.
        bundle.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
        sendFragmentResult(bundle);

        // Dismissed only after the result is sent, so the caller is notified before the dialog
        // goes away.
        dismiss();
    }
    
    @Override
    public boolean canBeDismissedIfInactive() {
    	return false;
    }

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}
}
