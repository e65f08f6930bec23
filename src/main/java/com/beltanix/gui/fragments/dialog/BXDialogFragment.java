package com.beltanix.gui.fragments.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.beltanix.R;
import com.beltanix.gui.actionbar.BXActionBarController;
import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.listeners.BXOnFragmentResultListener;
import com.beltanix.gui.navigation.BXNavigationChangeListener;
import com.beltanix.gui.navigation.BXNavigationScreen;
import com.beltanix.manager.BXMessageBox;

/**
 * Base for dialogs that report back through a BXOnFragmentResultListener instead of a navigator,
 * action bar or message box. BACK cancels cancelable dialogs with a dismissed result.
 */
public abstract class BXDialogFragment extends SherlockDialogFragment implements
		BXNavigationScreen, DialogInterface.OnKeyListener {

    /**
     * If set to true, all dialogs will be able to be dismissed by tapping BACK
     * Note: Dialogs must be set to cancelable in order to be dismissed via this method.
     */
    private static final boolean IS_BACK_KEY_LISTENER_ENABLED = true;

	/**
	 * Boolean extra to be sent to dialogs.onDismiss()
	 */
	public static final String RESULT_DISMISSED = BXDialogFragment.class.getName() + ".extra.DISMISSED";

	/**
	 * Set once a result has gone out, so a later BACK cancel sends nothing and a real result is
	 * never followed by a cancel result.
	 */
	private boolean mHasSentResults = false;

	protected BXOnFragmentResultListener mOnDialogResultListener;

	public BXDialogFragment() {
		// Retained across configuration changes. onDestroyView relies on this to keep the dialog
		// alive.
		this.setRetainInstance(true);
		// Holo themed dialog without a title
		setStyle(STYLE_NO_TITLE, R.style.Holo_Theme_Dialog_Light);
	}

	@Override
	public final void setNavigationChangeRequestListener(
			final BXNavigationChangeListener listener) {
		throw new UnsupportedOperationException("This type of dialog cannot manipulate a BXNavigator. Use BXFragment if you need that type of Fragment");
	}

	@Override
	public final void setOnFragmentResultListener(
			final BXOnFragmentResultListener listener) {
		this.mOnDialogResultListener = listener;
	}

	@Override
	public final void setActionBarControlListener(
			final BXActionBarController listener) {
		throw new UnsupportedOperationException("This type of dialog cannot have an ActionBar. Use BXFragment if an ActionBar is needed in your dialog");
	}

	@Override
	public void setMessageBox(final BXMessageBox messageBox) {
		throw new UnsupportedOperationException("This type of dialog cannot have a MessageBox. Use BXFragment if a MessageBox is needed in your dialog");
	}

	@Override
	public final BXActionBarProperties createActionBarProperties() {
		return null;
	}

	@Override
	public Animation onCreateAnimation(final int transit, final boolean enter,
			final int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	protected abstract String getDialogId();

	/**
	 * With no listener nothing is sent and mHasSentResults stays false.
	 */
	protected void sendFragmentResult(final Bundle data) {
		if (this.mOnDialogResultListener != null) {
			this.mHasSentResults = true;
			this.mOnDialogResultListener.onFragmentResult(data);
		}
	}

	/**
	 * Method invoked from onCreateView when the native dialog's view is
	 * created.
	 * 
	 * @param inflater
	 *            the layout inflater
	 * @param container
	 *            Views container
	 * @param savedInstanceState
	 *            Saved instance state
	 * 
	 * @return The view that will be used as the Dialog's content view
	 */
	protected abstract View getDialogContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Implementing class should override this method in order to populate the
	 * dialog
	 * 
	 * @param data
	 *            Contains all info to fill up different views of the dialog
	 * 
	 */
	public abstract void setData(Bundle data);

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return this.getDialogContentView(inflater, container, savedInstanceState);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * Will make this dialog to receive back key events
         */
        if (IS_BACK_KEY_LISTENER_ENABLED) {
            // Routes the dialog's key events to onKey below.
            getDialog().setOnKeyListener(this);
        }
    }


    @Override
    public void onDestroyView() {
		/**
		 * Retained dialogs would otherwise be dismissed when their view is
		 * destroyed (e.g. on rotation), so clear the dismiss message.
		 */
		if (this.getDialog() != null && this.getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	/**
	 * Called when the dialog is cancelled with the back key
	 */
	private void notifyCanceled() {
		// Oh we sent the result already???!, so this is a SUCCESS
		if (this.mHasSentResults) {
			return;//NO-OP
		}
		
		// You are going to get a callback on some shape or form!
		final Bundle result = new Bundle();
		// Lets a listener shared by several dialogs tell which one was cancelled.
		result.putString(BXOnFragmentResultListener.BUNDLE_FRAGMENT_ID, getDialogId());
		// Extras for notifiying dialog was dismissed
		result.putBoolean(BXDialogFragment.RESULT_DISMISSED, true);
		// Runs after the base keys are put, so subclasses may add keys or overwrite them.
		this.addArgsToDialogDismissBundle(result);
		
		/**
		 * Dialog was canceled, we are going to notify with useful information
		 * on the call back
		 */
		this.sendFragmentResult(result);
	}

	/**
	 * Implementations can add API specific extras for dialog is dismissed
	 * 
	 * @param result
	 *            bundle TO be pass to the caller
	 */
	protected void addArgsToDialogDismissBundle(Bundle result) {
		// Nothing to do
	}

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Only ACTION_DOWN is inspected. BACK is always consumed, even when the dialog is not
        // cancelable, and so is any other action such as ACTION_UP. Other keys on ACTION_DOWN
        // return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (isCancelable()) {
                        // Consume the back key, then notify the caller and
                        // dismiss after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Does nothing if a result was already sent.
                                notifyCanceled();
                                dismiss();
                            }
                        }, 100);
                    }
                    break;
                default:
                    return false;
            }
        }
        return true;
    }



    /**
     * Method to control if this type of dialog can be dismissed, and in particular does not be destroyed
     * when the activity itself is caputured as inactive
     * 
     * @return True if Dialog should be destroyed when caller is inactive, false
     *         otherwise
     */
    public abstract boolean canBeDismissedIfInactive();
}
