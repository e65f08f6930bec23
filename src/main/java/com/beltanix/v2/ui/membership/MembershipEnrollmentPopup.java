/*
 * Shows the membership info panel inside an alert dialog, one at a time. setListener must come
 * before show, because the dialog reads the listener and both flags only while it is being built.
 * Each inflated panel is told it sits in a popup, which turns on its compact popup styling. The
 * dialog field is set by show and cleared when the dialog's window detaches. A second show while
 * one dialog is still attached therefore throws, and show works again once the previous dialog has
 * gone.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.beltanix.R;

public class MembershipEnrollmentPopup {

    private boolean isFromCart = true;
    private boolean isCartShared = false;

    final Context context;

    public MembershipEnrollmentDialog dialog;

    public MembershipEnrollmentPopup(final Context context) {
        this.context = context;
    }

    private MembershipInfoView.CallbackListener listener;

    public void setListener(MembershipInfoView.CallbackListener listener, boolean isFromCart, boolean isCartShared) {
        this.listener = listener;
        this.isFromCart = isFromCart;
        this.isCartShared = isCartShared;
    }

    public void show() {
        // Guards against stacking dialogs; the field only returns to null in onDetachedFromWindow
        // below.
        if (dialog != null) {
            throw new IllegalStateException();
        }

        dialog = new MembershipEnrollmentDialog(context);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    final class MembershipEnrollmentDialog extends AlertDialog {
        public MembershipEnrollmentDialog(final Context context) {
            super(context);

            MembershipInfoView membershipInfoView = (MembershipInfoView) LayoutInflater.from(context).inflate(R.layout.membership_info_view, null);

            if (listener != null) {
                membershipInfoView.setCallbackListener(listener, true, isFromCart, isCartShared);
            } else {

                // Without a caller's listener, the button closes this dialog before opening the
                // signup screen.
                membershipInfoView.setCallbackListener(new MembershipInfoView.CallbackListener() {
                    @Override
                    public void bottomPressed() {
                        dismiss();
                        MembershipSignupActivity.start(context);
                    }
                }, true, isFromCart, isCartShared);

            }

            setView(membershipInfoView);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            ButterKnife.bind(this);
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Clearing the reference here lets the next show call build a fresh dialog.
            dialog = null;
        }
    }
}
