package com.beltanix.gui.fragments.user;

import android.os.Bundle;

import com.beltanix.gui.actionbar.BXActionBarProperties;
import com.beltanix.gui.fragments.BXFragment;

/**
 * The add-payment ("Billing") screen of the old UI. Callers reach it through the navigator and its
 * argument and result keys only.
 */
public class BXPaymentFragment extends BXFragment {
    private static final String TAG = BXPaymentFragment.class.getName();

    public static final String SCREEN_ID = TAG;

    /** Boolean argument: the screen is a step of the checkout process. */
    public static final String EXTRA_IN_CHECKOUT_SCREEN = TAG + ".extra.IN_CHECKOUT_SCREEN";

    /** Boolean argument: the user already has a PayPal account on file. */
    public static final String EXTRA_HAS_EXISTING_PAYPAL = TAG + ".extra.HAS_EXISTING_PAYPAL";

    /** Boolean argument: send the created payment back through onFragmentResult. */
    public static final String EXTRA_RETURN_RESULT = TAG + ".extra.RETURN_RESULT";

    /** Boolean argument: go back to the address screen once the payment is saved. */
    public static final String EXTRA_RETURN_TO_ADDRESS_SCREEN = TAG + ".extra.RETURN_TO_ADDRESS_SCREEN";

    /** Result key of the created BXRootBillingInfo. */
    public static final String RESULT_PAYMENT = TAG + ".result.PAYMENT";

    @Override
    public BXActionBarProperties createActionBarProperties() {
        mActionBarProperties = new BXActionBarProperties("Billing");
        return mActionBarProperties;
    }

    @Override
    public void onContentChanged(final Bundle data) {}

    @Override
    public String getScreenId() {
        return SCREEN_ID;
    }
}
