/*
 * Carries a list of pass tiers, stored by reference, to the event's receivers.
 */
package com.beltanix.v2.ui.boxedpass;

import com.beltanix.model.boxedpass.BXBoxedPassTier;

import java.util.List;

public class BoxedPassTiersUpdatedEvent
{
    public final List<BXBoxedPassTier> tiers;
    public BoxedPassTiersUpdatedEvent(List<BXBoxedPassTier> tiers)
    {
        this.tiers = tiers;
    }
}
