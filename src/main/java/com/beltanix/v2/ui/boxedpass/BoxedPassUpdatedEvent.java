/*
 * Carries one pass object, stored as given, to the event's receivers.
 */
package com.beltanix.v2.ui.boxedpass;

import com.beltanix.model.boxedpass.BXBoxedPass;

public class BoxedPassUpdatedEvent
{
    public final BXBoxedPass boxedPass;
    public BoxedPassUpdatedEvent(BXBoxedPass boxedPass)
    {
        this.boxedPass = boxedPass;
    }
}
