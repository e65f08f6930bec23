/*
 * Warns that only one of the wholesale and express carts will be checked out, and lets the user
 * continue or go back to shopping. show builds an ExplanationDialog whose onCreate names the cart
 * to be checked out and offers a checkbox to keep the other cart's items. The positive button
 * passes the checkbox state to the Callback. A second show throws until the previous dialog
 * detaches from its window.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.util.PriceTemplate;

final public class SingleCartCheckoutPopup {

    public SingleCartCheckoutPopup(Context context, PriceTemplate priceTemplate) {
        this.context = context;
        this.priceTemplate = priceTemplate;
    }

    public interface Callback {
        void onCheckoutSelected(boolean keepAlternateCart);
    }

    final class ExplanationDialog extends AlertDialog {
        private CheckBox keepOtherCart;

        private final Callback callback;
        private final Cart cart;

        ExplanationDialog(Context context, Cart cart, Callback callback) {
            super(context);

            this.cart = cart;
            this.callback = callback;

            setTitle(R.string.cart_single_checkout_title);
            // An empty placeholder; onCreate replaces it with text naming the selected cart.
            setMessage("");
            // keepOtherCart is only assigned in onCreate, which runs before the button can be
            // tapped.
            setButton(BUTTON_POSITIVE, context.getString(R.string.cart_single_checkout_anyway), (dialogInterface, i) -> callback.onCheckoutSelected(keepOtherCart.isChecked()));
            setButton(BUTTON_NEUTRAL, context.getString(R.string.cart_single_checkout_shop), noOpListener);
            setView(LayoutInflater.from(context).inflate(R.layout.cart_single_checkout_dialog, null));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            keepOtherCart = (CheckBox) ButterKnife.findById(this, R.id.keepOtherCart);

            final Context context = getContext();
            // If the cart can check out wholesale, wholesale is named as the cart being checked
            // out and express as the one whose items may be kept; otherwise the roles swap.
            final boolean canCheckoutWholesale = cart.canCheckoutWholesale();
            final int selectedCartName = canCheckoutWholesale ? R.string.cart_wholesale : R.string.cart_express;
            final int nonSelectedCartName = canCheckoutWholesale ? R.string.cart_express : R.string.cart_wholesale;

            final String selectedCart = context.getString(selectedCartName);
            final String nonSelectedCart = context.getString(nonSelectedCartName);

            setMessage(context.getString(R.string.cart_single_checkout_message, selectedCart));
            keepOtherCart.setText(context.getString(R.string.cart_single_keep_items, nonSelectedCart));
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Lets show be called again once this dialog has left the window.
            dialog = null;
        }
    }

    private static final DialogInterface.OnClickListener noOpListener = (dialogInterface, i) -> {
    };

    final Context context;
    final PriceTemplate priceTemplate;

    public void show(Cart cart, final Callback callback) {
        // Only one dialog may be open per popup object at a time.
        if (dialog != null) {
            throw new IllegalStateException();
        }

        dialog = new ExplanationDialog(context, cart, callback);
        // The dialog's buttons exist only once it is shown, so their colors are set in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.ada_text_primary_color));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.ada_text_primary_color));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.ada_text_primary_color));
        });
        dialog.show();
    }

    private ExplanationDialog dialog;
}
