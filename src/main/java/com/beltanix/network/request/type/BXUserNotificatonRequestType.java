/*
 * Holds an access token and a BXUserPreference object as two independent properties. Nothing here
 * checks either value, so both stay null until they are set.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.user.BXUserPreference;

public class BXUserNotificatonRequestType {
    private String accessToken;
    private BXUserPreference preferences;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public BXUserPreference getPreferences() {
        return preferences;
    }

    public void setPreferences(BXUserPreference preferences) {
        this.preferences = preferences;
    }
}
