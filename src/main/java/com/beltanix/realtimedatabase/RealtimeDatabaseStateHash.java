package com.beltanix.realtimedatabase;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * The state entry the server keeps at a cart's listener path: token is the hash of the cart's
 * current server state, so a new token means the cart changed. Unknown keys are ignored.
 */
@IgnoreExtraProperties
public class RealtimeDatabaseStateHash {
    public String token;

    public String getToken() {
        return token;
    }
}
