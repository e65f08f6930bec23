/*
 * Shows the favorites screen in its own activity. onCreate extends the application object graph
 * with Module and injects the cart, product and membership services. It then finds or creates a
 * presenter scope for this activity, inflates the layout, and adds the favorites view and the
 * toolbar actions. Views inside reach the object graph and the scope by asking this context
 * through getSystemService. Two snackbars watch cart changes while the activity is started and are
 * torn down in onDestroy.
 */
package com.beltanix.v2.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.favorites.FavoriteReplacementPopup;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.favorites.FavoritesScreen;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;

public class FavoritesActivity extends BaseActivity {

    /**
     * Child of the application scope; it is destroyed in onDestroy only when the activity is
     * finishing, so a destroy without finishing leaves it under its name for obtainScope to find
     * again.
     */
    private ViewPresenterScope activityScope;

    ViewGroup favoritesViewContainer;
    @Inject CartManager cartManager;
    @Inject CartSharedManager cartSharedManager;
    @Inject ProductViewer productViewer;
    @Inject DeliveryTimeManager deliveryTimeManager;
    @Inject MembershipManager membershipManager;
    private CartUpdatesSnackbar cartUpdatesSnackbar;
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;
    /**
     * Set in onCreate, returned for the injector service name, and cleared at the end of
     * onDestroy.
     */
    private ObjectGraph objectGraph;

    public static void start(Context context) {
        Intent myIntent = new Intent(context, FavoritesActivity.class);
        context.startActivity(myIntent);
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The graph must exist before inject, and inject must run before the injected managers are
        // used below; obtainScope comes after, so Module's provider returns null until then.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        activityScope = obtainScope();

        // The layout must be inflated before findViewById and ButterKnife.bind, which look up the
        // toolbar and favoritesViewContainer in it.
        setContentView(R.layout.favorites_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ButterKnife.bind(this);

        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        addAction(new CartMenuAction(cartManager, cartSharedManager, deliveryTimeManager));

        View favoritesView = Screen.createView(favoritesViewContainer, new FavoritesScreen());
        favoritesViewContainer.addView(favoritesView);

        // Created here, but they only listen between onStart and onStop.
        cartUpdatesSnackbar = new CartUpdatesSnackbar(favoritesViewContainer, cartManager, deliveryTimeManager, membershipManager);
        cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(favoritesViewContainer, cartSharedManager);

        BXAnalytics.trackPageView("Favorites");
    }

    @Override
    public Object getSystemService(String name) {
        // The injector name is checked before the scope name; both fields are null until onCreate
        // sets them.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }
        return super.getSystemService(name);
    }

    @Override protected void onStart() {
        super.onStart();

        cartUpdatesSnackbar.activate();
        cartSharedUpdatesSnackbar.activate();
    }

    @Override protected void onStop() {
        super.onStop();

        cartUpdatesSnackbar.deactivate();
        cartSharedUpdatesSnackbar.deactivate();
    }

    @Override protected void onDestroy() {
        if (isFinishing()) {
            activityScope.destroy();
        }

        // The snackbars are destroyed on every destroy, whether or not the activity is finishing.
        cartUpdatesSnackbar.destroy();
        cartSharedUpdatesSnackbar.destroy();

        super.onDestroy();
        objectGraph = null;
    }

    private ViewPresenterScope obtainScope() {
        ViewPresenterScope parentScope = ViewPresenterScope.getScope(getApplication());
        // For example, a uid of 42 gives a name ending in -uid-42; an existing child with that
        // name is reused instead of creating a second one.
        String newName = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope scope = parentScope.findChild(newName);
        if (scope == null) {
            scope = parentScope.createChild(newName);
        }
        return scope;
    }

    /**
     * Non-static inner class, so providePresenterScope reads this activity's activityScope field
     * at call time.
     */
    @dagger.Module(addsTo = BoxedModule.class,
                   injects = {FavoritesActivity.class, ViewPresenterScope.class, FavoriteReplacementPopup.class})
    class Module {
        @Provides ViewPresenterScope providePresenterScope() {
            return activityScope;
        }
    }
}
