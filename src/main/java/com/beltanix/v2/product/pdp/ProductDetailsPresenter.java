/*
 * Drives the product details screen. It loads one variant, shows it with its pricing, options and
 * quantity, then fetches related variants, nutrition facts and an expiration date, and sends
 * add-to-cart through VariantAction. A variant comes from the list entity passed in when that
 * entity already has a description; otherwise it comes from one of four ProductsService lookups,
 * mapped by ApiDataToVariantMapper on the io scheduler and delivered on the main thread.
 * activeVariant and activePricing are the shared state: showVariant sets both, quantity changes
 * replace only the pricing, and picking another option swaps the variant. onTakeView registers the
 * bus and VariantAction callback, and onDropView releases them.
 */
package com.beltanix.v2.product.pdp;

import android.content.Context;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.BXListEntity;
import com.beltanix.model.BaseData;
import com.beltanix.model.product.search.BXSearchProductData;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantData;
import com.beltanix.model.variant.BXVariantExpirationData;
import com.beltanix.model.variant.NutritionFacts;
import com.beltanix.model.variant.NutritionFactsRoot;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.product.ProductsBrowsingHistory;
import com.beltanix.v2.product.pdp.model.Product;
import com.beltanix.v2.product.pdp.model.SelectableVariantOption;
import com.beltanix.v2.product.pdp.model.Variant;
import com.beltanix.v2.product.pdp.model.VariantOption;
import com.beltanix.v2.product.pdp.model.VariantOptionType;
import com.beltanix.v2.ui.product.VariantAction;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ProductDetailsPresenter extends ViewPresenter<ProductDetailsPresenter.View> {

  private final ProductsService service;
  private final ProductsBrowsingHistory browsingHistory;
  private final CartManager cartManager;
  private final CartSharedManager cartSharedManager;
  private final String productId;
  private final ApiDataToVariantMapper apiDataMapper;
  /**
   * Caches keyed by variant server ID, so revisiting a variant skips the network call; entries are
   * only ever added here.
   */
  private final HashMap<String, List<BXVariant>> relatedVariants;
  private final HashMap<String, NutritionFacts> nutritionFacts;
  private final EventBus bus;

  private BXListEntity entity;
  /**
   * Starts as the constructor argument but may be filled from the entity's variant in loadVariant,
   * so the API lookup can go by variant ID.
   */
  private String variantId;
  private final String variantGid;

  private Variant activeVariant;
  private Variant.Pricing activePricing;
  private VariantAction variantAction;
  private BXAnalytics.AddToCartSourceObject sourceObject;

  /**
   * Non-null while a variant request is in flight; loadVariant and onAdd use it as a guard, and
   * the subscriber clears it on completion or error.
   */
  private Subscription activeRequest;

  /**
   * Receives stock and cart updates from VariantAction; it is resumed in onTakeView and paused in
   * onDropView, and each method calls getView() directly.
   */
  private VariantAction.Callback variantCallback = new VariantAction.Callback() {

    @Override
    public void onNoInventory() {
      getView().noVariantInventory();
    }

    @Override
    public void isInStock(boolean isInStock) {
      getView().showIsInStock(isInStock);
    }

    @Override
    public void quantityInCart(int quantityInCart) {
      // A zero count leaves the picked quantity untouched; for example, 3 already in the cart
      // reprices for 3 and shows 3 as selected.
      if (quantityInCart > 0) {
        setQuantity(quantityInCart);
        getView().showSelectedQuantity(quantityInCart);
      }
    }

    @Override
    public void removeAddSpinner() {
    }

    @Override
    public boolean updateInCartInsteadOfAddingQuantity() {
      return true;
    }
  };

  public ProductDetailsPresenter(ProductsService service, ProductsBrowsingHistory browsingHistory, CartManager cartManager, CartSharedManager cartSharedManager, VariantAction variantAction, String productId, String variantId, String variantGid, BXListEntity entity, BXAnalytics.AddToCartSourceObject sourceObject, EventBus bus) {
    this.service = service;
    this.browsingHistory = browsingHistory;
    this.cartManager = cartManager;
    this.cartSharedManager = cartSharedManager;
    this.productId = productId;
    this.variantAction = variantAction;
    this.variantId = variantId;
    this.variantGid = variantGid;
    // Built once and reused; loadVariant updates its variantId when a variant ID becomes known.
    this.apiDataMapper = new ApiDataToVariantMapper(variantId);
    this.relatedVariants = new HashMap<>(2);
    this.nutritionFacts = new HashMap<>(2);
    this.entity = entity;
    this.sourceObject = sourceObject;
    this.bus = bus;
  }

  @Override
  protected void onTakeView(View view) {
    // Registers for CartSharedRefresh events; a variant kept from an earlier view is redrawn
    // rather than fetched again.
    bus.register(this);
    if (hasActiveVariant()) {
      showVariant(activeVariant);
    } else {
      loadVariant();
    }

    variantAction.resume(variantCallback);
  }

  @Override
  protected void onDropView() {
    bus.unregister(this);
    variantAction.pause(variantCallback);
  }

  /**
   * Cancelling the request in flight stops loadVariant's guard from blocking, but an already shown
   * variant still blocks it because activeVariant is not cleared.
   */
  public void reload() {
    if (!hasView()) {
      return;
    }
    if (activeRequest != null) {
      activeRequest.unsubscribe();
      activeRequest = null;
    }

    loadVariant();
  }

  private void loadVariant() {
    if (!hasView()) {
      return;
    }

    if (activeVariant != null) {
      return;
    }

    if (activeRequest != null) {
      return;
    }

    // The entity may already carry all the data we need
    if (entity != null) {
      BXVariant variant = entity.getEntityVariant();
      if (variant == null) {
        variant = entity.getEntityProduct().getFirstVariant();
      }
      Variant v;
      if (entity.getEntityProduct() != null && entity.getEntityProduct().getName() != null) {
        v = Variant.from(variant, Product.from(entity.getEntityProduct()));
      } else {
        v = Variant.from(variant, null);
      }
      // With a description, the entity is complete enough to show without a network call;
      // otherwise its server ID is kept so the request below looks up the same variant.
      if (v.hasDescription()) {
        showVariant(v);
        browsingHistory.newEntry(v.serverEntity);
        return;
      } else {
        if (variantId == null) {
          variantId = v.serverId;
        }
      }
    }

    getView().showDetailsLoadingProgress(true);

    Observable<BXSearchProductData> request;
    // Lookup order is variant ID, then variant gid, then product ID, and empty strings count as
    // absent; a search suggestion source uses getProductByVariantIdWithOOS instead.
    if (variantId != null && !variantId.isEmpty()) {
      // Only this branch updates the mapper; for gid and product lookups the mapper keeps its
      // constructor value, and when that is null it returns the default variant.
      apiDataMapper.variantId = variantId;
      if (sourceObject != null && sourceObject.sourceType == BXAnalytics.AddToCartSourceType.ADD_FROM_SEARCH_SUGGESTION_SOURCE) {
        request = service.getProductByVariantIdWithOOS(variantId);
      } else {
        request = service.getProductByVariantId(variantId);
      }
    } else if (variantGid != null && !variantGid.isEmpty()) {
      request = service.getProductByVariantGid(variantGid);
    } else {
      request = service.getProductById(productId);
    }

    // The assignment happens after subscribe returns, and because the work runs on the io
    // scheduler, the callbacks that reset activeRequest run afterwards.
    unsubscribeOnDestroy(activeRequest = request
        .map(apiDataMapper)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new StubObserver<Variant>() {

          @Override public void onCompleted() {
            activeRequest = null;
          }

          @Override public void onError(Throwable e) {
            activeRequest = null;
            showError(e);
          }

          // onNext runs before onCompleted, so showVariant and its follow-up loads happen while
          // activeRequest is still set.
          @Override public void onNext(Variant response) {
            browsingHistory.newEntry(response.serverEntity);
            showVariant(response);
          }
        }));
  }

  /**
   * Stores the variant and its base pricing, refreshes the view when one is attached, then starts
   * the three side loads and passes the server entity to VariantAction; state and loads proceed
   * even with no view, so a later onTakeView can redraw.
   */
  private void showVariant(final Variant variant) {
    activeVariant = variant;
    activePricing = variant.basePricing;

    if (hasView()) {
      ProductDetailsPresenter.View view = getView();
      view.showVariant(activeVariant, sourceObject);
      view.showVariantPricing(activePricing);
      view.showVariantOptions(activeVariant.options);
      view.showSelectedQuantity(activePricing.quantity);
      view.showDetailsLoadingProgress(false);

      view.showPreviouslyViewed(browsingHistory.getRecentlyViewed());
    }

    loadRelated(variant);
    loadNutrition(variant);
    loadExpirationDate(variant);

    variantAction.setVariant(variant.serverEntity);
  }

  private void loadRelated(final Variant variant) {
    // Captured so the response is filed under the variant it was requested for, even if the user
    // switches variants meanwhile.
    final String relatedToVariantId = variant.serverId;

    if (hasRelatedVariants(relatedToVariantId)) {
      showRelatedVariants(relatedToVariantId, relatedVariants.get(relatedToVariantId));
    } else {
      unsubscribeOnDestroy(service.relatedVariants(relatedToVariantId)
          .compose(Observables.<BXVariantData>ioToMainThread())
          .subscribe(new StubObserver<BXVariantData>() {

            @Override public void onNext(BXVariantData response) {
              showRelatedVariants(relatedToVariantId, response.getData().getVariants());
            }
          }));
    }
  }

  private boolean hasRelatedVariants(final String variantId) {
    return relatedVariants.containsKey(variantId);
  }

  private void showRelatedVariants(String relatedToVariantWithId, List<BXVariant> variants) {
    // Cached before the active check, so a response for a variant the user has left still serves a
    // later visit; a null list is cached as null and shown as empty.
    relatedVariants.put(relatedToVariantWithId, variants);

    if (!relatedToVariantWithId.equals(activeVariant.serverId)) {
      return;
    }

    if (hasView()) {
      if (variants == null) variants = Collections.emptyList();
      getView().showRelated(variants);
    }
  }

  private void loadNutrition(final Variant variant) {
    // Variants without nutrition fact IDs make no request and leave the cache untouched.
    if (!variant.hasNutritionFactIds) {
      return;
    }

    final String nutritionVariantId = variant.serverId;

    if (hasNutritionFacts(nutritionVariantId)) {
      showNutritionFacts(nutritionVariantId, nutritionFacts.get(nutritionVariantId));
    } else {
      unsubscribeOnDestroy(service.nutritionFactsForVariant(variant.serverId)
          .compose(Observables.<BaseData<NutritionFactsRoot>>ioToMainThread())
          .subscribe(new StubObserver<BaseData<NutritionFactsRoot>>() {

            @Override public void onNext(BaseData<NutritionFactsRoot> response) {
              showNutritionFacts(nutritionVariantId, response.data.single());
            }
          }));
    }
  }

  private void showNutritionFacts(String nutriVariantId, NutritionFacts nutrition) {
    // Unlike related variants, only non-null facts for the still-active variant are cached, so a
    // response arriving after a switch is dropped and is fetched again on the next visit.
    if (nutrition == null) {
      return;
    }

    if (!nutriVariantId.equals(activeVariant.serverId)) {
      return;
    }

    nutritionFacts.put(nutriVariantId, nutrition);

    if (hasView()) {
      getView().showNutritionValues(nutrition);
    }
  }

  private boolean hasNutritionFacts(String variantId) {
    return nutritionFacts.containsKey(variantId);
  }

  /**
   * No cache here: the date is requested on every showVariant, keyed by the entity's gid rather
   * than its server ID.
   */
  private void loadExpirationDate(final Variant variant) {
    if (variant == null || variant.serverEntity == null || variant.serverEntity.getGid() == null) {
      return;
    }
    unsubscribeOnDestroy(service.getExpirationDate(variant.serverEntity.getGid())
        .compose(Observables.<BXVariantExpirationData>ioToMainThread())
        .subscribe(new StubObserver<BXVariantExpirationData>() {

          @Override public void onNext(BXVariantExpirationData response) {
            // The view is checked again because the response arrives asynchronously and the view
            // may have been dropped.
            if (ProductDetailsPresenter.this.hasView() && response != null && response.getData() != null && response.getData().getExpirationDate() != null) {
              getView().showExpirationDate(response.getData().getExpirationDate());
            }
          }
        }));
  }

  /**
   * If a variant is already on screen the failure only hides the spinner; the error state appears
   * only when nothing is displayed.
   */
  private void showError(Throwable e) {
    if (!hasView()) {
      return;
    }

    ProductDetailsPresenter.View view = getView();

    if (hasActiveVariant()) {
      view.showDetailsLoadingProgress(false);
    } else {
      view.showDetailsRetrieveError(true);
    }
  }

  private boolean hasActiveVariant() {
    return activeVariant != null;
  }

  public Variant getActiveVariant() {
    return activeVariant;
  }

  public void onAdd(Context context) {
    // Ignore while the variant is still loading
    if (activeRequest != null) {
      return;
    }

    // add the variant and details to the cart if possible
    if (activeVariant == null || !hasView()) {
      return;
    }

    // At least 1 is added even when the picked quantity is 0.
    int quantity = Math.max(1, activePricing.quantity);
    int initialQuantity = 0;

    // The starting count is this user's own quantity in the shared cart if one is current,
    // otherwise the count in the latest regular cart.
    if (cartSharedManager.haveCurrentCartShared()) {
      initialQuantity = cartSharedManager.ownQuantityOfCartVariant(activeVariant.serverId);

    } else {
      initialQuantity = cartManager.latestCart().getVariantQuantity(activeVariant.serverId);
    }
    if (cartSharedManager.haveCurrentCartShared()) {
      int diff;
      if (initialQuantity > 0) {
        // The shared cart takes a delta; for example, picking 2 with 5 owned gives -3, and the
        // floor of -initialQuantity caps removal at what is owned.
        diff = Math.max(quantity - initialQuantity, -initialQuantity);
      } else {
        diff = quantity;
      }
      variantAction.addToCartShared(context, diff);
    } else {
      // The regular cart is given the absolute quantity rather than a delta.
      variantAction.addToCart(context, quantity);
    }

    // The analytics screen name is brand, name text, and extendedInfo2 when non-empty, falling
    // back to the variant name without a server entity.
    String screenName = activeVariant.name;
    if (activeVariant.serverEntity != null) {
      screenName = activeVariant.serverEntity.getBrand() + " " + activeVariant.serverEntity.getNameText();
      if (activeVariant.serverEntity.getExtendedInfo2() != null && !activeVariant.serverEntity.getExtendedInfo2().isEmpty()) {
        screenName = screenName + " " + activeVariant.serverEntity.getExtendedInfo2();
      }
    }

    // A local source object, separate from the field, with sub area 1, where the option picker
    // path uses 6.
    BXAnalytics.AddToCartSourceObject sourceObject = new BXAnalytics.AddToCartSourceObject();
    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_PDP_SOURCE;
    sourceObject.sourceScreenName = screenName;
    sourceObject.sourceId = activeVariant.serverId;
    sourceObject.sourceSubArea = 1;
    sourceObject.newTotalQuantity = quantity;

    // For example, 5 in the cart and 2 picked gives -3, tracked as a removal with that negative
    // count; equal quantities track nothing.
    int quantityChange = quantity - initialQuantity;
    if (quantityChange > 0) {
      BXAnalytics.trackAddToCart(activeVariant.serverEntity, quantityChange, sourceObject);
      BXAnalytics.endAddToCart(null);
    } else if (quantityChange < 0) {
      BXAnalytics.trackRemoveFromCart(activeVariant.serverEntity, quantityChange, sourceObject);
    }
  }

  public void setQuantity(int newQuantity) {
    if (!hasView()) {
      return;
    }
    if (activeVariant == null) {
      return;
    }
    // Negative input clamps to 0; pricing is always derived from basePricing, so repeated
    // adjustments do not compound.
    newQuantity = Math.max(0, newQuantity);

    activePricing = activeVariant.basePricing.adjustForQuantity(newQuantity);

    getView().showVariantPricing(activePricing);
  }

  public void requestVariantOptionPicker(VariantOption option) {
    if (!hasActiveVariant() || !hasView()) {
      return;
    }

    // We have the data to show the picker
    if (activeVariant.product != null) {
      List<SelectableVariantOption> options
          = activeVariant.product.variantOptionsOfTypeBasedOn(option, activeVariant);

      // The picker is shown only when the product is loaded and offers more than one choice for
      // this option type.
      if (options == null || options.size() <= 1) {
        return;
      }

      getView().showVariantOptionsPicker(new VariantOptionsPicker(option, options));
    }
  }

  /**
   * Requires activeVariant and its product to be non-null, as requestVariantOptionPicker checked
   * before building the picker; the field sourceObject is replaced so the next showVariant passes
   * sub area 6 and the quantity picked so far.
   */
  void updateActiveVariantWithPickedOption(SelectableVariantOption selected) {
    // Find the matching variant of the product
    final Variant matchingVariant = activeVariant.product.getVariantWithOptionsOf(activeVariant, selected);
    String screenName = matchingVariant.name;
    if (matchingVariant.serverEntity != null) {
      screenName = matchingVariant.serverEntity.getBrand() + " " + matchingVariant.serverEntity.getNameText();
      if (matchingVariant.serverEntity.getExtendedInfo2() != null && !matchingVariant.serverEntity.getExtendedInfo2().isEmpty()) {
        screenName = screenName + " " + matchingVariant.serverEntity.getExtendedInfo2();
      }
    }

    sourceObject = new BXAnalytics.AddToCartSourceObject();
    sourceObject.sourceType = BXAnalytics.AddToCartSourceType.ADD_FROM_PDP_SOURCE;
    sourceObject.sourceScreenName = screenName;
    sourceObject.sourceId = matchingVariant.serverId;
    sourceObject.sourceSubArea = 6;
    sourceObject.newTotalQuantity = activePricing.quantity;

    showVariant(matchingVariant);
  }

  public void onEvent(CartSharedEvents.CartSharedRefresh refreshEvent) {
    if (!hasView()) {
      return;
    }
    if (activeVariant == null) {
    }
  }

  /**
   * Holds the choices handed to the view; as an inner class, setActive routes back into the
   * presenter that built it.
   */
  public final class VariantOptionsPicker {

    private final VariantOption option;
    private final List<SelectableVariantOption> options;

    VariantOptionsPicker(VariantOption option, List<SelectableVariantOption> options) {
      this.option = option;
      // Wraps the given list read-only without copying it, so later changes to that list still
      // show through.
      this.options = Collections.unmodifiableList(options);
    }

    public List<SelectableVariantOption> options() {
      return options;
    }

    public VariantOption getVariantOption() {
      return option;
    }

    public VariantOptionType type() {
      return option.type;
    }

    public void setActive(SelectableVariantOption selected) {
      updateActiveVariantWithPickedOption(selected);
    }
  }

  /**
   * Screen contract the presenter drives; showVariant is always called here with a source object,
   * which may be null.
   */
  public interface View {

    void showDetailsLoadingProgress(boolean loading);

    void showDetailsRetrieveError(boolean error);

    void showVariant(Variant variant);
    void showVariant(Variant variant, BXAnalytics.AddToCartSourceObject sourceObject);

    void showVariantOptions(List<VariantOption> options);

    void showVariantOptionsPicker(VariantOptionsPicker picker);

    void showSelectedQuantity(int quantity);

    void showVariantPricing(Variant.Pricing pricing);

    void noVariantInventory();

    void showIsInStock(boolean isInStock);

    void showRelated(List<? extends BXListEntity> variants);

    void showPreviouslyViewed(List<? extends BXListEntity> variants);

    void showNutritionValues(NutritionFacts facts);

    void updateBadgeIcon(BXVariant variant);

    void showExpirationDate(Date date);
  }
}
