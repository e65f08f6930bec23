/*
 * Shows the shopping cart: item sections, subtotal, a membership banner and a collapsible boxed
 * pass credit panel, and runs checkout after server verification. onCreate extends the application
 * graph with Module and injects the activity, then binds views and registers on the EventBus. It
 * also subscribes to cart diffs, warehouse updates, express delivery times and membership;
 * onDestroy undoes all of this. Cart diffs reach a CartSectionsObserver, which updates the
 * subtotal, the checkout enabling and both banners, and stores the latest summary in userCart for
 * event-driven refreshes. Checkout runs checkout, then continueCheckout, then verifyCart, and
 * verifyRequest stays non-null while a verification is pending.
 */
package com.beltanix.v2.ui.cart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cart.CartVerification;
import com.beltanix.cart.CartVerifier;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedEntryAction;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.AgeGateManager;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.DeviceUtil;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.cartshared.CartSharedPickerPresenter;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager;
import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.ExpressDeliveryTimes;
import com.beltanix.v2.ui.account.setup.SetupAccountPopup;
import com.beltanix.v2.ui.boxedpass.BoxedPassBonusesUpdatedEvent;
import com.beltanix.v2.ui.boxedpass.BoxedPassTiersUpdatedEvent;
import com.beltanix.v2.ui.boxedpass.BoxedPassUpdatedEvent;
import com.beltanix.v2.ui.cartshared.CartSharedHomeActivity;
import com.beltanix.v2.ui.cartshared.CartSharedInputPopup;
import com.beltanix.v2.ui.cartshared.CartSharedListActivity;
import com.beltanix.v2.ui.cartshared.CartSharedPickerView;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.home.express.NoExpressTimesPopup;
import com.beltanix.v2.ui.membership.MembershipEnrollmentPopup;
import com.beltanix.v2.ui.membership.MembershipInfoView;
import com.beltanix.v2.ui.membership.MembershipSignupActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.product.AgeGatePopup;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.tooltip.Tooltip;
import it.sephiroth.android.library.tooltip.Typefaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CartActivity extends BaseActivity {

    /**
     * Intent extra key. Any non-empty value makes onStart open the shared cart list once.
     */
    private static final String EXTRA_CARTSHARED_LIST = "extra.cartshared.list";
    /**
     * Collapsed height of the boxed pass panel in dp, multiplied by display density to get pixels;
     * for example, density 2 gives 60 px.
     */
    private static final int BOXED_PASS_COLLAPSE_HEIGHT = 30;

    /**
     * With SINGLE_TOP and CLEAR_TOP, an existing CartActivity in the task is reused. Activities
     * above it are cleared, and the intent arrives through onNewIntent instead of creating a new
     * instance.
     */
    public static void bringToFront(Context context) {
        context.startActivity(new Intent(context, CartActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Same as bringToFront, but the extra is read in onNewIntent or onCreate and makes onStart
     * open CartSharedListActivity.
     */
    public static void bringToFrontWithCartSharedList(Context context) {
        context.startActivity(new Intent(context, CartActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(EXTRA_CARTSHARED_LIST, "list"));
    }

    private CartAdapter adapter;
    private ObjectGraph objectGraph;
    /**
     * Last cart passed to onCartsSummaryUpdated. It is null until the first summary arrives, and
     * the membership and boxed pass views treat null as "hide".
     */
    private Cart userCart;
    private ViewPresenterScope activityScope;
    private Subscription diffSubscription;
    /**
     * Non-null exactly while a verification is pending. It is set in verifyCart and cleared in the
     * observer's onEnd, and checkout and recycler touches are blocked meanwhile.
     */
    private Subscription verifyRequest;
    private Subscription warehouseSubscription;
    private Subscription deliveryTimeSubscription;
    private Subscription expressDeliveryTimesSubscription;
    private Subscription refreshUserSubscription;
    private Subscription membershipSubscription;
    /**
     * Replaced only when a non-empty express time list arrives. While empty, checkout treats
     * delivery times as unavailable.
     */
    private List<DeliveryTime> availableDeliveryTimes = new ArrayList<>();
    private Popup errorPopup;
    private CartSectionsObserver cartSectionsObserver;
    /**
     * Set by the adapter's quantity or delete callbacks. onPause then forces one cart sync and
     * resets it.
     */
    private boolean cartChanged;
    /**
     * Both popups are created on first use and reused afterwards.
     */
    private OrderMinimumPopup orderMinimumPopup;
    private SingleCartCheckoutPopup singleCartPopup;

    /**
     * The injected fields are package-private so the inject adapter in this package can assign
     * them directly. They are filled by objectGraph.inject(this) in onCreate, before any other
     * use.
     */
    @Inject
    CartManager cartManager;

    @Inject
    CartSharedManager cartSharedManager;

    @Inject
    PriceTemplate priceTemplate;

    @Inject
    ClientConfigProvider configProvider;

    @Inject
    GooglePayManager googlePayManager;

    @Inject
    SamsungPayManager samsungPayManager;

    @Inject
    BXWarehouseManager warehouseManager;

    @Inject
    UserManager userManager;

    @Inject
    MembershipManager membershipManager;

    @Inject
    BoxTopsManager boxTopsManager;

    @Inject
    EventBus bus;

    @Inject
    ThestralManager thestralManager;

    @Inject
    DeliveryTimeManager deliveryTimeManager;

    @Inject
    BoxedPassManager boxedPassManager;

    /**
     * Copy of the list extra from the latest intent. onStart clears it after acting on it.
     */
    private String cartSharedListIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cartSharedListIntent = getIntent().getStringExtra(EXTRA_CARTSHARED_LIST);
        cartChanged = false;

        // The activity graph adds Module to the application graph, so the views listed in Module's
        // injects can get the activity-scoped picker presenter.
        ObjectGraph appGraph = Injector.obtain(getApplication());
        objectGraph = appGraph.plus(new Module());
        objectGraph.inject(this);

        // obtainScope runs after injection but before any view can ask for
        // CartSharedPickerPresenter, whose provider reads this field.
        activityScope = obtainScope();
        // Registration needs the injected bus, so it must stay after inject.
        bus.register(this);
        setContentView(R.layout.cart_activity);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        // View fields are null until this call, so every view access below must come after it.
        ButterKnife.bind(this);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        deliveryTimeManager.refreshObgib();

        // Shared carts switch the toolbar title off and show the picker. They also swap the
        // empty-state text and replace the start-shopping button with the start-shared-cart
        // button.
        if (cartSharedManager.isEnabled()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            cartSharedPickerView.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.cartshared_empty_text));
            startNewCartSharedButton.setVisibility(View.VISIBLE);
            startShoppingButton.setVisibility(View.GONE);
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            cartSharedPickerView.setVisibility(View.GONE);
            emptyText.setText(getString(R.string.empty_shopping));
            startNewCartSharedButton.setVisibility(View.GONE);
            startShoppingButton.setVisibility(View.VISIBLE);
        }

        progressBar.setVisibility(View.GONE);
        // Sets the initial screen from the current cart, without animation, before the diff
        // subscription delivers anything; an empty cart shows the secondary (empty) view.
        if (cartManager.latestCart().isEmpty()) {
            viewAnimator.showSecondaryNoAnim();
        } else {
            viewAnimator.showContentNoAnim();
        }
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // 5 dp converted to pixels for the item spacing; for example, density 3 gives 15 px.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
            getResources().getDisplayMetrics());
        recycler.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // The adapter must exist before subscribeSectionObserver, because both CartSection objects
        // are built with it.
        adapter = new CartAdapter(priceTemplate, cartItemUpdateListener);
        recycler.setAdapter(adapter);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // Turning off change animations makes an item updated in place redraw directly instead of
        // cross-fading.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        recycler.setItemAnimator(defaultItemAnimator);

        subscribeExpressDeliveryTimes();
        subscribeForWarehouseUpdates();
        subscribeSectionObserver();
        subscribeForMembershipUpdate();

        // The readiness check runs only when the config enables it and DeviceUtil.activeNetwork
        // returns non-null. The callback ignores the result.
        if (configProvider.getLatestConfig().isAndroidPayEnabled()) {
            if (DeviceUtil.activeNetwork(this) != null) {
                googlePayManager.setBraintreeActivity(this);
                Cart cart = cartManager.latestCart();
                // The string "30.00" is passed only when latestCart returns null.
                String subtotal = cart != null ? priceTemplate.toLocaleStringNoCurrencyCode(cart.totalPrice()) : "30.00";
                googlePayManager.checkGooglePayReady(subtotal, request -> { });
            }
        }

        boxedPassView.setOnClickListener(v -> toggleBoxedPassView());

        BXAnalytics.trackPageView("Cart");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the extra is read from it rather
        // than from the launch intent.
        setIntent(intent);
        cartSharedListIntent = getIntent().getStringExtra(EXTRA_CARTSHARED_LIST);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The field is cleared before the list starts, so each intent opens the list at most once.
        if (!BXStringUtils.isNullOrEmpty(cartSharedListIntent)) {
            cartSharedListIntent = null;
            Intent listIntent = new Intent(this, CartSharedListActivity.class);
            startActivity(listIntent);
        }

        showTooltips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is handed over again on each resume before readiness is checked.
        samsungPayManager.setBraintreeActivity(this);

        samsungPayManager.checkSamsungPayReady();

        showDeliveryTimeBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sync is forced only when the adapter reported a change since the last pause.
        if (cartChanged) {
            cartManager.cartUpdater().forceSync();
            cartChanged = false;
        }
    }

    private void showTooltips() {
        // The seen flag is written right after the tooltip is shown, so the tooltip appears at
        // most once while the flag stays set.
        if (cartSharedManager.isEnabled() && !CartSharedManager.getTooltipSeen(this)) {
            showCartSharedTooltip();
            CartSharedManager.setTooltipSeen(this);
        }

    }

    private void showCartSharedTooltip() {
        // The tooltip is anchored below the picker, appears after a 100 ms delay, and closes on
        // touches inside or outside it.
        Tooltip tooltip = Tooltip.make(this,
            new Tooltip.Builder()
                .anchor(cartSharedPickerView, Tooltip.Gravity.BOTTOM)
                .closePolicy(new Tooltip.ClosePolicy()
                        .insidePolicy(true, false)
                        .outsidePolicy(true, false), -1)
                .activateDelay(100)
                .text(getString(R.string.cartshared_tooltip_text))
                .withArrow(true)
                .withOverlay(false)
                .typeface(Typefaces.get(this, getString(R.string.font_sofia_regular)))
                .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                .withStyleId(R.style.ToolTipLayoutCustomStyleBoxed)
                .build()
        );
        tooltip.show();
    }

    private ViewPresenterScope obtainScope() {
        // The identifier joins the local class name with getUid. An existing child with that
        // identifier is reused instead of created, so whatever getOrCreate stored in it earlier is
        // shared with this instance. The child is destroyed only in onDestroy, and only when
        // finishing.
        ViewPresenterScope rootScope = ViewPresenterScope.getScope(getApplication());
        String scopeIdentifier = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope scope = rootScope.findChild(scopeIdentifier);
        return scope == null ? rootScope.createChild(scopeIdentifier) : scope;
    }

    /**
     * Rebuilds the cart after a user retrieval and redraws the list. adapter can still be null
     * because the bus is registered before the adapter is created in onCreate.
     */
    public void onEventMainThread(UserEvents.UserRetrieve userRetrieveEvent) {
        cartManager.regenerateCart();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The boxed pass events redraw the panel from the last summary; before any summary, userCart
     * is null and the panel is hidden.
     */
    public void onEventMainThread(BoxedPassUpdatedEvent event) {
        updateBoxedPassView(userCart);
    }

    public void onEventMainThread(BoxedPassTiersUpdatedEvent event) {
        updateBoxedPassView(userCart);
    }

    public void onEventMainThread(BoxedPassBonusesUpdatedEvent event) {
        updateBoxedPassView(userCart);
    }

    /**
     * The view fields are filled by the view binder in onCreate and nulled again by its unbind.
     */
    ContentViewAnimator viewAnimator;
    RecyclerView recycler;
    TextView subtotal;
    ButtonProgressLayout checkout;
    ProgressBar progressBar;
    Button checkoutButton;

    CartSharedPickerView cartSharedPickerView;

    TextView emptyText;
    Button startShoppingButton;
    Button startNewCartSharedButton;

    View membershipLayout;
    ImageView membershipIcon;
    TextView membershipText;
    TextView membershipLinkText;

    FrameLayout boxedPassView;
    TextView boxedPassLeftLabel;
    TextView boxedPassRightLabel;
    ImageView boxedPassArrow;
    /**
     * boxedPassShowing tracks whether the panel is expanded. boxedPassIsInitialized makes the
     * collapsed height apply only once, so later refreshes do not collapse an expanded panel.
     */
    private boolean boxedPassShowing = false;
    private boolean boxedPassIsInitialized = false;

    private void subscribeSectionObserver() {

        // Both sections share the same adapter, and the express section is built with the
        // wholesale section.
        CartSection wholeSaleSection = new CartSection(BXStore.StoreType.WHOLESALE, adapter);
        CartSection expressSection = new CartSection(BXStore.StoreType.EXPRESS, wholeSaleSection, adapter);

        // Diffs are observed on the main thread because the handlers touch views. The observer is
        // kept in cartSectionsObserver so verifyCart can replay the latest summary after a
        // verification.
        diffSubscription = cartManager.cartUpdates().diff()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(cartSectionsObserver = new CartSectionsObserver(wholeSaleSection, expressSection) {
                @Override
                protected void onCartsEmpty(Cart cart) {
                    // When every cart is empty, the empty view shows and the subtotal and checkout
                    // label both read zero.
                    super.onCartsEmpty(cart);
                    viewAnimator.showSecondary();
                    subtotal.setText(priceTemplate.toString(0d));
                    checkoutButton.setText(getResources().getString(R.string.cart_subtotal_checkout,
                            priceTemplate.toString(0d)));
                }

                @Override
                protected void onCartsSummaryUpdated(Cart updatedCart) {
                    // userCart is stored before anything else, so later boxed pass and membership
                    // events redraw from this summary.
                    userCart = updatedCart;

                    super.onCartsSummaryUpdated(updatedCart);
                    // The banners are refreshed even for an empty cart. The membership banner then
                    // stays hidden through its empty check, and the boxed pass panel is still
                    // shown while the pass is active.
                    if (updatedCart.isEmpty()) {
                        viewAnimator.showSecondary();
                        updateMembershipView(updatedCart);
                        updateBoxedPassView(updatedCart);

                    } else {
                        viewAnimator.showContent();
                        subtotal.setText(priceTemplate.toString(updatedCart.totalPrice()));
                        checkoutButton.setText(getResources().getString(R.string.cart_subtotal_checkout, priceTemplate.toString(updatedCart.totalPrice())));

                        // Checkout is enabled exactly when canCheckoutOneCart is true.
                        if(updatedCart.canCheckoutOneCart()) {
                            checkout.setEnabled(true);
                        } else {
                            checkout.setEnabled(false);
                        }


                        updateMembershipView(updatedCart);
                        updateBoxedPassView(updatedCart);

                    }
                }
            });
    }

    private void subscribeForMembershipUpdate() {
        // Both new values and errors redraw the banner from userCart, so a failed membership fetch
        // still leaves it in a consistent state.
        membershipSubscription = membershipManager.valueUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<BXMembership>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    updateMembershipView(userCart);
                }

                @Override
                public void onNext(BXMembership bxMembership) {
                    super.onNext(bxMembership);
                    updateMembershipView(userCart);
                }
            });
    }

    private void updateMembershipView(Cart updatedCart) {
        // The layout is hidden first, and only a branch that sets it VISIBLE shows it. A null or
        // empty cart stays hidden. Enrolled members see the rate message without a link, and
        // on-hold members get the dark styling and the payment link. An empty wholesale cart stays
        // hidden. Otherwise, only a logged-in user with at least one successful order sees an
        // offer, when trial eligible or when membership is enabled.
        membershipLayout.setVisibility(View.GONE);

        if (updatedCart == null || updatedCart.isEmpty()) {
            return;
        }

        String minSpend = cartManager == null ? "" : BXStringUtils.formatDoubleToCurrency(cartManager.latestCart().wholesale.minSpent);
        // The fonts are loaded from assets on every call. The base styling below overwrites the
        // background, icon image, text colors and gravity that the on-hold branch may have set
        // earlier.
        Typeface sofiaRegular = Typeface.createFromAsset(getAssets(), getString(R.string.font_sofia_regular));
        // set main text
        membershipText.setTypeface(sofiaRegular);
        membershipText.setTextSize(13);

        //set links
        Typeface sofiaBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_sofia_bold));
        membershipLinkText.setIncludeFontPadding(false);
        membershipLinkText.setTypeface(sofiaBold);
        membershipLayout.setBackgroundColor(Color.parseColor("#eef8f8"));
        membershipIcon.setImageResource(R.drawable.membership_icon);

        membershipText.setTextColor(getResources().getColor(R.color.membership_dark_blue));
        membershipLinkText.setTextColor(getResources().getColor(R.color.membership_dark_blue));
        membershipLinkText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // Enrolled members are checked before the wholesale check, so they see the message even
        // when only the express cart has items.
        if (membershipManager.isEnrolled()) {
            membershipLayout.setVisibility(View.VISIBLE);
            membershipLinkText.setVisibility(View.GONE);
            String membershipMessage = "Enjoy FREE shipping on all orders and "+membershipManager.getRewardPurchaseRate()+" Cash Rewards!";
            membershipText.setText(membershipMessage);
        } else if (updatedCart.wholesale().isEmpty()) {
            return;
        } else if (membershipManager.isOnHold()) {
            membershipLayout.setVisibility(View.VISIBLE);
            membershipLinkText.setVisibility(View.VISIBLE);
            membershipLayout.setBackgroundColor(Color.parseColor("#152d44"));
            membershipIcon.setImageResource(R.drawable.membership_icon);
            membershipIcon.setColorFilter(Color.argb(255, 255, 255, 255));
            membershipText.setTextColor(getResources().getColor(R.color.white));
            membershipLinkText.setTextColor(getResources().getColor(R.color.white));
            String message ="Your Boxed Up account is on hold. Update your payment information to start getting perks!";
            membershipText.setText(message);
            membershipLinkText.setText("UPDATE PAYMENT ");
            membershipLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
            // The arrow is tinted only on API 23 and above; older versions leave it untinted.
            for (Drawable drawable : membershipLinkText.getCompoundDrawables()) {
                if (drawable != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        drawable.setColorFilter(new PorterDuffColorFilter(Color.argb(255, 255, 255, 255), PorterDuff.Mode.SRC_IN));
                    }
                }
            }
            // These full-width params with end gravity are set only in this branch.
            LinearLayout.LayoutParams paramsMcember = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsMcember.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            membershipLinkText.setLayoutParams(paramsMcember);
            membershipLinkText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            // Without a logged-in user who has at least one successful order, both offer branches
            // are skipped and the layout stays hidden.
            if(userManager.loggedInUser() != null && userManager.loggedInUser().getNumSuccessfulOrders() > 0){
                String linkText = "Start my free trial ";
                if (membershipManager.isTrialEligible()) {
                    membershipLayout.setVisibility(View.VISIBLE);
                    membershipLinkText.setVisibility(View.VISIBLE);
                    String message = "Get " + membershipManager.getFreeShippingMessage();
                    // When shouldShowBoxedUpChanges is true, the message depends on whether the
                    // wholesale total reaches the minimum spend. For example, a total of 40 with a
                    // minimum of 35 gives the cash rewards text, while 20 gives the free shipping
                    // text; the link also changes.
                    if (thestralManager != null && thestralManager.shouldShowBoxedUpChanges()) {
                        if (cartManager != null && cartManager.latestCart().wholesale.totalPrice >= cartManager.latestCart().wholesale.minSpent) {
                            message = String.format("Earn %s Cash Rewards on this order and every order.", membershipManager.getRewardPurchaseRate());
                        } else {
                            message = String.format("Earn %s.", membershipManager.getFreeShippingMessage());
                        }
                        linkText = "Show me more ";
                    }
                    membershipText.setText(message);
                    membershipLinkText.setText(linkText);
                    membershipLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
                    for (Drawable drawable : membershipLinkText.getCompoundDrawables()) {
                        if (drawable != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Clearing the filter removes the white tint that the on-hold
                                // branch may have applied.
                                drawable.setColorFilter(null);
                            }

                        }
                    }
                } else if (membershipManager.isEnabled()) {
                    membershipLayout.setVisibility(View.VISIBLE);
                    membershipLinkText.setVisibility(View.VISIBLE);
                    String message = "Get " + membershipManager.getFreeShippingMessage();
                    if (thestralManager != null && thestralManager.shouldShowBoxedUpChanges()) {
                        if (cartManager != null && cartManager.latestCart().wholesale.totalPrice >= cartManager.latestCart().wholesale.minSpent) {
                            message = String.format("Earn %s Cash Rewards on this order and every order.", membershipManager.getRewardPurchaseRate());
                        } else {
                            message = String.format("Earn %s.", membershipManager.getFreeShippingMessage());
                        }
                        linkText = "Show me more ";
                    }
                    membershipText.setText(message);
                    membershipLinkText.setText(linkText);
                    membershipLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
                    for (Drawable drawable : membershipLinkText.getCompoundDrawables()) {
                        if (drawable != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                drawable.setColorFilter(null);
                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * The panel is shown only while Boxed Pass is active and a cart is given. The labels are
     * rebuilt on every call.
     */
    private void updateBoxedPassView(final Cart updatedCart) {
        if (boxedPassManager.isActive() && updatedCart != null) {
            boxedPassView.setVisibility(View.VISIBLE);
            updateBoxedPassLabels(updatedCart);

            // On the first call, the panel is forced collapsed: the height becomes
            // BOXED_PASS_COLLAPSE_HEIGHT in pixels and the arrow is unrotated.
            if (!boxedPassIsInitialized) {
                boxedPassIsInitialized = true;
                boxedPassShowing = false;
                float scale = getResources().getDisplayMetrics().density;
                boxedPassView.getLayoutParams().height = (int) (BOXED_PASS_COLLAPSE_HEIGHT * scale);
                boxedPassView.requestLayout();
                boxedPassArrow.setRotation(0);
            }

        } else {
            boxedPassView.setVisibility(View.GONE);
        }
    }

    /**
     * Tracking runs only when the panel expands.
     */
    private void toggleBoxedPassView() {
        if (boxedPassShowing) {
            collapseBoxedPassView();
        } else {
            showBoxedPassView();
            BXAnalytics.trackBoxedPassFlow(21);
        }
    }

    private void showBoxedPassView() {
        boxedPassShowing = true;

        // Measuring with the parent's exact width and an unspecified height gives the full content
        // height to expand to.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(((View)boxedPassView.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        boxedPassView.measure(widthSpec, heightSpec);

        final int targetHeight = boxedPassView.getMeasuredHeight();
        float scale = getResources().getDisplayMetrics().density;
        // The height is reset to the collapsed size before the animation starts growing it.
        boxedPassView.getLayoutParams().height = (int) (BOXED_PASS_COLLAPSE_HEIGHT * scale);
        boxedPassView.setVisibility(View.VISIBLE);

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Mid-animation, the height is the larger of the collapsed size and targetHeight
                // times progress; at the end it becomes WRAP_CONTENT, so later label changes still
                // fit. For example, with density 2 and a target of 200 px, progress 0.25 gives
                // max(60, 50) = 60, and 0.5 gives 100.
                boxedPassView.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : Math.max((int)(BOXED_PASS_COLLAPSE_HEIGHT * getResources().getDisplayMetrics().density), (int)(targetHeight * interpolatedTime));
                boxedPassView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        boxedPassArrow.setRotation(180);

        // The duration in milliseconds equals the target height in dp; for example, 200 px at
        // density 2 runs 100 ms. With a zero duration no animation starts, and the height stays at
        // the collapsed value set above.
        int duration = (int)(targetHeight / boxedPassView.getContext().getResources().getDisplayMetrics().density);
        if (duration > 0) {
            anim.setDuration(duration);
            boxedPassView.startAnimation(anim);
        }
    }

    private void collapseBoxedPassView() {
        boxedPassShowing = false;
        // The start height is the last measured height, normally the expanded size.
        final int initialHeight = boxedPassView.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    boxedPassView.getLayoutParams().height = (int) (BOXED_PASS_COLLAPSE_HEIGHT * getResources().getDisplayMetrics().density);
                    boxedPassView.requestLayout();
                } else {
                    // The height shrinks linearly but never below the collapsed size. For example,
                    // from 200 px at density 2, progress 0.5 gives max(100, 60) = 100, and the end
                    // sets 60.
                    boxedPassView.getLayoutParams().height = (int)Math.max(initialHeight - (int)(initialHeight * interpolatedTime), BOXED_PASS_COLLAPSE_HEIGHT * getResources().getDisplayMetrics().density);
                    boxedPassView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        boxedPassArrow.setRotation(0);

        // The duration is (initialHeight - 30) divided by density; for example, (200 - 30) / 2 =
        // 85 ms. A non-positive result skips the animation.
        int duration = (int)((initialHeight - 30) / boxedPassView.getContext().getResources().getDisplayMetrics().density);
        if (duration > 0) {
            anim.setDuration(duration);
            boxedPassView.startAnimation(anim);
        }
    }

    private void updateBoxedPassLabels(Cart cart) {
        Truss leftLabelBuilder = new Truss();
        Truss rightLabelBuilder = new Truss();

        // subtotal covers all variants, while boxedPassEligibleSubtotal covers only variants whose
        // variant is boxed pass enabled.
        double subtotal = cart.totalPrice();

        double boxedPassEligibleSubtotal = 0;
        // Each eligible line adds quantity times unit price; for example, 3 at 2.50 adds 7.50.
        // Null entries are skipped.
        for (BXCartVariant cartVariant : cart.variants()) {
            if (cartVariant != null && cartVariant.getVariant().isBoxedPassEnabled()) {
                boxedPassEligibleSubtotal += cartVariant.getQuantity() * cartVariant.getVariant().getPrice();
            }
        }

        leftLabelBuilder.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
            .pushSpan(new AbsoluteSizeSpan(15, true))
            .append("Subtotal");
        rightLabelBuilder.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
            .pushSpan(new AbsoluteSizeSpan(15, true))
            .append(BXStringUtils.formatDoubleToCurrency(subtotal));

        double baseAmount = boxedPassManager.availableBaseBalance();
        // The base credit gets a minus sign only when positive, so a zero balance shows unsigned.
        String baseString = baseAmount > 0 ? "-" + BXStringUtils.formatDoubleToCurrency(baseAmount) : BXStringUtils.formatDoubleToCurrency(baseAmount);
        leftLabelBuilder.append("\nBoxed Pass Credit");
        rightLabelBuilder.append("\n" + baseString);
        double bonusAmount = boxedPassManager.availableBonusBalance();
        // The bonus row appears only for a positive bonus balance.
        if (bonusAmount > 0) {
            leftLabelBuilder.append("\nBoxed Pass Bonus Credit");
            rightLabelBuilder.append("\n-" + BXStringUtils.formatDoubleToCurrency(bonusAmount));
        }

        // Credits reduce only the eligible part, and each part is floored at zero. For example,
        // subtotal 100, eligible 60, base 20 and bonus 10 give 40 + 30 = 70. With base 70 and
        // bonus 10, the result is 40 + 0 = 40.
        double total = Math.max(subtotal - boxedPassEligibleSubtotal, 0)
            + Math.max(boxedPassEligibleSubtotal - baseAmount - bonusAmount, 0);
        if (total < 0) total = 0;
        leftLabelBuilder.pushSpan(new StyleSpan(Typeface.BOLD)).append("\nYou Pay");
        rightLabelBuilder.pushSpan(new StyleSpan(Typeface.BOLD)).append("\n" + BXStringUtils.formatDoubleToCurrency(total));

        boxedPassLeftLabel.setText(leftLabelBuilder.build());
        boxedPassRightLabel.setText(rightLabelBuilder.build());
        // This runs after onCartsSummaryUpdated has set the checkout label, so while the pass is
        // active the label shows the credited total instead of the subtotal.
        checkoutButton.setText(getResources().getString(R.string.cart_subtotal_checkout, priceTemplate.toString(total)));
    }

    private void subscribeForWarehouseUpdates() {
        // Each warehouse update redraws the whole list.
        warehouseSubscription = warehouseManager.updates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new StubObserver<Warehouses>() {
                @Override
                public void onNext(Warehouses warehouses) {
                    super.onNext(warehouses);
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
    }

    private void subscribeExpressDeliveryTimes() {
        // The map runs on the io scheduler and only the first server entry is used. A null or
        // empty response maps to an empty list.
        expressDeliveryTimesSubscription = warehouseManager.getExpressDeliveryTimes()
                .map(expressDeliveryTimeListFromServer -> {
                    List<DeliveryTime> deliveryTimeList = new ArrayList<>();
                    if (expressDeliveryTimeListFromServer != null && expressDeliveryTimeListFromServer.size() > 0) {
                        ExpressDeliveryTimes expressDeliveryTimes = ExpressDeliveryTimes.from(expressDeliveryTimeListFromServer.get(0), null);
                        if (!expressDeliveryTimes.deliveryTimes.isEmpty()) {
                            deliveryTimeList.addAll(expressDeliveryTimes.deliveryTimes);
                        }
                    }
                    return deliveryTimeList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<List<DeliveryTime>> () {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<DeliveryTime> deliveryTimeList) {
                        super.onNext(deliveryTimeList);

                        // An empty list is ignored, so the last non-empty result stays in
                        // availableDeliveryTimes.
                        if (!deliveryTimeList.isEmpty()) {
                            availableDeliveryTimes = getAvailableDeliveryTimes(deliveryTimeList);
                        }
                    }
        });
    }

    /**
     * Keeps only the entries whose available flag is set, in their original order.
     */
    private List<DeliveryTime> getAvailableDeliveryTimes(List<DeliveryTime> deliveryTimeList) {
        List<DeliveryTime> availableDeliveryTimes = new ArrayList<>();
        for (DeliveryTime dTime : deliveryTimeList) {
            if (dTime.available) {
                availableDeliveryTimes.add(dTime);
            }
        }

        return availableDeliveryTimes;
    }

    /*
     *   CartSharedEvents.class
     */
    public void onEvent(CartSharedEvents.CartSharedEnterRequest event) {
        // Blank tokens and the token of the current shared cart are ignored, so re-entering the
        // current cart does nothing.
        if (BXStringUtils.isNullOrEmpty(event.token))
            return;

        if (cartSharedManager.isCurrentCartSharedToken(event.token))
            return;

        progressBar.setVisibility(View.VISIBLE);

        // Success navigates in onCompleted, which opens the shared cart home and finishes this
        // screen. Errors hide the progress bar and show the generic error popup.
        cartSharedManager.enterCartShared(event.token)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<CartSharedEntryAction>() {
                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        showErrorPopup(e);
                    }

                    @Override
                    public void onNext(CartSharedEntryAction cartSharedEntryAction) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                        progressBar.setVisibility(View.GONE);
                        CartSharedHomeActivity.bringToFront(CartActivity.this);
                        finish();
                    }
                });
    }

    /**
     * Opens the shared cart list on request.
     */
    public void onEvent(CartSharedEvents.CartSharedListDisplay event) {
        Intent listIntent = new Intent(this, CartSharedListActivity.class);
        startActivity(listIntent);
    }

    public void onEvent(CartSharedEvents.CartSharedNewRequest event) {
        showCartSharedConfirmModal(null, CartSharedHomeActivity.HOME_OPTION_NEW);
    }

    /**
     * After a new shared cart is created, the home screen opens at its share step and this screen
     * finishes.
     */
    public void onEvent(CartSharedEvents.CartSharedNewCompleted event) {
        CartSharedHomeActivity.bringToFrontWithNextStep(this, CartSharedHomeActivity.HOME_OPTION_SHARE);
        finish();
    }

    public void onEvent(CartSharedEvents.CartSharedJoinCompleted event) {
        CartSharedHomeActivity.bringToFront(this);
        finish();
    }

    /*
     *   Cart Shared Methods
     */

    public void showCartSharedConfirmModal(final CartShared cartShared, final int selectedOption) {
        // Only HOME_OPTION_NEW is handled, and both callers in this class pass it; any other
        // option shows nothing.
        if (selectedOption == CartSharedHomeActivity.HOME_OPTION_NEW) {
            String confirmTitle = getString(R.string.cartshared_confirm_popup_title_new);
            String confirmMessage = getString(R.string.cartshared_confirm_popup_message_new);
            String confirmPositive = getString(R.string.cartshared_confirm_popup_positive_new);

            int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
            Truss truss = new Truss();
            truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_dark_black)))
                .pushSpan(new AbsoluteSizeSpan(textSize))
                .append(confirmMessage)
                .popSpan().popSpan();
            CharSequence message = truss.build();
            Popup confirmPopup = Popup.createDescriptor()
                    .title(confirmTitle)
                    .message(confirmMessage)
                    .positiveAction(confirmPositive)
                    .addButtonStyling(true)
                    .buildPopup();

            // The styled message replaces the plain one passed to the descriptor.
            if (message != null) {
                confirmPopup.setMessageStyled(message);
            }

            confirmPopup.show(this, confirmPopup.createActions()
                    .positive(() -> executeCartSharedOption(cartShared, selectedOption))
                    .build());
        }
    }

    /**
     * Opens the input popup in new mode, then tracks the intent with the current shared cart's id,
     * or null when there is none.
     */
    public void executeCartSharedOption(CartShared cartShared, int selectedOption) {
        if (selectedOption == CartSharedHomeActivity.HOME_OPTION_NEW) {
            new CartSharedInputPopup(this, CartSharedInputPopup.INPUT_MODE_NEW,
                    cartSharedManager, null).show();

            String cartSharedId = null;
            if (cartSharedManager.haveCurrentCartShared()) {
                CartShared currentCartShared = cartSharedManager.getCartShared();
                cartSharedId = currentCartShared.getId();
            }
            BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.CONTNUE_START_SHARED_DROPDOWN, cartSharedId, null);
        }
    }

    /**
     * The popup is built once and reused, and its text is the same generic message whatever the
     * throwable.
     */
    private void showErrorPopup(Throwable e) {
        if (errorPopup == null) {
            errorPopup = Popup.createDescriptor()
                    .message(getString(R.string.pdp_error_generic))
                    .positiveAction(getString(R.string.ok))
                    .buildPopup();
        }

        // A popup that is already shown is not shown again.
        if (errorPopup.isShown()) return;

        errorPopup.show(this, errorPopup.createActions().positive(() -> errorPopup.dismiss()).build());
    }

    /**
     * Both callbacks only mark the cart as changed; the sync itself waits for onPause.
     */
    private final CartAdapter.CartItemUpdateListener cartItemUpdateListener = new CartAdapter.CartItemUpdateListener() {
        @Override
        public void quantityChanged() {
            cartChanged = true;
        }

        @Override
        public void itemDeleted() {
            cartChanged = true;
        }
    };

    /**
     * Callers that look up the service name matched by Injector.matchesService get this activity's
     * extended graph instead of the application graph.
     */
    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    /**
     * The recycler's touch listener returns this value, so true makes it swallow touches during
     * verification.
     */
    boolean isRecyclerTouchDisabled() {
        return verifyRequest != null;
    }

    /**
     * Returns at once while a verification is pending, and users who are not logged in get the
     * account setup popup instead.
     */
    void checkout() {
        if (verifyRequest != null) return;

        if (userManager.isUserLoggedIn()) {
            Cart cart = cartManager.latestCart();
            HashMap<String, Object> attributes = new HashMap<>();

            // These attributes describe the cart at the start of the analytics moment that
            // verifyCart or an early exit later ends.
            attributes.put("isDeliveryTimesAvailable", !availableDeliveryTimes.isEmpty());
            attributes.put("isWholesaleCart", !cart.wholesale.isEmpty());
            attributes.put("isExpressCart", !cart.express.isEmpty());
            attributes.put("isFreeShippingAvailable", cart.isFreeShippingAvailable());
            attributes.put("number_of_samples", cart.getNumSamples());
            attributes.put("isExpressMinSpentMet", cart.express.isMinMet());
            attributes.put("isWholesaleMinSpentMet", cart.wholesale.isMinMet());
            attributes.put("total_price", cart.totalPrice());
            attributes.put("variants_and_quantity", cart.variants());
            BXAnalytics.startCustomMomentWithName(getResources().getString(R.string.begin_cart_verification), false, attributes);

            // Without available express times, a mixed cart gets a popup whose accept action
            // clears the express cart and continues. An express-only cart ends the moment and
            // shows NoExpressTimesPopup, and a wholesale-only cart simply continues.
            if (availableDeliveryTimes.isEmpty()) {
                if (cart.mixedCart()) {
                        new CartCheckoutUnavailableDeliveryTimesPopup(this)
                            .show(cart, () -> {
                                cartManager.clearExpressCart();
                                continueCheckout(cart);
                            });
                } else if (cart.mixedCart() == false && cart.wholesale().isEmpty()) {
                    BXAnalytics.endCustomMomentWithName(getResources().getString(R.string.begin_cart_verification), "No Express delivery time available");
                    new NoExpressTimesPopup(this).show();
                } else {
                    continueCheckout(cart);
                }
            } else {
                continueCheckout(cart);
            }

        } else {
            new SetupAccountPopup().show(this);
        }
    }

    /**
     * Users who are enabled, not enrolled and not on hold get the enrollment popup, and its action
     * opens signup. On-hold users go straight to signup. Enrolled users get nothing.
     */
    void membershipClicked() {
        if (membershipManager.isEnabled() && !membershipManager.isEnrolled() && !membershipManager.isOnHold()) {
            final MembershipEnrollmentPopup membershipPopup = new MembershipEnrollmentPopup(CartActivity.this);
            final CartActivity activity = this;

            membershipPopup.setListener(() -> {
                membershipPopup.dismissDialog();
                MembershipSignupActivity.start(activity);
                BXMembership bxMembership = membershipManager.getLatestMembership();
                BXAnalytics.trackMembershipFlow(0, bxMembership.getMemberStatus(), bxMembership.isWillAutoRenew());
            }, true, false);
            membershipPopup.show();

            BXMembership bxMembership = membershipManager.getLatestMembership();
            BXAnalytics.trackMembershipFlow(6, bxMembership.getMemberStatus(), bxMembership.isWillAutoRenew());
        } else if (membershipManager.isOnHold()) {
            MembershipSignupActivity.start(this);
            BXMembership bxMembership = membershipManager.getLatestMembership();
            BXAnalytics.trackMembershipFlow(11, bxMembership.getMemberStatus(), bxMembership.isWillAutoRenew());
        }
    }

    /**
     * Carts that fail canCheckoutOneCart get the minimum popup. Mixed carts that fail
     * canCheckoutMixedCart get the single-cart choice. Everything else is verified.
     */
    private void continueCheckout(Cart cart) {
        if (!cart.canCheckoutOneCart()) {

            // The cart named in the analytics message is Wholesale when the express cart is empty,
            // and Express otherwise.
            String failedCartType = cart.express.isEmpty() ? "Wholesale" : "Express";
            String response = "Minimum spent does not met for " + failedCartType + " cart";
            BXAnalytics.endCustomMomentWithName(getResources().getString(R.string.begin_cart_verification), response);

            showCartMinimumNotMetConfirmation(cart);
        } else if (cart.mixedCart() && !cart.canCheckoutMixedCart()) {
            String failedCartType = cart.canCheckoutExpress() == false ? "Express" : "Wholesale";
            String response = "Minimum spent does not met for " + failedCartType + " cart";
            BXAnalytics.endCustomMomentWithName(getResources().getString(R.string.begin_cart_verification), response);

            showCanCheckoutSingleCartConfirmation(cart, false);
        }else {
            verifyCart();
        }
    }

    /**
     * Restarts browsing from home and closes the cart.
     */
    void startShopping() {
        HomeActivity.restartBrowsing(this);
        finish();
    }

    void startNewCartShared() {
        showCartSharedConfirmModal(null, CartSharedHomeActivity.HOME_OPTION_NEW);
    }

    private void showCartMinimumNotMetConfirmation(final Cart cart) {
        if (orderMinimumPopup == null) {
            orderMinimumPopup = new OrderMinimumPopup(this, priceTemplate);
        }

        orderMinimumPopup.show(cart);
    }
    private void showCanCheckoutSingleCartConfirmation(final Cart cart, final Boolean isAndroidPay) {
        if (singleCartPopup == null) {
            singleCartPopup = new SingleCartCheckoutPopup(this, priceTemplate);
        }

        // Either choice verifies. Declining first clears the carts whose minimum is not met, so
        // only the cart that qualifies is verified.
        singleCartPopup.show(cart,
                confirm -> {
                    if (!confirm)
                        cartManager.clearCartsWithNoMinOrderMet();
                    verifyCart(isAndroidPay);
                });
    }

    private void verifyCart() {
        verifyCart(false);
    }

    /**
     * The checkout button shows progress until onEnd. The cart snapshot taken here is the one
     * checked for age gating and passed to the box tops refresh.
     */
    private void verifyCart(final boolean isAndroidPay) {
        checkout.showProgress(true);
        final Cart cart = cartManager.latestCart();
        final CartActivity self = this;

        verifyRequest = cartManager.cartVerifier().verifyCart(CartVerifier.VerificationRequest.forCart(cart))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new VerificationObserver(this, thestralManager, isAndroidPay) {

                @Override
                protected void onVerifySuccess(CartVerification verification) {
                    BXAnalytics.endCustomMomentWithName(getResources().getString(R.string.begin_cart_verification), null);

                    // Age-gated carts open checkout only after the age gate is accepted.
                    if (cart.isAgeGated()) {
                        AgeGateManager.OnAcceptAgeGateListener listener = () -> CheckoutActivity.start(self);
                        new AgeGatePopup(self, null, listener).show();
                    } else {
                        CheckoutActivity.start(self);
                    }

                    if (boxTopsManager.isEnabled()) {
                        boxTopsManager.refreshRewardSummaryWithCartVariants(cart.variants());
                    }
                }
                @Override
                protected void onEnd(Throwable e) {
                    super.onEnd(e);

                    // A non-null error ends the analytics moment with its message. If reading the
                    // message or resources throws, a fixed message is used instead.
                    if (e != null) {
                        try {
                            BXAnalytics.endCustomMomentWithName(getResources().getString(R.string.begin_cart_verification), e.getMessage());
                        } catch (Exception exception) {
                            BXAnalytics.endCustomMomentWithName(getResources().getString(R.string.begin_cart_verification), "Error in cart verification");
                        }
                    }

                    // Clearing verifyRequest re-enables checkout and recycler touches. Replaying
                    // the latest summary re-applies the checkout enabling and the labels for any
                    // cart changes made during verification.
                    verifyRequest = null;
                    checkout.showProgress(false);

                    if (cartSectionsObserver != null) {
                        cartSectionsObserver.onCartsSummaryUpdated(cartManager.latestCart());
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        // Each subscription is released through Observables.unsubscribe, and the result is stored
        // back in the field.
        diffSubscription = Observables.unsubscribe(diffSubscription);
        verifyRequest = Observables.unsubscribe(verifyRequest);
        warehouseSubscription = Observables.unsubscribe(warehouseSubscription);
        deliveryTimeSubscription = Observables.unsubscribe(deliveryTimeSubscription);
        expressDeliveryTimesSubscription = Observables.unsubscribe(expressDeliveryTimesSubscription);
        refreshUserSubscription = Observables.unsubscribe(refreshUserSubscription);
        // The scope is kept when the activity is not finishing, so obtainScope in a later instance
        // can find it again when it builds the same identifier.
        if (isFinishing()) {
            activityScope.destroy();
        }
        membershipSubscription = Observables.unsubscribe(membershipSubscription);
        super.onDestroy();
        // Unregistering stops the event handlers, which touch views and start activities, from
        // running on this destroyed instance.
        bus.unregister(this);
    }

    private void showDeliveryTimeBanner() {
    }

    /**
     * Module is an inner class so its provider can read the activity's activityScope. It extends
     * the graph of BoxedModule and may inject only the listed types.
     */
    @dagger.Module(addsTo = BoxedModule.class,
        injects = {
            CartActivity.class,
            CartItemView.class,
            CartShippingItemView.class,
            DiffItemView.class,
            CartDiffReplacementPopup.class,
            CartSharedPickerView.class,
            MembershipInfoView.class
        })
    class Module {
        @Provides
        @Singleton
        CartSharedPickerPresenter providePickerPresenter(final CartSharedManager cartSharedManager,
                                                         final EventBus bus) {
            // getOrCreate returns the presenter already stored in the activity scope, or creates
            // and stores a new one.
            return activityScope.getOrCreate(CartSharedPickerPresenter.class, () -> new CartSharedPickerPresenter(cartSharedManager, bus));
        }
    }

    /**
     * Adds the given spacing below every item, the last one included, and no spacing on the other
     * sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
        }
    }
}
