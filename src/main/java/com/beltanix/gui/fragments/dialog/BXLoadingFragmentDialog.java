/*
 * Shows a message with either a spinner or a single button, plus an optional title. Which one
 * appears depends on whether a button title was given. getDialogContentView binds the views and
 * then applies the arguments through setData, which does nothing until those views exist. A button
 * click sends a result marked as clicked and, unless told otherwise, closes the dialog. A BACK
 * cancel, allowed only when EXTRA_IS_CANCELABLE is true, sends the base dismissed result with the
 * button flag false and the same request id.
 */
package com.beltanix.gui.fragments.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanix.R;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.util.BXStringUtils;

/**
 * A dialog which shows either a progress bar or a button below its message
 */
public class BXLoadingFragmentDialog extends BXDialogFragment implements
		View.OnClickListener {

	public final static String SCREEN_ID = BXLoadingFragmentDialog.class.getName();

	public final static String EXTRA_TITLE = SCREEN_ID + ".extra.TITLE";
	public final static String EXTRA_LOADING_MESSAGE = SCREEN_ID
			+ ".extra.LOADING_MESSAGE";
	public final static String EXTRA_BUTTON_TITLE = SCREEN_ID
			+ ".extra.BUTTON_TITLE";
	public final static String EXTRA_REQUEST_ID = SCREEN_ID + ".extra.REQUEST_ID";
	public final static String EXTRA_IS_CANCELABLE = SCREEN_ID + ".extra.IS_CANCELABLE";
	public final static String EXTRA_CLOSE_ON_BUTTON_CLICK = SCREEN_ID
            + ".extra.CLOSE_ON_BUTTON_CLICK";

	public final static String RESULT_BUTTON_CLICKED = SCREEN_ID
			+ ".result.BUTTON_CLICKED";
	/**
	 * This is the same key string as EXTRA_REQUEST_ID, so the request id comes back under the key
	 * it was sent with.
	 */
	public final static String RESULT_REQUEST_ID = SCREEN_ID + ".extra.REQUEST_ID";

	private TextView mLoadingMessageView;
	private ProgressBar mLoadingProgressBar;
	private Button mLoadingButton;
	private TextView mTitleView;

	private String mLoadingMessage;
	private String mButtonMessage;
	private String mTitle;
	private boolean mCloseOnButtonClick;
	private String mRequestId;

	static BXLoadingFragmentDialog newInstance() {
		return new BXLoadingFragmentDialog();
	}

	public BXLoadingFragmentDialog() {
        /**
         * Disabled cancel by default; callers may enable it through EXTRA_IS_CANCELABLE
         */
        this.setCancelable(false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getDialogContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_loading,
				container, false);
		this.mLoadingMessageView = (TextView) contentView.findViewById(R.id.tv_loading);
		this.mLoadingProgressBar = (ProgressBar) contentView.findViewById(R.id.progressBar_loading);
		this.mLoadingButton = (Button) contentView.findViewById(R.id.bt_loading);
		this.mTitleView = (TextView) contentView.findViewById(R.id.tv_title);

		this.mLoadingButton.setOnClickListener(this);

		this.setData(getArguments());
		return contentView;
	}

	@Override
	public void setData(final Bundle data) {
		// Everything is skipped when there is no bundle, no activity, or the views are not bound
		// yet. So calling this before the view is created changes nothing.
		if (data == null || this.getActivity() == null || this.mLoadingButton == null)
			return;

		final String message = data.getString(EXTRA_LOADING_MESSAGE);
		if (!BXStringUtils.isNullOrEmpty(message)) {
			this.mLoadingMessage = message;
		} else {
			// A missing or empty message falls back to the loading string resource.
			this.mLoadingMessage = this.getString(R.string.loading);
		}

		this.mButtonMessage = data.getString(EXTRA_BUTTON_TITLE);
		// This is true when there is no button title: the button is hidden and the progress bar
		// shown. With a title such as "Retry", the button shows instead of the spinner.
		boolean buttonSetVisible = BXStringUtils.isNullOrEmpty(this.mButtonMessage);

		this.mLoadingButton.setVisibility(buttonSetVisible ? View.GONE
				: View.VISIBLE);
		this.mLoadingProgressBar.setVisibility(buttonSetVisible ? View.VISIBLE
				: View.GONE);
		// This is reset on every call. Only a visible button reads EXTRA_CLOSE_ON_BUTTON_CLICK,
		// which also defaults to true.
		mCloseOnButtonClick = true;
		if (!buttonSetVisible) {
			this.mLoadingButton.setText(this.mButtonMessage);
			mCloseOnButtonClick = data.getBoolean(EXTRA_CLOSE_ON_BUTTON_CLICK, true);
		}

		if (!BXStringUtils.isNullOrEmpty(this.mLoadingMessage) && this.mLoadingMessageView != null) {
			this.mLoadingMessageView.setText(this.mLoadingMessage);
		}

		this.mTitle = data.getString(EXTRA_TITLE);
		if (BXStringUtils.isNullOrEmpty(this.mTitle)) {
			this.mTitleView.setVisibility(View.GONE);
		} else {
			this.mTitleView.setText(this.mTitle);
			this.mTitleView.setVisibility(View.VISIBLE);
		}

		mRequestId = data.getString(EXTRA_REQUEST_ID);

		boolean isCancelable = data.getBoolean(EXTRA_IS_CANCELABLE, false);
		// This replaces the constructor default, so a missing extra keeps the dialog
		// non-cancelable.
		this.setCancelable(isCancelable);
	}

	@Override
	public boolean canBeDismissedIfInactive() {
		// This is true before the views exist and while the spinner is showing. A visible button
		// keeps the dialog alive so the user can still press it.
		return this.mLoadingButton == null
				|| this.mLoadingButton.getVisibility() != View.VISIBLE;	}
	

	@Override
	public String getScreenId() {
		return SCREEN_ID;
	}

	@Override
	protected String getDialogId() {
		return SCREEN_ID;
	}

	@Override
	protected void addArgsToDialogDismissBundle(Bundle result) {
		result.putBoolean(RESULT_BUTTON_CLICKED, false);
		result.putString(RESULT_REQUEST_ID, mRequestId);
	}

	@Override
	public void onClick(final View v) {
		final int viewId = v.getId();
		switch (viewId) {
		case R.id.bt_loading:
			final Bundle result = new Bundle();
			result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, SCREEN_ID);
			result.putBoolean(RESULT_BUTTON_CLICKED, true);
			result.putString(RESULT_REQUEST_ID, mRequestId);
			
			// Once a listener has received this result, the base class treats a later BACK cancel
			// as already answered and sends no dismissed result. That matters when the dialog
			// stays open after the click.
			this.sendFragmentResult(result);
			if (mCloseOnButtonClick) {
				this.dismiss();
			}
			break;
		}
	}

}
