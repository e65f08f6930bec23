package com.beltanix.gui.fragments.checkout;

import android.os.Bundle;

import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;

/**
 * The "Review" step of the old checkout process. Callers reach it through the navigator and its
 * argument keys only.
 */
public class BXCheckoutFragment extends BXFragment {
    private static final String TAG = BXCheckoutFragment.class.getName();

    public static final String SCREEN_ID = TAG;

    /**
     * Boolean argument and result: pay with the PayPal account already on file.
     */
    public static final String EXTRA_USE_EXISTING_PAYPAL = TAG + ".extra.USE_EXISTING_PAYPAL";

    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties("Review");
        return mActionBarProperties;
    }

    @Override
    public void onContentChanged(final Bundle data) {}

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }
}
