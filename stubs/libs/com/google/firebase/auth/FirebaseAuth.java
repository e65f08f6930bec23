// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): custom-token sign-in held in the app's process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * One signed-in user at a time. A custom token is accepted when it is non-empty, and the user's
 * uid is the token itself: the back end's realtime-token endpoint hands out the user's id as the
 * token.
 */
public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The returned task is already complete; its listeners run on the main thread.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Custom token must not be empty"));
        }
        FirebaseUser user = new FirebaseUser(token);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        currentUser = null;
    }
}
