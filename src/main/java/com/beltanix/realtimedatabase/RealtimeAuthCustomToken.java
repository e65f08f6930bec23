/*
 * Holds the custom token string that RealtimeDatabaseManager passes to Firebase sign-in.
 */
package com.beltanix.realtimedatabase;

import java.io.Serializable;

public final class RealtimeAuthCustomToken implements Serializable {

    private static final long serialVersionUID = -2925489452542308102L;

    protected String token;

    public String getToken() {
        return token;
    }
}
