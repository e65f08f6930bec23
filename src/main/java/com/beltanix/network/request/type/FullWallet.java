/*
 * Gathers data from a Google Wallet full wallet into a record of shipping address, billing info,
 * card summary, transaction id and email, all fixed at construction. from builds a billing holder
 * with a null card and leaves the address, transaction id and email null. getAddressFrom maps a
 * Google UserAddress into a BXAddress, splitting the name on spaces into first and last name and
 * turning the "US" code into a country name.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.address.BXAddress;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.google.android.gms.identity.intents.model.UserAddress;

public class FullWallet {

    private final String walletEmailAddress;
    private final String googleTransactionId;
    private final BXAddress shippingAddress;
    private final BXBillingInfoHolder encryptedBillingInfo;
    private final Card userCard;

    public static FullWallet from(BXClientConfig config, com.google.android.gms.wallet.FullWallet wallet){
        BXBillingInfoHolder encrypted = new BXBillingInfoHolder();
        BXCartCreate card = null;
        // The holder keeps this null, but its getCard creates and keeps an empty card on first
        // call.
        encrypted.setCard(card);

        Card usercard = Card.from(wallet);

        return new FullWallet(null, encrypted, usercard, null, null);
    }

    /**
     * Returns null for a null input; the name and country code must be non-null. One word fills
     * both names, so "Sam" gives first and last "Sam"; two words give "Ann Lee" as "Ann" and
     * "Lee".
     */
    private static BXAddress getAddressFrom(UserAddress googleAddress) {
        if(googleAddress == null){
            return null;
        }

        BXAddress bxAddress = new BXAddress();
        String[] names = googleAddress.getName().split(" ");
        if(names.length == 1){
            bxAddress.setFirstName(names[0]);
            bxAddress.setLastName(names[0]);
        } else if(names.length <= 3) {
            String name = names[0];
            for(int i = 1; i < (names.length - 2); ++i){
                name += (" " + names[i]);
            }
            bxAddress.setFirstName(name);
            bxAddress.setLastName(names[names.length - 1]);
        } else if(names.length > 3) {
            // With more than three words the last two form the last name: "A B C D" gives first "A
            // B" and last "C D".
            String name = names[0];
            for(int i = 1; i < (names.length - 2); ++i){
                name += (" " + names[i]);
            }
            bxAddress.setFirstName(name);
            bxAddress.setLastName(names[names.length - 2] + " " + names[names.length - 1]);
        }


        bxAddress.setAddressLine1(googleAddress.getAddress1());
        bxAddress.setAddressLine2(googleAddress.getAddress2());
        bxAddress.setCity(googleAddress.getLocality());
        bxAddress.setState(googleAddress.getAdministrativeArea());
        bxAddress.setPostalCode(googleAddress.getPostalCode());
        // Only the "US" code is swapped for a full name; any other code, such as "CA", is stored
        // as the raw code.
        if(googleAddress.getCountryCode().equals("US")){
            bxAddress.setCountry("United States");
        } else {
            bxAddress.setCountry(googleAddress.getCountryCode());
        }

        return bxAddress;
    }

    /**
     * Private, so instances come only through from.
     */
    private FullWallet(BXAddress shippingAddress, BXBillingInfoHolder encryptedBilling, Card userCard, String googleTransactionId, String walletEmailAddress){
        this.shippingAddress = shippingAddress;
        this.encryptedBillingInfo = encryptedBilling;
        this.userCard = userCard;
        this.googleTransactionId = googleTransactionId;
        this.walletEmailAddress = walletEmailAddress;
    }

    /**
     * Summary of a payment card holding its last four digits and a card type, creatable only
     * through its private constructor.
     */
    static class Card {
        private final String last4;
        private final String cardType;

        private Card(String last4, String cardType){
            this.last4 = last4;
            this.cardType = cardType;
        }

        public static Card from(com.google.android.gms.wallet.FullWallet wallet) {
            return null;
        }
    }

}
