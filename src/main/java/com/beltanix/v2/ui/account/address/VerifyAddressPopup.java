/*
 * Shows a single-choice dialog of candidate addresses and reports the one the user taps. show
 * builds and displays the dialog, rendering each address as two lines of text. A tap passes the
 * chosen Address to the listener and dismisses the dialog. The dismiss listener then clears the
 * stored dialog so the popup can be shown again.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.R;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.Address;

import java.util.List;

final class VerifyAddressPopup {
    private final Context context;
    private final OnAddressSelectedListener listener;
    /**
     * Non-null only while a dialog is open; show uses it to reject a second call.
     */
    private AlertDialog dialog;

    public VerifyAddressPopup(final Context context, final OnAddressSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(final List<Address> addresses) {
        if (dialog != null) {
            // A second show before the first dialog is dismissed fails instead of stacking two
            // dialogs.
            throw new IllegalStateException("Already shown");
        }
        // The -1 checked item leaves no row selected initially, so the click listener fires only
        // on an explicit tap.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.add_address_verify_popup_title)
                .setSingleChoiceItems(new Adapter(addresses), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // which is the tapped row, and adapter rows follow list order, so it
                        // indexes the same addresses list.
                        listener.onVerifiedAddressSelected(addresses.get(which));
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // Clears the field on any dismissal, whether it comes from a selection or
                        // from the user cancelling the dialog.
                        VerifyAddressPopup.this.dialog = null;
                    }
                })
                .show();
    }

    private final class Adapter extends BaseAdapter {
        private final List<Address> addresses;

        private Adapter(final List<Address> addresses) {this.addresses = addresses;}

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Address getItem(final int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final Context context = parent.getContext();
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.add_address_verify_popup_itemview, parent, false);
            }
            final Address address = addresses.get(position);
            final TextView textView = (TextView) convertView;
            textView.setText(getAddressText(address));
            return convertView;
        }

        /**
         * Builds two lines: the street lines joined by a comma, then city, state, postal code and
         * country. For line1 "1 Main St" with an empty line2, the first line is just "1 Main St".
         * A null field among the later parts is appended as the text null.
         */
        private String getAddressText(final Address address) {
            StringBuilder sb = new StringBuilder();
            sb.append(address.addressLine1);
            if (!BXStringUtils.isNullOrEmpty(address.addressLine2)) {
                sb.append(", ").append(address.addressLine2);
            }
            sb.append("\n").append(address.city).append(", ").append(address.state).append(", ").append(address.postalCode).append(", ").append(address.country);
            return sb.toString();
        }
    }

    public interface OnAddressSelectedListener {
        void onVerifiedAddressSelected(Address address);
    }
}
