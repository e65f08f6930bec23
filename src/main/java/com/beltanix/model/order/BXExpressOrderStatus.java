/*
 * One entry in an express order's status history, holding a status constant, a display label and
 * an update time.
 */
package com.beltanix.model.order;

import java.io.Serializable;
import java.util.Date;

public final class BXExpressOrderStatus implements Serializable
{
    private ExpressOrderStatus status;

    private String display;

    private Date updatedAt;

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public ExpressOrderStatus getStatus() {
        return status;
    }

    public String getDisplay() {
        // Only the exact label "Cancelled" is rewritten; any other label, including null, is
        // returned unchanged.
        if ("Cancelled".equals(display)) {
            return "Canceled";
        }
        return display;
    }

    public enum ExpressOrderStatus
    {
        /**
         * NONE carries -1 and the ids jump from 6 to 11, so id differs from the ordinal; match on
         * id rather than on position.
         */
        EXPRESSORDERSTATUSNONE(-1),
        EXPRESSORDERSTATUSNEW(0),
        EXPRESSORDERSTATUSRECEIVED(1),
        EXPRESSORDERSTATUSCONFIRMED(2),
        EXPRESSORDERSTATUSSHOPPING(3),
        EXPRESSORDERSTATUSCOMPLETESHOPPING(4),
        EXPRESSORDERSTATUSINTRANSIT(5),
        EXPRESSORDERSTATUSDELIVERED(6),

        EXPRESSORDERSTATUSONHOLD(11),
        EXPRESSORDERSTATUSCANCELLED(12),
        EXPRESSORDERSTATUSERROR(13);
        public final int id;

        ExpressOrderStatus(int id)
        {
            this.id = id;
        }
    }
}
