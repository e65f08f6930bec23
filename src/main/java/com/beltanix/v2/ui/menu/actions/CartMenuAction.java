/*
 * Shows a cart entry whose icon is a badge drawable tied to the cart and shared-cart managers, and
 * opens either the shared-cart home or the regular cart on click. The badge is created on first
 * use from the owner's resources, registered for cart updates on start and unregistered on stop.
 * The instance stays subscribed to the application event bus from its constructor until destroy.
 * Shared-cart refresh events refresh an existing badge, and enter, join and exit events register
 * it for updates again.
 */
package com.beltanix.v2.ui.menu.actions;

import android.view.MenuItem;

import androidx.annotation.StringRes;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.gui.drawable.CartBadgeDrawable;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cartshared.CartSharedHomeActivity;
import com.beltanix.v2.ui.menu.AbsCommonAction;

import de.greenrobot.event.EventBus;

public final class CartMenuAction extends AbsCommonAction {

    //region Variables

    private final CartManager cartManager;
    private final CartSharedManager cartSharedManager;
    private final DeliveryTimeManager deliveryTimeManager;

    private final EventBus eventBus;

    private CartBadgeDrawable icon;

    //endregion

    //region Constructors

    public CartMenuAction(final CartManager cartManager,
                          final CartSharedManager cartSharedManager,
                          final DeliveryTimeManager deliveryTimeManager) {
        this.cartManager = cartManager;
        this.cartSharedManager = cartSharedManager;
        this.deliveryTimeManager = deliveryTimeManager;
        eventBus = BXApplication.getInstance().getEventBus();
        // Registration happens at construction, so destroy must be called to unregister.
        eventBus.register(this);
    }

    //endregion

    //region MenuAction

    @Override
    public void onStart(final MenuOwner owner) {
        super.onStart(owner);
        // super.onStart sets the owner first, which icon() needs to build the drawable from its
        // resources.
        icon().registerForCartUpdates();
    }

    @Override
    public void onStop(final MenuOwner owner) {
        super.onStop(owner);
        icon().unregisterForCartUpdates();
    }

    @Override
    public void destroy() {
        eventBus.unregister(this);
        super.destroy();
        icon = null;
    }

    //endregion

    //region AbsCommonAction

    @Override
    protected void doClick(MenuItem item) {
        // When cartSharedManager is null the regular cart always opens and a view-cart analytics
        // event is recorded.
        if (cartSharedManager != null && cartSharedManager.haveCurrentCartShared()) {
            CartSharedHomeActivity.bringToFront(getContext());
        } else {
            CartActivity.bringToFront(getContext());
            BXAnalytics.trackViewCart(cartManager, deliveryTimeManager.getBxCartDeliveryTimeOrder());
        }
    }

    @StringRes
    @Override
    protected int getTitleRes() {
        return R.string.action_cart;
    }

    @Override
    protected CartBadgeDrawable icon() {
        // Needs an attached owner on the first call; later calls return the cached drawable
        // without touching the context.
        if (icon == null) {
            icon = new CartBadgeDrawable(getContext().getResources(),
                    cartManager,
                    cartSharedManager);
        }
        return icon;
    }

    //endregion

    //region Event Handlers

    public void onEventMainThread(final CartSharedEvents.CartSharedRefresh event) {
        // Events that arrive before the badge exists are ignored; it is created in onStart.
        if (event.cartShared != null && icon != null) {
            icon.handleCartSharedRefresh();
        }
    }

    public void onEventMainThread(final CartSharedEvents.CartSharedExitCompleted event) {
        if (icon == null) {
            return;
        }
        // icon is non-null here, so icon() returns it without needing an owner.
        icon().registerForCartUpdates();
    }

    public void onEventMainThread(final CartSharedEvents.CartSharedEnterCompleted event) {
        if (icon == null) {
            return;
        }
        icon().registerForCartUpdates();
    }

    public void onEventMainThread(final CartSharedEvents.CartSharedJoinCompleted event) {
        if (icon == null) {
            return;
        }
        icon().registerForCartUpdates();
    }

    //endregion
}
