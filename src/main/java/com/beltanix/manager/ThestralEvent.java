/*
 * Marker event posted on the bus each time setThestralFeatures runs; it carries no data.
 */
package com.beltanix.manager;

public final class ThestralEvent {
    ThestralEvent() {

    }

    public static ThestralUpdated thestralUpdated() {
        return new ThestralUpdated();
    }

    public static final class ThestralUpdated {
        ThestralUpdated() {

        }
    }
}
