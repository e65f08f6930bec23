/*
 * Shows the billing part of the checkout review and opens payment editing when the edit control is
 * tapped. Once inflated, it binds its views first and then injects CheckoutFlow and
 * GooglePayManager. bindTo turns a SummaryReview into styled text.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.flow.FlowStep;
import com.beltanix.v2.checkout.flow.SummaryReview;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;

import javax.inject.Inject;

final class BillingView extends FrameLayout {
    @Inject
    CheckoutFlow checkoutFlow;
    @Inject
    GooglePayManager googlePayManager;
    TextView billing;

    public BillingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
    }

    void edit() {
        checkoutFlow.goTo(FlowStep.PaymentEdit);
    }

    public void bindTo(SummaryReview review) {
        Truss t = new Truss();
        // A non-empty name comes first, in black and ending with a newline. The billing text
        // follows in gray. When the name is null or empty, only the gray line is shown.
        String billingName = review.billinggName();
        if (!BXStringUtils.isNullOrEmpty(billingName)) {
            t.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .append(billingName + "\n")
                    .popSpan();
        }
        t.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray)))
                .append(review.billing())
                .popSpan();

        billing.setText(t.build());
    }
}
