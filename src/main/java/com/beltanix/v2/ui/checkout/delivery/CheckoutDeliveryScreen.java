package com.beltanix.v2.ui.checkout.delivery;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;

/**
 * Screen of the Delivery, DeliveryEdit and ExpressEdit checkout steps.
 */
public final class CheckoutDeliveryScreen implements Screen.FromLayout, Screen.WithModule {

    @Override
    public int screenLayout(Context context) {
        return R.layout.checkout_delivery_view;
    }

    @Override
    public Object module() {
        return new Module();
    }

    /**
     * Equality by class alone, so the edit steps that map to this screen do not recreate the view
     * already shown.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    /**
     * complete = false because the presenter and managers come from the checkout activity's graph.
     * The text fields and the spinner of the view inject themselves, so they are listed too.
     */
    @dagger.Module(complete = false, injects = {
            CheckoutDeliveryView.class,
            DeliveryTimeSpinner.class,
            CustomTipEditText.class,
            InstructionsEditText.class
    })
    static class Module {
    }
}
