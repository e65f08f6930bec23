package com.beltanix.cart;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.Warehouses;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.variant.BXInventory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Subscription;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Holds the logic for removing unavailable variants from the user's cart when
 * warehouses become unavailable to the user.
 */
@Singleton
final class UnavailableVariantsCleaner
{
    private final CartRepository repo;
    private final CartUpdater updater;
    private final BXWarehouseManager warehouseManager;
    private Subscription cleanupSubscription;
    
    
    @Inject
    UnavailableVariantsCleaner(
        final CartUpdater updater,
        final CartRepository repo,
        final BXWarehouseManager warehouses
    ){
        this.updater = updater;
        this.repo = repo;
        this.warehouseManager = warehouses;
    }
    
    
    /**
     * Subscribes to warehouse updates on the io scheduler.
     */
    public void activate(){
        // Only one subscription may exist at a time; deactivate first to resubscribe.
        if(cleanupSubscription != null){
            throw new IllegalStateException("Already active.");
        }
        // Updates are delivered on the io scheduler, off the emitting thread.
        cleanupSubscription = warehouseManager.updates().observeOn(Schedulers.io()).subscribe(
            new StubObserver<Warehouses>(){
                @Override public void onNext(final Warehouses warehouses){
                    // Warehouse updates are not acted on.
                }
            }
        );
    }
    
    
    public boolean isActive(){
        return cleanupSubscription != null;
    }
    
    
    /**
     * Does nothing when inactive. Clearing the field lets activate run again.
     */
    public void deactivate(){
        if(cleanupSubscription != null){
            cleanupSubscription.unsubscribe();
            cleanupSubscription = null;
        }
    }
    
    
    /**
     * Cleanup method that removes unavailable variants from the cart if there are any.
     *
     * @param warehouses The warehouses used to check availability.
     * @param cart       The cart status being used.
     */
    private void cleanCartOfUnavailableVariants(
        final Warehouses warehouses,
        final CartRepository.Cart cart
    ){
        if(cart.variants.isEmpty()){
            return;
        }
        
        final List<BXCartVariant> variants = cart.variants;
        final ArrayList<BXCartVariant> unavailable = new ArrayList<BXCartVariant>(4);
        // Pre-increment loop: visits indices 0 to size - 1.
        for(int i = -1 ; ++i < variants.size() ; ){
            final BXCartVariant variant = variants.get(i);
            if(!isVariantAvailable(variant, warehouses)){
                unavailable.add(variant);
            }
        }
        final int unavailableCount = unavailable.size();
        if(unavailableCount == 0){
            return;
        }
        Timber.i("Removed %d unavailable variants from cart during cleanup.", unavailableCount);
        // All unavailable variants are removed in a single call.
        updater.remove(unavailable);
    }
    
    
    /**
     * Checks if a variant is available in the users current region, based on the locally
     * known inventory. Returns false when no local inventory is found or the check throws.
     *
     * @return true if the variant is available for purchase based on the users current region
     *         false otherwise.
     */
    private boolean isVariantAvailable(
        final BXCartVariant variant,
        final Warehouses warehouses
    ){
        // Any exception counts as unavailable, so that variant ends up in the removal list.
        try{
            final BXInventory inventory = variant.getVariant().getVariantInventory(warehouseManager);
            //noinspection SimplifiableIfStatement
            if(inventory == null){
                return false;   // No local inventory to check against.
            }
            return warehouses.isWarehouseAvailable(inventory.getWarehouse());
        }catch(final Exception e){
            Timber.e(e, "Exception thrown during 'isVariantAvailable'() check.");
        }
        return false;
    }
    
}
