/*
 * Spinner that tells a listener when its dropdown opens and when it closes. A click marks it open
 * and reports the opening. The close is inferred when the window regains focus while that flag is
 * set, which clears the flag and reports the closing. performClosedEvent can also be called
 * directly.
 */
package com.beltanix.v2.ui.checkout.delivery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltanix.dagger.Injector;

public class DeliveryTimeSpinner extends AppCompatSpinner {

    /**
     * Set only by performClick and cleared only by performClosedEvent, so a focus change never
     * reports a close without an earlier open.
     */
    private boolean mOpenInitiated = false;

    private DeliveryTimeSpinnerListener listener;

    public DeliveryTimeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DeliveryTimeSpinnerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Injector.inject(getContext(), this);
    }

    @Override
    public boolean performClick() {
        // Set before the superclass opens the dropdown, so the flag is already true when focus is
        // lost and then regained.
        mOpenInitiated = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void performClosedEvent() {
        mOpenInitiated = false;
        if (listener != null) {
            listener.onSpinnerClosed();
        }
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    // Regaining window focus after opening means the dropdown was dismissed
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasBeenOpened() && hasFocus) {
            performClosedEvent();
        }
    }

    public interface DeliveryTimeSpinnerListener {
        // Called when the spinner dropdown is opened or closed
        void onSpinnerOpened();
        void onSpinnerClosed();
    }
}
