/*
 * Shows boxed-pass bonus rows in the inherited featured-brand list, built from a server config
 * rather than from a featured brand. initData requests the config for the "boxed-pass" slug on an
 * IO thread, and refreshViewWith turns the response into a page of rows on the main thread and
 * binds them through the inherited adapter. After that, cart updates and four event-bus events
 * only ask the adapter to redraw, so each row recomputes its state from current data. The cart
 * subscription and bus registration start in onCreate and end in onDestroy, where the pending
 * config request is also cancelled.
 */
package com.beltanix.v2.ui.boxedpass;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.CircularProgressView;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.brands.BXFeaturedBrandPage;
import com.beltanix.model.brands.BXFeaturedBrandRow;
import com.beltanix.model.webslugconfig.BXWebSlugConfig;
import com.beltanix.model.webslugconfig.BXWebSlugConfigData;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserEvents;
import com.beltanix.v2.ui.category.brands.FeaturedBrandActivity;
import com.beltanix.v2.ui.common.SpacingItemDecorator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BoxedPassBonusActivity extends FeaturedBrandActivity {
    @Inject EventBus bus;
    @Inject ProductsService service;
    @Inject CartManager cartManager;

    private Subscription cartSubscription;
    private Subscription configSubscription;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers below check arrayAdapter for null because events and cart updates can
        // arrive before the config response has created it.
        bus.register(this);
        registerForCartUpdates();
    }

    @Override protected void initData() {
        // Resets the inherited featuredBrand; refreshViewWith later creates a new one from the
        // config.
        featuredBrand = null;

        final CircularProgressView progressbar = (CircularProgressView) findViewById(R.id.progressbar);
        progressbar.setVisibility(View.VISIBLE);

        // Subscribing on IO and observing on the main thread lets the callbacks touch views. The
        // subscription is kept so onDestroy can cancel it.
        configSubscription = service.getWebSlugConfigBySlug("boxed-pass")
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new StubObserver<BXWebSlugConfigData>() {
                   @Override
                   public void onError(Throwable e) {
                       // The spinner is hidden on failure too, before the base observer's error
                       // handling runs.
                       progressbar.setVisibility(View.GONE);
                       super.onError(e);
                   }

                   @Override
                   public void onNext(BXWebSlugConfigData bxWebSlugConfigData) {
                       progressbar.setVisibility(View.GONE);

                       // A response that lacks any nested level leaves the screen without rows
                       // instead of failing.
                       if ((bxWebSlugConfigData != null) && (bxWebSlugConfigData.getData() != null)) {
                           if (bxWebSlugConfigData.getData().getWebSlugConfig() != null) {
                               refreshViewWith(bxWebSlugConfigData.getData().getWebSlugConfig());
                           }
                       }
                   }
               });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases both listeners and the config request so no callbacks try to redraw a destroyed
        // activity's list.
        configSubscription = Observables.unsubscribe(configSubscription);
        unregisterForCartUpdates();
        bus.unregister(this);
    }

    /**
     * Copies the config's type, description, name, slug and rows into a new page attached to a new
     * featured brand, then marks and binds the rows. When the config has no rows, only the title
     * and the empty page are set and no adapter or decoration is created.
     */
    private void refreshViewWith(BXWebSlugConfig webSlugConfig) {
        featuredBrand = new BXFeaturedBrand();
        BXFeaturedBrandPage webSlug = new BXFeaturedBrandPage();
        featuredBrand.setWebSlugConfig(webSlug);

        setTitle("Boxed Pass");
        featuredRecyclerView = (RecyclerView) findViewById(R.id.featured_list_view);
        webSlug.setConfigType(webSlugConfig.getConfigType());
        webSlug.setDescription(webSlugConfig.getDescription());
        webSlug.setName(webSlugConfig.getName());
        webSlug.setSlug(webSlugConfig.getSlug());

        webSlug.setRows(webSlugConfig.getRows());

        if (webSlug.getRows() != null) {
            ArrayList<BXFeaturedBrandRow> rows = webSlug.getRows();
            for (BXFeaturedBrandRow row : rows) {
                // Every row is flagged as a boxed-pass row before the adapter receives the list.
                row.setBoxedPass(true);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            featuredRecyclerView.setLayoutManager(layoutManager);

            int itemSpacing = getResources().getDimensionPixelSize(R.dimen.content_area_spacing);
            featuredRecyclerView.addItemDecoration(SpacingItemDecorator.bottom(itemSpacing));
            // Inserting at index 0 places the banner header decoration ahead of the spacing
            // decoration added just above.
            featuredRecyclerView.addItemDecoration(new BannerViewHeaderItemDecoration(), 0);

            arrayAdapter = new FeaturedArrayAdapter(featuredRecyclerView.getContext(), 0, getLayoutInflater(), rows);
            featuredRecyclerView.setAdapter(arrayAdapter);

            arrayAdapter.clear();
            arrayAdapter.add(rows);
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subscribes at most once, because a non-null cartSubscription makes repeat calls do nothing.
     * Each cart emitted by cartUpdates is delivered on the main thread and triggers a redraw of
     * the existing rows.
     */
    public void registerForCartUpdates() {
        if (cartSubscription == null) {
            cartSubscription = cartManager.cartUpdates()
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(new StubObserver<Cart>() {
                                              @Override
                                              public void onNext(Cart cart) {
                                                  super.onNext(cart);
                                                  if (arrayAdapter != null) {
                                                      arrayAdapter.notifyDataSetChanged();
                                                  }
                                              }
                                          });
        }
    }

    /**
     * Nulling the field after unsubscribing lets registerForCartUpdates subscribe again later.
     */
    private void unregisterForCartUpdates() {
        if (cartSubscription != null) {
            cartSubscription.unsubscribe();
            cartSubscription = null;
        }
    }

    /**
     * Each of the four event handlers only redraws the current rows and never reads the event's
     * contents.
     */
    public void onEventMainThread(BoxedPassUpdatedEvent event) {
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(BoxedPassTiersUpdatedEvent event) {
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(BoxedPassBonusesUpdatedEvent event) {
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(UserEvents.UserRefresh event) {
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
        }
    }
}
