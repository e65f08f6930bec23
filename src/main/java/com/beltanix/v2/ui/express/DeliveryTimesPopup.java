/*
 * Shows express delivery times in an AlertDialog whose view is inflated from a layout and filled
 * by DeliveryTimesPopupView. The popup keeps the open dialog in a field: show fails while one is
 * open, and the dismiss listener clears the field so the same instance can be shown again. Picks
 * and cancels from the view come back through an inner callback, which closes the dialog and
 * forwards picks to the caller's Callback.
 */
package com.beltanix.v2.ui.express;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.beltanix.R;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.DeliveryTimesPopupView;
import com.beltanix.v2.express.ExpressDeliveryTimes;

public class DeliveryTimesPopup {

    /**
     * Non-null only while a dialog is showing.
     */
    private AlertDialog dialog;

    public void show(final Context ctx, final ExpressDeliveryTimes deliveryTimes,
                     final Callback callback) {

        if (this.dialog != null) {
            throw new IllegalStateException("Already shown");
        }

        this.dialog =
                new AlertDialog.Builder(ctx)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialog) {
                                DeliveryTimesPopup.this.dialog = null;
                            }
                        })
                        .setView(getPopupView(ctx, deliveryTimes, callback))
                        .show();
    }

    private View getPopupView(final Context ctx, final ExpressDeliveryTimes deliveryTimes,
                              final Callback callback) {
        final DeliveryTimesPopupView itemView =
                (DeliveryTimesPopupView) LayoutInflater.from(ctx)
                        .inflate(R.layout.delivery_times_popup, null);

        itemView.setDeliveryTimes(deliveryTimes, new DeliveryTimesPopupView.Callback() {
            @Override
            public void onDeliveryTime(final DeliveryTime time) {
                // An unavailable time leaves the dialog open, yet the caller is still told about
                // the click.
                if (time.available) {
                    DeliveryTimesPopup.this.dialog.dismiss();
                }
                // A null callback means picks only close the dialog.
                if (callback != null) {
                    callback.onDeliveryTimeClick(time);
                }
            }

            @Override
            public void onCancel() {
                DeliveryTimesPopup.this.dialog.dismiss();
            }
        });

        return itemView;
    }

    public interface Callback {

        void onDeliveryTimeClick(DeliveryTime deliveryTime);
    }
}
