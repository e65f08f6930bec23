/*
 * Runs the home screen: a navigation drawer whose items either swap the view shown in a
 * HomeContainer or launch other activities. onCreate builds a child object graph and a presenter
 * scope, then injects the activity, binds its views, registers on the event bus and sets up
 * Facebook and Google sign-in. Last, it selects the first drawer item. selectMenuItem is the
 * single router for drawer clicks, back presses, bus events and the public navigate methods. It
 * keeps the shared selectedMenuItemId, which is saved across recreation. getSystemService hands
 * the graph and scope to anything that asks this context for them, and the inner Module provides
 * the same scope to the classes it injects.
 */
package com.beltanix.v2.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.CartVerificationHandler;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.BXError;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.featured.FeaturedViewer;
import com.beltanix.v2.interstitial.InterstitialManager;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.FeaturedActivityNavigator;
import com.beltanix.v2.ui.ProductActivityNavigator;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.account.setup.SetupAccountPopup;
import com.beltanix.v2.ui.boxedpass.BoxedPassAccountActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassLandingActivity;
import com.beltanix.v2.ui.cart.CartActivity;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.DiffItemView;
import com.beltanix.v2.ui.cartshared.CartSharedDiffItemView;
import com.beltanix.v2.ui.cartshared.CartSharedHomeActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.membership.MembershipAccountActivity;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;
import com.beltanix.v2.ui.menu.actions.FavoritesMenuAction;
import com.beltanix.v2.ui.menu.actions.SearchMenuAction;
import com.beltanix.v2.ui.news.FavoritesActivity;
import com.beltanix.v2.ui.search.ForSearch;
import com.f2prateek.rx.preferences.Preference;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import io.embrace.android.embracesdk.Embrace;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class HomeActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, HomeContainer.ToolbarListener {
    private static final String EXTRA_ACTIVE_TAB = "extra.active_tab";
    /**
     * Sentinel meaning initialItemId holds no pending selection.
     */
    private static final int INVALID_POSITION =-1 ;
    /**
     * Request code used to recognise the Google sign-in result in onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 1975;
    /**
     * Key read from both the saved instance state and the launch intent to choose which drawer
     * item onCreate selects first.
     */
    public static final String KEY_SELECTED_ITEM = "selected.item";


    public static void startBrowsing(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the back stack, so the new HomeActivity is the
     * only activity in its task.
     */
    public static void restartBrowsing(Activity activity) {
        activity.startActivity(
                new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and finishes every activity above
     * it, instead of stacking a second copy.
     */
    public static void bringToFront(Context context, int activeTab) {
        context.startActivity(new Intent(context, HomeActivity.class).putExtra(EXTRA_ACTIVE_TAB, activeTab)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Inject FeaturedViewer featuredViewer;
    @Inject ProductViewer productViewer;
    @Inject com.beltanix.cart.CartManager cartManager;
    @Inject UserManager userManager;
    @Inject EventBus bus;
    @Inject InterstitialManager interstitialManager;
    @Inject ReplenishmentManager replenishmentManager;
    @Inject BoxedService boxedService;
    @Inject CartSharedManager cartSharedManager;
    @Inject DeliveryTimeManager deliveryTimeManager;
    @Inject MembershipManager membershipManager;
    @Inject ThestralManager thestralManager;
    /**
     * The qualifier selects the search-specific flag, which onCreate resets to false on every
     * creation.
     */
    @ForSearch
    @Inject Preference<Boolean> searchPrefs;
    @Inject CartSharedVerifier cartSharedVerifier;
    @Inject BoxedPassManager boxedPassManager;
    /**
     * Null until ButterKnife.bind runs in onCreate; onCreate therefore binds the views before any
     * code that touches them.
     */
    @Bind(R.id.drawer) DrawerLayout drawer;
    @Bind(R.id.drawerView) DrawerView navigationView;
    @Bind(R.id.container) HomeContainer container;

    /**
     * Child graph built in onCreate, returned by getSystemService to views that ask for it, and
     * nulled in onDestroy.
     */
    private ObjectGraph objectGraph;
    /**
     * Child presenter scope found or created in obtainScope. The inner Module also provides it to
     * the injected views.
     */
    private ViewPresenterScope activityScope;
    private SearchMenuAction searchMenuAction;
    private FavoritesMenuAction favoritesMenuAction;
    private CartMenuAction cartMenuAction;
    /**
     * Id of the drawer item whose view is shown, starting at 0. Only the final branch of
     * selectMenuItem sets it, so items that open another activity leave it unchanged.
     */
    private int selectedMenuItemId;
    private int initialItemId = INVALID_POSITION;
    private CallbackManager facebookCallbackManager;
    private GoogleSignInClient googleSignInClient;


    /**
     * The guard skips reselecting the item already shown, which would otherwise rebuild the same
     * view.
     */
    public void navigateToContactUS() {
        if (R.id.item_help != selectedMenuItemId) {
            selectMenuItem(navigationView.getMenu(), R.id.item_help, HomeContainer.GoToDirection.Forwards);
        }
    }

    public void navigateToOrders() {
        if (R.id.item_orders != selectedMenuItemId) {
            selectMenuItem(navigationView.getMenu(), R.id.item_orders, HomeContainer.GoToDirection.Forwards);
        }
    }

    /**
     * Does nothing unless the container's first child is a HomeView. When it is, the view pager
     * moves to its second page, index 1.
     */
    public void navigateToShopTab() {
        View firstChild = container.getChildAt(0);
        if (firstChild instanceof HomeView) {
            HomeView homeView = (HomeView) firstChild;
            homeView.viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The graph and scope are set before setContentView. Views inflated there, which may look
        // them up through getSystemService, then find them in place.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        activityScope = obtainScope();
        setContentView(R.layout.home_activity);
        ButterKnife.bind(this);
        // Registers for onEventMainThread; onDestroy unregisters.
        bus.register(this);
        facebookCallbackManager = CallbackManager.Factory.create();

        // Requests an ID token and the email address. loginGoogle starts sign-in with the client
        // built from these options, and onActivityResult reads the token back.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
// Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        navigationView.setNavigationItemSelectedListener(this);
        container.setListener(this);
        addPresenterViewPair(featuredViewer, new FeaturedActivityNavigator(this, productViewer));
        addPresenterViewPair(productViewer, new ProductActivityNavigator(this));

        searchMenuAction = new SearchMenuAction();
        favoritesMenuAction = new FavoritesMenuAction(userManager);
        cartMenuAction = new CartMenuAction(cartManager, cartSharedManager, deliveryTimeManager);


        // Priority is saved state first, then the launch intent extra, then the menu's first item.
        // For example, after a rotation the id written by onSaveInstanceState is restored,
        // whatever the intent said.
        if (savedInstanceState != null) {
            initialItemId = savedInstanceState.getInt(KEY_SELECTED_ITEM);
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras()
                .containsKey(KEY_SELECTED_ITEM)) {
            initialItemId = getIntent().getExtras().getInt(KEY_SELECTED_ITEM);
        } else {
            initialItemId = navigationView.getMenu().getItem(0).getItemId();

        }

        // initialItemId is reset right after the first selection, so later code sees no pending
        // selection.
        selectMenuItem(navigationView.getMenu(), initialItemId, HomeContainer.GoToDirection.Forwards);
        initialItemId = INVALID_POSITION;


        searchPrefs.set(false);

        // A pending shared-cart token is consumed once. It is read, cleared, and opened only when
        // it differs from the current shared cart, so reopening the same cart is skipped.
        if(cartSharedManager.getPendingCartSharedToken() != null) {
            String token = cartSharedManager.getPendingCartSharedToken();
            cartSharedManager.clearPendingCartSharedToken();

            if(!cartSharedManager.isCurrentCartSharedToken(token)) {
                CartSharedHomeActivity.startWithPendingToken(this, token);
            }
        }

        deliveryTimeManager.refreshObgib();

        CartVerificationHandler.setManagersToVerifyCart(cartSharedManager, cartManager, thestralManager, cartSharedVerifier);


        // Marks app startup as finished with the Embrace SDK only after the rest of onCreate has
        // run.
        Embrace.getInstance().endAppStartup();
    }

    @Override protected void onResume() {
        super.onResume();
        if(initialItemId != INVALID_POSITION && selectedMenuItemId != R.id.item_home) {
            selectMenuItem(navigationView.getMenu(), R.id.item_home,
                    HomeContainer.GoToDirection.Backwards);
        }
        // Refreshes the header image on every resume, but only while the home view is the first
        // child.
        View firstChild = container.getChildAt(0);
        if (firstChild instanceof HomeView) {
            HomeView homeView = (HomeView) firstChild;
            homeView.updateHeaderImage();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the shown item lets a recreated activity reopen the same view through onCreate.
        outState.putInt(KEY_SELECTED_ITEM, selectedMenuItemId);
    }

    /**
     * Routes one drawer id. A logged-out user choosing a protected item gets the account popup and
     * nothing else. Favorites, shared cart, membership, sign-in, sign-out and boxed pass each
     * start another screen or popup and keep the current view. Any other id becomes the shown
     * item: the container switches to it, and the toolbar actions are enabled only for home.
     */
    private void selectMenuItem(Menu menu, int id, HomeContainer.GoToDirection direction) {
        if (shouldShowAccountPopup(id)) {
            initialItemId = INVALID_POSITION;
            new SetupAccountPopup().show(this);
            return;
        }

        // The drawer highlight is updated before branching, even for items that then open another
        // activity.
        handleMenuItemSelection(menu, id);

        if (id == R.id.item_favorites) {
            FavoritesActivity.start(this);
        } else if (id == R.id.item_cartshared) {
            if (cartSharedManager.haveCurrentCartShared()) {
                CartSharedHomeActivity.start(this);
            } else {
                CartActivity.bringToFrontWithCartSharedList(this);
            }
        }  else if (id == R.id.item_membership) {
            MembershipAccountActivity.start(this);
            BXMembership membership = membershipManager.getLatestMembership();
            // Analytics is sent after the membership screen starts, using the latest membership's
            // status and auto-renew flag.
            BXAnalytics.trackMembershipFlow(12, membership.getMemberStatus(), membership.isWillAutoRenew());
        }else if (id == R.id.item_signin) {
            initialItemId = INVALID_POSITION;
            SetupAccountActivity.start(this);
        } else if (id == R.id.item_signout) {
            initialItemId = INVALID_POSITION;
            navigationView.getLogoutConfirmationPopup().show(this, navigationView.getPopupActions());
        } else if (id == R.id.item_boxedpass) {
            // An active pass opens the account screen; otherwise the landing screen opens.
            if (boxedPassManager.isActive()){
            BoxedPassAccountActivity.start(this); }
            else{
            BoxedPassLandingActivity.start(this);
            }
        } else {
            selectedMenuItemId = id;
            switchView(id, direction);
            handleMenuActions(id == R.id.item_home);
        }

    }

    /**
     * True only when no user is logged in and the id is one of five protected items. For example,
     * a logged-out tap on orders returns true, while any tap by a logged-in user returns false.
     */
    private boolean shouldShowAccountPopup(int id) {
        return !userManager.isUserLoggedIn() && (id == R.id.item_account
                || id == R.id.item_orders ||
                id == R.id.item_invite ||
                id == R.id.item_favorites ||
                id == R.id.item_membership)

                ;
    }

    /**
     * Sign-in and sign-out never stay checked: the highlight is put back on the item currently
     * shown, if that item exists in the menu. Any other id is checked only when the menu contains
     * it.
     */
    private void handleMenuItemSelection(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        MenuItem selectedItem = menu.findItem(selectedMenuItemId);

        if (id == R.id.item_signin || id == R.id.item_signout) {
            if (selectedItem != null) {
                navigationView.setCheckedItem(selectedMenuItemId);
            }
        } else if (item != null) {
                navigationView.setCheckedItem(id);
        }

    }

    private void switchView(int menuId, HomeContainer.GoToDirection direction) {
        container.goTo(menuId, direction);
    }

    /**
     * All three actions are removed before any are added back. The toolbar then carries all three
     * on home and none on other views.
     */
    private void handleMenuActions(boolean enabled) {
        removeAction(searchMenuAction).removeAction(favoritesMenuAction).removeAction(cartMenuAction);
        if (enabled) {
            addAction(searchMenuAction).addAction(favoritesMenuAction).addAction(cartMenuAction);
        }
    }

    /**
     * On home, back behaves normally. On another item, back returns to home when the container has
     * at most one child, and otherwise uses the default handling. For example, on orders with one
     * child view, back goes to home instead of leaving the app.
     */
    @Override public void onBackPressed() {
        if (selectedMenuItemId == R.id.item_home) {
            super.onBackPressed();
        } else if (container.getChildCount() <= 1) {
            selectMenuItem(navigationView.getMenu(), R.id.item_home, HomeContainer.GoToDirection.Backwards);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returning false tells NavigationView not to mark the item itself. Checking is handled by
     * handleMenuItemSelection, which keeps sign-in and sign-out from staying checked.
     */
    @Override public boolean onNavigationItemSelected(MenuItem item) {
        drawer.closeDrawer(Gravity.START);
        if (item.getItemId() != selectedMenuItemId) {
            selectMenuItem(navigationView.getMenu(), item.getItemId(), HomeContainer.GoToDirection.Forwards);
        }
        return false;
    }

    /**
     * The child scope is looked up by name before a new one is created. Because onDestroy destroys
     * it only when finishing, a recreated activity finds and reuses the same scope.
     */
    private ViewPresenterScope obtainScope() {
        ViewPresenterScope parentScope = ViewPresenterScope.getScope(getApplication());
        String name = getLocalClassName() + "-uid-" +getUid();
        ViewPresenterScope scope = parentScope.findChild(name);
        if (scope == null) {
            scope = parentScope.createChild(name);
        }
        return scope;
    }

     public CallbackManager getFacebookCallbackManager() {
        return facebookCallbackManager;
    }

    public void loginGoogle(){
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, HomeActivity.GOOGLE_SIGN_IN_CODE);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Service names matching the injector or the presenter scope return this activity's graph or
     * scope. Any other name falls through to the normal lookup. After onDestroy the graph lookup
     * yields null.
     */
    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }

        return super.getSystemService(name);
    }

    @Override protected void onDestroy() {
        // The scope is destroyed only when the activity is really finishing. A
        // configuration-change recreation can then recover it through obtainScope.
        if (isFinishing()) {
            activityScope.destroy();
        }
        super.onDestroy();
        objectGraph = null;
        bus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, whatever its request code, so
        // Facebook login results are handled here too.
        this.getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            // A successful Google result yields an ID token, which is passed to linkGoogle to
            // attach the account to the user. A failed result raises ApiException.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, link the account
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                linkGoogle(idToken);


            } catch (ApiException e) {
                // Google Sign In failed; nothing to do
            }
        }
    }

    /**
     * Called by views in the container through ToolbarListener. It installs the toolbar, sets the
     * title of the given screen, and ties a drawer toggle to this toolbar. Opening the drawer
     * shows any interstitial meant for the settings position.
     */
    @Override public void setUpToolBar(Toolbar toolbar, Object screen) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Screen.getTitleOf(screen, this));
        ActionBarDrawerToggle actionBarDrawerToggle =
                new ActionBarDrawerToggle(this, drawer, toolbar, R.string.home_drawer_open_description,
                        R.string.home_drawer_close_description) {
            @Override public void onDrawerOpened(View drawerView) {
                interstitialManager.showAtSettings(HomeActivity.this);
            }
        };
        drawer.addDrawerListener(actionBarDrawerToggle);
        // Syncs the toggle's icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }


    /**
     * The request runs on the io scheduler and reports on the main thread, so the popups are shown
     * from the UI thread. On success the local Google client also signs out, so the next Google
     * sign-in asks for an account again.
     */
    public void unlinkGoogle(){
        userManager.unlinkGoogle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXUser>() {
                    @Override
                    public void onError(Throwable error) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(error);
                        Popup.createDescriptor().message(bxError.getMessage())
                                .cancelable(true)
                                .buildPopup()
                                .show(HomeActivity.this);

                    }

                    @Override
                    public void onCompleted() {
                        Popup.createDescriptor().message(HomeActivity.this.getString(R.string.google_unlinked))
                                .positiveAction(HomeActivity.this.getString(R.string.goback))
                                .buildPopup()
                                .show(HomeActivity.this);
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                                .requestEmail()
                                .build();

                        GoogleSignIn.getClient(HomeActivity.this, gso).signOut();
                    }
                });
    }

    /**
     * Same threading as unlinkGoogle. On failure the server message is shown and the local Google
     * client signs out, so the account that failed to link does not stay signed in on the device.
     */
    private void linkGoogle(String idToken) {
        userManager.linkGoogle(idToken).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXUser>() {
                    @Override
                    public void onError(Throwable error) {
                        BXError bxError = BXNetworkUtil.parseErrorMessage(error);
                        Popup.createDescriptor().message(bxError.getMessage())
                                .cancelable(true)
                                .buildPopup()
                                .show(HomeActivity.this);
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                                .requestEmail()
                                .build();
                        GoogleSignIn.getClient(HomeActivity.this, gso).signOut();

                    }

                    @Override
                    public void onCompleted() {
                        Popup.createDescriptor().message(HomeActivity.this.getString(R.string.google_linked))
                                .positiveAction(HomeActivity.this.getString(R.string.ok))
                                .buildPopup()
                                .show(HomeActivity.this);
                    }
                });
    }

    /**
     * The bus delivers this method on the main thread. It returns to home, going backwards, unless
     * home is already shown, and then always closes the drawer.
     */
    public void onEventMainThread(HomeEvent event) {
        if (selectedMenuItemId != R.id.item_home) {
            selectMenuItem(navigationView.getMenu(), R.id.item_home, HomeContainer.GoToDirection.Backwards);
        }
        drawer.closeDrawer(navigationView);
    }

    /**
     * complete = false because this module relies on bindings from the BoxedModule graph it is
     * added to. The injects list names the classes that may be injected from this child graph.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            complete = false,
            injects = {
                    HomeActivity.class,
                    DrawerView.class,
                    DrawerHeaderView.class,
                    ViewPresenterScope.class,
                    DeliveryTimeManager.class,
                    DiffItemView.class,
                    CartSharedDiffItemView.class

            })
    class Module {

        @Provides
        ViewPresenterScope providePresenterScope() {
            // Returns whatever activityScope holds when called, which is null if the scope is
            // requested before obtainScope has run in onCreate.
            return activityScope;
        }
    }
}
