/*
 * Holds a Google id token nested in a LoginBody, built through create.
 */
package com.beltanix.network.retrofit.type;

class GoogleLoginBody {
    private final String idToken;

    private GoogleLoginBody(String idToken) {
        this.idToken = idToken;
    }

    public static GoogleLoginBody create(String idToken) {
        return new GoogleLoginBody(idToken);
    }
}
