package com.beltanix.user;

import rx.Observable;

/**
 * Work that runs once a user has been logged out, after the access token and the stored user are
 * gone. Modules contribute hooks to the {@code Set<LogoutHook>} with {@code @Provides(type = SET)};
 * UserManager subscribes to each hook's result in turn.
 */
public interface LogoutHook {
    Observable<Void> postLogout(UserManager.LogoutReason reason);
}
