/*
 * Cancellation settings: whether a service fee is charged, how much it is, and whether the user is
 * charged and then credited.
 */
package com.beltanix.model.order;

import java.io.Serializable;

public final class BXOrderCancelConfig implements Serializable
{

    private boolean chargeUserServiceFee;

    private double serviceFeeAmount;

    private boolean chargeAndCreditUser;


    public double getServiceFeeAmount()
    {
        return serviceFeeAmount;
    }

    public boolean isChargeUserServiceFee()
    {
        return chargeUserServiceFee;
    }

    public boolean isChargeAndCreditUser() {
        return chargeAndCreditUser;
    }
}
