/*
 * Routes a server-described Action to the screen that shows its target. handleAction reads the
 * action's reference, type, id and client title, then switches on the type to launch a product,
 * category, web or order screen. It returns whether the action had enough data to be treated as
 * handled.
 */
package com.beltanix.util;

import android.content.Context;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.model.action.BXActionReference;
import com.beltanix.v2.action.Action;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.ui.account.order.details.OrderDetailsActivity;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.product.pdp.ProductDetailsActivity;
import com.beltanix.v2.ui.webview.WebviewActivity;

public class ActionHelper {

    /**
     * Returns true whenever the reference and type are both non-null, even when a case skips its
     * launch for a missing id or URL, or no case matches. A false result only means the reference
     * or type was null. sourceObject is forwarded only to the product details screen.
     */
    public static boolean handleAction(Context context, Action action, BXAnalytics.AddToCartSourceObject sourceObject) {
        final String actionId = action.getActionId();
        final String referenceClientTitle = action.getReferenceClientTitle();
        final BXActionReference actionReference = action.getActionReference();
        final BXActionReference.ActionEntityType actionType = action.getActionType();

        if (actionReference != null) {
            if (actionType != null) {
                switch (actionType) {
                    case ACTIONTYPELISTENTITIES:
                        // Without an action id nothing opens, yet the method still returns true. A
                        // null title becomes an empty string.
                        if (actionId != null) {
                            CategoryProductsActivity.showProductsWithActionInfo(context,
                                    referenceClientTitle == null ? "" : referenceClientTitle,
                                    actionId);
                        }
                        break;
                    // Product and variant types both open product details. Only the entity passed
                    // differs, and it is not null-checked here.
                    case ACTIONTYPEPRODUCT:
                        ProductDetailsActivity.showForListEntity(context,
                                actionReference.getProduct(),
                                sourceObject);
                        break;
                    case ACTIONTYPEVARIANT:
                        ProductDetailsActivity.showForListEntity(context,
                                actionReference.getVariant(),
                                sourceObject);
                        break;
                    case ACTIONTYPEURL:
                        // Open a url in webview
                        if (actionReference.getUrl() != null && !actionReference.getUrl().isEmpty()) {
                            WebviewActivity.start(context,
                                    actionReference.getUrl(),
                                    referenceClientTitle == null ? "" : referenceClientTitle);
                        }
                        break;
                    case ACTIONTYPESOFTCATEGORY:
                        // Open products from the soft category
                        CategoryProductsActivity.showProductsFrom(context,
                                Category.childlessCategoryFrom(actionReference.getSoftCategory()));
                        break;
                    case ACTIONTYPEPRODUCTCATEGORY:
                        // Open products from the product category
                        CategoryProductsActivity.showProductsFrom(context,
                                Category.childlessCategoryFrom(actionReference.getCategory()));
                        break;
                    // All seven order-status types open the same order details screen, keyed by
                    // the reference's order id. Any type not listed in the switch opens nothing.
                    case ACTIONTYPEORDERCREATED:
                    case ACTIONTYPEORDERSHIPPED:
                    case ACTIONTYPEORDERDELIVERED:
                    case ACTIONTYPEORDERCANCELLED:
                    case ACTIONTYPEEXPRESSORDERDELIVERED:
                    case ACTIONTYPEEXPRESSORDERCONFIRMED:
                    case ACTIONTYPEEXPRESSORDERCOMPLETESHOPPING:
                        // Open the order details
                        OrderDetailsActivity.start(context, actionReference.getOrderId());
                        break;
                }

                return true;
            }
        }

        return false;
    }
}
