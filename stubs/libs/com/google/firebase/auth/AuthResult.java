// Stand-in for Firebase Auth's AuthResult (com.google.firebase:firebase-auth): the outcome of a sign-in.
package com.google.firebase.auth;

public final class AuthResult {

    /** The user the sign-in produced. */
    final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
