/*
 * Shows a dialog after a cart mismatch that asks the user either to merge both carts or to keep
 * only the current one, and passes the choice to Callback together with the original
 * CartMismatchException. The exception is the only state kept across recreation. saveState writes
 * it to a Bundle, fromSavedState rebuilds a popup from it, and show must then be called again. The
 * dialog field records whether a dialog is on screen and is cleared when the dialog is dismissed.
 */
package com.beltanix.v2.ui.account.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.R;
import com.beltanix.cart.CartMismatchException;

import java.io.Serializable;

final class CartsMismatchPopup {

    /**
     * The key is prefixed with the class name so it does not clash with other entries written into
     * the same saved-state Bundle.
     */
    private static final String KEY_ERROR =
            CartsMismatchPopup.class.getName() + ".error";

    private final CartMismatchException error;

    private AlertDialog dialog;

    /**
     * Returns null when the Bundle has no entry under KEY_ERROR or when that entry is not a
     * CartMismatchException; the Bundle itself must not be null.
     */
    public static CartsMismatchPopup fromSavedState(Bundle in) {
        Serializable serializable = in.getSerializable(CartsMismatchPopup.KEY_ERROR);
        if (serializable instanceof CartMismatchException) {
            CartMismatchException error = (CartMismatchException) serializable;
            return new CartsMismatchPopup(error);
        }
        return null;
    }

    public CartsMismatchPopup(CartMismatchException error) {
        this.error = error;
    }

    public void saveState(Bundle out) {
        out.putSerializable(KEY_ERROR, error);
    }

    /**
     * Throws if a dialog from an earlier call is still showing. After dismissal the field is null
     * again, so show can be called once more.
     */
    public void show(Context context, final Callback callback) {
        if (dialog != null) {
            throw new IllegalStateException();
        }
        // Because of setCancelable(false), neither the back key nor a touch outside closes the
        // dialog, so the user must pick one of the two buttons.
        dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.account_cart_merge_message))
                .setPositiveButton(context.getString(R.string.account_cart_merge_both),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.mergeCarts(error);
                            }
                        })
                .setNegativeButton(context.getString(R.string.account_cart_merge_current),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.useCurrentCart(error);
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The parameter here is named d, so this line assigns the outer dialog
                        // field and not a local variable.
                        dialog = null;
                    }
                })
                .setCancelable(false)
                .show();
    }

    public interface Callback {

        void mergeCarts(CartMismatchException error);

        void useCurrentCart(CartMismatchException error);
    }
}
