/*
 * Declares the Dagger 1 module for the replenish screen's views and provides a ReplenishPresenter
 * built from a ReplenishmentManager and a CartManager. complete = false lets those two
 * dependencies come from another module in the graph, and library = true allows the bindings here
 * to go unused.
 */
package com.beltanix.v2.replenish;

import com.beltanix.cart.CartManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.v2.ui.replenish.ReplenishFeedbackItemView;
import com.beltanix.v2.ui.replenish.ReplenishItemHeaderView;
import com.beltanix.v2.ui.replenish.ReplenishItemView;
import com.beltanix.v2.ui.replenish.ReplenishSurveyView;
import com.beltanix.v2.ui.replenish.ReplenishTopView;
import com.beltanix.v2.ui.replenish.ReplenishView;

import dagger.Provides;

@dagger.Module(
    injects = {
        ReplenishView.class,
        ReplenishItemView.class,
        ReplenishItemHeaderView.class,
        ReplenishTopView.class,
        ReplenishFeedbackItemView.class,
        ReplenishSurveyView.class
    },
    complete = false,
    library = true
)
public class ReplenishModule {
    // Has no scope annotation and calls new, so each injection gets its own presenter.
    @Provides ReplenishPresenter provideReplenishPresenter(ReplenishmentManager replenishmentManager, CartManager cartManager) {
        return new ReplenishPresenter(replenishmentManager, cartManager);
    }
}
