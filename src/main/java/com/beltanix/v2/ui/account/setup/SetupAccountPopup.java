/*
 * Shows a prompt asking the user to set up an account. Its positive action opens
 * SetupAccountActivity in a cleared task, and only that action is given a handler.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.beltanix.R;
import com.beltanix.v2.ui.common.Popup;

import rx.functions.Action0;

public class SetupAccountPopup {

	private Popup popup;

	public void show(final @NonNull Context context) {
		// popup is set on the first call and never cleared, so a second show on the same instance
		// throws.
		if (popup != null) {
			throw new IllegalStateException();
		}

		final Popup.Actions actions = (popup = Popup.createDescriptor()
				.title(context.getString(R.string.setup_acc_popup_title))
				.message(context.getString(R.string.setup_acc_popup_message))
				.positiveAction(context.getString(R.string.setup_acc_popup_action))
				.negativeAction(context.getString(R.string.cancel))
				.buildPopup())
				.createActions()
				.positive(new Action0() {
					@Override
					public void call() {
						SetupAccountActivity.start(context);
					}
				})
				.build();

		popup.show(context, actions);
	}
}
