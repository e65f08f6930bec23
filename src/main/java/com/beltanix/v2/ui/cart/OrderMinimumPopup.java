/*
 * Shows a dialog explaining the minimum spend for the wholesale and express carts. show creates a
 * MinNotMetDialog, an inner class that reads the outer context, priceTemplate and dialog field.
 * The dialog fills each row from the cart in onCreate and clears the outer dialog reference when
 * its window detaches. Only one dialog may be open per popup object at a time.
 */
package com.beltanix.v2.ui.cart;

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

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;

final public class OrderMinimumPopup {

    /**
     * This shared listener backs the acknowledge button; the dialog closes on the click with no
     * other effect.
     */
    private static final DialogInterface.OnClickListener noOpListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    final class MinNotMetDialog extends AlertDialog {
        View wholesaleLayout;
        TextView wholesale;
        View expressLayout;
        TextView express;
        private final Cart cart;

        MinNotMetDialog(Context context, Cart cart) {
            super(context);
            this.cart = cart;

            setTitle(R.string.cart_min_notmet_dialog_title);
            setButton(BUTTON_POSITIVE, context.getString(R.string.i_understand), noOpListener);
            setView(LayoutInflater.from(context).inflate(R.layout.cart_min_notmet_dialog, null));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The dialog's views are only present once the AlertDialog has installed its content
            // during onCreate, so binding happens here rather than in the constructor.
            ButterKnife.bind(this);

            setMinSpent(wholesale, wholesaleLayout, cart.wholesale().minSpent(), R.string.cart_min_notmet_dialog_wholesale);
            setMinSpent(express, expressLayout, cart.express().minSpent(), R.string.cart_min_notmet_dialog_express);
        }

        private void setMinSpent(TextView view, View layout, double minSpent, int label) {
            // A minimum of 0 or less hides that cart's row entirely.
            if (minSpent <= 0) {
                layout.setVisibility(View.GONE);
                return;
            }

            // Builds a two-line label. The first line is a half-size superscript dollar sign
            // followed by the amount from priceTemplate without a currency code. The second line
            // is the cart label in black at 40% size.
            view.setText(new Truss()
                    .pushSpan(new RelativeSizeSpan(0.5f))
                    .pushSpan(new SuperscriptSpan())
                    .append("$")
                    .popSpan()
                    .popSpan()
                    .append(priceTemplate.toStringNoCurrencyCode(minSpent))
                    .append("\n")
                    .pushSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_black)))
                    .pushSpan(new RelativeSizeSpan(0.4f))
                    .append(context.getString(label))
                    .build());
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Clearing the outer reference lets show open a new dialog.
            dialog = null;
        }
    }

    final Context context;
    final PriceTemplate priceTemplate;

    public OrderMinimumPopup(Context context, PriceTemplate priceTemplate) {
        this.context = context;
        this.priceTemplate = priceTemplate;
    }

    private MinNotMetDialog dialog;

    public void show(Cart cart) {
        // Calling show while an earlier dialog is still attached throws.
        if (dialog != null) {
            throw new IllegalStateException();
        }

        dialog = new MinNotMetDialog(context, cart);
        dialog.show();
    }
}
