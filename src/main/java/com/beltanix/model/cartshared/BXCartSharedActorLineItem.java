/*
 * Immutable pair of an actor key and a display label with that actor's subtotal. Values are set
 * once in the constructor, and this class offers no setters.
 */
package com.beltanix.model.cartshared;

import com.beltanix.model.BXBaseObject;

public final class BXCartSharedActorLineItem extends BXBaseObject {

    protected String actorKey;
    protected String label;
    protected double subtotal;

    public BXCartSharedActorLineItem(String actorKey, String label, double subtotal) {
        this.actorKey = actorKey;
        this.label = label;
        this.subtotal = subtotal;
    }

    public String getActorKey() {
        return actorKey;
    }

    public String getLabel() {
        return label;
    }

    public double getSubtotal() {
        return subtotal;
    }
}
