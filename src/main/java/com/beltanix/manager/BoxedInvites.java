/*
 * Fetches the user's invite code and remembers the last one received. Later callers first get the
 * remembered code and then a fresh one from the server.
 */
package com.beltanix.manager;

import com.beltanix.model.user.BXUserInviteCode;
import com.beltanix.model.user.BXUserInviteCodeData;
import com.beltanix.network.retrofit.BoxedService;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public final class BoxedInvites {
    private BXUserInviteCode inviteCode;

    private final BoxedService service;

    @Inject
    public BoxedInvites(BoxedService service) {
        this.service = service;
    }

    public Observable<BXUserInviteCode> getInviteCode() {
        return service.getInviteCode()
                .map(new Func1<BXUserInviteCodeData, BXUserInviteCode>() {
                    @Override
                    public BXUserInviteCode call(BXUserInviteCodeData invite) {
                        BXUserInviteCode inviteCode = invite.getInviteCodeInfo();
                        // This overwrites the cached code on every successful response, so the
                        // next getInviteCode call starts with this value.
                        BoxedInvites.this.inviteCode = inviteCode;
                        return inviteCode;
                    }
                })
                .startWith(cachedInviteCode());
    }

    private Observable<BXUserInviteCode> cachedInviteCode() {
        if (inviteCode == null) {
            return Observable.empty();
        } else {
            return Observable.just(inviteCode);
        }
    }
}
