/*
 * Lets a user join, reactivate or review a membership and choose the card to bill. onCreate builds
 * a scoped object graph, injects managers, binds views, and subscribes to membership updates. Each
 * update and the initial cached value run refreshView. refreshView picks the screen text in
 * updateView and resolves billing info from the membership, from a fetch by id, or once from the
 * checkout default card. Submit calls joinMembership and sends the user home from a popup, and
 * onDestroy ends the stored subscriptions.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.billing.BXBillingCard;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.checkout.BXCheckoutData;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.account.payment.AddPaymentActivity;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MembershipSignupActivity extends BaseActivity {

    /**
     * Scoped graph handed out through getSystemService; it is set in onCreate and nulled in
     * onDestroy.
     */
    private ObjectGraph objectGraph;

    /**
     * Filled by objectGraph.inject in onCreate, which must happen before refreshView touches the
     * managers.
     */
    @Inject MembershipManager membershipManager;
    @Inject CartService cartService;
    @Inject UserManager userManager;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.top_message) TextView topMessage;

    @Bind(R.id.payment_text) TextView paymentText;
    @Bind(R.id.payment_button) TextView paymentButton;
    @Bind(R.id.payment_progressbar) ProgressBar paymentProgressBar;
    @Bind(R.id.payment_add_new_layout) View paymentAddNewLayout;

    @Bind(R.id.cart_layout) View cartLayout;
    @Bind(R.id.cart_item) TextView cartItem;
    @Bind(R.id.cart_price) TextView cartPrice;

    @Bind(R.id.submit_layout) View submitLayout;
    @Bind(R.id.submit_progress) ProgressBar submitProgressBar;
    @Bind(R.id.submit_button) Button submitButton;

    /**
     * Kept so onDestroy can stop membership updates from reaching views that no longer exist.
     */
    private Subscription membershipSubscription;
    private Subscription joinSubscription;
    /**
     * Guards the checkout-info request so it fires at most once per instance; without it, every
     * membership update that lacks billing would start another request.
     */
    private boolean didCheckoutInfo;
    private boolean isNewCreditCardAdded;
    private String membershipBillingId;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MembershipSignupActivity.class));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // plus adds this screen's Module to the application graph, and injection runs before
        // setContentView and ButterKnife.bind, which need the layout to exist.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        setContentView(R.layout.membership_signup_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        // Work is subscribed on the IO scheduler and observed on the main thread, so refreshView
        // always touches views on the UI thread.
        membershipSubscription = membershipManager.valueUpdates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXMembership>() {
            @Override public void onNext(BXMembership bxMembership) {
                Log.d("TEST", "membership got some value updates!");
                refreshView(bxMembership);
            }
        });
        // Renders right away from the latest cached membership instead of waiting for the first
        // update.
        refreshView(membershipManager.getLatestMembership());
    }

    /**
     * Disables submit first; only updateBillingView with a full address and card enables it again.
     * Billing comes from the first match: populated info, then a fetch by billing id, then the
     * one-time checkout default, and otherwise the no-card state. A null membership goes straight
     * to the no-card state.
     */
    private void refreshView(BXMembership membership) {
        updateView(membership);
        submitButton.setEnabled(false);
        if(membership != null) {
            if(membership.populatedBillingInfo != null) {
                membershipBillingId = membership.populatedBillingInfo.getId();
                updateBillingView(membership.populatedBillingInfo);
            } else if(membership.getBillingInfoId() != null) {
                membershipBillingId = membership.getBillingInfoId();
                paymentProgressBar.setVisibility(View.VISIBLE);
                // On either result the spinner is hidden; an error shows the no-card state.
                membershipManager.getMembershipBillingInfo(membership.getBillingInfoId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXRootBillingInfo>() {
                    @Override public void onNext(BXRootBillingInfo bxRootBillingInfo) {
                        paymentProgressBar.setVisibility(View.GONE);
                        updateBillingView(bxRootBillingInfo);
                    }

                    @Override public void onError(Throwable e) {
                        paymentProgressBar.setVisibility(View.GONE);
                        updateBillingView(null);
                    }
                });
            } else if(!didCheckoutInfo) {
                // The flag is set before the request is made, so an update arriving while it is in
                // flight cannot start a second one.
                didCheckoutInfo = true;
                paymentProgressBar.setVisibility(View.VISIBLE);
                cartService.checkoutInfo(null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXCheckoutData>() {
                    @Override public void onNext(BXCheckoutData bxError) {
                        paymentProgressBar.setVisibility(View.GONE);
                        // All three levels are null-checked, so a response without a default card
                        // falls back to the no-card state.
                        if(bxError.getData() != null && bxError.getData().getCheckoutInfo() != null && bxError.getData().getCheckoutInfo().getDefaultBillingInfo() != null) {
                            setDefaultMembershipPayment(bxError.getData().getCheckoutInfo().getDefaultBillingInfo());
                        } else {
                            updateBillingView(null);
                        }
                    }

                    @Override public void onError(Throwable e) {
                        paymentProgressBar.setVisibility(View.GONE);
                        updateBillingView(null);
                    }
                });
            } else {
                updateBillingView(null);
            }
        } else {
            updateBillingView(null);
        }
    }

    /**
     * Makes the given card the membership's billing card. The card is shown on success and on
     * failure, so the screen displays it even if the change call fails.
     */
    private void setDefaultMembershipPayment(final BXRootBillingInfo billingInfo) {
        membershipManager.changeMembershipBilling(billingInfo.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXMembership>() {
            @Override public void onError(Throwable e) {
                paymentProgressBar.setVisibility(View.GONE);
                updateBillingView(billingInfo);
            }

            @Override public void onNext(BXMembership bxMembership) {
                paymentProgressBar.setVisibility(View.GONE);
                updateBillingView(billingInfo);
            }
        });
    }

    /**
     * Both layouts are shown first, and only the auto-renewing enrolled case hides them. Trial
     * eligibility is checked before enrollment. If no branch matches, the message is empty and the
     * button keeps its layout text. For example, a 30-day trial gives the item "30-Day Trial of
     * Boxed Up" at price "FREE".
     */
    private void updateView(BXMembership membership) {
        submitLayout.setVisibility(View.VISIBLE);
        cartLayout.setVisibility(View.VISIBLE);

        String message = "";
        if(membershipManager.isTrialEligible()) {
            message = "Please select your card to start your free " + membershipManager.getTrialLengthInDays() + "-day Boxed Up trial. After your trial end date you will be charged "
                    + membershipManager.getChargePrice(false) + ", which will recur annually.";
            submitButton.setText("START MY FREE TRIAL");
            cartItem.setText(membershipManager.getTrialLengthInDays() + "-Day Trial of Boxed Up");
            cartPrice.setText("FREE");
        } else if(membershipManager.isEnrolled()) {
            if(membership.isWillAutoRenew()) {
                message = "You are enrolled in Boxed Up. Your next yearly charge of " + membershipManager.getChargePrice(false) + " will be on "
                        + new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(membership.getNextChargeDate()) + ".";
                submitLayout.setVisibility(View.GONE);
                cartLayout.setVisibility(View.GONE);
            } else {
                SimpleDateFormat ft = new SimpleDateFormat ("MM/dd/yyyy", Locale.getDefault());
                message = "Please confirm you want to reactivate Boxed Up.\n\nYou will be charged " + membershipManager.getChargePrice(false) + " per year starting on " + ft.format(membership.getNextChargeDate()) + ".";
                submitButton.setText("REACTIVATE");
                cartItem.setText("1 Year of Boxed Up");
                cartPrice.setText("");
            }
        } else if(membershipManager.isEnabled()) {
            message = "Please confirm you want to join Boxed Up. You will be charged " + membershipManager.getChargePrice(false) + " per year.\n\nBy clicking Join Now, you authorize a recurring yearly charge starting today.";
            submitButton.setText("JOIN NOW");
            cartItem.setText("1 Year of Boxed Up");
            // The cart row uses getChargePrice(true), while the message text uses
            // getChargePrice(false).
            cartPrice.setText(membershipManager.getChargePrice(true));
        }
        topMessage.setText(message);
    }

    /**
     * Needs both a billing address and a card; a null info or either part missing leads to the
     * no-card state with submit disabled. This is the only method that enables submit.
     */
    private void updateBillingView(BXRootBillingInfo billingInfo) {
        boolean hasBilling = false;
        if(billingInfo != null) {
            BXAddress address = billingInfo.getBillingAddress();
            BXBillingCard billingCard = billingInfo.getCard();
            if(address != null && billingCard != null) {
                // The first line shows the cardholder's name in black; the second line shows the
                // card type and last four digits in gray.
                Truss truss = new Truss();
                truss.
                        pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black))).
                        append(address.getFirstName() + " " + address.getLastName() + "\n").
                        popSpan().
                        pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray))).
                        append(billingCard.getCardType() + " ending in " + billingCard.getLast4()).
                        popSpan();
                paymentText.setText(truss.build());
                paymentButton.setText("Edit");
                paymentButton.setVisibility(View.VISIBLE);
                paymentAddNewLayout.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                hasBilling = true;
            }
        }

        if(!hasBilling) {
            Truss truss = new Truss();
            truss.
                    pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_gray))).
                    append("No credit card on file. You must enter a credit card to join Boxed Up.").
                    popSpan();
            paymentText.setText(truss.build());
            paymentButton.setVisibility(View.GONE);
            paymentAddNewLayout.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
        }
    }

    private void refreshUserInfo() {
        userManager.refreshUser();
    }

    /**
     * The join subscription is passed through Observables.unsubscribe and the result is stored
     * back, while the membership stream is unsubscribed directly.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        objectGraph = null;
        if(membershipSubscription != null) {
            membershipSubscription.unsubscribe();
        }
        joinSubscription = Observables.unsubscribe(joinSubscription);
    }

    /**
     * Opens the payment list from the membership flow so the user can change the chosen card.
     */
    @OnClick(R.id.payment_button) void editPaymentPressed() {
        isNewCreditCardAdded = false;
        PaymentListActivity.startFromMembership(this);
    }

    /**
     * After opening the add-card screen, records analytics step 1 with the latest membership's
     * status and auto-renew flag.
     */
    @OnClick(R.id.payment_add_new_layout) void addPaymentPressed() {
        isNewCreditCardAdded = true;
        AddPaymentActivity.startFromMembership(this);

        BXMembership membership = membershipManager.getLatestMembership();
        BXAnalytics.trackMembershipFlow(1, membership.getMemberStatus(),membership.isWillAutoRenew());
    }

    /**
     * Shows the submit spinner and starts the join request. The spinner is hidden on both success
     * and error.
     */
    @OnClick(R.id.submit_button) void submitPressed() {
        submitProgressBar.setVisibility(View.VISIBLE);

        // The status is read before joining so analytics step 4 reports the status from before the
        // change.
        final int oldStatus = membershipManager.getLatestMembership().getMemberStatus();
        // Inside the observer, this refers to the observer, so the activity is captured for the
        // popup and the navigation calls.
        final MembershipSignupActivity self = this;

        joinSubscription = membershipManager.joinMembership().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new StubObserver<BXMembership>() {
            @Override public void onNext(final BXMembership bxMembership) {
                // Refreshes the user after a successful join.
                refreshUserInfo();
                submitProgressBar.setVisibility(View.GONE);
                MembershipEnrolledPopup popup = new MembershipEnrolledPopup(self);
                popup.show();
                // Closing the popup restarts browsing from the home screen.
                popup.setCallbackListener(() -> HomeActivity.restartBrowsing(self));
                BXAnalytics.trackMembershipFlow(4, oldStatus,bxMembership.isWillAutoRenew());
            }

            @Override public void onError(Throwable e) {
                submitProgressBar.setVisibility(View.GONE);
                // The failure is parsed into a message and shown in a cancelable popup with no
                // progress indicator.
                BXError bxError = BXNetworkUtil.parseErrorMessage(e);
                Popup.createDescriptor().message(bxError.getMessage()).cancelable(true).showProgress(false).buildPopup().show(self);
            }
        });
    }

    /**
     * Answers the injector's service name with this screen's graph, so lookups through this
     * context resolve against it; after onDestroy that lookup returns null.
     */
    @Override public Object getSystemService(final String name) {
        if(Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    /**
     * Extends BoxedModule's graph and injects only this activity.
     */
    @dagger.Module(
            injects = {
                    MembershipSignupActivity.class
            },
            addsTo = BoxedModule.class
    )
    class Module {
    }
}
