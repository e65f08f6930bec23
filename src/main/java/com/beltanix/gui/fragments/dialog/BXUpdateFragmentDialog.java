/*
 * Shows a modal update prompt with an optional title, a description and accept and cancel buttons,
 * then reports which button was pressed. getDialogContentView inflates the layout, binds both
 * buttons to this fragment's onClick, and fills the views from the fragment arguments through
 * setData. onClick builds a result bundle, hands it to sendFragmentResult, then dismisses the
 * dialog.
 */
package com.beltanix.gui.fragments.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.util.BXStringUtils;

public class BXUpdateFragmentDialog extends BXDialogFragment implements View.OnClickListener {

    public static final String SCREEN_ID = BXUpdateFragmentDialog.class.getName();
    public static final String EXTRA_TITLE = SCREEN_ID + ".extra.TITLE";
    public static final String EXTRA_DESC_MESSAGE = SCREEN_ID + ".extra.DESC_MESSAGE";
    public static final String EXTRA_REQUEST_ID = SCREEN_ID + ".extra.REQUEST_ID";
    public static final String EXTRA_IS_CANCELABLE = SCREEN_ID + ".extra.IS_CANCELABLE";
    public static final String ACCEPT_BUTTON_CLICKED = SCREEN_ID + ".result.ACCEPT_BUTTON_CLICKED";
    public static final String CANCEL_BUTTON_CLICKED = SCREEN_ID + ".result.CANCEL_BUTTON_CLICKED";
    /**
     * Same key string as EXTRA_REQUEST_ID, so the request id is read and echoed back under one
     * key.
     */
    public static final String RESULT_REQUEST_ID = SCREEN_ID + ".extra.REQUEST_ID";



    private String mTitle;
    private String mDescMessage;
    private String mAcceptButtonMessage;
    private String mCancelButtonMessage;
    private String mRequestId;

    private Button mAcceptButton;
    private Button mCancelButton;
    private TextView mDescMessageView;
    private TextView mTitleView;



    static BXUpdateFragmentDialog newInstance() {

        return new BXUpdateFragmentDialog();
    }

    public BXUpdateFragmentDialog() {
        // Non-cancelable by default; setData may change this from EXTRA_IS_CANCELABLE.
        setCancelable(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View getDialogContentView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View alertDialogContentView = inflater.inflate(R.layout.fragment_update, container, false);
        mDescMessageView = (TextView) alertDialogContentView.findViewById(R.id.tv_description);
        mAcceptButton = (Button) alertDialogContentView.findViewById(R.id.bt_accept);
        mCancelButton = (Button) alertDialogContentView.findViewById(R.id.bt_cancel);
        mTitleView = (TextView) alertDialogContentView.findViewById(R.id.tv_title);

        mAcceptButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Runs after the views are bound because setData writes to them; with null arguments
        // nothing is filled and the layout's own text stays.
        setData(getArguments());

        return alertDialogContentView;
    }

    @Override
    public void setData(Bundle data) {
        if (data != null) {

            String message = data.getString(EXTRA_DESC_MESSAGE);
            if (!BXStringUtils.isNullOrEmpty(message)) {
                mDescMessage = message;
            } else {

                // A missing or empty message falls back to "Update", so the description is never
                // blank.
                mDescMessage = "Update";
            }

            // After the fallback the message is never empty, so this only guards against the
            // description view being absent.
            if (!BXStringUtils.isNullOrEmpty(mDescMessage) && (null != mDescMessageView)) {
                mDescMessageView.setText(mDescMessage);
            }

            // The title and button views are used without null checks, so setData needs
            // getDialogContentView to have run first.
            mTitle = data.getString(EXTRA_TITLE);
            if (BXStringUtils.isNullOrEmpty(mTitle)) {
                // GONE rather than INVISIBLE, so an absent title takes no layout space.
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setText(mTitle);
                mTitleView.setVisibility(View.VISIBLE);
            }

            mAcceptButton.setText("Ok");
            mCancelButton.setText("Cancel");
            // May be null; it is returned unchanged in the result so the caller can match the
            // answer to its request.
            mRequestId = data.getString(EXTRA_REQUEST_ID);
            // A missing flag gives false, the same as the constructor's default.
            setCancelable(data.getBoolean(EXTRA_IS_CANCELABLE, false));

        }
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
    public void onClick(View view) {
        final int id = view.getId();
        // Accept sends the fragment id, ACCEPT_BUTTON_CLICKED true and the request id; cancel
        // sends CANCEL_BUTTON_CLICKED instead, so a listener tells them apart by which key is
        // present. Clicks from any other view do nothing and leave the dialog open.
        if (R.id.bt_accept == id) {
            final Bundle result = new Bundle();
            result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
            result.putBoolean(ACCEPT_BUTTON_CLICKED, true);
            result.putString(RESULT_REQUEST_ID, mRequestId);
            sendFragmentResult(result);
            dismiss();
        } else if (R.id.bt_cancel == id) {
            final Bundle result = new Bundle();
            result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
            result.putBoolean(CANCEL_BUTTON_CLICKED, true);
            result.putString(RESULT_REQUEST_ID, mRequestId);
            sendFragmentResult(result);
            dismiss();
        }
    }

}
