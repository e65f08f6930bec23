/*
 * Shows the user's cash rewards balance, an optional expiration date and a note about the earning
 * rate, with a button that asks a listener to learn more. After inflation the view injects its
 * managers, binds its views, subscribes to membership updates and draws once, and every update
 * redraws through updateUI. The subscription is dropped when the view leaves the window and made
 * again, with a redraw, when it returns.
 */
package com.beltanix.v2.ui.membership;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.user.BXUser;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MembershipRewardsView extends LinearLayout {
    @Inject MembershipManager membershipManager;
    @Inject UserManager userManager;
    @Bind(R.id.reward_amount) TextView rewardAmount;
    @Bind(R.id.expiration_layout) LinearLayout expirationLayout;
    @Bind(R.id.expiration_date) TextView expirationDate;
    @Bind(R.id.rewards_note) TextView rewardsNote;
    @Bind(R.id.shop_button) Button shopButton;
    /**
     * May stay null, in which case the shop button does nothing.
     */
    private MembershipRewardsListener listener;
    private Subscription membershipSubscription;

    public MembershipRewardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection comes first because subscribeToMembership and updateUI both read the managers,
        // and ButterKnife.bind must precede updateUI, which writes to the bound views.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        // The subscription starts at inflation and ends at detach. It is renewed on re-attach.
        subscribeToMembership();

        updateUI();
    }

    public void setListener(MembershipRewardsListener listener) {
        this.listener = listener;
    }

    public void updateUI() {
        // The typeface is loaded from assets on each call, including each membership update.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_regular));
        rewardsNote.setText("Boxed up lets you earn " + membershipManager.getRewardPurchaseRate() + " Cash\nRewards on every order. An exclusive\nperk only for Boxed up.\n\nUse your balance to help pay for\nfuture orders. It's like free money.");
        shopButton.setText("SHOW ME MORE");
        rewardsNote.setTextSize(13);
        rewardsNote.setTypeface(typeface);
        // Hidden by default; it is shown only when the user has a loyalty record with an
        // expiration date and a positive balance.
        expirationLayout.setVisibility(GONE);
        BXUser user = userManager.loggedInUser();
        if (user != null && user.getLoyalty() != null) {
            // The stored amount is divided by 100 before formatting, so 1250 becomes 12.5.
            rewardAmount.setText(BXStringUtils.formatDoubleToCurrency(user.getLoyalty().getRewardAmount() / 100.0f));
            if (user.getLoyalty().getExpirationDate() != null && user.getLoyalty().getRewardAmount() > 0) {
                expirationLayout.setVisibility(VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                expirationDate.setText("Cash Rewards Expiration Date\n" + format.format(user.getLoyalty().getExpirationDate()));
            }
        } else {
            // With no logged-in user or no loyalty data the balance reads as zero.
            rewardAmount.setText(BXStringUtils.formatDoubleToCurrency(0.0));
        }
        // setHeight takes pixels, so this is 36 pixels whatever the screen density.
        shopButton.setHeight(36);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the first attach after inflation, since onFinishInflate already subscribed. After
        // a detach the old subscription has gone through Observables.unsubscribe, so a fresh one
        // and a redraw are made here.
        if (membershipSubscription == null || membershipSubscription.isUnsubscribed()) {
            subscribeToMembership();
            updateUI();
        }
    }

    private void subscribeToMembership() {
        membershipSubscription = membershipManager.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubSubscriber<BXMembership>() {
                    @Override
                    public void onNext(BXMembership bxMembership) {
                        updateUI();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        membershipSubscription = Observables.unsubscribe(membershipSubscription);
    }

    @OnClick(R.id.expiration_date_info) void expirationInfoPressed() {
        new MembershipRewardsPopup(getContext()).show();
    }

    @OnClick(R.id.shop_button) void shopPressed() {
        if (listener != null) {
            listener.learnMore();
        }
    }

    public interface MembershipRewardsListener {
        void startShopping();
        void learnMore();
    }
}
