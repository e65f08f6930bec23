/*
 * Carries a flag marking a client tax amount as invalid, together with an override error message
 * held in a public field.
 */
package com.beltanix.network.request.type;

public final class BXTaxVerification {

    private boolean clientTaxAmountInvalid;
    public String overrideErrorMessage;

    public boolean clientTaxAmountInvalid() {
        return clientTaxAmountInvalid;
    }

    public void setClientTaxAmountInvalid(boolean amountInvalid){
        clientTaxAmountInvalid = amountInvalid;
    }
}
