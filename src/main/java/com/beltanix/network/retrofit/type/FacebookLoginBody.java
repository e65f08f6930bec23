/*
 * Holds the Facebook user id and access token nested in a LoginBody; the private constructor
 * leaves create as the way to build it.
 */
package com.beltanix.network.retrofit.type;

class FacebookLoginBody {
    private final String userId;
    private final String accessToken;

    private FacebookLoginBody(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public static FacebookLoginBody create(String userId, String accessToken) {
        return new FacebookLoginBody(userId, accessToken);
    }
}
