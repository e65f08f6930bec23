/*
 * Jackson-mapped payload for a guest checkout: plain and encrypted billing data, shipping address,
 * email, cart, promo codes and shipping speed. Jackson reads and writes the public fields
 * directly. The two @JsonIgnore setters let callers fill the cart and the promo codes from richer
 * types without Jackson using those setters for JSON properties.
 */
package com.beltanix.model.checkout;

import com.beltanix.model.address.BXAddress;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.billing.BXRootBillingInfoEncrypted;
import com.beltanix.model.cart.BXCartVariant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXGuestObject implements Serializable {
    private static final long serialVersionUID = 5005846387375787352L;

    public BXRootBillingInfo billingInfo;

    public BXRootBillingInfoEncrypted encryptedBillingInfo;

    public BXAddress shippingAddress;

    public String guestEmail;

    public BXGuestCart cart;

    @SuppressWarnings("unused")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class BXGuestCart implements Serializable {
        private static final long serialVersionUID = -7384587005429766918L;

        public ArrayList<BXCartVariant> cartVariants;
    }

    @JsonIgnore
    public void setCartVariants(ArrayList<BXCartVariant> cartVariants) {
        // The cart is created on the first call and reused afterwards, so later calls replace only
        // its variant list.
        if (cart == null) {
            cart = new BXGuestCart();
        }
        cart.cartVariants = cartVariants;
    }

    public List<String> appliedPromoCodes;

    public int shippingSpeedType;

    public BXShippingSpeedOptionSimple shippingSpeedOption;

    @JsonIgnore
    public void setPromoCodes(List<BXPromoCode> promoCodes) {
        // A new list is assigned before the null or empty check, so appliedPromoCodes ends up
        // empty rather than null; e.g. two promo codes give a two-element list of their code
        // strings.
        appliedPromoCodes = new ArrayList<String>();
        if (promoCodes == null || promoCodes.size() == 0) {
            return;
        }
        for (BXPromoCode promoCode : promoCodes) {
            appliedPromoCodes.add(promoCode.getCode());
        }
    }
}
