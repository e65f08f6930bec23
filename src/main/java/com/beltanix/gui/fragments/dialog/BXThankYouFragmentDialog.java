/*
 * A thank-you dialog for the end of checkout. getDialogContentView wires the button and close
 * icon, then calls setData with the arguments to build the message. The message has a
 * reward-points line when points are positive, rewards are enabled in the client config and the
 * user is logged in. It also has a confirmation-email line when an email is given, and each value
 * is colored green. Either button sends a result holding only SCREEN_ID and dismisses. setData
 * writes to mMessage, so it works only after the view is built.
 */
package com.beltanix.gui.fragments.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.manager.BXUserManager;

public class BXThankYouFragmentDialog extends BXDialogFragment implements View.OnClickListener {

    public static final String SCREEN_ID = BXThankYouFragmentDialog.class.getName();

    public static final String EXTRA_DIALOG_REWARD_POINTS = SCREEN_ID + ".extra.EXTRA_DIALOG_REWARD_POINTS";
    public static final String EXTRA_DIALOG_EMAIL = SCREEN_ID + ".extra.EXTRA_DIALOG_EMAIL";

    private TextView mTitle;
    private TextView mMessage;
    private Button mButton;
    private ImageButton mClose;
	/**
	 * Read as a float but shown truncated to a whole number.
	 */
	private float mRewardPoints;
	private String mEmail;

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }

    @Override
    public void onClick(View v) {

        // The button and the close icon behave the same: notify the caller, then dismiss.
        if (R.id.finish_checkout_button == v.getId() || R.id.finish_checkout_close == v.getId()) {

            Bundle result = new Bundle();
            result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
            sendFragmentResult(result);

            dismiss();
        }

    }

    @Override
    public void setData(Bundle data) {
        // Null data or a detached fragment leaves the message unchanged.
        if (data != null && getActivity() != null) {
            mRewardPoints = data.getFloat(EXTRA_DIALOG_REWARD_POINTS);
            mEmail = data.getString(EXTRA_DIALOG_EMAIL);

            // The cast truncates, so 12.9 points display as "12".
            String rewardPoints = "" + (int) mRewardPoints;

            String message = "";

            boolean showReward = false;
            
            // The reward line needs all four conditions; a null client config hides it.
            if (mRewardPoints > 0 && BXApplication.getInstance().getClientConfig() != null && BXApplication.getInstance().getClientConfig().isRewardEnabled() && BXUserManager.isUserLoggedIn(getActivity().getApplicationContext())) {
            	showReward = true;
            }
            
            if (showReward) {
                message += "You've earned " + rewardPoints + " reward points!\n";
            }
            // A null or empty email leaves out the confirmation line, and possibly leaves the
            // message empty.
            if (mEmail != null && !mEmail.isEmpty()) {
                message += "Confirmation was sent to\n" + mEmail;
            }
            Spannable wordtoSpan = new SpannableString(message);

            // The span is found with indexOf, i.e. the first occurrence. For 50 points the message
            // starts "You've earned 50", so "50" spans indices 14 to 16.
            if (showReward && message.indexOf(rewardPoints) >= 0) {
                wordtoSpan.setSpan(new ForegroundColorSpan(getActivity().getApplicationContext().getResources().getColor(R.color.ab_message_green)), message.indexOf(rewardPoints), message.indexOf(rewardPoints) + rewardPoints.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The email is also located by its first occurrence in the built message.
            if (mEmail != null && !mEmail.isEmpty() && message.indexOf(mEmail) >= 0) {
                wordtoSpan.setSpan(new ForegroundColorSpan(getActivity().getApplicationContext().getResources().getColor(R.color.ab_message_green)), message.indexOf(mEmail), message.indexOf(mEmail) + mEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mMessage.setText(wordtoSpan);
        }

    }

    @Override
    protected View getDialogContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_finish_checkout, null);

        mTitle = (TextView) contentView.findViewById(R.id.finish_checkout_thankyou_text);
        mTitle.setTypeface(null, Typeface.BOLD);

        mMessage = (TextView) contentView.findViewById(R.id.finish_checkout_message);

        mButton = (Button) contentView.findViewById(R.id.finish_checkout_button);
        mButton.setOnClickListener(this);

        mClose = (ImageButton) contentView.findViewById(R.id.finish_checkout_close);
        mClose.setOnClickListener(this);

        // Called after mMessage is assigned, since setData writes the text into it.
        setData(getArguments());

        return contentView;
    }

    @Override
    public boolean canBeDismissedIfInactive() {
        return false;
    }

    @Override
    protected String getDialogId() {
        return SCREEN_ID;
    }

}
