/*
 * Renders the navigation drawer header: the shopping zip code, a delivery-days hint, free-shipping
 * text, the signed-in user's email and a membership prompt. onFinishInflate binds the child views
 * and injects the managers, and both must be done before anything here touches a view or manager.
 * onAttachedToWindow registers for bus events and subscribes to config and membership streams, and
 * onDetachedFromWindow undoes both. Between those two calls, bus events and stream updates drive
 * the private update methods. Taps post a HomeEvent and open the matching screen.
 */
package com.beltanix.v2.ui.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.user.BXUser;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.checkout.ZipCodeChangeEvent;
import com.beltanix.v2.ui.account.address.AddressListActivity;
import com.beltanix.v2.ui.account.setup.ZipCodeActivity;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManagerEvents;
import com.beltanix.v2.ui.membership.MembershipAccountActivity;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import rx.Notification;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public final class DrawerHeaderView extends LinearLayout {

    @Bind(R.id.frameLayout)
    FrameLayout frameLayout;

    @Bind(R.id.ic_logo_large)
    ImageView logo;

    @Bind(R.id.shoppingIn)
    TextView shoppingIn;

    @Bind(R.id.shipping_separator)
    TextView shippingSeparator;

    @Bind(R.id.deliveryDays)
    TextView deliveryDays;

    @Bind(R.id.freeShipping)
    TextView freeShipping;

    @Bind(R.id.userEmail)
    TextView userEmailLabel;

    @Bind(R.id.membership_layout)
    LinearLayout membershipLayout;

    @Bind(R.id.membership_text)
    TextView membershipText;

    @Bind(R.id.membership_link_text)
    TextView membershipLinkText;

    @Inject
    ZipCode zipCode;
    @Inject
    CartManager cartManager;
    @Inject
    UserManager userManager;
    @Inject
    PriceTemplate priceTemplate;
    @Inject
    EventBus bus;
    @Inject
    MembershipManager membershipManager;
    @Inject
    ClientConfigProvider clientConfigProvider;
    @Inject
    DeliveryTimeManager deliveryTimeManager;
    @Inject
    BoxedPassManager boxedPassManager;

    /**
     * Holds the config and membership subscriptions while attached; it is created on attach and
     * set to null on detach.
     */
    private CompositeSubscription subscriptions;

    public DrawerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound before injection and both precede updateHeaderImage, which reads the
        // logo view and the membership manager.
        ButterKnife.bind(this);

        Injector.inject(getContext(), this);
        updateHeaderImage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here makes the onEventMainThread methods receive bus events on the main
        // thread until detach unregisters them.
        bus.register(this);

        // first() takes only the current zip code and then completes. Later changes arrive through
        // ZipcodeChangedEvent or ZipCodeChangeEvent instead.
        zipCode.asObservable()
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubSubscriber<String>() {
                    @Override
                    public void onNext(String zipcode) {
                        shoppingIn.setText(zipcode);
                    }
                });

        // A fresh container is made on each attach because detach sets the field to null.
        subscriptions = new CompositeSubscription();
        // The notification's content is ignored; any config update just recomputes the
        // free-shipping text from the latest config.
        subscriptions.add(clientConfigProvider.updates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Notification<BXClientConfig>>() {
                    @Override
                    public void onNext(Notification<BXClientConfig> clientConfigNotification) {
                        updateShippingText();
                    }
                }));
        // A membership change can alter both the prompt row and the logo, so both are refreshed.
        subscriptions.add(membershipManager.valueUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubSubscriber<BXMembership>() {
                    @Override
                    public void onNext(BXMembership bxMembership) {
                        updateMembershipView();
                        updateHeaderImage();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                }));

        // Fills the email and delivery rows from whoever is logged in now; a null user hides the
        // email label.
        updateUserBasedInfo(userManager.loggedInUser());

        // The separator is a middle dot padded with spaces; updateDeliveryDays shows or hides it
        // together with the delivery-days label.
        shippingSeparator.setText(" \uff65 ");
        // Draws the membership row from current state right away instead of waiting for the first
        // membership update.
        updateMembershipView();
    }

    @OnClick(R.id.userEmail)
    void userEmailClick() {
        showYourAddress();
    }

    @OnClick(R.id.frameLayout)
    void frameLayoutClick() {
        showYourAddress();
    }

    @OnClick(R.id.ic_logo_large)
    void logoClick() {
        bus.post(new HomeEvent());
    }

    @OnClick(R.id.membership_link_text)
    void membershipLinkPressed() {
        // The HomeEvent is posted before the membership screen is started.
        bus.post(new HomeEvent());
        MembershipAccountActivity.start(getContext());
        BXMembership m = membershipManager.getLatestMembership();
        // Reports the latest membership's status and auto-renew flag to analytics when the link is
        // tapped.
        BXAnalytics.trackMembershipFlow(12, m.getMemberStatus(), m.isWillAutoRenew());
    }

    /**
     * Logged-in users go to their saved addresses; guests go to zip code entry.
     */
    private void showYourAddress() {
        bus.post(new HomeEvent());
        if (userManager.isUserLoggedIn()) {
            AddressListActivity.start(getContext());
        } else {
            ZipCodeActivity.start(getContext());
        }
    }

    private void updateUserBasedInfo(BXUser user) {
        // The email shows only for a non-null user with a non-empty email. For example, logout
        // passes null, so the label becomes GONE.
        if (user != null && !BXStringUtils.isNullOrEmpty(user.getEmail())) {
            userEmailLabel.setVisibility(VISIBLE);
            userEmailLabel.setText(user.getEmail());
        } else {
            userEmailLabel.setVisibility(GONE);
        }

        // Delivery days are refreshed on every user change, whether or not an email is shown.
        updateDeliveryDays(user);
    }

    private void updateHeaderImage() {
        // Nothing changes when the user is not enrolled, so the logo keeps whatever image it
        // already has.
        if (membershipManager.isEnrolled()) {
            logo.setImageResource(R.drawable.ic_boxedup_logo);
            // SRC_IN keeps the logo's shape from its alpha and fills it with the single tint
            // colour.
            logo.setColorFilter(ContextCompat.getColor(getContext(), R.color.ada_primary_dark), PorterDuff.Mode.SRC_IN);
        }
    }

    public void onEventMainThread(UserEvents.UserRetrieve userRetrieve) {
        updateUserBasedInfo(userRetrieve.user);
        // Only a user retrieve also redraws the shipping text; login and refresh events update the
        // email and delivery rows alone.
        updateShippingText();
    }

    public void onEventMainThread(UserEvents.UserLogin userLogin) {
        updateUserBasedInfo(userLogin.user);
    }

    public void onEventMainThread(UserEvents.UserRefresh userRefresh) {
        updateUserBasedInfo(userRefresh.user);
    }

    public void onEventMainThread(UserEvents.UserLogout userLogout) {
        updateUserBasedInfo(null);
    }

    /**
     * Two event types carry zip code changes, with fields named zipcode and zipCode; both update
     * the same label.
     */
    public void onEventMainThread(ZipcodeChangedEvent event) {
        shoppingIn.setText(event.zipcode);
    }

    public void onEventMainThread(ZipCodeChangeEvent event) {
        shoppingIn.setText(event.zipCode);
    }

    public void onEventMainThread(DeliveryTimeManagerEvents.DeliveryTimeManagerRefreshed refreshedEvent) {
        // A delivery-time refresh re-runs the user update, which is where the delivery-days row is
        // recomputed.
        updateUserBasedInfo(userManager.loggedInUser());
    }

    private void updateDeliveryDays(BXUser user) {
        // The label is shown only when the manager exists and reports order-by/get-it-by data. It
        // always passes "1" as the day count.
        if (deliveryTimeManager != null && deliveryTimeManager.hasOrderByGetItBy()) {
            deliveryDays.setText(getContext().getString(R.string.home_drawer_delivery_days, "1"));
            deliveryDays.setVisibility(VISIBLE);
            shippingSeparator.setVisibility(VISIBLE);
        } else {
            deliveryDays.setVisibility(GONE);
            shippingSeparator.setVisibility(GONE);
        }
    }

    /**
     * Picks the free-shipping message by priority. Example: with a config price of 49.0, free
     * shipping on the next order and no active boxed pass, the "free ship at" string gets the
     * formatted 49.0; with 0.0 it gets the plain "free ship" string.
     */
    private void updateShippingText() {
        Double freeShippingPrice = clientConfigProvider.getLatestConfig().getFreeGroundShippingPrice();
        String shippingPriceString = priceTemplate.toString(freeShippingPrice);

        // A next-order free-shipping offer only counts when no boxed pass is active.
        if(userManager.freeShippingOnNextOrder() && !boxedPassManager.isActive()) {
            if(freeShippingPrice == 0d) {
                freeShipping.setText(getContext().getString(R.string.home_drawer_free_ship));
            } else {
                freeShipping.setText(getContext().getString(R.string.home_drawer_free_ship_at, shippingPriceString));
            }
        } else if(userManager.loggedInUser() != null && userManager.loggedInUser().hasFreeShippingPerk() && !boxedPassManager.isActive()) {
            freeShipping.setText(getContext().getString(R.string.home_drawer_free_ship));
        } else if(!freeShippingPrice.equals(freeShipping.getTag())) {
            if(freeShippingPrice == 0d) {
                freeShipping.setText(getContext().getString(R.string.home_drawer_free_ship));
            } else {
                freeShipping.setText(getContext().getString(R.string.home_drawer_free_ship_at, shippingPriceString));
            }
        }
    }

    private void updateMembershipView() {
        // Everything is reset first, the row hidden and the text styled regular and dark blue.
        // Without this, the on-hold red colour would carry over to later states.
        membershipLayout.setVisibility(View.GONE);

        // Both typefaces are loaded from assets on every call.
        Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_regular));
        Typeface boldTypeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_bold));

        // setTextSize with a bare number is in scaled pixels.
        membershipText.setTextSize(13);
        membershipText.setTypeface(regularTypeface);
        membershipText.setTextColor(getResources().getColor(R.color.membership_dark_blue));

        // Only the first matching state is shown, in this order: trial eligible, enrolled, on
        // hold, enabled. If none matches, the row stays hidden.
        if (membershipManager.isTrialEligible()) {
            membershipLayout.setVisibility(View.VISIBLE);
            membershipText.setText(getResources().getString(R.string.membership_sidebar_inactive));
            membershipLinkText.setTypeface(boldTypeface);
            membershipLinkText.setText(R.string.get_the_perks);
        } else if (membershipManager.isEnrolled()) {
            membershipLayout.setVisibility(View.VISIBLE);
            membershipText.setText(getResources().getString(R.string.membership_sidebar_active));
            membershipLinkText.setTypeface(boldTypeface);
            membershipLinkText.setText(R.string.show_me_more);
        } else if (membershipManager.isOnHold()) {
            membershipLayout.setVisibility(View.VISIBLE);
            membershipText.setText(getResources().getString(R.string.membership_sidebar_active_onhold));
            membershipText.setTextColor(getResources().getColor(R.color.membership_red_onhold));
            membershipLinkText.setTypeface(boldTypeface);
            membershipLinkText.setText(R.string.manage_boxed_up);
        } else if (membershipManager.isEnabled()) {
            membershipLayout.setVisibility(View.VISIBLE);
            membershipText.setText(getResources().getString(R.string.membership_sidebar_inactive));
            membershipLinkText.setTypeface(boldTypeface);
            membershipLinkText.setText(R.string.get_the_perks);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from the bus and drops the stream subscriptions so no update reaches the
        // view after it leaves the window.
        bus.unregister(this);
        subscriptions.clear();
        subscriptions = null;
        super.onDetachedFromWindow();
    }
}
