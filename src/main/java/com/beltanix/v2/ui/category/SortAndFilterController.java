/*
 * Loads the filter options for a category or search and keeps them grouped for a sort and filter
 * view. The constructor extends the application's Dagger graph with the inner Module and injects
 * productsService into itself. getFilterOptions fetches aggregates off the main thread and sorts
 * them into brand, nutrition, variant and keyword lists on the main thread. It then calls
 * sortView.initData, so setSortView must be called before a response arrives. Until the first
 * response, the list getters and getAggs return null.
 */
package com.beltanix.v2.ui.category;

import com.beltanix.BXApplication;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.sortandfilter.BXSortAndFilterAggregate;
import com.beltanix.model.sortandfilter.BXSortAndFilterAggregateData;
import com.beltanix.model.sortandfilter.BXSortAndFilterAggregateItem;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.product.ProductViewer;

import dagger.ObjectGraph;
import dagger.Provides;

import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SortAndFilterController {


    /**
     * Passed as the last request argument as it is, even when null.
     */
    public String catAppend;
    /**
     * Sent as the first request argument, with null replaced by "".
     */
    public String queryAppend;

    private ArrayList<BXSortAndFilterAggregateItem> brands;
    private ArrayList<BXSortAndFilterAggregateItem> nutritionFacts;
    private ArrayList<BXSortAndFilterAggregateItem> variantValues;
    private ArrayList<BXSortAndFilterAggregateItem> keywords;
    private BXSortAndFilterAggregate[] aggs;
    private ObjectGraph objectGraph;

    @Inject
    ProductsService productsService;

    private SortAndFilterView sortView;

    public void setSortView(SortAndFilterView sortView) {
        this.sortView = sortView;
    }

    public SortAndFilterView getSortView() {
        return sortView;
    }

    public BXSortAndFilterAggregate[] getAggs() {
        return aggs;
    }

    public void refreshSortView() {
        sortView.initData();
    }


    /**
     * As an inner class, Module reads activityScope from the enclosing controller whenever
     * providePresenterScope is called.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = {SortAndFilterController.class, ViewPresenterScope.class,
            ProductViewer.ViewerModule.class})
    class Module {
        @Provides
        ViewPresenterScope providePresenterScope() {
            return activityScope;
        }
    }

    private ViewPresenterScope activityScope;

    public SortAndFilterController() {
        // plus makes a child graph that also holds Module's bindings; inject then sets
        // productsService on this instance.
        objectGraph = Injector.obtain(BXApplication.getInstance().getApplicationContext())
                .plus(new Module());
        objectGraph.inject(this);
    }

    public ArrayList<BXSortAndFilterAggregateItem> getBrands() {
        return brands;
    }

    public ArrayList<BXSortAndFilterAggregateItem> getNutritionFacts() {
        return nutritionFacts;
    }

    public ArrayList<BXSortAndFilterAggregateItem> getVariantValues() {
        return variantValues;
    }

    public ArrayList<BXSortAndFilterAggregateItem> getKeywords() {
        return keywords;
    }

    public void getFilterOptions() {

        // Without the service no request is made, and the lists keep their previous values.
        if (productsService == null) {
            return;
        }

        // The remaining arguments are fixed values; the work runs on the io scheduler and results
        // are delivered on the Android main thread.
        productsService.getFilterOptions(queryAppend == null ? "" : queryAppend, "", 0, 0, "NY","",catAppend)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXSortAndFilterAggregateData>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BXSortAndFilterAggregateData bxProductListEntityData) {
                        super.onNext(bxProductListEntityData);

                        boolean brandsFound = false;
                        boolean nutritionFactsFound = false;
                        boolean variantValuesFound = false;
                        boolean keywordsFound = false;


                        aggs = bxProductListEntityData.getData().getAggregates();
                        // keywords is reset once before the loop because values from every
                        // matching aggregate are appended to it. The other three lists are
                        // recreated for each matching aggregate, so a later aggregate of the same
                        // group replaces an earlier one.
                        keywords = new ArrayList<>();
                        for (int i = 0; i < aggs.length; i++) {
                            BXSortAndFilterAggregate currentAgg = aggs[i];
                            // Group ids are checked first; an aggregate counts as keywords only
                            // when its group id matches none of the three and its type is
                            // "factionIds". For example, a brandingText aggregate with 2 values
                            // followed by two factionIds aggregates with 3 and 1 values leaves
                            // brands with 2, keywords with 4, and the other two lists empty.
                            if (currentAgg.getGroupId().equals("brandingText")) {
                                brandsFound = true;
                                brands = new ArrayList<>();
                                for (int k = 0; k < currentAgg.getValues().length; k++) {
                                    brands.add(currentAgg.getValues()[k]);
                                }

                            } else if (currentAgg.getGroupId().equals("nutritionFact")) {
                                nutritionFactsFound = true;
                                nutritionFacts = new ArrayList<>();
                                for (int k = 0; k < currentAgg.getValues().length; k++) {
                                    nutritionFacts.add(currentAgg.getValues()[k]);
                                }
                            } else if (currentAgg.getGroupId().equals("variantValue")) {
                                variantValuesFound = true;
                                variantValues = new ArrayList<>();
                                for (int k = 0; k < currentAgg.getValues().length; k++) {
                                    variantValues.add(currentAgg.getValues()[k]);
                                }
                            } else if (currentAgg.getType().equals("factionIds")) {
                                keywordsFound = true;
                                for (int k = 0; k < currentAgg.getValues().length; k++) {
                                    keywords.add(currentAgg.getValues()[k]);
                                }
                            }
                        }


                        // Groups missing from the response get empty lists, so after any
                        // successful response every list getter returns a non-null list.
                        if (!brandsFound) {
                            brands = new ArrayList<>();
                        }
                        if (!nutritionFactsFound) {
                            nutritionFacts = new ArrayList<>();
                        }
                        if (!variantValuesFound) {
                            variantValues = new ArrayList<>();
                        }
                        if (!keywordsFound) {
                            keywords = new ArrayList<>();
                        }

                        // Runs on the main thread, so the view can read the new lists directly.
                        sortView.initData();

                    }
                });


    }

    public void applyFilterOptions(BXSortAndFilterAggregateItem[] brands) {

    }

    /**
     * Creates an array of a's runtime component type, so b's elements must fit that type; with
     * lengths 2 and 3 the result has length 5 and b's elements start at index 2.
     */
    public <T> T[] concatenate(T[] a, T[] b) {
        int aLen = a.length;
        int bLen = b.length;

        @SuppressWarnings("unchecked")
        T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }


}
