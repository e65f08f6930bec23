/*
 * Static factory for an event that reports whether express is enabled, carrying that flag as an
 * immutable field.
 */
package com.beltanix.events;

/**
 * Configuration Events.
 */
public final class ConfigEvents {

    private ConfigEvents() {
    }

    public static ExpressEnabled expressEnabled(boolean isEnabled) {
        return new ExpressEnabled(isEnabled);
    }

    public static final class ExpressEnabled {
        public final boolean isEnabled;

        ExpressEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }
    }
}
