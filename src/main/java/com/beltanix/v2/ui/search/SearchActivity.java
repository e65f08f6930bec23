/*
 * Runs the search screen. On creation it extends the application's object graph with a module that
 * supplies the autocomplete presenter and a ThumborHelper, injects itself, binds its views, and
 * passes each settled query to the suggestions view after a pause in typing. Pressing the
 * keyboard's search key shows full results for non-empty text. Two snackbars report cart and
 * shared-cart changes while the activity is started. A search preference stays true from creation
 * until destruction, and the extended graph is handed to anything that asks this activity for the
 * injector service.
 */
package com.beltanix.v2.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.MembershipManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.ThumborHelper;
import com.beltanix.v2.product.ProductViewer;
import com.beltanix.v2.search.SearchAutoCompletePresenter;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.common.CartUpdatesSnackbar;
import com.beltanix.v2.ui.cartshared.CartSharedUpdatesSnackbar;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.beltanix.v2.ui.product.ProductCardView;
import com.beltanix.v2.ui.product.VariantCardView;
import com.f2prateek.rx.preferences.Preference;
import com.jakewharton.rxbinding.widget.RxTextView;

import dagger.ObjectGraph;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class SearchActivity extends BaseActivity {

    SuggestionsView searchContainerView;
    TextView query;

    @Inject
    DeliveryTimeManager deliveryTimeManager;

    @Inject
    ProductViewer productViewer;

    @Inject
    @ForSearch
    Preference<Boolean> searchPrefs;

    @Inject
    CartManager cartManager;

    @Inject
    MembershipManager membershipManager;

    @Inject
    CartSharedManager cartSharedManager;

    private Subscription searchSubscription;
    private ObjectGraph activityGraph;
    private CartUpdatesSnackbar cartUpdatesSnackbar;
    private CartSharedUpdatesSnackbar cartSharedUpdatesSnackbar;

    public static void start(final Context context) {
        // With CLEAR_TOP, when a SearchActivity is already in the task, the activities above it
        // are cleared instead of a new copy being stacked on top.
        final Intent intent = new Intent(context, SearchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The graph must exist before setContentView, since getSystemService returns activityGraph
        // for injector lookups and that field is null until this line.
        activityGraph = Injector.obtain(getApplication()).plus(new Module());
        activityGraph.inject(this);

        setContentView(R.layout.search_activity);

        // Binding has to follow setContentView because it looks up views in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        // Paired with set(false) in onDestroy, so the preference is true while this activity
        // exists.
        searchPrefs.set(true);

        final ViewGroup coordinator = (ViewGroup) findViewById(R.id.search_container);
        cartUpdatesSnackbar = new CartUpdatesSnackbar(coordinator, cartManager, deliveryTimeManager, membershipManager);
        cartSharedUpdatesSnackbar = new CartSharedUpdatesSnackbar(coordinator, cartSharedManager);
        // debounce waits for 750 ms without a change: typing m, mi, mil, milk within that window
        // emits only milk, 750 ms after the last key. observeOn brings delivery back to the main
        // thread, since the debounce timer fires on another scheduler.
        searchSubscription = RxTextView.textChanges(query)
                .debounce(750, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchContainerView.showQueryResultsAction());

        // Returns true for the search action even when the text is empty, consuming it without
        // showing results; any other action returns false and keeps its default handling.
        query.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchContainerView != null && !BXStringUtils.isNullOrEmpty(query.getText().toString())) {
                    searchContainerView.showSearchResults(query.getText().toString());
                }
                return true;
            }
            return false;
        });

        BXAnalytics.trackPageView("Search");
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    public Object getSystemService(final String name) {
        return Injector.matchesService(name) ? activityGraph : super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending debounced queries from reaching the suggestions view after
        // destruction.
        searchSubscription.unsubscribe();
        searchSubscription = null;
        searchPrefs.set(false);
        super.onDestroy();
    }

    @OnClick(R.id.clear_query)
    void clearQuery() {
        query.setText(null);
    }

    /**
     * complete = false lets this graph depend on ProductsService and other bindings from the
     * application graph.
     */
    @dagger.Module(
            injects = {
                    SearchActivity.class,
                    SuggestionsView.class,
                    VariantCardView.class,
                    ProductCardView.class
            },
            complete = false
    )

    class Module {
        // @Singleton makes each presenter and helper shared within one activity graph.
        @Provides
        @Singleton
        SearchAutoCompletePresenter provideAutoCompletePresenter(final ProductsService service) {
            return new SearchAutoCompletePresenter(service);
        }

        @Provides
        @Singleton
        ThumborHelper provideThumborHelper() {
            return new ThumborHelper();
        }
    }
}
