/*
 * Block that shows one address or billing section of an order. onFinishInflate binds its text
 * views, and bindTo then fills them. The type string becomes the title, a billing method adds its
 * payment method line, and the name and formatted address are filled unless the billing method is
 * marked third party.
 */
package com.beltanix.v2.ui.account.order.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.Address;

public class OrderDetailsAddressView extends LinearLayout {

    TextView titleView;
    TextView name;
    TextView addressView;
    TextView paymentMethodView;

    public OrderDetailsAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    void bindTo(Address address, String type) {
        // Passing no billing method hides the payment line and fills the name and address.
        bindTo(address, null, type);
    }

    void bindTo(Address address, OrderDetailsSummary.BillingMethod billingMethod, String type) {
        titleView.setText(type);

        boolean hasPaymentMethod = billingMethod != null;
        paymentMethodView.setVisibility(hasPaymentMethod ? View.VISIBLE : View.GONE);
        if (hasPaymentMethod) {
            paymentMethodView.setText(billingMethod.paymentMethod);
        }

        // For example, a billing method with thirdParty true gives hasAddress false, so the name
        // is hidden and no address text is set. With no billing method, hasAddress is always true.
        boolean hasAddress = !hasPaymentMethod || !billingMethod.billingMethod.thirdParty;
        name.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
        addressView.setVisibility(hasPaymentMethod ? View.GONE : View.VISIBLE);
        if (hasAddress) {
            name.setText(getContext().getString(R.string.address_first_last_name, address.firstName, address.lastName));
            addressView.setText(getAddressText(address));
        }
    }

    /**
     * Formats a address so we can show it in a TextView.
     *
     * @param address The address to format
     * @return The formatted address
     */
    private String getAddressText(Address address) {
        StringBuilder text = new StringBuilder();
        // Parts are joined with newlines. When the second line is empty the result is line one,
        // then "city, state" on one line, then the postal code.
        text.append(address.addressLine1);
        text.append("\n");
        if (!BXStringUtils.isNullOrEmpty(address.addressLine2)) {
            text.append(address.addressLine2);
            text.append("\n");
        }
        text.append(address.city).append(", ");
        text.append(address.state).append("\n");
        text.append(address.postalCode);
        return text.toString();
    }
}
