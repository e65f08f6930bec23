/*
 * Shows a dialog listing the minimum spend for the wholesale and express parts of a shared cart.
 * show allows one dialog at a time, and the dialog clears the popup's reference when its window
 * detaches. The dialog sets its title, button and content in its constructor. In onCreate it binds
 * the views and fills each section from the cart, hiding any section that has no minimum.
 */
package com.beltanix.v2.ui.cartshared;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cartshared.CartShared;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;

public final class CartSharedOrderMinimumPopup {
    final Context context;
    final PriceTemplate priceTemplate;

    /**
     * Non-null from show until the dialog's window detaches.
     */
    private MinNotMetDialog dialog;

    public CartSharedOrderMinimumPopup(Context context, PriceTemplate priceTemplate) {
        this.context = context;
        this.priceTemplate = priceTemplate;
    }

    public void show(CartShared cart) {
        // Calling show again before the current dialog detaches throws IllegalStateException.
        if (dialog != null) {
            throw new IllegalStateException();
        }
        dialog = new MinNotMetDialog(context, cart);
        dialog.show();
    }

    final class MinNotMetDialog extends AlertDialog {
        @Bind(R.id.wholesaleLayout) View wholesaleLayout;
        @Bind(R.id.wholesale) TextView wholesale;
        @Bind(R.id.expressLayout) View expressLayout;
        @Bind(R.id.express) TextView express;

        private final CartShared cart;

        MinNotMetDialog(Context context, CartShared cart) {
            super(context);

            this.cart = cart;

            setTitle(R.string.cart_min_notmet_dialog_title);
            // The listener does nothing itself; AlertDialog dismisses itself after a button click.
            setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.i_understand), noOpListener);

            View contentView = LayoutInflater.from(context).inflate(R.layout.cart_min_notmet_dialog, null);
            setView(contentView);

            }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Binding waits for onCreate, after super has installed the content view set in the
            // constructor.
            ButterKnife.bind(this);

            setMinSpent(wholesale, wholesaleLayout, cart.wholesale().minSpent(), R.string.cart_min_notmet_dialog_wholesale);
            setMinSpent(express, expressLayout, cart.express().minSpent(), R.string.cart_min_notmet_dialog_express);
        }

        private void setMinSpent(TextView text, View layout, double minSpent, int minSpentHintRes) {
            // A zero or negative minimum hides that section entirely.
            if (minSpent <= 0.) {
                layout.setVisibility(View.GONE);
                return;
            }

            // A positive minimum is shown as a half-size raised "$", then the amount formatted by
            // priceTemplate without a currency code, then on a new line the hint text in black at
            // 40% size.
            text.setText(new Truss()
                    .pushSpan(new RelativeSizeSpan(0.5f))
                    .pushSpan(new SuperscriptSpan())
                    .append("$")
                    .popSpan()
                    .popSpan()
                    .append(priceTemplate.toStringNoCurrencyCode(minSpent))
                    .append("\n")
                    .pushSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_black)))
                    .pushSpan(new RelativeSizeSpan(0.4f))
                    .append(context.getString(minSpentHintRes))
                    .build());
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Clearing the field lets show open a new dialog.
            dialog = null;
        }
    }

    /** Do nothing on click of the Ok button */
    private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i) {
        }
    };
}
