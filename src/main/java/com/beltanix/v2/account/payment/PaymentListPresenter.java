/*
 * Presents the user's saved billing methods in an attached view, keeps a local copy in
 * billingInfos, and sends requests to change the default method or delete one. On attach,
 * onTakeView either replays the cached list or loads it through billingOptions.getAll, then
 * listens to billingOptions.valueUpdates. Both streams feed onListUpdatedObserver, which sets
 * default flags according to source before the list is copied and shown. setBillingInfoAsDefault
 * and deleteBillingInfo change the list and view first, then send the request; while activeRequest
 * is set, further calls to either are ignored.
 */
package com.beltanix.v2.account.payment;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.boxedpass.BXBoxedPass;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.user.BXUser;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.BillingInfo;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PaymentListPresenter extends ViewPresenter<PaymentListPresenter.View> {
    private final BillingOptions billingOptions;
    /**
     * Local copy of what the view shows. Its indexes are the ones passed to updateBillingInfoAt,
     * removeBillingInfoAt and showBillingInfoAt, so each local change is mirrored to the view at
     * the same index.
     */
    private final ArrayList<BillingInfo> billingInfos;
    private final UserManager userManager;
    private final MembershipManager membershipManager;
    private final BoxedPassManager boxedPassManager;
    /**
     * Decides which default rule onNext applies and which backend setBillingInfoAsDefault calls.
     */
    public final PaymentListActivity.PaymentSource source;

    public PaymentListPresenter(BillingOptions billingOptions, UserManager userManager, MembershipManager membershipManager,
                                BoxedPassManager boxedPassManager, PaymentListActivity.PaymentSource source) {
        this.billingOptions = billingOptions;
        billingInfos = new ArrayList<>(4);
        this.userManager = userManager;
        this.membershipManager = membershipManager;
        this.boxedPassManager = boxedPassManager;
        this.source = source;
    }

    /**
     * Drops emissions equal to the held list, compared element by element through List.equals, so
     * an update that changes nothing does not redraw the view. While billingInfos is empty, any
     * non-empty list passes.
     */
    private final Func1<List<BillingInfo>, Boolean> infosFilter = new Func1<List<BillingInfo>, Boolean>() {
        @Override
        public Boolean call(List<BillingInfo> infos) {
            return !billingInfos.equals(infos);
        }
    };

    /**
     * Shared by the initial getAll load and the valueUpdates stream, so both paths flag defaults
     * and cache the list the same way.
     */
    private final StubObserver<List<BillingInfo>> onListUpdatedObserver = new StubObserver<List<BillingInfo>>() {
        @Override
        public void onError(Throwable e) {
            showError(e);
        }

        @Override
        public void onNext(List<BillingInfo> infos) {
            // For membership and boxed-pass sources the default flag comes from the billing id
            // stored on the membership or pass, not from the server list. Only entries whose
            // server id equals that id get true, and all others get false. For example, with
            // stored id "b2" and entries "b1" and "b2", only the second becomes default. Without a
            // stored id the flags stay as received.
            if (isFromMembership()) {
                if (membershipManager.getLatestMembership() != null &&
                        membershipManager.getLatestMembership().getBillingInfoId() != null) {
                    for (BillingInfo info : infos) {
                        if (info.getServerEntity() != null && info.getServerEntity().getId() != null
                                && info.getServerEntity().getId().equals(membershipManager.getLatestMembership().getBillingInfoId())) {
                            info.setDefault(true);
                        } else {
                            info.setDefault(false);
                        }
                    }
                }
            } else if (isFromBoxedPass()) {
                BXUser user = userManager.loggedInUser();
                if (user.getBoxedPass() != null && user.getBoxedPass().getBillingInfoId() != null) {
                    for (BillingInfo info : infos) {
                        if (info.getServerEntity() != null && info.getServerEntity().getId() != null
                                && info.getServerEntity().getId().equals(user.getBoxedPass().getBillingInfoId())) {
                            info.setDefault(true);
                        } else {
                            info.setDefault(false);
                        }
                    }
                }
            }

            // In the remaining source case the list is shown with the flags it arrived with.
            showBillingInfos(infos);
        }
    };
    private Subscription activeRequest;

    @Override
    protected void onTakeView(View v) {
        // A cached list is replayed without reloading when the view reattaches. An empty cache,
        // whether never loaded or truly empty, triggers a fresh load.
        if (!billingInfos.isEmpty()) {
            v.showBillingInfos(billingInfos);
            v.showLoadingProgress(false);
        } else {
            reloadBillingInfos();
        }

        // The update stream is subscribed on every attach and handed to unsubscribeOnDropView.
        subscribeForBillingUpdates();
    }

    @Override
    protected void onDropView() {
        // Clearing activeRequest on detach lets a new default or delete request start after the
        // view returns.
        activeRequest = null;
    }

    private void subscribeForBillingUpdates() {
        // Work runs on the io scheduler and results arrive on the main thread, so the observer can
        // call the view directly.
        unsubscribeOnDropView(billingOptions.valueUpdates()
                .filter(infosFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onListUpdatedObserver));
    }

    private void reloadBillingInfos() {
        if (!hasView()) {
            return;
        }

        getView().showLoadingProgress(true);

        unsubscribeOnDropView(billingOptions.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onListUpdatedObserver));
    }

    private void showBillingInfos(List<BillingInfo> infos) {
        // The list is copied, not kept by reference, and this happens before the view check. A
        // list that arrives while detached is therefore still cached and replayed by onTakeView.
        billingInfos.clear();
        billingInfos.addAll(infos);

        if (!hasView()) {
            return;
        }

        getView().showBillingInfos(billingInfos);
        updateViewVisibility(billingInfos);
    }

    /**
     * Ends the loading state after a list is shown or a failed delete is restored.
     */
    private void updateViewVisibility(List<BillingInfo> infos) {
        getView().showLoadingProgress(false);
    }

    private void showError(Throwable e) {
        // An error shows the no-payment-methods message only when nothing is cached. With a cached
        // list the error is dropped and the list stays on screen.
        if (hasView() && billingInfos.isEmpty()) {
            getView().showNoPaymentMethodsError();
        }
    }

    public boolean isFromMembership() {
        return source == PaymentListActivity.PaymentSource.PAYMENT_SOURCE_MEMBERSHIP;
    }

    public boolean isFromBoxedPass() {
        return source == PaymentListActivity.PaymentSource.PAYMENT_SOURCE_BOXED_PASS;
    }

    /**
     * Moves the default flag locally and in the view before the server answers. The call is
     * ignored when no view is attached, when another request is running, or when info is not in
     * the list (indexOf uses equals).
     */
    public void setBillingInfoAsDefault(final BillingInfo info) {
        final int indexOf = billingInfos.indexOf(info);
        if (!hasView() || activeRequest != null || indexOf == -1) return;

        final View view = getView();
        final List<BillingInfo> infos = billingInfos;


        BillingInfo previousDefault = null;
        // The old default is replaced at the same index by a copy with the flag cleared, and that
        // row is redrawn. If no entry is default, previousDefault stays null.
        final int prevDefaultIndex = BillingInfo.getFirstDefaultBillingInfoIndex(infos);
        if (prevDefaultIndex != -1) {
            previousDefault = infos.get(prevDefaultIndex).buildUpon().isDefault(false).build();
            infos.set(prevDefaultIndex, previousDefault);
            view.updateBillingInfoAt(prevDefaultIndex, previousDefault);
        }

        // If info is already the default, indexOf equals prevDefaultIndex, so the entry is cleared
        // and then set again and ends up default.
        BillingInfo newDefault = infos.get(indexOf).buildUpon().isDefault(true).build();
        infos.set(indexOf, newDefault);
        view.updateBillingInfoAt(indexOf, newDefault);

        view.showProgressDialog();

        // The membership and boxed-pass branches hide the dialog on success or error. Only the
        // final branch restores the old flags on failure.
        if (isFromMembership()) {
            if (info.getServerEntity().getId() == null) return;
            activeRequest = membershipManager.changeMembershipBilling(info.getServerEntity().getId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<BXMembership>() {
                        @Override
                        public void onError(Throwable e) {
                            activeRequest = null;
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onNext(BXMembership membership) {
                            activeRequest = null;
                            view.hideProgressDialog();
                            // Records the membership flow with the returned membership's status
                            // and auto-renew flag.
                            BXAnalytics.trackMembershipFlow(3, membership.getMemberStatus(), membership.isWillAutoRenew());
                        }
                    });
        } else if (isFromBoxedPass()) {
            if (info.getServerEntity().getId() == null) return;
            activeRequest = boxedPassManager.changeBoxedPass(null, info.getServerEntity().getId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXBoxedPass>() {
                        @Override
                        public void onError(Throwable e) {
                            activeRequest = null;
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onNext(BXBoxedPass boxedPass) {
                            activeRequest = null;
                            view.hideProgressDialog();
                            BXAnalytics.trackBoxedPassFlow(6);
                        }
                    });

        } else {
            // Effectively final copies for the anonymous observer; finalPreviousDefault may be
            // null.
            final BillingInfo finalPreviousDefault = previousDefault, finalNewDefault = newDefault;
            activeRequest = billingOptions.setDefault(info)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<BXCheckoutInfo>() {
                        // Success is handled in onCompleted, so activeRequest clears only when the
                        // stream finishes.
                        @Override
                        public void onCompleted() {
                            activeRequest = null;
                            view.hideProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            activeRequest = null;
                            reverseLocalSetAsDefault(finalPreviousDefault, finalNewDefault);
                            view.hideProgressDialog();
                        }
                    });
        }

        unsubscribeOnDropView(activeRequest);
    }

    /**
     * Undoes the flag change only if the new default is still in the list and still flagged. Both
     * entries are found again by equals, because an update may have replaced or reordered the list
     * while the request ran. The previous default is restored only when it is non-null and still
     * present.
     */
    private void reverseLocalSetAsDefault(BillingInfo previousDefault, BillingInfo newDefault) {
        final List<BillingInfo> infos = billingInfos;

        // remove as default
        int indexOfNewDefault = infos.indexOf(newDefault);
        if (indexOfNewDefault != -1 && infos.get(indexOfNewDefault).isDefault()) {
            View view = getView();

            // revert UI change
            newDefault = newDefault.buildUpon().isDefault(false).build();
            infos.set(indexOfNewDefault, newDefault);
            view.updateBillingInfoAt(indexOfNewDefault, newDefault);

            int indexOfPreviousDefault = previousDefault == null ? -1 : infos.indexOf(previousDefault);

            // reset previous default
            if (indexOfPreviousDefault != -1) {
                previousDefault = previousDefault.buildUpon().isDefault(true).build();
                infos.set(indexOfPreviousDefault, previousDefault);
                view.updateBillingInfoAt(indexOfPreviousDefault, previousDefault);
            }
        }
    }

    /**
     * Removes the entry locally and from the view first, then asks billingOptions to remove it. On
     * failure the entry goes back at its old index.
     */
    public void deleteBillingInfo(final BillingInfo info) {
        if (!hasView() || activeRequest != null) return;

        final int indexOf = billingInfos.indexOf(info);
        if (indexOf == -1) return;

        billingInfos.remove(indexOf);
        getView().removeBillingInfoAt(indexOf);

        activeRequest = billingOptions.remove(info)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BillingInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        activeRequest = null;
                        reverseLocalDelete(indexOf, info);
                        updateViewVisibility(billingInfos);
                    }

                    @Override
                    public void onCompleted() {
                        activeRequest = null;
                    }
                });
        unsubscribeOnDropView(activeRequest);
    }

    private void reverseLocalDelete(int indexOf, BillingInfo info) {
        // The check allows re-inserting at the end. For example, an entry removed from index 3 of
        // four leaves size 3, and 3 <= 3 puts it back last. If the list shrank further, for
        // example after an update replaced it, the entry is not restored.
        if (indexOf <= billingInfos.size()) {
            billingInfos.add(indexOf, info);
            getView().showBillingInfoAt(indexOf, info);
        }
    }

    /**
     * Index arguments refer to positions in the presenter's billingInfos list.
     */
    public interface View {
        void showBillingInfos(List<BillingInfo> infos);

        void showBillingInfoAt(int index, BillingInfo info);

        void removeBillingInfoAt(int index);

        void updateBillingInfoAt(int index, BillingInfo info);

        void showLoadingProgress(boolean show);

        void showEmptyPaymentsMessage();

        void showNoPaymentMethodsError();

        void showProgressDialog();

        void hideProgressDialog();
    }
}
