/*
 * Shows one interstitial in an AlertDialog built around an InterstitialPopupView, and reports what
 * the user does to BXAnalytics. show() records a glimpse once the dialog is up. The view's
 * callbacks close the dialog; the dismiss listener then records a close with intent type 4, unless
 * the positive button set interstitialButtonConfirmed first. A confirmed click passes the
 * interstitial to ActionHelper and records intent type 2 only when the action was handled. Only
 * one dialog can be open per instance, and clearing the field on dismiss is what lets show() run
 * again.
 */
package com.beltanix.v2.ui.interstitial;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.interstitials.Interstitial;
import com.beltanix.util.ActionHelper;

public class InterstitialPopup {

    private AlertDialog dialog;
    protected boolean interstitialButtonConfirmed = false;

    public void show(final Context context, final Interstitial interstitial) {
        // A second show() while a dialog is still open throws.
        if (dialog != null)
            throw new IllegalStateException("Already shown");
        // Reset for each showing, so a confirm from an earlier dialog cannot suppress this
        // dialog's close event.
        interstitialButtonConfirmed = false;

        Log.e(InterstitialPopup.class.getSimpleName(), "showing interstitial");

        dialog = new AlertDialog.Builder(context)
                .setOnDismissListener(dialog -> {
                    // The lambda parameter shadows the field, hence this.dialog; clearing it
                    // re-enables show().
                    this.dialog = null;

                    if (!interstitialButtonConfirmed && interstitial != null) {
                        BXAnalytics.InteractActionSourceObject interactObject = new BXAnalytics.InteractActionSourceObject();
                        interactObject.endpointType = BXAnalytics.ActionEndpointSourceType.ACTION_ENDPOINT_INTERSTITIAL;
                        interactObject.endpointId = interstitial.id;
                        interactObject.intentType = 4;
                        interactObject.actionId = interstitial.getActionId();
                        BXAnalytics.trackInteractiveActionSelected(interactObject);
                    }
                })
                .setView(getPopupView(context, interstitial))
                .create();

        dialog.show();

        BXAnalytics.InteractActionSourceObject glimpseObject = new BXAnalytics.InteractActionSourceObject();
        glimpseObject.endpointType = BXAnalytics.ActionEndpointSourceType.ACTION_ENDPOINT_INTERSTITIAL;
        glimpseObject.endpointId = interstitial.id;
        glimpseObject.actionId = interstitial.getActionId();
        BXAnalytics.trackGlimpseAction(glimpseObject);
    }

    private View getPopupView(final Context context, final Interstitial interstitial) {
        // Inflated without a parent, and the layout's root must be an InterstitialPopupView or the
        // cast below fails.
        final View view = LayoutInflater.from(context).inflate(R.layout.interstitial_popup_view, null);

        InterstitialPopupView popupView = (InterstitialPopupView) view;
        popupView.bindTo(interstitial);
        // The callbacks read the dialog field, which is only assigned after create(); clicks can
        // only arrive once the dialog is shown, so the field is set by then.
        popupView.setCallback(new InterstitialPopupView.Callback() {
            @Override
            public void onNegativeButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveButtonClick() {
                // Set before dismiss() so that the dismiss listener treats this close as confirmed
                // and skips the close event.
                interstitialButtonConfirmed = true;
                dialog.dismiss();
                handleInterstitialClick(context, interstitial);
            }
        });

        return view;
    }

    private void handleInterstitialClick(Context context, Interstitial interstitial) {
        BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
        sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_INTERSTITIAL_SOURCE;
        sourceObject.sourceScreenName = interstitial.title;
        sourceObject.sourceId = interstitial.id;
        boolean handledAction = ActionHelper.handleAction(context, interstitial, sourceObject);
        if (handledAction) {
            BXAnalytics.InteractActionSourceObject interactObject = new BXAnalytics.InteractActionSourceObject();
            interactObject.endpointType = BXAnalytics.ActionEndpointSourceType.ACTION_ENDPOINT_INTERSTITIAL;
            interactObject.endpointId = interstitial.id;
            interactObject.intentType = 2;
            interactObject.actionId = interstitial.getActionId();
            BXAnalytics.trackInteractiveActionSelected(interactObject);
        }
    }
}
