package com.beltanix.events;

/**
 * Base class for error events.
 */
public abstract class ErrorEnabledEvent {

    /**
     * Throwable that has shunted the current execution.
     */
    public final Throwable errorCause;

    /**
     * Custom user relevant error message
     */
    public final String errorMessage;

    /**
     * Either argument may be null. Both null means the event carries no error.
     */
    protected ErrorEnabledEvent(Throwable errorCause, String errorMessage) {
        this.errorCause = errorCause;
        this.errorMessage = errorMessage;
    }

    /**
     * A message without a cause still counts as an error, and so does a cause without a message.
     */
    public boolean hasErrors() {
        return errorCause != null || errorMessage != null;
    }

    public boolean hasErrorMessage() {
        return errorMessage != null;
    }

}
