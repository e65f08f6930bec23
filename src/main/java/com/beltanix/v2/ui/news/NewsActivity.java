/*
 * Shows the news feed screen in its own activity titled News. onCreate extends the application
 * graph with Module, injects the managers and looks up or creates a presenter scope named after
 * this activity. It then inflates the layout, adds the home and cart toolbar actions, and puts the
 * news view into its container. getSystemService hands the graph and the scope to the views below,
 * and two snackbars report cart changes while the activity is started.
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
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.home.news.NewsScreen;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.menu.actions.CartMenuAction;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class NewsActivity extends BaseActivity {

    /**
     * Looked up by name under the application scope in obtainScope; it is destroyed only when the
     * activity finishes, so a destroy without finishing leaves it available under the same name.
     */
    private ViewPresenterScope activityScope;

    /**
     * Filled by ButterKnife.bind in onCreate; it hosts the news view and anchors both snackbars.
     */
    ViewGroup newsViewContainer;
    @Inject
    CartManager cartManager;
    @Inject
    CartSharedManager cartSharedManager;
    @Inject
    ProductViewer productViewer;
    @Inject
    DeliveryTimeManager deliveryTimeManager;
    @Inject
    MembershipManager membershipManager;
    private CartUpdatesSnackbar cartUpdatesSnackbar;
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

    private ObjectGraph objectGraph;

    public static void start(Context context) {
        Intent myIntent = new Intent(context, NewsActivity.class);
        context.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The graph is built before inject and inject runs before the managers are used; the scope
        // is obtained right after injection.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        activityScope = obtainScope();

        // The layout is inflated first because the toolbar lookup and ButterKnife.bind both search
        // it.
        setContentView(R.layout.news_feed_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ButterKnife.bind(this);

        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        addAction(new CartMenuAction(cartManager, cartSharedManager, deliveryTimeManager));

        final View newsView = Screen.createView(newsViewContainer, new NewsScreen());
        newsViewContainer.addView(newsView);

        cartUpdatesSnackbar = new CartUpdatesSnackbar(newsViewContainer, cartManager, deliveryTimeManager, membershipManager);
        cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(newsViewContainer, cartSharedManager);

        setTitle("News");
    }

    @Override
    public Object getSystemService(String name) {
        // Lets views inflated in this activity fetch the graph or the scope from their context;
        // these return null before onCreate, and the graph is null after onDestroy.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }
        return super.getSystemService(name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The snackbars only listen while the activity is started; onStop deactivates them.
        cartUpdatesSnackbar.activate();
        cartSharedUpdatesSnackbar.activate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cartUpdatesSnackbar.deactivate();
        cartSharedUpdatesSnackbar.deactivate();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            activityScope.destroy();
        }
        // Destroyed on every destroy, unlike the scope.
        cartUpdatesSnackbar.destroy();
        cartSharedUpdatesSnackbar.destroy();

        super.onDestroy();
        objectGraph = null;
    }

    private ViewPresenterScope obtainScope() {
        ViewPresenterScope parentScope = ViewPresenterScope.getScope(getApplication());
        // A uid of 42 yields a name ending in -uid-42; findChild reuses an existing child of that
        // name, and only a miss creates a new one.
        String newName = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope scope = parentScope.findChild(newName);
        if (scope == null) {
            scope = parentScope.createChild(newName);
        }
        return scope;
    }

    @dagger.Module(addsTo = BoxedModule.class, injects = NewsActivity.class)
    class Module {
    }
}
