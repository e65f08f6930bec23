// Stand-in for the v1 Braintree Android client class (com.braintreepayments:braintree-api 1.x), whose jar clashes with the served Braintree 3.
package com.braintreepayments.api;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The client token is a JSON object, normally Base64-encoded. PayPal counts as enabled when the
 * token's "paypalEnabled" is true.
 */
public class Braintree {

    private static final Map<String, Braintree> INSTANCES = new HashMap<>();

    private final boolean payPalEnabled;

    private Braintree(String clientToken) {
        this.payPalEnabled = readPayPalEnabled(clientToken);
    }

    /**
     * One instance per client token.
     */
    public static synchronized Braintree getInstance(Context context, String clientToken) {
        Braintree braintree = INSTANCES.get(clientToken);
        if (braintree == null) {
            braintree = new Braintree(clientToken);
            INSTANCES.put(clientToken, braintree);
        }
        return braintree;
    }

    public boolean isPayPalEnabled() {
        return payPalEnabled;
    }

    /**
     * A token that is neither JSON nor Base64-encoded JSON leaves PayPal off.
     */
    private static boolean readPayPalEnabled(String clientToken) {
        if (clientToken == null) {
            return false;
        }
        try {
            String json = clientToken.trim().startsWith("{") ? clientToken
                    : new String(Base64.decode(clientToken, Base64.DEFAULT), StandardCharsets.UTF_8);
            return new JSONObject(json).optBoolean("paypalEnabled", false);
        } catch (IllegalArgumentException | JSONException e) {
            return false;
        }
    }
}
