/*
 * Keeps the app-wide category list loaded from ProductsService and publishes it through a
 * BehaviorSubject that valueUpdates exposes. Each reload runs two requests side by side:
 * listCategories fills the soft categories, and listV3Categories maps into the main Category list,
 * records the express root and starts one featured-brand request per brand id. The constructor
 * registers with the EventBus and subscribes to zip and foreground changes. A new zip, a login, a
 * logout or a shared-cart address change clears the cached list, cancels in-flight requests and
 * reloads. latest() serves the cache or, when it is empty, blocks on a fresh load, and the lookup
 * methods scan the cached list.
 */
package com.beltanix.v2.category;

import com.beltanix.ApplicationState;
import com.beltanix.BXApplication;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.data.rx.StubSubscriber;
import com.beltanix.model.brands.BXFeaturedBrand;
import com.beltanix.model.brands.BXFeaturedBrandData;
import com.beltanix.model.category.BXCategory;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserEvents;
import com.beltanix.util.Objects;
import com.beltanix.v2.checkout.ZipCode;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

@Singleton
public class CategoryManager {

    private final ProductsService service;
    private final ZipCode zipCode;
    /**
     * Last list published to listeners; refresh compares new lists against its current value
     * before emitting.
     */
    private final BehaviorSubject<List<Category>> updatesSubject;
    private List<Category> categories;
    private List<BXRootSoftCategory> softCategories;
    private Category rootExpressCategory;
    /**
     * Zip code read at the start of the last main-category request, used to drop zip emissions
     * that would not change the data.
     */
    private String zipCodeString;

    private Subscription categoriesRequest;
    private Subscription softCategoriesRequest;
    private final EventBus eventBus;

    @Inject
    public CategoryManager(ProductsService service,
                           ZipCode zipCode) {
        this.service = service;
        this.zipCode = zipCode;
        // Seeded with an empty list, so subscribers get an empty list at once, and the first
        // non-empty response always differs from it.
        this.updatesSubject = BehaviorSubject.create(Collections.<Category>emptyList());
        this.categories = null;
        this.rootExpressCategory = null;
        this.zipCodeString = null;
        this.eventBus = BXApplication.getInstance().getEventBus();
        // Registration is needed for the onEvent and onEventMainThread handlers below to receive
        // login, logout and cart-address events.
        eventBus.register(this);
        observeZipChanges();
        reloadOnForeground();
    }

    private void observeZipChanges() {
        // The filter drops a zip equal to the one the last refresh used. For example, if "10001"
        // is already loaded, another "10001" is ignored, while "94105" clears the cache and
        // reloads.
        zipCode.asObservable()
                .filter(s -> !Objects.equals(zipCodeString, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // Clearing the cache makes latest() fetch again instead of returning
                        // categories for the old zip while the reload is in flight.
                        categories = null;
                        categoriesRequest = Observables.unsubscribe(categoriesRequest);
                        softCategoriesRequest = Observables.unsubscribe(softCategoriesRequest);
                        reload();
                    }
                });
    }

    private void reloadOnForeground() {
        ApplicationState
                .get()
                .foregroundEnters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        reload();
                    }
                });
    }


    /**
     * Replays the most recent list to each new subscriber, then emits each changed list.
     */
    public Observable<List<Category>> valueUpdates() {
        return updatesSubject;
    }


    private void reload() {
        // Both pending requests are cancelled first, so at most one of each kind is stored and a
        // slow old response cannot be tracked alongside the new one.
        categoriesRequest = Observables.unsubscribe(categoriesRequest);
        softCategoriesRequest = Observables.unsubscribe(softCategoriesRequest);
        // The observers are empty because all results are applied inside the doOnNext steps of
        // refreshSoftCategory and refresh.
        softCategoriesRequest = refreshSoftCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXCategory>() {
                });
        categoriesRequest = refresh()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXCategory>() {
                });

    }

    private boolean hasLoadedCategories() {
        return categories != null;
    }

    public boolean isChildOfExpress(Category cat) {
        return cat.isChildOf(rootExpressCategory);
    }

    public Category getRootExpressCategory() {
        return rootExpressCategory;
    }

    public Category getRootCategory() {
        // The first entry of the mapped list is treated as the root; it returns null before the
        // first load or after a reset.
        if (categories != null && categories.size() > 0) {
            return categories.get(0);
        }
        return null;
    }

    public List<BXRootSoftCategory> getSoftCategories() {
        return softCategories;
    }

    /**
     * Linear scan that returns the first soft category whose non-null id equals softCatId. It
     * returns null when nothing is loaded or nothing matches.
     */
    public BXRootSoftCategory getSoftCategoryWithId(String softCatId) {
        if (softCategories == null) {
            return null;
        }
        BXRootSoftCategory softCategory = null;
        for (BXRootSoftCategory sc : softCategories) {
            if (sc.getId() != null && sc.getId().equals(softCatId)) {
                softCategory = sc;
                break;
            }
        }
        return softCategory;
    }

    public BXRootSoftCategory getSoftCategoryWithGid(String gid) {
        if (softCategories == null) {
            return null;
        }
        BXRootSoftCategory softCategory = null;
        for (BXRootSoftCategory sc : softCategories) {
            if (sc.getGid() != null && sc.getGid().equals(gid)) {
                softCategory = sc;
                break;
            }
        }
        return softCategory;
    }


    public Observable<List<Category>> latest() {
        // Deferred, so the cache check happens at subscription time rather than when latest() is
        // called.
        return Observable.defer(() -> {
            // if there are no loaded categories, make a blocking call
            if (hasLoadedCategories()) {
                return Observable.just(categories);
            } else {

                softCategoriesRequest = refreshSoftCategory()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<BXCategory>() {
                        });
                // Blocks the subscribing thread until the first main-category response. Its
                // doOnNext normally sets categories, and the mapper call on the next line covers
                // the case where it did not.
                BXCategory category = refresh().toBlocking().first();
                if (category != null) {
                    List<Category> list = categories != null ? categories : ApiDataToCategoriesMapper.getCategories(category.getRootProductCategory());
                    return Observable.just(list);
                }

                return Observable.just(null);
            }
        });
    }

    public Observable<BXCategory> refreshSoftCategory() {
        return service.listCategories()
                        .map(ApiDataToCategoriesMapper.rootCategoriesOnly())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(category -> {
                            if (category != null) {
                                softCategories = category.getSoftCategories();
                            }
                            // Re-emits the already loaded categories only when, as a set, they
                            // differ from the last published value. Order and duplicates are
                            // ignored: [A, B] after [B, A] emits nothing.
                            if (categories != null &&
                                    !new HashSet<Category>(updatesSubject.getValue()).equals(new HashSet<Category>(categories))) {
                                updatesSubject.onNext(categories);
                            }
                        });
    }
    private Observable<BXCategory> refresh() {
        // Recorded before the request goes out, so observeZipChanges compares later zip values
        // with the zip this load used.
        zipCodeString = zipCode.get();
        return service.listV3Categories()
                .map(ApiDataToCategoriesMapper.rootCategoriesOnly())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(category -> {
                    List<Category> list = null;
                    // Reset on every response, so a list with no express category clears the
                    // previous express root.
                    rootExpressCategory = null;
                    if (category != null && category.getRootProductCategory() != null) {
                        list = ApiDataToCategoriesMapper.getCategories(category.getRootProductCategory());
                        categories = list;
                        // Load all featured brands and match data to categories
                        for (int i = 0; i < list.size(); i++) {
                            Category cat = list.get(i);
                            if (cat.featuredBrandIds != null) {
                                for (int j = 0; j < cat.featuredBrandIds.size(); j++) {
                                    String brandId = cat.featuredBrandIds.get(j);
                                    loadFeaturedBrandById(brandId, cat);
                                }
                            }
                            // The first category that has the express root properties becomes the
                            // express root.
                            if (rootExpressCategory == null && Category.hasRootExpressCategoryProperties(cat)) {
                                rootExpressCategory = cat;
                            }
                        }
                    }

                    if (list != null &&
                            !new HashSet<Category>(updatesSubject.getValue()).equals(new HashSet<Category>(list))) {
                        // Same set comparison as in refreshSoftCategory: listeners get the new
                        // list only when its contents changed.
                        updatesSubject.onNext(list);
                    }
                });
    }

    public void loadFeaturedBrandById(String fb, Category cat) {
        service.getFeaturedBrandById(fb, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXFeaturedBrandData>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BXFeaturedBrandData bxFeaturedBrandData) {
                        if (bxFeaturedBrandData.getData().getBrand() != null) {
                            BXFeaturedBrand featuredBrand = bxFeaturedBrandData.getData().getBrand();
                            // The brand is keyed by the id it carries in the response, so a
                            // repeated brand replaces the earlier entry.
                            cat.featuredBrands.put(featuredBrand.get_Id(), featuredBrand);
                        }
                        super.onNext(bxFeaturedBrandData);
                    }
                });
    }

    /**
     * Searches only two levels, top-level categories and their direct children, and returns the
     * first match, with a parent checked before its children.
     */
    public Category getCategory(String path) {
        if (categories != null) {
            for (Category category : categories) {
                if (category.path.equals(path)) {
                    return category;
                } else {
                    for (Category childCategory : category.children) {
                        if (childCategory.path.equals(path)) {
                            return childCategory;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same two-level scan as getCategory, matching on categoryId and skipping categories whose id
     * is null.
     */
    public Category getCategoryById(String categoryId) {
        if (categories != null) {
            for (Category category : categories) {
                if (category.categoryId != null && category.categoryId.equals(categoryId)) {
                    return category;
                } else {
                    for (Category childCategory : category.children) {
                        if (childCategory.categoryId != null && childCategory.categoryId.equals(categoryId)) {
                            return childCategory;
                        }
                    }
                }
            }
        }
        return null;
    }

    public Category getCategoryByGid(String gid) {
        if (categories != null) {
            for (Category category : categories) {
                if (category.gid != null && category.gid.equals(gid)) {
                    return category;
                } else {
                    for (Category childCategory : category.children) {
                        if (childCategory.gid != null && childCategory.gid.equals(gid)) {
                            return childCategory;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Will return all categories, excluding the one provided.
     */
    public Observable<List<Category>> getCategories(final Category exclude) {
        // Matching is by path: a null exclude, or an exclude with a null path, keeps every
        // category.
        return latest()
                .flatMap(Observable::from)
                .filter(category -> exclude == null || exclude.path == null || !exclude.path.equals(category.path))
                .toList();
    }

    public Observable<List<Category>> getCategoriesWithoutExpress() {
        return latest()
                .flatMap(Observable::from)
                .filter(category -> !Category.hasRootExpressCategoryProperties(category))
                .toList();
    }

    /**
     * single() fails the stream with an error when no category, or more than one, has the
     * express-only flag.
     */
    public Observable<Category> getExpressCategory() {
        return latest()
                .flatMap(Observable::from)
                .filter(this::isExpress)
                .single();
    }

    private boolean isExpress(Category category) {
        // Uses the viewableWithExpressOnly flag, not the root-express properties that refresh and
        // getCategoriesWithoutExpress check.
        return category.viewableWithExpressOnly;
    }

    public Observable<Boolean> hasExpressCategory() {
        return latest()
                .map(categoryList -> {
                    for (Category category : categoryList) {
                        if (isExpress(category)) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    /**
     * Login, logout and shared-cart address changes all follow the same sequence as a zip change:
     * drop the cache, cancel both requests, reload. EventBus calls onEventMainThread on the main
     * thread and onEvent on the thread that posted the event.
     */
    public void onEventMainThread(UserEvents.UserLogin e) {
        categories = null;
        categoriesRequest = Observables.unsubscribe(categoriesRequest);
        softCategoriesRequest = Observables.unsubscribe(softCategoriesRequest);
        reload();
    }

    public void onEventMainThread(UserEvents.UserLogout e) {
        categories = null;
        categoriesRequest = Observables.unsubscribe(categoriesRequest);
        softCategoriesRequest = Observables.unsubscribe(softCategoriesRequest);
        reload();
    }

    public void onEvent(CartSharedEvents.CartSharedAddressChanged cartSharedAddressChanged) {
        categories = null;
        categoriesRequest = Observables.unsubscribe(categoriesRequest);
        softCategoriesRequest = Observables.unsubscribe(softCategoriesRequest);
        reload();
    }
}
