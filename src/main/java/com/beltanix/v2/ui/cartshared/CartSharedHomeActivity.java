/*
 * Hosts the shared-cart home screen: a toolbar, a picker view and two swipeable tabs built from
 * CartSharedProfileScreen and CartSharedDetailsScreen. onCreate extends the graph obtained from
 * Injector with the inner Module, injects the activity and obtains a named ViewPresenterScope. It
 * serves both through getSystemService to anything using this context. CartSharedEvents received
 * on the EventBus drive most behaviour: they open confirmation popups, enter or exit a shared cart
 * through Rx requests, or restart this screen with refresh and refreshWithNextStep. A next-step
 * extra is read in onCreate and acted on once in onStart.
 */
package com.beltanix.v2.ui.cartshared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedEntryAction;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.adapter.common.ViewStatePagerAdapter;
import com.beltanix.network.retrofit.CartSharedService;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.DeviceUtil;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.Truss;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.cartshared.CartSharedPickerPresenter;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.cart.CartDiffReplacementPopup;
import com.beltanix.v2.ui.checkout.CheckoutActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.membership.MembershipInfoView;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;
import com.beltanix.v2.ui.menu.actions.FavoritesMenuAction;
import com.beltanix.v2.ui.menu.actions.SearchMenuAction;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;

public final class CartSharedHomeActivity extends BaseActivity {

    /**
     * Intent extra holding a shared-cart token to enter when the screen is created.
     */
    private static final String EXTRA_CARTSHARED_TOKEN = "extra.cartshared.token";
    /**
     * Intent extra holding a HOME_OPTION value that onStart turns into a confirmation popup.
     */
    private static final String EXTRA_NEXT_STEP = "extra.next_step";
    private static final int INVALID_POSITION = -1;
    /**
     * Option codes shared by the next-step extra, showCartSharedConfirmModal and
     * executeCartSharedOption; onStart acts only on SHARE and NEW.
     */
    public static final int HOME_OPTION_EXIT = 5;
    public static final int HOME_OPTION_SHARE = 6;
    public static final int HOME_OPTION_NEW = 7;
    private static final String KEY_SELECTED_ITEM = "selected.item";

    @Inject
    CartManager cartManager;
    
    @Inject
    CartSharedManager cartSharedManager;
    
    @Inject
    CartSharedService cartSharedService;

    @Inject
    UserManager userManager;

    @Inject
    EventBus bus;

    @Inject
    GooglePayManager googlePayManager;
    
    @Inject
    SamsungPayManager samsungPayManager;

    @Inject
    InterstitialManager interstitialManager;

    @Inject
    FeaturedViewer featuredViewer;
    
    @Inject
    ClientConfigProvider configProvider;
    
    @Inject
    ProductViewer productViewer;

    @Inject
    PriceTemplate priceTemplate;

    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.cartshared_picker_view)
    CartSharedPickerView cartSharedPickerView;

    @Bind(R.id.tabs)
    TabLayout tabLayout;

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * HOME_OPTION value from the launch intent, -1 when absent; onStart consumes it once and then
     * resets it to -1.
     */
    private int nextStep;
    /**
     * Child graph built in onCreate, returned from getSystemService for Injector lookups and set
     * to null in onDestroy.
     */
    private ObjectGraph objectGraph;
    private int initialItemId = INVALID_POSITION;
    /**
     * Presenter scope for this screen; the inner Module's providers read this field each time they
     * are called.
     */
    private ViewPresenterScope activityScope;
    private int selectedMenuItemId;
    /**
     * True while an exit started by exitCartShared is in flight, so the bus exit-completed handler
     * leaves finishing to that request.
     */
    private Boolean isExiting;
    private SearchMenuAction searchMenuAction;
    private FavoritesMenuAction favoritesMenuAction;
    private CartMenuAction cartMenuAction;
    /**
     * Built on the first error and reused afterwards, so this activity holds at most one error
     * popup.
     */
    private Popup errorPopup;
    private CartSharedInputPopup cartSharedInputPopup;
    /**
     * Subscriptions for the enter and exit requests; each request's callbacks clear its field, and
     * onDestroy passes whatever is left to Observables.unsubscribe.
     */
    private Subscription enterRequest;
    private Subscription exitRequest;


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CartSharedHomeActivity.class));
    }

    /**
     * onCreate reads the token and enters that cart only if it is not already the current shared
     * cart's token.
     */
    public static void startWithPendingToken(Activity activity, String token) {
        activity.startActivity(new Intent(activity, CartSharedHomeActivity.class).putExtra(EXTRA_CARTSHARED_TOKEN, token).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    
    /**
     * Finishes the calling activity before starting this screen. Event handlers pass this activity
     * itself, so the screen closes and is opened again to show the updated shared cart.
     */
    public static void refresh(Activity activity) {
        activity.finish();
        activity.startActivity(new Intent(activity, CartSharedHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    
    /**
     * nextStep is read only in onCreate, so the step takes effect when this launch creates a new
     * instance. The NewCompleted handler uses this to show the share popup after a cart is
     * created.
     */
    public static void refreshWithNextStep(Activity activity, int nextStep) {
        activity.finish();
        activity.startActivity(new Intent(activity, CartSharedHomeActivity.class)
                .putExtra(EXTRA_NEXT_STEP, nextStep)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Unlike refresh, the caller keeps running; the flags reuse an instance already on top and
     * clear any activities above an existing one.
     */
    public static void bringToFront(Context context) {
        context.startActivity(new Intent(context, CartSharedHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    
    public static void bringToFrontWithNextStep(Context context, int nextStep) {
        context.startActivity(new Intent(context, CartSharedHomeActivity.class)
                .putExtra(EXTRA_NEXT_STEP, nextStep)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }


    /**
     * Opens browsing through HomeActivity and closes this screen. It is reached from the
     * shop-request event and from a declined join when no shared cart is current.
     */
    public void startShopping() {
        HomeActivity.restartBrowsing(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        String cartSharedToken = getIntent().getStringExtra(EXTRA_CARTSHARED_TOKEN);
        nextStep = getIntent().getIntExtra(EXTRA_NEXT_STEP, -1);
    
        // Injection must come before any injected field is used below. activityScope is assigned
        // before the layout is inflated, since the Module's providers read that field when called.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        activityScope = obtainScope();

        setContentView(R.layout.cartshared_home_activity);
        // Binding fills the @Bind view fields, so it must follow setContentView;
        // setSupportActionBar then needs the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        cartSharedPickerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Registered here and unregistered in onDestroy; the onEvent methods below run only while
        // registered.
        bus.register(this);

        // With only two pages, a limit of 2 keeps both tab views alive instead of rebuilding them
        // on a swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.keyline_1));
        final Adapter adapter = new Adapter(viewPager, screens());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // drop the toolbar's left content inset, keep the right one
        toolbar.setContentInsetsAbsolute(0, toolbar.getContentInsetRight());
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        
            @Override
            public void onPageSelected(int position) {
                // Index 1 is the details tab, as ordered by screens(). Selecting it is tracked
                // with the current shared cart's id, or with null when none is loaded.
                if (position == 1) {
                    String token = (cartSharedManager.haveCurrentCartShared()) ? cartSharedManager.getCartShared().getId() : null;
                    BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.VIEW_CART_SHARED_DETAILS, token, null);
                }
            }
        
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Entering is skipped for a missing or empty token and for the token of the shared cart
        // already current, so reopening with the same token does not enter it again.
        if (!TextUtils.isEmpty(cartSharedToken) && !cartSharedManager.isCurrentCartSharedToken(cartSharedToken)) {
            enterCartShared(cartSharedToken);
        }
        
        // Google Pay readiness is checked only when the config enables it and a network is active.
        // The amount passed is the loaded shared cart's total or, with none loaded, the fixed
        // literal; the callback ignores the response.
        if (configProvider.getLatestConfig().isAndroidPayEnabled() && DeviceUtil.activeNetwork(this) != null) {
            googlePayManager.setBraintreeActivity(this);

            CartShared cartShared = cartSharedManager.getCartShared();
            String total = "30.00";
            if (cartShared != null) {
                total = priceTemplate.toLocaleStringNoCurrencyCode(cartShared.totalPrice());
            }
            googlePayManager.checkGooglePayReady(total, response -> {
            });
        }
        // Samsung Pay is attached and checked whenever the screen is created, and again in
        // onResume.
        samsungPayManager.setBraintreeActivity(this);
        samsungPayManager.checkSamsungPayReady();

        isExiting = false;
    }

    /**
     * Points both pay managers back at this activity each time it returns to the foreground, and
     * rechecks Samsung Pay.
     */
    @Override
    protected void onResume() {
        super.onResume();

        googlePayManager.setBraintreeActivity(this);
        samsungPayManager.setBraintreeActivity(this);
        samsungPayManager.checkSamsungPayReady();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_ITEM, selectedMenuItemId);
    }
    
    /**
     * Looks up a child of the application scope named after this class and getUid(); for uid 7 the
     * name ends in "-uid-7". It creates the child only when none exists. Since onDestroy destroys
     * the scope only when finishing, a scope kept through a non-finishing destroy can be found
     * again under the same name.
     */
    private ViewPresenterScope obtainScope() {
        final ViewPresenterScope activityScope = ViewPresenterScope.getScope(getApplication());
        final String scopeName = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope result = activityScope.findChild(scopeName);
        return (result == null) ? activityScope.createChild(scopeName) : result;
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    
    /**
     * onStart runs on every return to the foreground, so nextStep is reset to -1 after one use.
     * Values other than SHARE and NEW, including EXIT, are dropped without a popup. The share
     * popup reads the current cart's URL, so a shared cart must be loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (nextStep > 0) {
            if (nextStep == HOME_OPTION_SHARE) {
                showCartSharedConfirmModal(cartSharedManager.getCartShared(), HOME_OPTION_SHARE);
            } else if (nextStep == HOME_OPTION_NEW) {
                showCartSharedConfirmModal(cartSharedManager.getCartShared(), HOME_OPTION_NEW);
            }
            nextStep = -1;
        }
    }

    /**
     * Views created with this activity's context can fetch the child graph and the presenter scope
     * by service name; other names fall through to the platform.
     */
    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        } else if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        } else {
            return super.getSystemService(name);
        }
    }
    
    /**
     * The scope is destroyed only when the activity is finishing, so objects stored in it outlive
     * a destroy for any other reason.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            activityScope.destroy();
        }
        super.onDestroy();
        enterRequest = Observables.unsubscribe(enterRequest);
        exitRequest = Observables.unsubscribe(exitRequest);
        objectGraph = null;
        bus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The throwable is not shown: every error gets the same generic message, and a popup already
     * on screen is left as is rather than shown twice.
     */
    private void showErrorPopup(Throwable err) {
        if (errorPopup == null) {
            errorPopup = Popup.createDescriptor().message(getString(R.string.pdp_error_generic)).positiveAction(getString(R.string.ok)).buildPopup();
        }
        if (errorPopup.isShown()) {
            return;
        }
        errorPopup.show(this, errorPopup.createActions().positive(errorPopup::dismiss).build());
    }

    /**
     * Requests entry on an I/O thread and handles the results on the main thread. Both terminal
     * callbacks clear the pending token, so that token is not tried again, and hide the progress
     * bar; only onError shows the error popup.
     */
    public void enterCartShared(String id) {
        progressBar.setVisibility(View.VISIBLE);
        enterRequest = cartSharedManager
                .enterCartShared(id)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<CartSharedEntryAction>() {
                    @Override
                    public void onError(Throwable e) {
                        enterRequest = null;
                        cartSharedManager.clearPendingCartSharedToken(); // stop trying to enter this CartShared
                        progressBar.setVisibility(View.GONE);
                        showErrorPopup(e);
                    }
            
                    @Override
                    public void onCompleted() {
                        enterRequest = null;
                        cartSharedManager.clearPendingCartSharedToken(); // stop trying to enter this CartShared
                        progressBar.setVisibility(View.GONE);
                    }
            
                    @Override
                    public void onNext(CartSharedEntryAction reason) {
                        // An entry that did not happen is resolved here. With space left, the user
                        // is offered the join popup for that cart; otherwise a not-accessible
                        // event with reason "space" is posted.
                        if (!reason.entered) {
                            if (cartSharedManager.isCartSharedWithAvailableSpace(reason.cartShared)) {
                                cartSharedInputPopup = new CartSharedInputPopup(CartSharedHomeActivity.this, CartSharedInputPopup.INPUT_MODE_JOIN, cartSharedManager, reason.cartShared.toListItem());
                                cartSharedInputPopup.show();
                            } else {
                                bus.post(CartSharedEvents.cartSharedNotAccessible(reason.cartShared, "space"));
                            }
                        }
                    }
                });
    }
    
    /**
     * Builds a confirmation popup for EXIT, SHARE or NEW; other option values show nothing.
     * Pressing the positive button runs executeCartSharedOption with the same arguments. EXIT and
     * NEW ignore cartShared and are called with null, but SHARE reads its URL and needs a non-null
     * cart.
     */
    public void showCartSharedConfirmModal(final CartShared cartShared, final int option) {
        if (option == HOME_OPTION_EXIT) {
            final String popupTitle = getString(R.string.cartshared_confirm_popup_title_exit); 
            final String popupMessage = getString(R.string.cartshared_confirm_popup_message_exit);
            final int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_s);
            // The plain message set on the descriptor is replaced below by this styled copy: dark
            // text at the small text size.
            Truss truss = new Truss()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_dark_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSize))
                    .append(popupMessage)
                    .popSpan()
                    .popSpan();
            final CharSequence styledMessage = truss.build();
            final String positiveString = getString(R.string.cartshared_confirm_popup_positive_exit);
            final String negativeString = getString(R.string.cartshared_confirm_popup_negative_exit);
            Popup popup = Popup.createDescriptor()
                    .title(popupTitle)
                    .message(popupMessage)
                    .positiveAction(positiveString)
                    .negativeAction(negativeString)
                    .addButtonStyling(true)
                    .buildPopup();
            if (styledMessage != null) {
                popup.setMessageStyled(styledMessage);
            }
            popup.show(this, popup.createActions()
                    .positive(() -> executeCartSharedOption(cartShared, option))
                    .build());
        } else if (option == HOME_OPTION_SHARE) {
            final String popupTitle = getString(R.string.cartshared_confirm_popup_title_share);
            final String shareText = getString(R.string.cartshared_confirm_popup_message_share);
            // The styled share message adds a blank line and then the cart's URL in the link
            // colour after the plain text.
            Truss truss = new Truss()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_dark_black)))
                    .append(shareText)
                    .popSpan()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.ada_text_link)))
                    .append("\n\n" + cartShared.getUrl());
            final CharSequence styledMessage = truss.build();
            final String positiveString = getString(R.string.cartshared_confirm_popup_positive_share);
            final String negativeString = getString(R.string.cartshared_confirm_popup_negative_share);
            Popup popup = Popup.createDescriptor()
                    .title(popupTitle)
                    .message(shareText)
                    .positiveAction(positiveString)
                    .negativeAction(negativeString)
                    .addButtonStyling(true)
                    .buildPopup();
            if (styledMessage != null) {
                popup.setMessageStyled(styledMessage);
            }
            // Only the share popup wires its negative button, which dismisses it.
            popup.show(this, popup.createActions()
                    .positive(() -> executeCartSharedOption(cartShared, option))
                    .negative(popup::dismiss)
                    .build());
        } else if (option == HOME_OPTION_NEW) {
            final String popupTitle = getString(R.string.cartshared_confirm_popup_title_new);
            final String popupMessage = getString(R.string.cartshared_confirm_popup_message_new);
            // NEW uses a different text size and has no negative button.
            final int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_ms);
            Truss truss = new Truss()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_dark_black)))
                    .pushSpan(new AbsoluteSizeSpan(textSize))
                    .append(popupMessage)
                    .popSpan()
                    .popSpan();
            final CharSequence styledMessage = truss.build();
            final String positiveString = getString(R.string.cartshared_confirm_popup_positive_new);
            Popup popup = Popup.createDescriptor()
                    .title(popupTitle)
                    .message(popupMessage)
                    .positiveAction(positiveString)
                    .addButtonStyling(true)
                    .buildPopup();
            if (styledMessage != null) {
                popup.setMessageStyled(styledMessage);
            }
            popup.show(this, popup.createActions()
                    .positive(() -> executeCartSharedOption(cartShared, option))
                    .build());
        }
    }
    
    /**
     * NEW opens the input popup in creation mode with no existing cart. It records the intent with
     * the current cart id, or with null when none is loaded.
     */
    public void executeCartSharedOption(final CartShared cartShared, final int option) {
        if (option == HOME_OPTION_EXIT) {
            exitCartShared();
        } else if (option == HOME_OPTION_SHARE) {
            shareCartShared(cartShared);
        } else if (option == HOME_OPTION_NEW) {
            cartSharedInputPopup = new CartSharedInputPopup(this, CartSharedInputPopup.INPUT_MODE_NEW, cartSharedManager, null);
            cartSharedInputPopup.show();
            String cartSharedId = (cartSharedManager.haveCurrentCartShared()) ? cartSharedManager.getCartShared().getId() : null;
            BXAnalytics.trackCartSharedFlowIntent(BXAnalytics.CartSharedFlowIntentType.CONTNUE_START_SHARED_DROPDOWN, cartSharedId, null);
        }
    }
    
    /**
     * isExiting is set before the request starts, so an exit-completed event arriving meanwhile
     * does not also finish the screen. On success the cart screen is brought forward and this one
     * finishes. On failure the flag is cleared, so later exit-completed events are handled again,
     * and the error popup is shown.
     */
    public void exitCartShared() {
        progressBar.setVisibility(View.VISIBLE);
        isExiting = true;
        exitRequest = cartSharedManager
                .exitCartShared(3)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        isExiting = false;
                        exitRequest = null;
                        progressBar.setVisibility(View.GONE);
                        showErrorPopup(e);
                    }
            
                    @Override
                    public void onCompleted() {
                        exitRequest = null;
                        progressBar.setVisibility(View.GONE);
                        CartActivity.bringToFront(CartSharedHomeActivity.this);
                        finish();
                    }
                });
    }
    
    /**
     * The body inserts "my" for the owner and "the" otherwise, followed by the cart's name and
     * URL. The chooser is started and the share tracked only when some activity can handle it;
     * with no share target nothing happens.
     */
    public void shareCartShared(CartShared cartShared) {
        String relationShip = (cartSharedManager.isCurrentCartSharedOwner()) ? "my" : "the";
        String textHeader = getResources().getString(R.string.cartshared_share_header);
        String textBody = getResources().getString(R.string.cartshared_share_body_gen, relationShip, cartShared.getName(), cartShared.getUrl());
        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(textBody)
                .setChooserTitle(textHeader)
                .createChooserIntent();
    
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
            String cartSharedId = (cartSharedManager.haveCurrentCartShared()) ? cartSharedManager.getCartShared().getId() : null;
            BXAnalytics.trackCartSharedShare(-1, cartSharedId, null);
        }
    }
    
    /**
     * EventBus calls onEvent methods on the posting thread and onEventMainThread methods on the
     * main thread. Until the exit first-time flag is set, an exit request shows the confirmation
     * popup and sets the flag; after that it exits at once.
     */
    public void onEvent(final CartSharedEvents.CartSharedExitRequest event) {
        if (!CartSharedManager.getFtueExitSeen(this)) {
            showCartSharedConfirmModal(null, HOME_OPTION_EXIT);
            CartSharedManager.setFtueExitSeen(this);
        } else {
            exitCartShared();
        }
    }
    
    /**
     * Finishes the screen when an exit completed elsewhere; unless reasonOption is 1, the cart
     * screen is brought forward first.
     */
    public void onEventMainThread(CartSharedEvents.CartSharedExitCompleted event) {
        // an exit started from this screen is finished by exitCartShared()
        if (isExiting) {
            return;
        }
        if (event.reasonOption != 1) {
            CartActivity.bringToFront(CartSharedHomeActivity.this);
        }
        finish();
    }
    
    /**
     * Empty tokens and the current cart's token are ignored, the same checks onCreate applies to
     * the launch token.
     */
    public void onEvent(final CartSharedEvents.CartSharedEnterRequest event) {
        if (BXStringUtils.isNullOrEmpty(event.token)) {
            return;
        }
        if (!cartSharedManager.isCurrentCartSharedToken(event.token)) {
            enterCartShared(event.token);
        }
    }
    
    /**
     * Entering, like joining below, reloads this screen through refresh.
     */
    public void onEvent(final CartSharedEvents.CartSharedEnterCompleted event) {
        refresh(this);
    }
    
    public void onEvent(final CartSharedEvents.CartSharedNewRequest event) {
        showCartSharedConfirmModal(null, HOME_OPTION_NEW);
    }
    
    /**
     * After a new shared cart is created, the screen restarts with SHARE as the next step, so
     * onStart of the new instance offers the share popup.
     */
    public void onEvent(final CartSharedEvents.CartSharedNewCompleted event) {
        refreshWithNextStep(this, HOME_OPTION_SHARE);
    }
    
    public void onEvent(final CartSharedEvents.CartSharedListDisplay event) {
        startActivity(new Intent(this, CartSharedListActivity.class));
    }
        
    public void onEvent(final CartSharedEvents.CartSharedCheckoutDisplay event) {
        startActivity(new Intent(this, CheckoutActivity.class));
    }
    
    public void onEvent(final CartSharedEvents.CartSharedShopRequest event) {
        startShopping();
    }
    
    public void onEvent(final CartSharedEvents.CartSharedJoinCompleted event) {
        refresh(this);
    }
    
    /**
     * The user stays only if a shared cart is already current; otherwise they are sent shopping.
     */
    public void onEvent(final CartSharedEvents.CartSharedJoinDeclined event) {
        if (!cartSharedManager.haveCurrentCartShared()) {
            startShopping();
        }
    }
    
    /**
     * Only the owner can unlock. The request uses the cart's token, and both its result and any
     * error are ignored.
     */
    public void onEvent(final CartSharedEvents.CartSharedUnlockRequest event) {
        if (!cartSharedManager.isCurrentCartSharedOwner()) {
            return;
        }
        String cartSharedToken = cartSharedManager.getCartShared().getToken();
        cartSharedManager
                .unlockCartShared(cartSharedToken)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onCompleted() {
                    }
                
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }
    
    public void onEvent(final CartSharedEvents.CartSharedShareRequest event) {
        showCartSharedConfirmModal(cartSharedManager.getCartShared(), HOME_OPTION_SHARE);
    }

    /**
     * Tab order is fixed here: index 0 is the profile screen, titled "Cart", and index 1 is the
     * details screen, which onPageSelected tracks.
     */
    private List<Object> screens() {
        final ArrayList<Object> tabs = new ArrayList<Object>(2);
        tabs.add(new CartSharedProfileScreen());
        tabs.add(new CartSharedDetailsScreen());
        return tabs;
    }

    /**
     * An inner, non-static class, so its providers can read the activity's activityScope. It adds
     * to BoxedModule and is incomplete, leaving CartSharedManager and EventBus to the parent
     * graph.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            complete = false,
            injects = {
                    CartSharedHomeActivity.class,
                    CartSharedProfileView.class,
                    CartSharedItemView.class,
                    CartSharedPickerView.class,
                    CartSharedShippingItemView.class,
                    CartSharedDiffItemView.class,
                    CartSharedDiffReplacementPopup.class,
                    CartDiffReplacementPopup.class,
                    MembershipInfoView.class,
                    ViewPresenterScope.class
            })
    class Module {

        @Provides
        ViewPresenterScope providePresenterScope() {
            return activityScope;
        }
        
        // The binding is a singleton in this graph, and getOrCreate keys the presenter by class in
        // the activity scope. A presenter already stored there is reused instead of a new one
        // being built.
        @Provides
        @Singleton
        CartSharedPickerPresenter providePickerPresenter(final CartSharedManager cartSharedManager, final EventBus bus) {
            return activityScope.getOrCreate(CartSharedPickerPresenter.class, () -> new CartSharedPickerPresenter(cartSharedManager, bus));
        }
    }
    
    /**
     * Pager adapter whose pages are views created from the screen objects. The count is fixed at
     * 2, so it agrees with screens() only while that list holds two entries.
     */
    static final class Adapter extends ViewStatePagerAdapter {
        private final List<Object> tabs;
        
        Adapter(ViewPager viewPager, List<Object> tabs) {
            super(viewPager);
            this.tabs = tabs;
        }
        
        @Override
        protected View getItem(ViewGroup container, int position) {
            return Screen.createView(container, tabs.get(position));
        }
        
        @Override
        public int getCount() {
            return 2;
        }
        
        /**
         * Any position other than 0 gets "Details".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Cart";
            } else {
                return "Details";
            }
        }
    }
}
