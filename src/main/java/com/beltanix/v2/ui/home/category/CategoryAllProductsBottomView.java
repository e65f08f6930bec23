/*
 * Shows a product grid and a button that opens the full product list for allCategory. On inflation
 * it binds its views, fills its injected services, widens the button on tablets and makes one
 * product request. The response replaces the grid's items on the main thread. The request uses the
 * root category's id whenever CategoryManager has a root category, and uses allCategory's id
 * otherwise.
 */
package com.beltanix.v2.ui.home.category;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.product.list.BXProductListEntity;
import com.beltanix.model.product.list.BXProductListEntityData;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.product.ProductCardView;

import dagger.ObjectGraph;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryAllProductsBottomView extends LinearLayout {

    /**
     * The request and the button both read this field. The request reads it once, in
     * onFinishInflate. The button reads it on each click, so a value set after inflation reaches
     * the button but not the request already sent.
     */
    public Category allCategory;
    @Inject CategoryManager categoryManager;
    @Inject ProductsService productsService;
    @Bind(R.id.all_products_recycler_view) CategoryAllProductsRecyclerView recyclerView;
    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;

    public CategoryAllProductsBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound first so that recyclerView is set before loadBottomPLEs writes to its
        // adapter.
        ButterKnife.bind(this);
        Injector.inject(getContext(), this);

        // A child graph is built from the application's graph plus Module and injects this view
        // again. This fills productsService before loadBottomPLEs uses it.
        objectGraph = Injector.obtain(BXApplication.getInstance().getApplicationContext()).plus(new Module());
        objectGraph.inject(this);

        final Button shopAllBtn = (Button) findViewById(R.id.shop_all_button);
        shopAllBtn.setOnClickListener(view -> CategoryProductsActivity.showProductsFrom(getContext(), allCategory));


        // On tablets the button gets a fixed width of 390 dp, converted to pixels; other devices
        // keep the width from the layout.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            final LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) shopAllBtn.getLayoutParams();
            final int width = BXApplication.dpToPx(390);
            layoutparams.width = width;
            shopAllBtn.setLayoutParams(layoutparams);
        }

        loadBottomPLEs();
    }

    public void loadBottomPLEs() {
        // Example: with allCategory null and no root category, the id is empty. With allCategory
        // id "X" and a root category "R", the id is "R".
        String categoryId = allCategory != null ? allCategory.categoryId : "";

        //the root category id is preferred whenever a root category is available
        categoryId = categoryManager != null && categoryManager.getRootCategory() != null ?
                categoryManager.getRootCategory().categoryId :
                categoryId;

        // The request is subscribed on the io scheduler and observed on the Android main thread,
        // so the adapter is only touched on the UI thread; errors go to StubObserver's onError.
        productsService.listCategoryProductsByCategoryId(categoryId, "", 0, 16, "", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXProductListEntityData>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BXProductListEntityData bxProductListEntityData) {
                        super.onNext(bxProductListEntityData);
                        // The list is copied. An empty result skips the update, so the grid keeps
                        // what it already showed.
                        ArrayList<BXProductListEntity> plpArray = new ArrayList<>(bxProductListEntityData.getData().getProductListEntities());
                        if(plpArray.size() > 0) {
                            // Clear and add each post range notifications, and
                            // notifyDataSetChanged then refreshes the whole grid.
                            recyclerView.getAdapter().clear();
                            recyclerView.getAdapter().add(plpArray);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Extends the graph built from BoxedModule and lets it inject this view, the grid and the
     * product cards.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    CategoryAllProductsBottomView.class,
                    CategoryAllProductsRecyclerView.class,
                    ProductCardView.class
            }
    )
    class Module {}
}
