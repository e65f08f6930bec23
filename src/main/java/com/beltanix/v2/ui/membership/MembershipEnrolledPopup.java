/*
 * Wraps a non-cancelable alert dialog that announces membership enrollment and has one bottom
 * button. Pressing it notifies an optional listener and dismisses the dialog. show creates and
 * shows the dialog and throws if one is already present. The dialog clears that reference when its
 * window detaches, so the popup can only be shown again after it is dismissed. setBottomButtonText
 * has an effect only while a dialog exists.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.beltanix.R;

public class MembershipEnrolledPopup {

	final Context context;
	private MembershipEnrolledDialog dialog;
	private CallbackListener callbackListener;

	public MembershipEnrolledPopup(Context context) {
		this.context = context;
	}

	public void show() {
		if (dialog != null)
			throw new IllegalStateException();
		dialog = new MembershipEnrolledDialog(context);
		dialog.show();
	}

	public void setBottomButtonText(String text) {
		if (dialog != null)
			dialog.bottomButton.setText(text);
	}

	final class MembershipEnrolledDialog extends AlertDialog {

		ImageView logo;
		TextView title;
		TextView description;
		Button bottomButton;

		MembershipEnrolledDialog(Context context) {
			super(context);
			setCancelable(false);
			setView(LayoutInflater.from(context).inflate(R.layout.membership_enrollment_popup, null));
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Binding waits for onCreate, once the dialog's content is in place; bottomButton
			// stays null before then.
			ButterKnife.bind(this);
		}

		@Override
		public void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// Clearing the reference here lets show create a new dialog later instead of throwing.
			dialog = null;
		}

		void confirmPressed() {
			if (callbackListener != null)
				callbackListener.bottomPressed();
			dialog.dismiss();
		}

	}

	public void setCallbackListener(CallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	public interface CallbackListener {

		void bottomPressed();

	}

}
