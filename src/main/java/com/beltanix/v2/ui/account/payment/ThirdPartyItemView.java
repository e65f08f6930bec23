/*
 * A row that shows a logo and label for one billing method: bindTo fills it for PayPal, Google
 * Pay, Samsung Pay or adding a credit card, and hides the row for any other method.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.v2.checkout.BillingMethod;

public class ThirdPartyItemView extends LinearLayout {
    ImageView logo;
    TextView name;

    public ThirdPartyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so binding here makes logo and name
        // ready for bindTo.
        ButterKnife.bind(this);
    }

    public void bindTo(BillingMethod billingMethod) {
        // Made visible first because an earlier bind with an unlisted method may have hidden this
        // view.
        setVisibility(VISIBLE);
        logo.clearColorFilter();

        // The constant comes first in each equals call, so a null method falls through to the last
        // branch and hides the row.
        if (BillingMethod.PAYPAL.equals(billingMethod)) {
            logo.setImageResource(R.drawable.paypal_icon);
            name.setText("Use Paypal Account");
        } else if (BillingMethod.GOOGLE_PAY.equals(billingMethod)) {
            logo.setImageResource(R.drawable.google_icon);
            name.setText("Use Google Pay");
        } else if (BillingMethod.SAMSUNG_PAY.equals(billingMethod)) {
            logo.setImageResource(R.drawable.samsung_icon);
            name.setText("Use Samsung Pay");
        } else if (BillingMethod.CREDIT_CARD.equals(billingMethod)) {
            logo.setImageResource(R.drawable.ic_plus_circle);
            // The tint is only set in this branch and is cleared at the start of each bind, so it
            // does not stay if the same view is later bound to another method.
            logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.ada_primary_dark), PorterDuff.Mode.SRC_IN);
            name.setText("Add new credit card");
        } else {
            setVisibility(GONE);
        }
    }
}
