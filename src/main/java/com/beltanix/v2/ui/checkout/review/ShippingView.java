/*
 * Shows shipping details for a SummaryReview: an optional estimated delivery notice, the recipient
 * name and the address, plus an edit button that opens the address list. After inflation the view
 * binds its child views and then receives its injected managers. bindTo must be called after that,
 * since it reads buttonEdit, address and deliveryTimeManager. It rebuilds the whole text on every
 * call, so it can be called again with a new summary.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.flow.SummaryReview;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.ui.account.address.AddressListActivity;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import javax.inject.Inject;

final class ShippingView extends FrameLayout {

    @Bind(R.id.address) TextView address;
    @Bind(R.id.editDelivery) Button buttonEdit;

    @Inject CheckoutFlow checkoutFlow;
    @Inject GooglePayManager googlePayManager;
    @Inject ClientConfigProvider configProvider;
    @Inject DeliveryTimeManager deliveryTimeManager;

    public ShippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before injection, so both are in place before any bindTo call.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.editDelivery)
    void edit() {
        AddressListActivity.start(getContext(), true);
    }

    /**
     * Set only when the summary has a bundle; when the bundle is null, it keeps the value from an
     * earlier call.
     */
    private boolean isCommercialAddress;

    /**
     * A null bundle shows the edit button and a commercial address hides it. A non-commercial
     * address with a bundle shows it too.
     */
    public void bindTo(SummaryReview summary) {

        //Hide the edit button for commercial addresses
        if (summary.bundle() != null) {
            isCommercialAddress = summary.bundle().getShippingAddress().isCommercialAddress();
            if(isCommercialAddress) {
                buttonEdit.setVisibility(View.GONE);
            } else {
                buttonEdit.setVisibility(View.VISIBLE);
            }
        } else {
            buttonEdit.setVisibility(View.VISIBLE);
        }

        Truss text = new Truss();
        if (summary.hasWholesale()) {

            // The delivery notice needs both a wholesale summary and an order-by date; otherwise
            // the text starts directly with the name. For example, with delivery date D, name N
            // and address A, the text reads "Estimated shipping date", then "Your order will
            // arrive D.", a blank line, then N and A on their own lines.
            if (deliveryTimeManager != null && deliveryTimeManager.hasOrderByGetItBy()) {

                String deliveryDetails = deliveryTimeManager.getBxCartDeliveryTimeOrder().getDeliveryDate() + ".\n\n";

                text.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                                .append("Estimated shipping date\n")
                                .popSpan()
                        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_primary_color)))
                                .append("Your order will arrive " + deliveryDetails)
                                .popSpan();
            }
        }

        //Shipping name
        String shippingName = summary.shippingName();
        // A null or empty name is skipped entirely, so the address then follows the notice
        // directly or stands first.
        if (!BXStringUtils.isNullOrEmpty(shippingName)) {
            text.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .append(shippingName + "\n").popSpan();
        }

        //Address
        text.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray))).append(summary.address()).popSpan();
        // The address part, in gray, is appended on every call after the other parts, and the
        // built text replaces whatever was shown before.
        address.setText(text.build());
    }
}
