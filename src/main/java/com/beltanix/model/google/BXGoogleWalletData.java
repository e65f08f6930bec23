/*
 * Jackson bean for data from a Google Wallet checkout: shipping address, encrypted billing info
 * holder, user card, Google transaction id and wallet email. It extends BXBaseObject and adds only
 * plain getters and setters, so values pass through unchanged. BXGuestObjectData carries it next
 * to the guest checkout payload.
 */
package com.beltanix.model.google;

import com.beltanix.model.BXBaseObject;
import com.beltanix.model.address.BXAddress;
import com.beltanix.network.request.type.BXBillingInfoHolder;
import com.beltanix.network.request.type.BXUserCard;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BXGoogleWalletData extends BXBaseObject {

    private BXAddress shippingAddress;

    /**
     * Typed as BXBillingInfoHolder from the network request package, unlike the
     * BXRootBillingInfoEncrypted field of the same name in BXGuestObject.
     */
    private BXBillingInfoHolder encryptedBillingInfo;

    private BXUserCard userCard;

    private String googleTransactionId;

    /**
     * Kept apart from BXGuestObject.guestEmail; nothing here copies one value into the other.
     */
    private String walletEmailAddress;

    public BXAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(BXAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public BXBillingInfoHolder getEncryptedBillingInfo() {
        return encryptedBillingInfo;
    }

    public void setEncryptedBillingInfo(BXBillingInfoHolder encryptedBillingInfo) {
        this.encryptedBillingInfo = encryptedBillingInfo;
    }

    public BXUserCard getUserCard() {
        return userCard;
    }

    public void setUserCard(BXUserCard userCard) {
        this.userCard = userCard;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public void setGoogleTransactionId(String googleTransactionId) {
        this.googleTransactionId = googleTransactionId;
    }

    public String getWalletEmailAddress() {
        return walletEmailAddress;
    }

    public void setWalletEmailAddress(String walletEmailAddress) {
        this.walletEmailAddress = walletEmailAddress;
    }
}
