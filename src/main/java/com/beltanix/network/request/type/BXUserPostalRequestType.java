/*
 * Holds an access token and a postal code as plain string properties, each null until its setter
 * is called.
 */
package com.beltanix.network.request.type;

public class BXUserPostalRequestType {

    private String accessToken;
    private String postalCode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
