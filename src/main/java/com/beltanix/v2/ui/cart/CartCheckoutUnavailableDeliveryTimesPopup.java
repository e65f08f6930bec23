package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cart.Cart;

/**
 * A popup to show when the express delivery times are unavailable and the user should have an option to continue to the checkout (standard)
 * or cancel.
 */
public final class CartCheckoutUnavailableDeliveryTimesPopup {

    /**
     * A no-op listener for neutral button.
     */
    private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Do nothing.
        }
    };

    final Context context;
    private ExplanationDialog dialog;

    public CartCheckoutUnavailableDeliveryTimesPopup(Context context) {
        this.context = context;
    }

    public void show(Cart cart, Callback callback) {
        // Only one dialog may be open at a time; a second show throws until onDetachedFromWindow
        // clears the reference.
        if (dialog != null) {
            throw new IllegalStateException();
        }

        dialog = new ExplanationDialog(context, cart, callback);
        dialog.show();
    }

    /**
     * The dialog explaining that the express delivery times are unavailable.
     */
    final class ExplanationDialog extends AlertDialog {

        private final Cart cart;
        private final Callback callback;

        private TextView textViewMessage;

        ExplanationDialog(Context context, final Cart cart, final Callback callback) {
            super(context);

            this.cart = cart;
            this.callback = callback;

            setTitle(R.string.express_delivery_times_unavailable_dialog_title);

            // Positive button

            setButton(BUTTON_POSITIVE, context.getString(R.string.checkout_express_delivery_times_unavailable_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The only path back to the caller. The neutral button just closes the dialog.
                    callback.onContinueCheckout();
                }
            });

            // Neutral button (cancel)

            setButton(BUTTON_NEUTRAL, context.getString(R.string.checkout_express_delivery_times_unavailable_dialog_no), noOpListener);

            // Content view

            LayoutInflater inflater = LayoutInflater.from(context);
            // The dialog has no parent view yet, so the layout is inflated with a null root.
            setView(inflater.inflate(R.layout.express_delivery_times_unavailable_dialog, null));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The lookup works only after super.onCreate has installed the content view set in the
            // constructor.
            textViewMessage = ButterKnife.findById(this, R.id.textViewMessage);

            // Update message text.
            String message = getContext().getString(R.string.checkout_express_delivery_times_unavailable_dialog_message);
            textViewMessage.setText(message);
            cart.canCheckoutWholesale();
        }

        /**
         * Clears the popup's reference so it can be shown again.
         */
        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // This writes the outer popup's field, so the same popup can be shown again after the
            // window goes away.
            dialog = null;
        }
    }

    /**
     * Callback for when the user has interacted with the popup.
     */
    public interface Callback {
        void onContinueCheckout();
    }
}
