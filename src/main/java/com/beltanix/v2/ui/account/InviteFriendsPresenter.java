/*
 * Loads the current user's invite code and hands it, or an error, to an attached view. onTakeView
 * starts the request each time a view is taken and registers its subscription for cancellation
 * when the presenter is destroyed. Results are delivered only if a view is attached when they
 * arrive.
 */
package com.beltanix.v2.ui.account;

import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedInvites;
import com.beltanix.model.user.BXUserInviteCode;
import com.beltanix.v2.ViewPresenter;

import rx.Subscription;

public class InviteFriendsPresenter extends ViewPresenter<InviteFriendsPresenter.View> {
    public interface View {
        void showInviteCode(BXUserInviteCode userInviteCode);

        void showInviteCodeError();
    }

    private final BoxedInvites boxedInvites;
    private Subscription inviteCodeRequest;

    public InviteFriendsPresenter(BoxedInvites boxedInvites) {
        this.boxedInvites = boxedInvites;
    }

    /**
     * Each call starts a new request and overwrites inviteCodeRequest, but every subscription is
     * also registered with unsubscribeOnDestroy.
     */
    @Override protected void onTakeView(View view) {
        inviteCodeRequest = boxedInvites.getInviteCode().compose(Observables.ioToMainThread()).subscribe(new
                StubObserver<BXUserInviteCode>() {
                    @Override
                    public void onError(Throwable e) {
                        // The view may have been dropped while the request ran. In that case the
                        // error is ignored rather than sent to a missing view.
                        if (hasView()) {
                            getView().showInviteCodeError();
                        }
                    }

                    @Override
                    public void onNext(BXUserInviteCode userInviteCode) {
                        if (hasView()) {
                            getView().showInviteCode(userInviteCode);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }
        );
        unsubscribeOnDestroy(inviteCodeRequest);
    }

    /**
     * Dropping the view does not cancel the request. A result that arrives afterwards is discarded
     * by the hasView checks.
     */
    @Override protected void onDropView() {

    }
}
