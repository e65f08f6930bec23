/*
 * Holds the payment state for Braintree checkout: the client token, the Braintree client built
 * from it, and the payment method nonce set by callers. Setting a token rebuilds the client and
 * clears the nonce. Until a token is set, getBraintree returns null and isPaypalEnabled returns
 * false.
 */
package com.beltanix.manager;

import android.content.Context;

import com.beltanix.BXApplication;
import com.braintreepayments.api.Braintree;

public class BXBraintreeManager {

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Private Attributes
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private Context mContext;

    private String mBraintreeToken;

    private Braintree mBraintree;

    private String mPaymentMethodNonce;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor & Initializer
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public BXBraintreeManager(Context context) {
        mContext = context;
        mPaymentMethodNonce = null;
        init();
    }

    private void init() {


    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Getters and Setters
    ///////////////////////////////////////////////////////////////////////////////////////////////


    public String getBraintreeToken() {
        return mBraintreeToken;
    }

    public void setBraintreeToken(String token) {
        mBraintreeToken = token;
        // Dropping the nonce here means a nonce obtained under an earlier token is not returned
        // after the token changes.
        mPaymentMethodNonce = null;
        mBraintree = Braintree.getInstance(mContext, token);
    }

    public Braintree getBraintree() {
        return mBraintree;
    }

    public String getPaymentMethodNonce() {
        return mPaymentMethodNonce;
    }

    public void setPaymentMethodNonce(String paymentMethodNonce) {
        mPaymentMethodNonce = paymentMethodNonce;
    }

    public boolean isPaypalEnabled() {
        // PayPal counts as enabled only when a client exists, the client reports PayPal enabled,
        // the client config is loaded, and the config's Braintree settings do not disable PayPal.
        return mBraintree != null && mBraintree.isPayPalEnabled()
                && BXApplication.getInstance().getClientConfig() != null
                && !BXApplication.getInstance().getClientConfig().getBraintreeZero().isDisablePayPal();
    }
}
