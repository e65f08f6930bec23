/*
 * Keeps the favorites product list in step with favorite changes while it is shown. Products load
 * through FavoriteProductsLoader, and a listener stays registered on the application event bus
 * from construction until onDestroy. Each favorite event replaces, adds or removes an entity in
 * both the loaded products and the view, then refreshes the loading indicator. Events that arrive
 * with no view attached are dropped, leaving the loaded products unchanged.
 */
package com.beltanix.v2.favorites;

import com.beltanix.BXApplication;
import com.beltanix.manager.FavoriteVariantEvent;
import com.beltanix.manager.FavoritesManager;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.v2.product.ProductListPresenter;

import de.greenrobot.event.EventBus;

public final class FavoriteProductsPresenter extends ProductListPresenter<FavoriteProductsPresenter.View> {

    private final EventBus bus;
    /**
     * This inner listener is the object registered with the bus; onDestroy must unregister this
     * same instance.
     */
    private final EventListener subscriber = new EventListener();

    public FavoriteProductsPresenter(FavoritesManager favoritesManager) {
        super(new FavoriteProductsLoader(favoritesManager));

        bus = BXApplication.getInstance().getEventBus();

        bus.register(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, the bus keeps the listener, and through it the presenter, reachable after
        // destruction.
        bus.unregister(subscriber);
    }

    private void removeFromView(BXVariant variant) {
        if (!hasView()) {
            return;
        }

        BXProductListEntity entity = BXProductListEntity.withVariant(variant);
        // A position of -1 means the entity was not among the loaded products, and the view is
        // left unchanged.
        int position = removeFromLoadedProducts(entity);
        if (position != -1) {
            getView().removeProduct(position, entity);

            refreshLoadingProgressVisibility();
        }
    }

    private void showInView(BXVariant variant) {
        if (!hasView()) {
            return;
        }

        BXProductListEntity entity = BXProductListEntity.withVariant(variant);
        // Added without a duplicate check.
        addToLoadedProducts(entity);
        getView().showProduct(entity);

        refreshLoadingProgressVisibility();
    }

    private void replaceInView(BXVariant variant, BXVariant removedVariant) {
        if (!hasView()) {
            return;
        }

        BXProductListEntity oldEntity = BXProductListEntity.withVariant(removedVariant);
        BXProductListEntity newEntity = BXProductListEntity.withVariant(variant);
        replaceLoadedProducts(oldEntity, newEntity);
        getView().replaceProduct(oldEntity, newEntity);

        refreshLoadingProgressVisibility();
    }

    public final class EventListener {

        @SuppressWarnings("unused")
        public void onEventMainThread(FavoriteVariantEvent event) {
            // A replacement takes precedence over the inFavorites flag.
            if (event.removedVariant != null) {
                replaceInView(event.variant, event.removedVariant);

            } else if (event.inFavorites) {
                showInView(event.variant);
            } else {
                removeFromView(event.variant);
            }
        }
    }

    public interface View extends ProductListPresenter.View {

        void showProduct(BXProductListEntity entity);

        void removeProduct(int position, BXProductListEntity entity);

        void replaceProduct(BXProductListEntity oldEntity, BXProductListEntity newEntity);
    }
}
