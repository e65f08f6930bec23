/*
 * Presents an order summary and the user's invite code to the thank-you view. Each time a view is
 * taken, the summary is shown at once. The invite code comes either from the cached result or from
 * a single request to the invites manager. A result is cached for later views and pushed to the
 * current view if one is attached. An error sends the view a null code, and onDestroy cancels any
 * request still running.
 */
package com.beltanix.v2.ui.cart.thankyou;

import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedInvites;
import com.beltanix.model.user.BXUserInviteCode;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.flow.OrderSummary;

import rx.Subscription;

public class ThankYouPresenter extends ViewPresenter<ThankYouPresenter.View> {

    private final BoxedInvites boxedInvites;
    private final OrderSummary orderSummary;

    /**
     * Cached after the first successful value; it stays null after an error, so the next view that
     * is taken retries.
     */
    private BXUserInviteCode inviteCode;
    /**
     * Non-null only while a request is running, which keeps loadInviteCode from starting a
     * duplicate.
     */
    private Subscription inviteCodeRequest;

    public ThankYouPresenter(BoxedInvites boxedInvites, OrderSummary orderSummary) {
        this.boxedInvites = boxedInvites;
        this.orderSummary = orderSummary;
    }

    @Override
    protected void onTakeView(View view) {
        view.showOrderSummary(orderSummary);
        if (inviteCode != null) {
            view.showInviteCode(inviteCode);
        } else {
            loadInviteCode();
        }
    }

    /**
     * Nothing is released here; a running request continues and its result is cached for the next
     * view.
     */
    @Override
    protected void onDropView() {
    }

    @Override
    protected void onDestroy() {
        if (inviteCodeRequest != null) {
            inviteCodeRequest.unsubscribe();
            inviteCodeRequest = null;
        }
        super.onDestroy();
    }

    private void loadInviteCode() {
        // A request already in flight delivers to whichever view is attached when its result
        // arrives.
        if (inviteCodeRequest != null) {
            return;
        }

        inviteCodeRequest = boxedInvites.getInviteCode()
                                        .compose(Observables.ioToMainThread())
                                        .subscribe(new StubObserver<BXUserInviteCode>() {
                                            @Override
                                            public void onCompleted() {
                                                inviteCodeRequest = null;
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // Clearing the handle lets a later onTakeView start
                                                // a fresh request.
                                                inviteCodeRequest = null;
                                                if (hasView()) {
                                                    // On failure the view is sent null instead of a
                                                    // code.
                                                    getView().showInviteCode(null);
                                                }
                                            }

                                            @Override
                                            public void onNext(BXUserInviteCode inviteCode) {
                                                ThankYouPresenter.this.inviteCode = inviteCode;
                                                // hasView guards against results that arrive after
                                                // the view was dropped; the value is cached either
                                                // way.
                                                if (hasView()) {
                                                    getView().showInviteCode(inviteCode);
                                                }
                                            }
                                        });
    }

    public interface View {
        void showOrderSummary(OrderSummary orderSummary);

        void showInviteCode(BXUserInviteCode inviteCode);
    }
}
