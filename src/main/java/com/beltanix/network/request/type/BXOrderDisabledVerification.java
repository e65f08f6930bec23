/*
 * Holds two boolean flags, enabled and message, each with a getter and a setter.
 */
package com.beltanix.network.request.type;

public class BXOrderDisabledVerification {
    private boolean enabled;
    private boolean message;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }
}
