/*
 * Shows a membership banner on the checkout review screen whose text, colours and visibility
 * depend on the user's membership state, the cart total and the review being shown. After
 * inflation the view binds its child views, receives its managers by injection and subscribes to
 * membership updates. Each update, and each bindTo call, reruns updateMembershipView, which
 * redraws the banner from scratch. Tapping the bottom line either opens an enrollment popup that
 * sets the membership billing and then joins, or opens the signup screen when the account is on
 * hold. The subscription is ended when the view is detached and renewed when it is attached again.
 */
package com.beltanix.v2.ui.checkout.review;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.CheckoutMembership;
import com.beltanix.v2.checkout.flow.SummaryReview;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.membership.MembershipEnrolledPopup;
import com.beltanix.v2.ui.membership.MembershipEnrollmentPopup;
import com.beltanix.v2.ui.membership.MembershipInfoView;
import com.beltanix.v2.ui.membership.MembershipSignupActivity;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckoutMembershipBanner extends LinearLayout {
    @Inject
    UserManager userManager;
    @Inject
    MembershipManager membershipManager;
    @Inject
    CheckoutMembership checkoutMembership;
    @Inject
    CartManager cartManager;
    @Inject
    ThestralManager thestralManager;
    /**
     * Set by bindTo. While it is null the banner can only show the enrolled message, because every
     * other message needs a review whose billing is set.
     */
    private SummaryReview review;

    @Bind(R.id.membership_icon)
    ImageView membershipIcon;
    @Bind(R.id.membership_top_line)
    TextView membershipTopText;
    @Bind(R.id.membership_bottom_line)
    TextView membershipBottomText;

    /**
     * Set in onFinishInflate, ended at detach and renewed at attach. The stream calls
     * updateMembershipView on the main thread whenever membership values change.
     */
    private Subscription membershipSubscription;

    public CheckoutMembershipBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: views must be bound and managers injected before subscribing, since the
     * subscription uses membershipManager and its callbacks write to the bound views.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);
        subscribeForMembershipUpdate();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Renews the subscription ended at detach; the stream replays the latest membership.
        if (membershipSubscription.isUnsubscribed()) {
            // Runs only after a detach; on the first attach the subscription made in
            // onFinishInflate is still live, so no second one is created.
            subscribeForMembershipUpdate();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends updates so the callbacks stop touching this view while it is off the window.
        membershipSubscription.unsubscribe();
    }

    /**
     * Stores the review and redraws at once, so the banner does not wait for the next membership
     * update to reflect it.
     */
    public void bindTo(SummaryReview review) {
        this.review = review;
        updateMembershipView();
    }

    private void subscribeForMembershipUpdate() {
        // Work is subscribed on the io scheduler and delivered on the main thread, because the
        // callbacks change views. Both a new value and an error lead to a redraw, so a failed
        // stream still leaves the banner showing what the managers currently report.
        membershipSubscription = membershipManager.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXMembership>() {
                    public void onError(Throwable e) {
                        super.onError(e);
                        updateMembershipView();
                    }

                    public void onNext(BXMembership membership) {
                        super.onNext(membership);
                        updateMembershipView();
                    }
                });
    }

    private void updateMembershipView() {
        // Hidden first, so every early return below leaves the banner gone; for example, a review
        // that carries a bundle never shows it.
        setVisibility(GONE);
        double totalPrice = 0.0;
        if (review != null && review.bundle() != null) {
            return;
        }

        // totalPrice comes from the review's cart, else from its shared cart, else from the cart
        // manager's latest cart when there is no review; it stays 0.0 when a review has neither
        // cart.
        if (review != null) {
            if (review.cart() != null) {
                BXStringUtils.formatDoubleToCurrency(review.cart().wholesale.minSpent);
                totalPrice = review.cart().wholesale.totalPrice;
            } else if (review.cartShared() != null) {
                BXStringUtils.formatDoubleToCurrency(review.cartShared().wholesale.minSpent);
                totalPrice = review.cartShared().wholesale.totalPrice;
            }
        } else {
            if (cartManager != null) {
                BXStringUtils.formatDoubleToCurrency(cartManager.latestCart().wholesale.minSpent);
                totalPrice = cartManager.latestCart().wholesale.totalPrice;
            }
        }

        // Fonts, icon, text colours and the light background are reset on every call because the
        // on-hold branch changes them and a later update may pick a different branch.
        Typeface typefaceFont = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_regular));
        Typeface typefaceFontBold = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_bold));
        membershipTopText.setTextSize(13);
        membershipIcon.setImageResource(R.drawable.membership_icon);
        membershipTopText.setTextColor(getResources().getColor(R.color.membership_dark_blue));
        membershipBottomText.setTextColor(getResources().getColor(R.color.membership_dark_blue));
        membershipBottomText.setIncludeFontPadding(false);
        setBackgroundColor(Color.parseColor("#eef8f8"));

        // Enrolled members see a single line with the reward rate; this branch does not look at
        // the review at all.
        if (membershipManager.isEnrolled()) {
            setVisibility(VISIBLE);
            membershipTopText.setVisibility(GONE);
            membershipBottomText.setTypeface(typefaceFont);
            membershipBottomText.setText(String.format("Enjoy FREE shipping on all orders and %s Cash Rewards!", membershipManager.getRewardPurchaseRate()));
        } else {
            // From here on, a non-member sees nothing unless a review exists, it has wholesale and
            // its billing is set.
            if (review != null && !review.hasWholesale()) {
                return;
            }

            if ((review != null) && review.getSummary().isBillingSet()) {
                // On-hold accounts get a dark background, white text, a white icon tint and a
                // bottom line moved to the end for the payment prompt; tapping it opens the signup
                // screen.
                if (membershipManager.isOnHold()) {
                    setVisibility(VISIBLE);
                    membershipTopText.setVisibility(VISIBLE);
                    membershipBottomText.setVisibility(VISIBLE);
                    setBackgroundColor(Color.parseColor("#152d44"));
                    membershipIcon.setImageResource(R.drawable.membership_icon);
                    membershipIcon.setColorFilter(Color.argb(255, 255, 255, 255));
                    membershipTopText.setTextColor(getResources().getColor(R.color.white));
                    membershipBottomText.setTextColor(getResources().getColor(R.color.white));

                    membershipTopText.setTypeface(typefaceFont);
                    membershipTopText.setText("Your Boxed Up account is on hold. Update your payment information to start getting perks!");
                    membershipBottomText.setTypeface(typefaceFontBold);
                    LinearLayout.LayoutParams params = (LayoutParams) membershipBottomText.getLayoutParams();
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                    membershipBottomText.setLayoutParams(params);
                    membershipBottomText.setText("UPDATE PAYMENT");
                } else if ((userManager.loggedInUser() != null && userManager.loggedInUser().getNumSuccessfulOrders() > 0)) {

                    if (membershipManager.isTrialEligible()) {
                        setVisibility(VISIBLE);
                        membershipTopText.setVisibility(VISIBLE);
                        membershipBottomText.setVisibility(VISIBLE);
                        membershipTopText.setTypeface(typefaceFont);
                        String topTextLine = "Get " + membershipManager.getFreeShippingMessage();
                        String bottomTextLine = "Show me more ";
                        // When thestralManager reports true, the top line compares the cart total
                        // with the minimum spend: with the default of 49, a total of 60 shows the
                        // cash rewards line and a total of 30 shows the free shipping line. The
                        // review cart's own wholesale minimum replaces the 49. Otherwise the
                        // bottom line becomes the trial prompt.
                        if (thestralManager != null && thestralManager.shouldShowBoxedUpChanges()) {
                            double minSpend = 49;

                            if (review.cart() != null && review.cart().wholesale != null) {
                                minSpend = review.cart().wholesale.minSpent;
                            }

                            if (totalPrice >= minSpend) {
                                topTextLine = String.format("Earn %s Cash Rewards on this order and every order.", membershipManager.getRewardPurchaseRate());
                            } else {
                                topTextLine = String.format("Earn %s.", membershipManager.getFreeShippingMessage());
                            }
                        } else {
                            bottomTextLine = "Start my free trial ";
                        }
                        membershipTopText.setText(topTextLine);
                        membershipBottomText.setText(bottomTextLine);
                        membershipBottomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
                        membershipBottomText.setTypeface(typefaceFontBold);
                    } else if (membershipManager.isEnabled()) {
                        setVisibility(VISIBLE);
                        membershipTopText.setVisibility(VISIBLE);
                        membershipBottomText.setVisibility(VISIBLE);
                        String topTextLine = "Get " + membershipManager.getFreeShippingMessage();
                        String bottomTextLine = "Show me more ";

                        if (thestralManager != null && thestralManager.shouldShowBoxedUpChanges()) {
                            double minSpend = 49;

                            if (review.cart() != null && review.cart().wholesale != null) {
                                minSpend = review.cart().wholesale.minSpent;
                            }

                            if (totalPrice >= minSpend) {
                                topTextLine = String.format("Earn %s Cash Rewards on this order and every order.", membershipManager.getRewardPurchaseRate());
                            } else {
                                topTextLine = String.format("Earn %s.", membershipManager.getFreeShippingMessage());
                            }
                        } else {
                            bottomTextLine = "Join now ";
                        }
                        membershipTopText.setTypeface(typefaceFont);
                        membershipTopText.setText(topTextLine);
                        membershipBottomText.setTypeface(typefaceFontBold);
                        membershipBottomText.setText(bottomTextLine);
                        membershipBottomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
                    }
                }
            }
        }
    }

    /**
     * First step of enrollment: points the membership at the billing entity selected in the
     * review, and moves on to joining only on success; a failure shows an error popup and ends the
     * flow.
     */
    private void setMembershipBilling() {
        membershipManager.changeMembershipBilling(
                (review.getSummary().billing().getServerEntity().getId())
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXMembership>() {

                    @Override
                    public void onNext(BXMembership bxMembership) {
                        enrollInMembership();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Popup.createDescriptor()
                                .message("An error has occurred!  Error = " + e.getMessage())
                                .cancelable(true)
                                .showProgress(false)
                                .buildPopup()
                                .show(getContext());
                    }
                });
    }

    private void enrollInMembership() {
        // Read before joining so analytics receives the status the user had before enrollment.
        final int oldStatus = membershipManager.getLatestMembership().getMemberStatus();
        membershipManager.joinMembership()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXMembership>() {

                    @Override
                    public void onNext(BXMembership bxMembership) {
                        // Refreshes checkout info so the review reflects the new membership, then
                        // confirms with a popup.
                        checkoutMembership.refreshCheckoutInfo();
                        showEnrolledPopup();
                        BXAnalytics.trackMembershipFlow(9, oldStatus, bxMembership.isWillAutoRenew());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Popup.createDescriptor()
                                .message("An error has occurred!  Error = " + e.getMessage())
                                .cancelable(true)
                                .showProgress(false)
                                .buildPopup()
                                .show(getContext());
                    }
                });
    }

    private void showEnrolledPopup() {
        MembershipEnrolledPopup popup = new MembershipEnrolledPopup(getContext());
        popup.show();
        // Relabels the popup's bottom button so that it leads back to checkout.
        popup.setBottomButtonText("RETURN TO CHECKOUT");
    }

    @OnClick(R.id.membership_bottom_line)
    void membershipClicked() {
        // The enrollment popup opens only for a non-member whose membership is enabled and not on
        // hold, with a review whose billing is set. In any other state except on hold, a tap does
        // nothing.
        if (((membershipManager.isEnabled() && !membershipManager.isEnrolled()) && !membershipManager.isOnHold()) && (review != null && review.getSummary().isBillingSet())) {
            final MembershipEnrollmentPopup popup = new MembershipEnrollmentPopup(getContext());
            popup.setListener(new MembershipInfoView.CallbackListener() {
                @Override
                public void bottomPressed() {
                    // Closes the popup before the billing call starts; its result arrives later on
                    // the main thread.
                    popup.dismissDialog();
                    setMembershipBilling();
                }
            }, false, false);
            popup.show();
            BXMembership membership = membershipManager.getLatestMembership();
            BXAnalytics.trackMembershipFlow(8,
                    membership.getMemberStatus(),
                    membership.isWillAutoRenew());
        } else if (membershipManager.isOnHold()) {
            // On-hold accounts are sent to the signup screen instead of the enrollment popup.
            MembershipSignupActivity.start(getContext());
            BXMembership membership = membershipManager.getLatestMembership();
            BXAnalytics.trackMembershipFlow(11,
                    membership.getMemberStatus(),
                    membership.isWillAutoRenew());
        }
    }
}
