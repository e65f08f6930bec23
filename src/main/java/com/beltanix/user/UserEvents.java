package com.beltanix.user;

import com.beltanix.model.user.BXUser;

/**
 * Events posted on the app's EventBus about the user session.
 * <ul>
 * <li>UserLogin: a user has signed in (email, Facebook or Google, new or existing account).</li>
 * <li>UserLogout: the session has ended and the stored user is gone.</li>
 * <li>UserRefresh: the user was fetched again when the app came to the foreground.</li>
 * <li>UserRetrieve: the stored user was replaced by a newer copy.</li>
 * </ul>
 */
public final class UserEvents {

    public static UserLogin userLogin(BXUser user) {
        return new UserLogin(user);
    }

    public static UserLogout userLogout() {
        return new UserLogout();
    }

    public static UserRefresh userRefresh(BXUser user) {
        return new UserRefresh(user);
    }

    public static UserRetrieve userRetrieve(BXUser user) {
        return new UserRetrieve(user);
    }

    public static final class UserLogin {
        public final BXUser user;

        UserLogin(BXUser user) {
            this.user = user;
        }
    }

    public static final class UserLogout {
        UserLogout() {
        }
    }

    public static final class UserRefresh {
        public final BXUser user;

        UserRefresh(BXUser user) {
            this.user = user;
        }
    }

    public static final class UserRetrieve {
        public final BXUser user;

        UserRetrieve(BXUser user) {
            this.user = user;
        }
    }

    private UserEvents() {
    }
}
