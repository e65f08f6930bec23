/*
 * Container for the delivery-creation screen. It binds its button and gets FabOwner injected,
 * hands the button to FabOwner while attached and takes it back on detach, and on its first attach
 * adds the address-entry screen as a child.
 */
package com.beltanix.v2.ui.checkout.delivery.create;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.beltanix.dagger.Injector;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.account.address.AddAddressScreen;
import com.beltanix.v2.ui.common.FabOwner;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import javax.inject.Inject;

final class DeliveryCreateView extends FrameLayout {

    FloatingActionButton fab;

    @Inject
    FabOwner fabOwner;

    private boolean hasAddedListView;

    public DeliveryCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both binding and injection finish here, before onAttachedToWindow uses fab and fabOwner.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fabOwner.takeView(fab);
        // The flag stops a re-attach of the same view from adding a second AddAddressScreen child.
        if (!hasAddedListView) {
            hasAddedListView = true;
            addView(Screen.createView(getContext(), this, new AddAddressScreen()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        fabOwner.dropView(fab);
        super.onDetachedFromWindow();
    }
}
