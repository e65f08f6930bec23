/*
 * Builds the login request body from an email and password, optionally with a nested Facebook or
 * Google credential. The factories pick what is set: create leaves both nested parts null, while
 * createFacebook and createGoogle each pass only their own credential, so at most one of facebook
 * and google is non-null.
 */
package com.beltanix.network.retrofit.type;

public final class LoginBody {
    private final String email;
    private final String password;
    private final FacebookLoginBody facebook;

    private final GoogleLoginBody google;

    private LoginBody(String email, String password) {
        this.email = email;
        this.password = password;
        this.facebook = null;
        this.google = null;
    }

    private LoginBody(String email, String password, String facebookUserId, String facebookAccessToken, String googleIdToken) {
        this.email = email;
        this.password = password;
        // Only the access token decides this; a null token gives null even when a user id is
        // passed.
        this.facebook = facebookAccessToken == null ? null : FacebookLoginBody.create(facebookUserId, facebookAccessToken);
        this.google = googleIdToken == null ? null : GoogleLoginBody.create(googleIdToken);
    }

    public static LoginBody create(String email, String password) {
        return new LoginBody(email, password);
    }

    public static LoginBody createFacebook(String email, String password, String facebookUserId, String facebookAccessToken) {
        return new LoginBody(email, password, facebookUserId, facebookAccessToken, null);
    }

    public static LoginBody createGoogle(String email, String password, String googleIdToken) {
        return new LoginBody(email, password, null, null, googleIdToken);
    }
}
