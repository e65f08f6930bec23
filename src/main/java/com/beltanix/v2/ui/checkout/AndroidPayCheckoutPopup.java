/*
 * Shows a dialog asking the user how to check out, with at most one dialog alive at a time. show
 * builds an OptionDialog and remembers it. The dialog clears that reference when it leaves the
 * window, which is what allows show to be called again. The standard checkout button just
 * dismisses the dialog.
 */
package com.beltanix.v2.ui.checkout;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.beltanix.R;
import com.beltanix.v2.checkout.OnActivityResultManager;

public class AndroidPayCheckoutPopup {

    private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {

        }
    };

    final Context context;
    private OptionDialog dialog;

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    public AndroidPayCheckoutPopup(Context context) {
        final FragmentActivity activity = (FragmentActivity) context;
        this.context = context;
    }

    public void show(OnActivityResultManager resultManager, Callback callback) {
        // A second show while a dialog is still attached throws, rather than stacking two dialogs.
        if (dialog != null) {
            throw new IllegalStateException();
        }
        dialog = new OptionDialog(context, resultManager, callback);
        dialog.show();
    }


    final class OptionDialog extends AlertDialog {
        private final Callback callback;

        OptionDialog(Context context, OnActivityResultManager resultManager, Callback callback) {
            super(context);
            this.callback = callback;
            setMessage("How would you like to check out?");
            // No parent is passed because setView hands the view to the AlertDialog, which places
            // it in its own layout.
            View contentView = LayoutInflater.from(context).inflate(R.layout.android_pay_option_dialog, null);
            FragmentActivity activity = (FragmentActivity) context;
            ((Button) contentView.findViewById(R.id.standard_checkout)).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    OptionDialog.this.dismiss();
                }
            });

            setView(contentView);
        }

        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Context context = getContext();
        }

        @Override public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Clearing the outer reference here, after the dialog leaves the window, is what lets
            // a later show call succeed after dismissal.
            AndroidPayCheckoutPopup.this.dialog = null;
        }
    }

    public interface Callback {
        void onAndroidPaySelected();
    }
}
