/*
 * Screen that inflates the delivery-creation layout and supplies a Dagger module for the view
 * inside it.
 */
package com.beltanix.v2.ui.checkout.delivery.create;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.FabOwner;

public class CheckoutDeliveryCreateScreen implements Screen.FromLayout, Screen.WithModule {

    @Override
    public Object module() {
        return new Module();
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.checkout_delivery_create_view;
    }

    /**
     * library = true lets the graph hold the included FabModule bindings without each one being
     * used.
     */
    @dagger.Module(injects = DeliveryCreateView.class, includes = FabOwner.FabModule.class, library = true)
    static class Module {
    }
}
