/*
 * Serializable error model that wraps one metadata object and derives its status, error code and
 * message from it, substituting fixed defaults when metadata is null.
 */
package com.beltanix.model;

import java.io.Serializable;

public final class BXError implements Serializable {

    private static final long serialVersionUID = -5468556911996347108L;

    // *********************************************************
    // Members
    // *********************************************************

    private BXMetadata metadata;

    public BXMetadata getMetadata() {
        return metadata;
    }

    // *********************************************************
    // Metadata Getters
    // *********************************************************

    public int getStatusCode(){
        // Without metadata the status reads as 200, so isBadRequest is false.
        return (metadata != null) ? metadata.getStatus(): 200;
    }

    public int getErrorCode(){
        // -1 marks a missing error code.
        return (metadata != null) ? metadata.getErrorCode(): -1;
    }

    public String getMessage(){
        // Missing metadata gives a generic retry message, while metadata with a null message
        // returns that null.
        if (metadata != null) return metadata.getMessage();
        else return "An error occurred, please try again later.";
    }

    // *********************************************************
    // Helper Methods
    // *********************************************************

    public boolean isBadRequest(){
        return (getStatusCode() == 400);
    }

    @Override
    public String toString() {
        // Built through the getters, so defaults replace absent metadata, e.g.
        // BXError[statusCode=200,errorCode=-1,message=An error occurred, please try again later.]
        final StringBuilder builder = new StringBuilder(128);
        return builder
                .append("BXError[")
                .append("statusCode=").append(getStatusCode()).append(",")
                .append("errorCode=").append(getErrorCode()).append(",")
                .append("message=").append(getMessage())
                .append("]")
                .toString();
    }
}
