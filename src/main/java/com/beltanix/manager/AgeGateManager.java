package com.beltanix.manager;

import android.content.Context;
import android.text.format.DateUtils;

import com.beltanix.data.prefs.LongPreference;
import com.beltanix.v2.ui.product.AgeGatePopup;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * A manager for age gated products.
 */
@Singleton
public class AgeGateManager {
    private static final int AGE_GATE_EXPIRATION_DAYS = 30;

    @Inject @Named("LastAgeGate") LongPreference lastAgeGate;

    @Inject
    public AgeGateManager() {

    }

    /**
     * Check to see if we should show the Age Gate modal by seeing if the age gate was last
     * confirmed more than AGE_GATE_EXPIRATION_DAYS days ago.  If so, ask the user again.
     */
    public boolean shouldShowAgeGateModal() {
        // A stored value of 0 means the gate was never confirmed, so the modal always shows.
        if (lastAgeGate.get() == 0) { // never seen before
            return true;
        } else {
            // DAY_IN_MILLIS is a long, so the product is computed in long arithmetic. For a
            // confirmation at time T, the gate expires at T + 30 × 86,400,000 = T + 2,592,000,000
            // ms.
            final long expirationDate = lastAgeGate.get() + AGE_GATE_EXPIRATION_DAYS * DateUtils.DAY_IN_MILLIS;
            return System.currentTimeMillis() > expirationDate;
        }
    }

    /**
     * Perform the logic needed to see if the age gate should be checked, and make it happen.
     *
     * @param context where we're showing the modal
     * @param listener the listener to tell when the age gate was accepted.
     */
    public void tryShowAgeGateModal(Context context, OnAcceptAgeGateListener listener) {
        boolean showAgeGate = shouldShowAgeGateModal();

        if (showAgeGate) {
            new AgeGatePopup(context, this, listener).show();
        } else {
            // When no modal is needed, the listener is called on the calling thread before this
            // method returns.
            listener.onAgeGateAccepted();
        }
    }

    /**
     * User confirmed the age gate.
     */
    public void ageGateConfirmed() {
        // Each confirmation restarts the 30-day window from now.
        lastAgeGate.set(System.currentTimeMillis());
    }

    /**
     * The callback requested by performing the Age Gate logic when {@link AgeGateManager#tryShowAgeGateModal(Context, OnAcceptAgeGateListener)}
     * is invoked.
     */
    public interface OnAcceptAgeGateListener {
        public void onAgeGateAccepted();
    }
}
